/*
 * Adapts a list to ViewPager pages. For each position it asks the HolderCreator for a holder, lets
 * that holder make a view and fill it from the position and the whole list, then adds the view to
 * the container and returns the view itself as the page key. destroyItem removes that same view,
 * and isViewFromObject matches by identity because the key is the view.
 */
package com.lorvizo.cbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per item; each page gets a holder from the creator that makes and fills its view.
 */
public class BannerPageAdapter<T> extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, List<T> data);
    }

    private final HolderCreator holderCreator;
    private final List<T> data;

    public BannerPageAdapter(HolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, data);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
