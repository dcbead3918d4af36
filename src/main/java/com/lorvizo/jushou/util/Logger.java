/*
 * Sends debug logs under one fixed tag; the two-argument form prefixes the message with its own
 * tag.
 */
package com.lorvizo.jushou.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "jushou";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
