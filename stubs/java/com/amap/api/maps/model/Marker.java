package com.amap.api.maps.model;

// Stand-in for AMap's Marker: a titled point; the map that added it draws it and its info window.
public abstract class Marker {
    private LatLng position;
    private final String title;
    private final String snippet;
    protected final int color;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        color = (options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(0)).color;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public abstract void showInfoWindow();

    protected abstract void changed();
}
