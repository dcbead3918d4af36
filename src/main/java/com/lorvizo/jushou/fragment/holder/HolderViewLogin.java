/*
 * Guide page for the login screen: it pairs a caption string from the list with a fixed picture
 * chosen by the same position. createView inflates the layout once and keeps its text and image
 * views for UpdateUI to fill.
 */
package com.lorvizo.jushou.fragment.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvizo.cbanner.BannerPageAdapter;
import com.lorvizo.jushou.R;

import java.util.List;

public class HolderViewLogin implements BannerPageAdapter.Holder<String> {
    private TextView textView;
    private ImageView iv;
    /**
     * Only three pictures exist, so positions must stay between 0 and 2. A longer caption list
     * would throw out of bounds at position 3.
     */
    private Integer[] images = {R.mipmap.c1, R.mipmap.c2, R.mipmap.c3};

    @Override
    public void UpdateUI(Context context, final int position, final List<String> list) {
        iv.setImageResource(images[position]);
        textView.setText(list.get(position));
    }

    @Override
    public View createView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_login_guide, null);
        textView = (TextView) v.findViewById(R.id.tv);
        iv = (ImageView) v.findViewById(R.id.iv);
        return v;
    }
}
