package com.amap.api.location;

// Stand-in for AMap's LocationProviderProxy: the provider names.
public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
