package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// Stand-in for AMap's location manager: the device stands still at the setting amap.location
// ("lat,lng,cityCode"), so each request gets one fix, on the main looper.
public class LocationManagerProxy {
    public static final String DEFAULT_LOCATION = "39.9990,116.3260,010";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * minTime and minDistance are ignored and only one fix is posted per request, whereas AMap
     * keeps sending fixes every minTime milliseconds.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        handler.postAtTime(() -> listener.onLocationChanged(fix(provider)), listener, SystemClock.uptimeMillis());
    }

    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(listener);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation fix(String provider) {
        String[] parts = System.getProperty("amap.location", DEFAULT_LOCATION).split(",");
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setCityCode(parts.length > 2 ? parts[2].trim() : "");
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
