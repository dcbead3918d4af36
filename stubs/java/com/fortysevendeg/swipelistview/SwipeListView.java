// Stand-in for SwipeListView: a ListView whose rows slide their "front" view left to show their "back" view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Slides each row's front view, found through an id named front and the offset set in code, while
 * the library reads the front and back ids, offsets and swipe modes from its XML swipe attributes,
 * which this constructor ignores.
 */
public class SwipeListView extends ListView {
    private final int frontId, slop;
    private float offsetLeft, downX, downY, startX;
    private int downPos;
    private View front, openFront;
    private boolean swiping;
    private BaseSwipeListViewListener listener;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row views are the app's; their ids are found by name.
        frontId = getResources().getIdentifier("front", "id", context.getPackageName());
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // The width of the front view left showing when a row is open.
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    private View frontAt(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null || frontId == 0 ? null : row.findViewById(frontId);
    }

    private float shift(View front) {
        return Math.max(0, front.getWidth() - offsetLeft);
    }

    private void slide(View front, int position, boolean open) {
        if (open && openFront != null && openFront != front) openFront.animate().translationX(0);
        openFront = open ? front : null;
        front.animate().translationX(open ? -shift(front) : 0).setDuration(200);
        if (listener == null) return;
        if (open) listener.onOpened(position, false);
        else listener.onClosed(position, true);
    }

    // Closes the row of the adapter's item at position (header views not counted).
    public void closeAnimate(int position) {
        View f = frontAt(position + getHeaderViewsCount());
        if (f != null && f.getTranslationX() != 0) slide(f, position + getHeaderViewsCount(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) return intercept;
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        downPos = pointToPosition((int) downX, (int) downY);
        front = downPos == INVALID_POSITION ? null : frontAt(downPos);
        // A touch on the uncovered part of the back view goes to the back's own views.
        if (front != null && downX >= front.getRight() + front.getTranslationX()) front = null;
        if (front != null) startX = front.getTranslationX();
        return intercept || front != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (front == null) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        // Only a leftward swipe opens a row and a rightward one only closes an open row, so a
        // swipe never dismisses a row and onDismiss is never called, unlike the library, which can
        // swipe both ways and dismiss.
        if (action == MotionEvent.ACTION_MOVE && !swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)
                && (dx < 0 || startX != 0)) {
            swiping = true;
            cancelList(ev);
            if (listener != null) {
                if (dx < 0) listener.onStartOpen(downPos, 0, false);
                else listener.onStartClose(downPos, true);
            }
        }
        if (swiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                front.setTranslationX(Math.max(-shift(front), Math.min(0, startX + dx)));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                slide(front, downPos, front.getTranslationX() < -shift(front) / 2);
                front = null;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP && Math.abs(dx) < slop && Math.abs(dy) < slop) {
            cancelList(ev);
            performItemClick(getChildAt(downPos - getFirstVisiblePosition()), downPos, getItemIdAtPosition(downPos));
            front = null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelList(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    // A front tap: an open row closes, a closed one is reported with its ListView position.
    @Override
    public boolean performItemClick(View row, int position, long id) {
        if (row == null) row = getChildAt(position - getFirstVisiblePosition());
        View f = row == null || frontId == 0 ? null : row.findViewById(frontId);
        if (f == null || listener == null) return super.performItemClick(row, position, id);
        if (f.getTranslationX() != 0) slide(f, position, false);
        else listener.onClickFrontView(position);
        return true;
    }
}
