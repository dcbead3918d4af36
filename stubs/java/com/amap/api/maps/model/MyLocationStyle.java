package com.amap.api.maps.model;

// Stand-in for AMap's MyLocationStyle: how the map draws the device position.
public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3385FF;
    private int radiusFillColor = 0x403385FF;
    private float strokeWidth = 1;

    /**
     * The icon is kept but never drawn; AMap shows it at the device position.
     */
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
