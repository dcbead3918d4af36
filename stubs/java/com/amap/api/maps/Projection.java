package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

// Stand-in for AMap's Projection: screen points to LatLng around the camera target.
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
