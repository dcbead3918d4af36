/*
 * Shows photos as an expandable list in which each group is a PhotoEntity2 with a title header and
 * its images are laid out four per child row. Callers append groups with addPhotos or empty them
 * with clearPhotos, and toggleEditMode redraws every row with delete badges shown or hidden. Each
 * child row's PhotoViewHolder fills four ImageViews from the group's image list and shares one
 * PhotoClickListener, which opens the viewer or forwards deletions to the PhotoAlbumFragment2
 * given to setFragment.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.ScreenUtil;
import com.lorvizo.jushou.entity.PhotoEntityNew;
import com.lorvizo.jushou.entity.PhotoListEntity2;
import com.lorvizo.jushou.fragment.PhotoAlbumFragment2;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible so PhotoClickListener can start the viewer with it; also used for every
     * Picasso load.
     */
    Context context;
    private LayoutInflater inflater;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Groups in display order; the index here is the group position the list asks for.
     */
    private List<PhotoListEntity2.PhotoEntity2> photos = new ArrayList<>();

    /**
     * Does not call notifyDataSetChanged, so the visible rows change only on the next refresh,
     * such as the one addPhotos triggers.
     */
    public void clearPhotos() {
        photos.clear();
    }

    /**
     * Stays null until setFragment is called; PhotoClickListener checks for null before forwarding
     * a delete.
     */
    PhotoAlbumFragment2 fragment = null;

    public void setFragment(PhotoAlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    public void addPhotos(List<PhotoListEntity2.PhotoEntity2> list) {
        // A null list is ignored and triggers no refresh.
        if (list != null) {
            photos.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Read by bindPhotos to decide whether filled slots show their delete badge.
     */
    private boolean editMode;

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child data is not looked up here; getChildView reads the images straight from the group.
        return null;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        PhotoViewHolder photoViewHolder = null;
        // Only a freshly inflated row needs its views injected, its holder tagged and its height
        // set; recycled rows reuse all three.
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo2, null);
            photoViewHolder = new PhotoViewHolder();
            com.lidroid.xutils.ViewUtils.inject(photoViewHolder, view);
            view.setTag(photoViewHolder);
            View ll = (View) photoViewHolder.photoView0.getParent();
            // Row height is a quarter of the screen width minus 50dp so each slot is about square,
            // e.g. a 1080px screen at 3x density gives (1080 - 150) / 4 = 232px.
            ll.getLayoutParams().height = (ScreenUtil.getScreenWidth() - CommonUtils.dip2px(50)) / 4;
        } else {
            photoViewHolder = (PhotoViewHolder) view.getTag();
        }
        //设置界面参数
        PhotoListEntity2.PhotoEntity2 group = (PhotoListEntity2.PhotoEntity2) getGroup(groupPosition);
        // The child position selects which block of four images this row shows.
        photoViewHolder.bindPhotos(group.imgs, childPosition);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows needed for the group's images: 0 to 4 images give 1 row, 5 give 2, 8 give 2, 9 give
        // 3; an empty list still yields one row with every slot hidden.
        if (photos.get(groupPosition) != null && photos.get(groupPosition).imgs != null) {
            int size = photos.get(groupPosition).imgs.size();
            if (size <= 4)
                return 1;
            else
                return size / 4 + (size % 4 == 0 ? 0 : 1);
        }
        // A null group or null image list contributes no child rows.
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return photos.get(i);
    }

    @Override
    public int getGroupCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo_title, null);
        }
        // The root of item_photo_title is used directly as the TextView, so that layout's root
        // must be a TextView or this cast fails.
        TextView textView = (TextView) view;
        PhotoListEntity2.PhotoEntity2 group = (PhotoListEntity2.PhotoEntity2) getGroup(groupPosition);
        // Concatenating with "" shows a null title as "null".
        textView.setText("" + group.title);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // All group and child ids are 0, so ids are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * Holds the four thumbnail and four delete views of one child row and fills them from a
     * group's image list.
     */
    public class PhotoViewHolder {
        @ViewInject(R.id.iv)
        public ImageView photoView0;
        @ViewInject(R.id.iv1)
        public ImageView photoView1;
        @ViewInject(R.id.iv2)
        public ImageView photoView2;
        @ViewInject(R.id.iv3)
        public ImageView photoView3;
        @ViewInject(R.id.delIv)
        public ImageView deleteView0;
        @ViewInject(R.id.delIv1)
        public ImageView deleteView1;
        @ViewInject(R.id.delIv2)
        public ImageView deleteView2;
        @ViewInject(R.id.delIv3)
        public ImageView deleteView3;

        // enclosing adapter, reached from PhotoClickListener
        final PhotoGridAdapter adapter = PhotoGridAdapter.this;

        /**
         * One listener instance serves all eight views; it tells them apart by view id.
         */
        private View.OnClickListener clickListener = new PhotoClickListener(this);

        /**
         * An empty URL skips loading entirely, so a recycled ImageView keeps whatever image it
         * showed before.
         */
        private void loadThumb(String photoUrl,ImageView imageView){
            if(CommonUtils.isNotEmpty(photoUrl)) Picasso.with(context).load(photoUrl).placeholder(R.mipmap.nophoto).centerCrop().fit().into(imageView);
        }

        /**
         * Slot k shows imgs[position * 4 + k] when that index exists; otherwise the thumbnail is
         * made INVISIBLE, keeping its space so the row stays aligned, and the delete badge GONE.
         * For example 6 images in child row 1 give base 4, slots 0 and 1 filled, slots 2 and 3
         * hidden.
         */
        public void bindPhotos(List<PhotoEntityNew> imgs, int position) {
            int base = position * 4;
            int size = imgs.size();
            if (base < size) {
                PhotoEntityNew photoEntity = imgs.get(base + 0);
                loadThumb(photoEntity.thumb_image_url, photoView0);
                photoView0.setVisibility(View.VISIBLE);
                deleteView0.setVisibility(editMode ? View.VISIBLE : View.GONE);
                //设置监听
                photoView0.setOnClickListener(clickListener);
                deleteView0.setOnClickListener(clickListener);
                // The delete view uses the plain tag for the photo id, read back by getTag() in
                // PhotoClickListener, while the thumbnail uses the keyed tags tag_first and
                // tag_second.
                deleteView0.setTag(photoEntity.id);
                photoView0.setOnClickListener(clickListener);
                photoView0.setTag(R.id.tag_first, imgs);
                photoView0.setTag(R.id.tag_second, base);
            } else {
                photoView0.setVisibility(View.INVISIBLE);
                deleteView0.setVisibility(View.GONE);
            }
            if (base + 1 < size) {
                PhotoEntityNew photoEntity = imgs.get(base + 1);
                loadThumb(photoEntity.thumb_image_url, photoView1);
                photoView1.setVisibility(View.VISIBLE);
                deleteView1.setVisibility(editMode ? View.VISIBLE : View.GONE);
                //设置监听
                photoView1.setOnClickListener(clickListener);
                deleteView1.setOnClickListener(clickListener);
                deleteView1.setTag(photoEntity.id);
                photoView1.setTag(R.id.tag_first, imgs);
                photoView1.setTag(R.id.tag_second, base + 1);
            } else {
                photoView1.setVisibility(View.INVISIBLE);
                deleteView1.setVisibility(View.GONE);
            }
            if (base + 2 < size) {
                PhotoEntityNew photoEntity = imgs.get(base + 2);
                loadThumb(photoEntity.thumb_image_url, photoView2);
                photoView2.setVisibility(View.VISIBLE);
                deleteView2.setVisibility(editMode ? View.VISIBLE : View.GONE);
                //设置监听
                photoView2.setOnClickListener(clickListener);
                deleteView2.setOnClickListener(clickListener);
                deleteView2.setTag(photoEntity.id);
                photoView2.setTag(R.id.tag_first, imgs);
                photoView2.setTag(R.id.tag_second, base + 2);
            } else {
                photoView2.setVisibility(View.INVISIBLE);
                deleteView2.setVisibility(View.GONE);
            }
            if (base + 3 < size) {
                PhotoEntityNew photoEntity = imgs.get(base + 3);
                loadThumb(photoEntity.thumb_image_url, photoView3);
                photoView3.setVisibility(View.VISIBLE);
                deleteView3.setVisibility(editMode ? View.VISIBLE : View.GONE);
                //设置监听
                photoView3.setOnClickListener(clickListener);
                deleteView3.setOnClickListener(clickListener);
                deleteView3.setTag(photoEntity.id);
                photoView3.setTag(R.id.tag_first, imgs);
                photoView3.setTag(R.id.tag_second, base + 3);
            } else {
                photoView3.setVisibility(View.INVISIBLE);
                deleteView3.setVisibility(View.GONE);
            }
        }
    }
}
