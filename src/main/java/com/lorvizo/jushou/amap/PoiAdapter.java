/*
 * Lists point-of-interest search results, showing each item's title and snippet and marking the
 * row at checkedPos with a visible check icon and a green title. Callers replace the whole list
 * through updata and set checkedPos directly; rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.lorvizo.jushou.amap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lorvizo.jushou.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private List<PoiItem> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int colorCheck;
    private int colorNormal;
    /**
     * Index of the highlighted row; it starts at 0, so the first item looks selected until the
     * caller changes it and refreshes the list.
     */
    public int checkedPos;

    public void updata(List<PoiItem> result) {
        // The adapter keeps the caller's list itself rather than a copy, so later changes to that
        // list show on the next redraw.
        mList = result;
        notifyDataSetChanged();
    }

    public PoiAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        colorCheck = mContext.getResources().getColor(R.color.js_green);
        colorNormal = mContext.getResources().getColor(R.color.text_button);
    }

    @Override
    public int getCount() {
        // A null list from updata counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_poi, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(mList.get(position));
        // Both the icon and the colour are set on every bind, so a recycled row drops the
        // highlight of the position it showed before.
        holder.checkIcon.setVisibility(checkedPos == position ? View.VISIBLE : View.GONE);
        holder.titleView.setTextColor(checkedPos == position ? colorCheck : colorNormal);
        return convertView;
    }

    public class ViewHolder {

        @ViewInject(R.id.titleTv)
        private TextView titleView;
        @ViewInject(R.id.subTv)
        private TextView subtitleView;
        @ViewInject(R.id.iv)
        private ImageView checkIcon;

        public void bind(PoiItem info) {
            titleView.setText(info.getTitle());
            subtitleView.setText(info.getSnippet());
        }
    }
}
