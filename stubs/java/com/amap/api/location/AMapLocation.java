package com.amap.api.location;

import android.location.Location;

// Stand-in for AMap's location fix: an android Location with the city code.
public class AMapLocation extends Location {
    private String cityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
