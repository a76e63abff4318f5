/*
 * Keeps strings in a private SharedPreferences file, stored Base64-encoded. readString reverses
 * the encoding, and both directions use the platform default charset.
 */
package com.sysaro.customer.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

public class FTSharedPreferences {
    private static String fileName = "FTCustomerSharedPreferences";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized void saveString(Context context, String key, String value) {
        //空值不保存
        if (TextUtils.isEmpty(value)) {
            return;
        }

        String base64Value = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, base64Value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a readString straight afterwards already sees the new value.
        editor.apply();
    }

    public static String readString(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        // A missing key gives "", which skips decoding and is returned as is.
        String result = settings.getString(key, "");
        if (!TextUtils.isEmpty(result)) {
            result = new String(Base64.decode(result, Base64.DEFAULT));
        }
        return result;
    }

    public static synchronized void delete(Context context, String key) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }
}
