/*
 * Makes the location screen shake its image whenever any message arrives; the message's contents
 * are ignored.
 */
package com.lorvizo.jushou.amap;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

    final LocationAct activity;

    LocationHandler(LocationAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.shakeImage();
    }
}
