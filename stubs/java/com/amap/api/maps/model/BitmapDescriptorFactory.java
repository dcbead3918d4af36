package com.amap.api.maps.model;

import android.graphics.Color;

// Stand-in for AMap's BitmapDescriptorFactory.
public class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 1, 1}));
    }

    /**
     * Ignores resId; AMap loads its image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(0xFF3385FF);
    }
}
