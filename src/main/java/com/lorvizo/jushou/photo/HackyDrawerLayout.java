/*
 * DrawerLayout whose touch interception swallows an IllegalArgumentException from the base class.
 * It prints the exception and returns false, so the event is not intercepted.
 */
package com.lorvizo.jushou.photo;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

public class HackyDrawerLayout extends DrawerLayout {

    public HackyDrawerLayout(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = false;

        try {
            b = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return b;
    }

}
