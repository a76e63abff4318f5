package com.welvimex.www.utils;

import android.content.Context;

public class Util {
    /** True for null or text that is only whitespace. */
    public static boolean isTrimEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The app's versionName, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
