/*
 * Reads screen width, device id and version name through the application context held in
 * JuShouApp.appContext.
 */
package com.lorvizo.jushou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lorvizo.jushou.JuShouApp;

public class ScreenUtil {

    public static int getScreenWidth() {
        return JuShouApp.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The device's ANDROID_ID, sent as PHONEID.
     */
    public static String getPhoneId() {
        String id = Settings.Secure.getString(JuShouApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    public static String getVersionName() {
        Context context = JuShouApp.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package gives an empty version name instead of an exception.
            return "";
        }
    }
}
