/*
 * Reads the app's version name from the package manager. A package the manager cannot find yields
 * an empty string instead of an exception.
 */
package com.obsalin.analytics.sa.util;

import android.content.Context;

public class AppInfoUtils {
    /** The app's versionName; throws for a null context. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
