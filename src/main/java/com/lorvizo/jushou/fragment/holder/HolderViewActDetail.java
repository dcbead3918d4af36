/*
 * Banner page that shows one image URL, falling back to a local placeholder picture when the URL
 * is empty, and opens PhotoViewerAct on tap. The banner adapter calls createView first to build
 * the ImageView kept in the field, then calls UpdateUI for each position. UpdateUI reuses that
 * same view.
 */
package com.lorvizo.jushou.fragment.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorvizo.cbanner.BannerPageAdapter;
import com.lorvizo.jushou.R;
import com.lorvizo.jushou.photo.PhotoViewerAct;
import com.lorvizo.jushou.util.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HolderViewActDetail implements BannerPageAdapter.Holder<String> {
    /**
     * Set by createView and reused by every UpdateUI call, so createView must run before UpdateUI.
     */
    private ImageView imageView;

    @Override
    public void UpdateUI(final Context context, final int position, final List<String> list) {
        // With a non-empty URL, the placeholder shows while Picasso loads. With an empty one, the
        // placeholder itself is loaded as the final image.
        if (CommonUtils.isNotEmpty(list.get(position))) {
            Picasso.with(context)
                    .load(list.get(position))
                    .placeholder(R.mipmap.nophoto)
                    .centerCrop().fit()
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.mipmap.nophoto)
                    .centerCrop().fit()
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoViewerAct.class);
                // The cast needs the list passed in to really be an ArrayList. The viewer gets the
                // whole list plus the tapped index, so it can open at that photo and page through
                // the rest.
                intent.putStringArrayListExtra("str", (ArrayList<String>) list);
                intent.putExtra("position", position);
                context.startActivity(intent);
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
