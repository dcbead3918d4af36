/*
 * Turns the selected point of interest into a chat location message when the confirm button is
 * clicked, hands it to the app-wide location callback and closes the location screen.
 */
package com.lorvizo.jushou.amap;

import android.view.View;

import com.lorvizo.jushou.JuShouApp;

import io.rong.message.LocationMessage;

/**
 * 位置点按钮点击监听器
 */
class LocationConfirmListener implements View.OnClickListener {

    final LocationAct activity;

    LocationConfirmListener(LocationAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        double latitude = activity.selectedPoi.getLatLonPoint().getLatitude();//纬度
        double longitude = activity.selectedPoi.getLatLonPoint().getLongitude();//经度
        activity.locationMessage = LocationMessage.obtain(latitude, longitude, activity.selectedPoi.getTitle(), null);
        JuShouApp.getInstance().getLocationCallback().onSuccess(activity.locationMessage);
        // Cleared after one use so the callback fires once; a click needs selectedPoi and a
        // callback to be set beforehand.
        JuShouApp.getInstance().setLocationCallback(null);
        activity.finish();
    }
}
