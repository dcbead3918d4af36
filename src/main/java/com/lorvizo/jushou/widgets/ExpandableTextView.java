/*
 * Keeps one expanded flag that each click toggles, switching the line limit between three lines
 * ending in an ellipsis and no limit.
 */
package com.lorvizo.jushou.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView shown collapsed to a few lines; a tap expands or collapses it.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        // The view is its own click listener; a later setOnClickListener call replaces it and
        // stops the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
