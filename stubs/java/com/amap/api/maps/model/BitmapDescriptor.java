package com.amap.api.maps.model;

// Stand-in for AMap's BitmapDescriptor: the stand-in map draws icons as dots of this colour.
public class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
