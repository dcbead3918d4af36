/*
 * Wraps one scrolling child between a header and a footer bar that start at zero height.
 * Interception takes a vertical drag only when the child cannot scroll further that way.
 * onTouchEvent then sizes the bars from half the drag distance. On release, a footer pull of at
 * least the threshold, with a listener set, starts loading and sets refreshing. That blocks
 * further pulls until onHeaderRefreshComplete or onFooterRefreshComplete clears it and collapses
 * the bars.
 */
package com.lorvizo.jushou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling child: pulling up at its end loads more through the
 * footer while enabled; pulling down at its top only shows the header, while enabled.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    /**
     * Set while a load runs; canPull and onTouchEvent ignore drags until a complete call resets
     * it.
     */
    private boolean refreshing;
    private float downY;
    /**
     * Signed bar distance, half the raw drag: positive pulls down, negative pulls up.
     */
    private int pull;
    private OnFooterRefreshListener footerListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 50 dp in pixels; it is both the release distance and the bar height while loading.
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = newBar(context);
        footer = newBar(context);
    }

    private static TextView newBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Before the bars are added the content is child 0; once the header goes in at index 0 it
        // becomes child 1, which canPull reads.
        View content = getChildAt(0);
        if (content != null) {
            // The content takes the room the header and footer leave.
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        // The header goes first and the footer last, so the content sits between them.
        addView(header, 0);
        addView(footer);
    }

    public void setEnablePullTorefresh(boolean enable) {
        headerEnabled = enable;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        footerEnabled = enable;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        refreshing = false;
        showBars(0);
    }

    public void onFooterRefreshComplete(int size) {
        refreshing = false;
        showBars(0);
    }

    private void showBars(int distance) {
        header.setText(distance >= threshold ? "松开刷新" : "下拉刷新");
        footer.setText(-distance >= threshold ? "松开加载更多" : "上拉加载更多");
        // The sign of distance picks the bar, and a disabled bar stays at height 0 whatever the
        // drag.
        header.getLayoutParams().height = headerEnabled && distance > 0 ? distance : 0;
        footer.getLayoutParams().height = footerEnabled && distance < 0 ? -distance : 0;
        requestLayout();
    }

    private boolean canPull(float dy) {
        View content = getChildAt(1);
        if (refreshing || content == null) return false;
        // canScrollVertically(-1) is false only at the content's top, so a downward drag there
        // belongs to this view.
        if (dy > touchSlop) return headerEnabled && !content.canScrollVertically(-1);
        if (dy < -touchSlop) return footerEnabled && !content.canScrollVertically(1);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is recorded but never intercepted, so the child still sees the gesture start. Once
        // a MOVE passes touch slop in an allowed direction, returning true sends the rest of the
        // gesture to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return canPull(ev.getRawY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    // Halving damps the pull: a 120 px upward drag gives -60, which clears a 50 px
                    // threshold at density 1.0.
                    pull = (int) ((ev.getRawY() - downY) / 2);
                    showBars(pull);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing) break;
                // Only the footer starts work on release; a header pull just collapses again.
                if (-pull >= threshold && footerEnabled && footerListener != null) {
                    startRefresh(footer, "正在加载...");
                    footerListener.onFooterRefresh(this);
                } else {
                    showBars(0);
                }
                pull = 0;
                break;
        }
        // Returning true keeps the rest of the gesture in this view.
        return true;
    }

    private void startRefresh(TextView bar, String text) {
        refreshing = true;
        bar.setText(text);
        bar.getLayoutParams().height = threshold;
        requestLayout();
    }
}
