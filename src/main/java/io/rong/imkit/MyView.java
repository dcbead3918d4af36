/*
 * A bare custom view that only passes its XML construction arguments to View.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View {
    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
