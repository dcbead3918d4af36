package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvizo.jushou.entity.BaseEntity;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic list adapter. Subclasses supply the row layout and a holder that binds each item with
 * its position.
 */
public abstract class IBaseAdapter<T extends BaseEntity> extends BaseAdapter {

    public abstract class BaseViewHolder {
        public abstract void bind(final int position, final T item);
    }
    private BaseViewHolder mViewHolder;

    Context mContext;
    private LayoutInflater mInflater;
    private List<T> mList = new ArrayList<T>();

    public IBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns, rather than sets, the layout resource inflated for each new row.
     */
    public abstract int setLayoutResId();

    /**
     * Must be called before the first row is created, unless newViewHolder is overridden. This
     * holder is injected into each newly inflated row and stored as its tag.
     */
    public void setViewHolder(BaseViewHolder holder) {
        this.mViewHolder = holder;
    }

    /**
     * The holder for a newly inflated row. Rows must not share one, so a list of several rows
     * overrides this to make a new holder each time.
     */
    protected BaseViewHolder newViewHolder() {
        return mViewHolder;
    }

    public void addItem(T item) {
        if (item != null) {
            mList.add(item);
            notifyDataSetChanged();
        }
    }

    public void addList(List<T> items) {
        if (items != null) {
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * This does not notify the list.
     */
    public void clearData() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(setLayoutResId(), null);
            viewHolder = newViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag();
        }
        viewHolder.bind(position, getItem(position));
        return convertView;
    }

    /**
     * Keeps the caller's list rather than copying it, so later adds and clears change that list.
     */
    public void updata(List<T> items) {
        this.mList = items;
        notifyDataSetChanged();
    }
}
