/*
 * Answers whether the app holds a runtime permission by finding a ContextCompat class through
 * reflection, from either the support or the androidx library, and calling its static
 * checkSelfPermission. Each permission that passes is added to a static set, so later calls for it
 * return true without any reflection.
 */
package com.peldevo.www.utils;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class BIDataUtils {
    private static final String TAG = "BI.BIDataUtils";
    /**
     * Entries are only added, by the true branches below, and never removed.
     */
    private static final Set<String> mPermissionGrantedSet = new HashSet();

    public static boolean checkHasPermission(Context context, String permission) {
        Class<?> contextCompatClass;
        try {
            if (mPermissionGrantedSet.contains(permission)) {
                return true;
            }
            int permissionState = -1;
            try {
                contextCompatClass = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
                contextCompatClass = null;
            }
            if (contextCompatClass == null) {
                try {
                    contextCompatClass = Class.forName("androidx.core.content.ContextCompat");
                } catch (Exception e) {
                }
            }
            // With neither library present the check cannot run, so the permission is treated as
            // granted and cached.
            if (contextCompatClass == null) {
                mPermissionGrantedSet.add(permission);
                return true;
            }
            Method checkSelfPermissionMethod = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
            if (checkSelfPermissionMethod != null) {
                permissionState = ((Integer) checkSelfPermissionMethod.invoke(null, context, permission)).intValue();
            }
            // Only a result of 0 is cached. Any other value, including the starting -1, logs a
            // manifest hint and returns false.
            if (permissionState == 0) {
                mPermissionGrantedSet.add(permission);
                return true;
            }
            LogUtil.i(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"" + permission + "\" />");
            return false;
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
            return true;
        }
    }
}
