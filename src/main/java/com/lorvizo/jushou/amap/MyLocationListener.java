package com.lorvizo.jushou.amap;

import android.location.Location;

import com.amap.api.maps.AMap;
import com.lorvizo.jushou.util.Logger;

class MyLocationListener implements AMap.OnMyLocationChangeListener {

    final LocationAct activity;

    MyLocationListener(LocationAct activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location location) {
        Logger.log("onMyLocationChange");
        // A location update searches at the map centre only while nothing is listed yet.
        if (activity.selectedPoi == null) activity.searchAtMapCenter();
    }

}
