/*
 * Handles clicks on the four thumbnail slots and four delete badges of one PhotoGridAdapter row. A
 * thumbnail click opens PhotoViewerAct with the group's whole image list and the tapped image's
 * index, both read from view tags set by bindPhotos; a delete click passes the photo id tag to the
 * album fragment's del method.
 */
package com.lorvizo.jushou.adapter;

import android.content.Intent;
import android.view.View;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.photo.PhotoViewerAct;

import java.util.ArrayList;

class PhotoClickListener implements View.OnClickListener {
    final PhotoGridAdapter.PhotoViewHolder holder;
    PhotoClickListener(PhotoGridAdapter.PhotoViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv:
            case R.id.iv1:
            case R.id.iv2:
            case R.id.iv3:
                Intent intent = new Intent(holder.adapter.context, PhotoViewerAct.class);
                // tag_first holds the group's full imgs list, so the viewer can page through all
                // of the group's images, not just this row.
                intent.putParcelableArrayListExtra("list", (ArrayList) view.getTag(R.id.tag_first));
                // tag_second holds the absolute index in that list, e.g. slot 2 of child row 1 is
                // 1*4+2 = 6.
                intent.putExtra("position", Integer.valueOf(view.getTag(R.id.tag_second).toString()));
                holder.adapter.context.startActivity(intent);
                break;
            case R.id.delIv:
            case R.id.delIv1:
            case R.id.delIv2:
            case R.id.delIv3:
                // Without a fragment set through setFragment, delete clicks are ignored.
                if (holder.adapter.fragment != null) {
                    holder.adapter.fragment.del(view.getTag().toString(), 0);
                }
                break;
        }


    }
}
