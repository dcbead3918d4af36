/*
 * Click listener that finishes the PhotoViewerAct it was created with; that activity attaches it
 * to its back view.
 */
package com.lorvizo.jushou.photo;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {

    final PhotoViewerAct activity;

    ActivityFinishListener(PhotoViewerAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
