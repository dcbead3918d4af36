/*
 * Chains a second animation: once the watched animation ends, animatedImage slides down into
 * place.
 */
package com.lorvizo.jushou.amap;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

class SlideInAnimationListener implements Animation.AnimationListener {

    final LocationAct activity;

    SlideInAnimationListener(LocationAct activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimationSet s = new AnimationSet(true);
        // Absolute pixel offsets: the image starts 150 px above its layout position and moves down
        // to it over 300 ms, slowing as it lands.
        TranslateAnimation slide = new TranslateAnimation(0, 0, -150, 0);
        s.addAnimation(slide);
        s.setDuration(300);
        s.setInterpolator(new DecelerateInterpolator());
        // Without fill-after the image stays at its layout position once the slide is done.
        s.setFillAfter(false);
        activity.animatedImage.startAnimation(s);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
