/*
 * Banner page for Banner entries: it loads the entry's image, or the placeholder picture when the
 * image URL is empty. Tapping a page hands the entry's link to LinkOpener. createView builds the
 * ImageView that later UpdateUI calls reuse.
 */
package com.lorvizo.jushou.fragment.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorvizo.cbanner.BannerPageAdapter;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.api.LinkOpener;
import com.lorvizo.jushou.entity.ActListEntity;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Banner page for Banner entries. Tapping a page hands the entry's link to LinkOpener.
 */
public class HolderViewBanner implements BannerPageAdapter.Holder<ActListEntity.Banner> {
    /**
     * Created by createView. Every later UpdateUI call loads into and sets the listener on this
     * same view.
     */
    private ImageView imageView;

    @Override
    public void UpdateUI(final Context context, final int position, final List<ActListEntity.Banner> list) {
        // Unlike the detail holder, no centerCrop/fit is applied here. The view's CENTER_CROP
        // scale type set in createView handles the layout.
        if (CommonUtils.isNotEmpty(list.get(position).img)) {
            Picasso.with(context)
                    .load(list.get(position).img)
                    .placeholder(R.mipmap.nophoto).into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.mipmap.nophoto).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read when the tap happens, not when the page is bound. It is logged
                // and then passed on as it is, even if it is null or empty.
                String url = list.get(position).link;
                Logger.log(url);
                LinkOpener.openLink(context, url);
            }
        });
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
