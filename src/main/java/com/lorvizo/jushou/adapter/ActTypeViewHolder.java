/*
 * Binds one ActTypeAndPayMethod row of an IBaseAdapter list to an icon and a label, loading the
 * item's image URL with Picasso and falling back to the local noface image when the URL is empty.
 */
package com.lorvizo.jushou.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.jushou.R;
import com.lorvizo.jushou.util.CommonUtils;
import com.lorvizo.jushou.entity.ActTypeAndPayMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

class ActTypeViewHolder extends IBaseAdapter<ActTypeAndPayMethod>.BaseViewHolder {

    @ViewInject(R.id.iv)
    private ImageView icon;
    @ViewInject(R.id.tv)
    private TextView label;
    final ActTypeAdapter adapter;

    final Context context;

    ActTypeViewHolder(ActTypeAdapter actTypeAdapter, Context context) {
        // The holder is an inner class of IBaseAdapter, so its outer adapter instance has to be
        // supplied with this qualified super call.
        actTypeAdapter.super();
        this.adapter = actTypeAdapter;
        this.context = context;
    }

    @Override
    public void bind(int position, ActTypeAndPayMethod item) {

        // When img is empty the placeholder resource itself is loaded, so a recycled row never
        // keeps the previous item's icon.
        if (CommonUtils.isNotEmpty(item.img))
        Picasso.with(context).load(item.img)
                .placeholder(R.mipmap.noface)
                .centerInside().fit()
                .into(icon);
        else Picasso.with(context).load(R.mipmap.noface).centerInside().fit().into(icon);
        // Concatenating with "" shows a null name as the text "null" instead of throwing.
        label.setText("" + item.name);
    }
}
