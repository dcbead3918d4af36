/*
 * Keeps the refresh state in the header text's height and in two flags, refreshing and loading,
 * which block repeat triggers until stopRefresh or stopLoadMore clears them. onTouchEvent tracks
 * finger movement between events. At the top it grows the header; at the end it adds up the upward
 * drag. On release, whichever crosses the threshold calls the listener. A footer tap goes through
 * the same startLoadMore check.
 */
package com.lorvizo.jushou.widgets.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header of its own, the pull-to-refresh header, and a "load more" footer
 * shown while loading is enabled. Pulling down at the top refreshes; tapping the footer or
 * pulling up at the end loads more.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    private final TextView headerText;
    private final TextView footerText;
    private final int threshold;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no tracked position. Up and cancel reset it, and the next event seeds it even if no
     * DOWN reaches this view.
     */
    private float lastY = -1;
    /**
     * Upward drag distance, added up while the last row is visible and cleared on every release.
     */
    private float pullUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels: the release distance for both pulls, the refreshing header height and
        // the footer's fixed height.
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        LinearLayout header = new LinearLayout(context);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header text starts at height 0, so the header takes no room until pulled.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is the list's position 0, so getFirstVisiblePosition() == 0 means it is on
        // screen; false makes it unselectable.
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("加载更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Kept so a pull on the header can call onXScrolling when the listener implements
        // OnXScrollListener.
        scrollListener = l;
        super.setOnScrollListener(l);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // During a refresh the header stays open until stopRefresh collapses it.
        if (!enable && !refreshing) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the text is hidden; the footer row stays in the adapter's count.
        footerText.setVisibility(enable ? VISIBLE : GONE);
        // A load in progress keeps its "正在加载..." text.
        if (enable && !loading) footerText.setText("加载更多");
    }

    /**
     * Shows the refreshing header and calls onRefresh.
     */
    public void setRefreshing() {
        refreshing = true;
        headerText.setText("正在刷新...");
        setHeaderHeight(threshold);
        // onRefresh runs right away, on the caller's thread; the header stays open until
        // stopRefresh is called.
        if (listener != null) listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    private void startLoadMore() {
        // Stops a tap or pull while loading, or while loading is disabled, from calling onLoadMore
        // again.
        if (!pullLoadEnable || loading) return;
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamping at 0 lets upward moves shrink the header without a negative height.
        headerText.getLayoutParams().height = Math.max(0, height);
        headerText.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header is open, upward moves also reach this branch and shrink it; with
                // the header closed, only a downward move opens it.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // Dividing by 1.8 damps the pull: a 90 px drag adds 50 px of header.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8F));
                    headerText.setText(getHeaderHeight() >= threshold ? "松开刷新" : "下拉刷新");
                    if (scrollListener instanceof OnXScrollListener) {
                        ((OnXScrollListener) scrollListener).onXScrolling(this);
                    }
                } else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    // dy is negative here, so subtracting it makes pullUp grow.
                    pullUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing) {
                    // A header at or past the threshold starts the refresh; anything shorter snaps
                    // back to 0.
                    if (pullRefreshEnable && getHeaderHeight() >= threshold) {
                        setRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pullUp >= threshold) startLoadMore();
                pullUp = 0;
                break;
        }
        // The event still goes to ListView, so normal scrolling continues during pulls.
        return super.onTouchEvent(ev);
    }
}
