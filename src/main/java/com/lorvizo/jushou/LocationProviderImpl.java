/*
 * When the IM kit asks for a location, stores the kit's callback in JuShouApp and opens
 * LocationAct. This keeps the callback reachable after this method returns.
 */
package com.lorvizo.jushou;

import android.content.Context;
import android.content.Intent;

import com.lorvizo.jushou.amap.LocationAct;

import io.rong.imkit.RongIM;

class LocationProviderImpl implements RongIM.LocationProvider {
    final JuShouApp app;

    LocationProviderImpl(JuShouApp app) {
        this.app = app;
    }

    @Override
    public void onStartLocation(Context context,
                                LocationCallback locationCallback) {
        app.setLocationCallback(locationCallback);
        Intent intent = new Intent(context,
                LocationAct.class);
        // The given Context may not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
