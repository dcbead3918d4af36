package com.amap.api.maps;

// Stand-in for AMap's UiSettings: kept, the plain surface draws no buttons.
public class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
