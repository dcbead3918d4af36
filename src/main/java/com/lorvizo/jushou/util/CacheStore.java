package com.lorvizo.jushou.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store of the app (tokens, school, ignored version, cached answers) over
 * SharedPreferences. Values put before init are kept in memory until init or persist.
 */
public class CacheStore {
    private static final Map<String, String> pending = new HashMap<>();
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jushou_cache", Context.MODE_PRIVATE);
        if (!pending.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> e : pending.entrySet()) {
                editor.putString(e.getKey(), e.getValue());
            }
            editor.apply();
            pending.clear();
        }
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static synchronized String get(String key) {
        String value = prefs != null ? prefs.getString(key, null) : pending.get(key);
        return value == null ? "" : value;
    }

    public static synchronized void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            pending.put(key, value);
        }
    }

    public static synchronized void clear() {
        pending.clear();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public static synchronized void persist(Context context) {
        if (prefs == null) {
            init(context);
        }
        prefs.edit().commit();
    }
}
