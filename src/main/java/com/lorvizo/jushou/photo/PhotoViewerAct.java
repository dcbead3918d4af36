/*
 * Shows a swipeable full-screen list of photos. onCreate takes the photo list from the intent
 * extra "list" (PhotoEntityNew items) or, if that is empty, from "str" (URL or path strings), and
 * finishes when both are empty. It then opens at the "position" extra. The adapter builds one
 * PhotoView per page and loads it with Picasso: from the network for http/https, otherwise from a
 * local file. The HackyViewPager lock state is saved and restored across recreation.
 */
package com.lorvizo.jushou.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.PhotoEntityNew;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewerAct extends Activity {

    private List<PhotoEntityNew> photoEntities;

    private List<String> imageUrls;

    private ViewPager viewPager;

    private PhotoPagerAdapter adapter = new PhotoPagerAdapter();

    class PhotoPagerAdapter extends PagerAdapter {

        public View createPhotoView(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            String imgUrl = "";
            // onCreate fills only one of the two lists, so the different order of preference here
            // and in getCount still picks the same source.
            if (imageUrls != null && imageUrls.size() > 0) {
                imgUrl = imageUrls.get(position);
            } else if (photoEntities != null && photoEntities.size() > 0) {
                imgUrl = photoEntities.get(position).image_url;
            }
            if (CommonUtils.isNotEmpty(imgUrl)) {

                // Anything that is not an http or https URL is loaded as a local file path.
                if (URLUtil.isNetworkUrl(imgUrl)) //网络图片
                    Picasso.with(PhotoViewerAct.this).load(imgUrl).placeholder(R.mipmap.nophoto).centerInside().fit().into(photoView);
                else {//本地图片
                    Picasso.with(PhotoViewerAct.this).load(new File(imgUrl)).placeholder(R.mipmap.nophoto).centerInside().fit().into(photoView);
                }

            } else {
                // An empty URL shows the placeholder image itself.
                Picasso.with(PhotoViewerAct.this).load(R.mipmap.nophoto).centerInside().fit().into(photoView);
            }

            // The page must be added to the container here; destroyItem removes the same object
            // this method returns.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (photoEntities != null && photoEntities.size() > 0) {
                size = photoEntities.size();
            } else if (imageUrls != null) {
                size = imageUrls.size();
            }
            return size;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identities is enough.
            return view == object;
        }
    }

    private boolean hasHackyViewPager() {
        return viewPager != null && viewPager instanceof HackyViewPager;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // The layout must supply a HackyViewPager here, or this cast throws.
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.back).setOnClickListener(new ActivityFinishListener(this));
        viewPager.setAdapter(adapter);
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            ((HackyViewPager) viewPager).setLocked(isLocked);
        }

        photoEntities = getIntent().getParcelableArrayListExtra("list");
        if (photoEntities == null || photoEntities.size() == 0) {
            imageUrls = getIntent().getStringArrayListExtra("str");
            if (imageUrls == null || imageUrls.size() == 0) {
                // finish() does not stop onCreate; with both lists null, getCount returns 0 and
                // the pager stays empty.
                finish();
            }
        }

        // The adapter was attached before the lists were read, so it must be told that its count
        // changed.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (hasHackyViewPager()) {
            outState.putBoolean("isLocked", ((HackyViewPager) viewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

}
