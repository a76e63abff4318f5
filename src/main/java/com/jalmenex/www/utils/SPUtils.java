/*
 * Singleton over the jalmenex_sp SharedPreferences file. init must run before getInstance, which
 * returns null until then; repeat init calls keep the first instance.
 */
package com.jalmenex.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value store.
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences("jalmenex_sp", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SPUtils(context.getApplicationContext());
        }
    }

    public static SPUtils getInstance() {
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads straight
        // away.
        preferences.edit().putString(key, value).apply();
    }
}
