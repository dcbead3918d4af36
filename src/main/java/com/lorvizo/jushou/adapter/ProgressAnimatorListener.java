/*
 * Copies each animated integer from a ValueAnimator into a CircularProgressButton's progress, so
 * the button redraws frame by frame as the animation runs.
 */
package com.lorvizo.jushou.adapter;

import android.animation.ValueAnimator;

import com.dd.CircularProgressButton;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final HandUpAdapter adapter;
    final CircularProgressButton button;

    ProgressAnimatorListener(HandUpAdapter adapter, CircularProgressButton button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce Integer values, as ValueAnimator.ofInt does; a
        // float animator would throw ClassCastException here.
        Integer value = (Integer) animation.getAnimatedValue();
        button.setProgress(value);
    }
}
