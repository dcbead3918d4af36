/*
 * Feeds a grid of photos, showing each PhotoEntity from its remote thumbnail or from a local file,
 * with a delete icon that appears in edit mode. getView inflates item_photo, sizes the image to a
 * quarter of the spare screen width, stores a PhotoViewHolder in the tag and binds the entity. The
 * isModify flag, changed by setIsModify or toogleModify, is read by every bind. Both setters
 * refresh the list, so all visible rows switch at once.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.entity.PhotoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {

    public class PhotoViewHolder {
        @ViewInject(R.id.iv)
        public ImageView photoImage;
        @ViewInject(R.id.delIv)
        public ImageView deleteImage;

        public void bind(PhotoEntity entity) {
            // The check is on subpath, but the image loaded is subpath_thumb. With neither path
            // set, no load starts and the image keeps what the recycled row held.
            if (CommonUtils.isNotEmpty(entity.subpath)) {
                Picasso.with(mContext)
                        .load(entity.subpath_thumb)
                        .into(photoImage);
            } else if (CommonUtils.isNotEmpty(entity.localPath)) {
                Picasso.with(mContext)
                        .load(new File(entity.localPath))
                        .into(photoImage);
            }
            // INVISIBLE keeps the icon's space, unlike GONE, so row content does not shift when
            // edit mode changes.
            deleteImage.setVisibility( isModify ? View.VISIBLE : View.INVISIBLE );
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhotoEntity> mList = new ArrayList<PhotoEntity>();
    private boolean isModify;

    public PhotoAlbumAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void add(PhotoEntity item) {
        if (item != null) {
            // New photos go to the front, while addList appends at the end.
            mList.add(0, item);
            notifyDataSetChanged();
        }
    }

    public void addList(List<PhotoEntity> items) {
        if (items != null) {
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        mList.clear();
    }

    @Override
    public int getCount() {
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

    public List<PhotoEntity> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo, null);
            viewHolder = new PhotoViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);

            // Done only when a row is first inflated; recycled rows keep this height. For example,
            // on a 1080 px wide screen where 23 dp is 69 px, (1080 - 69) / 4 gives 252 px by
            // integer division.
            viewHolder.photoImage.getLayoutParams().height =
                    (ScreenUtil.getScreenWidth() - CommonUtils.dip2px(23.0F)) / 4;
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }
        viewHolder.bind((PhotoEntity) getItem(position));
        return convertView;
    }

    public boolean isModify() {
        return isModify;
    }

    public void refreshItem(int position, PhotoEntity entity) {
        // Replaces the entry in place; a position at or past the end is ignored.
        if (mList.size() > position) {
            mList.set(position, entity);
            notifyDataSetChanged();
        }
    }

    /**
     * An index at or past the end is ignored; a valid index removes that photo and refreshes the
     * grid.
     */
    public void removeItem(int index) {
        if (mList.size() > index) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    public void setIsModify(boolean isModify) {
        this.isModify = isModify;
        notifyDataSetChanged();
    }

    public void toogleModify() {
        this.isModify = !isModify;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so later add, removeItem or clearData calls
     * change the caller's list too.
     */
    public void updata(List<PhotoEntity> items) {
        this.mList = items;
        notifyDataSetChanged();
    }
}
