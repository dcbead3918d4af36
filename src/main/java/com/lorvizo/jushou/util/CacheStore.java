package com.lorvizo.jushou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the app (tokens, school, ignored version, cached answers) over
 * SharedPreferences; JuShouApp inits it before anything reads or writes.
 */
public class CacheStore {
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jushou_cache", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static synchronized String get(String key) {
        return prefs.getString(key, "");
    }

    public static synchronized void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static synchronized void clear() {
        prefs.edit().clear().apply();
    }

    public static synchronized void persist(Context context) {
        prefs.edit().commit();
    }
}
