/*
 * Builds a paged banner in code: a full-size ViewPager, with a row of indicator dots pinned
 * bottom-centre on top of it. setPages installs a BannerPageAdapter and rebuilds the dots, and
 * setPageIndicator stores the two dot images and also rebuilds them, so the two calls work in
 * either order. Each page selection, by swipe or by timer, refreshes which dot shows the selected
 * image. startTurning posts a repeating task on a main-thread handler that moves one page per
 * period and wraps to the first page; stopTurning clears the flag and removes the task.
 */
package com.lorvizo.cbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A paged banner: a ViewPager with indicator dots under it, optionally turning to the next page
 * on a timer.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Has a single value, and setPageTransformer sets the same plain slide whichever value it
     * gets.
     */
    public enum Transformer {
        DefaultTransformer
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so the turn task always changes the ViewPager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorIds;
    private long turningTime;
    private boolean turning;

    /**
     * Reposts itself after each run, so one post keeps the banner turning until the flag goes
     * false. With 3 pages the current item goes 0, 1, 2, 0. With 0 or 1 page it only reposts and
     * never moves.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(indicator, lp);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density and truncates: 10 dp at density 1.5 gives 15
        // px, and 3 dp at 1.5 gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows one page per item of data (none for a null list), made by the holders of the creator.
     */
    public ConvenientBanner<T> setPages(HolderCreator holderCreator, List<T> data) {
        viewPager.setAdapter(new BannerPageAdapter<T>(holderCreator, data));
        buildIndicator();
        return this;
    }

    /**
     * @param ids the dot image of an unselected page, then of the selected one
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        // DefaultTransformer is the plain slide of the ViewPager.
        viewPager.setPageTransformer(false, null);
        return this;
    }

    public ConvenientBanner<T> startTurning(long turningTime) {
        this.turningTime = turningTime;
        turning = true;
        // Removing the task first stops a second call from leaving two chains of the task running,
        // which would turn pages twice as often.
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Dots are shown only when both images are set and there are at least two pages.
        if (indicatorIds == null || count < 2) return;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(3), 0, dp(3), 0);
            indicator.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIds == null) return;
        // indicatorIds[0] is the unselected image and [1] the selected one. The dot whose index
        // equals the current page gets [1]. If no dots were built, the loop does nothing.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }
}
