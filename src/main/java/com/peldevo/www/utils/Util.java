/*
 * Static readers of device and app facts that the analytics events carry, each called on its own
 * with no shared state. The advertising and app set ids are the one asynchronous pair: they are
 * read on a new thread and handed to a callback. The package, metadata, signature and asset
 * readers turn a failure into "" or false instead of throwing, while the locale, time zone, memory
 * and storage readers return what the platform gives.
 */
package com.peldevo.www.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app facts that the analytics events carry.
 */
public class Util {
    public interface GetGoogleAdidAndSetIdCallBack {
        void onResult(String adid, String appSetId, int scope);
    }

    /**
     * The advertising id and the app set id (with its scope), read off the main thread; an id that
     * can't be read is "" (scope -1). The callback runs once, on a background thread.
     */
    public static void getGoogleAdIdAndSetId(final Context context, final GetGoogleAdidAndSetIdCallBack callBack) {
        // getAdvertisingIdInfo blocks on a call to Play services and may not run on the main
        // thread, so both reads happen on this thread.
        new Thread(() -> {
            String adid = "";
            try {
                adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Throwable e) {
                LogUtil.i(LogUtil.TAG, "no advertising id: " + e);
            }
            // A null id becomes "", and the final copy is what the listener lambdas below can
            // capture.
            final String gaid = adid == null ? "" : adid;
            try {
                // With Runnable::run as the executor, the listener runs on whichever thread
                // completes the task instead of being posted to the main looper.
                AppSet.getClient(context).getAppSetIdInfo().addOnCompleteListener(Runnable::run, task -> {
                    if (task.isSuccessful()) {
                        callBack.onResult(gaid, task.getResult().getId(), task.getResult().getScope());
                    } else {
                        callBack.onResult(gaid, "", -1);
                    }
                });
            } catch (Throwable e) {
                // If the client or the request throws, the callback still gets one call with the
                // advertising id read so far, "" and -1.
                callBack.onResult(gaid, "", -1);
            }
        }, "GoogleAdId").start();
    }

    public static String getTimeZoneID() {
        // An IANA zone id, for example "Europe/Berlin", not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getAppName(Context context) {
        try {
            // loadLabel falls back to a non-localized label or the package name when the app has
            // no label resource.
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The int versionCode as decimal text: 42 gives "42".
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(packageInfo(context, 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalLanguage() {
        // An ISO 639 language code such as "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        // An ISO 3166 country code such as "US", or "" when the default locale has none.
        return Locale.getDefault().getCountry();
    }

    /** The device's memory, in bytes. */
    public static long getRamTotalSize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** The data partition's size, in bytes. */
    public static long getRomTotalSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size in long arithmetic: 1,000,000 blocks of 4096 bytes gives
        // 4,096,000,000, more than an int can hold.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** The Base64 SHA-1 of the app's signing certificate, or "". */
    public static String getKeyHash(Activity activity) {
        try {
            // Only the first signature is hashed.
            Signature[] signatures = packageInfo(activity, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // "SHA" is SHA-1, whose 20-byte digest Base64-encodes to 28 characters; NO_WRAP keeps
            // a newline off the end.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signatures[0].toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's meta-data value as text (a "BT_" prefix dropped), or "" when there is none. */
    public static String getStringMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns Object because metadata can be an int, boolean or string, and
            // toString turns all of them into text: "BT_123" gives "123", and the integer 123
            // gives "123".
            Object value = metaData == null ? null : metaData.get(key);
            String text = value == null ? "" : value.toString();
            return text.startsWith("BT_") ? text.substring(3) : text;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // Only top-level asset names are listed, so a nested name such as "a/b.txt" is never
            // found.
            return Arrays.asList(context.getAssets().list("")).contains(fileName);
        } catch (Exception e) {
            return false;
        }
    }
}
