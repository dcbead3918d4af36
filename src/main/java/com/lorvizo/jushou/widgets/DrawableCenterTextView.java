/*
 * TextView that centers its left drawable and text together as one block by shifting the canvas
 * sideways before the normal drawing.
 */
package com.lorvizo.jushou.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvizo.jushou.util.CommonUtils;

public class DrawableCenterTextView extends TextView {


    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Only the left drawable is handled; the array from getCompoundDrawables is ordered
            // left, top, right, bottom.
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // Example: text 100px, drawable 40px, padding 10px and dip2px(10) giving 30px make
                // a body of 180px; in a 300px-wide view the canvas shifts right by 60px.
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding + CommonUtils.dip2px(10.0F);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
