/*
 * Static helpers around Google Play APK expansion (OBB) files: checking whether an expansion file
 * is present, finding the OBB folder, and asking the licensing server which expansion files to
 * fetch. The presence checks only read local storage. getExpansionInfo runs an asynchronous
 * license check and reports either the file list or an error through an ExpansionInfoListener.
 */
package com.solrelix.one.obbdownloadlib;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.Constants;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObbUtil {

    /**
     * A positive fileSize makes Helpers.doesFileExist require a matching length. Zero or a
     * negative size only tests that a file exists at the save path, so a file of any length counts
     * as present.
     */
    public static boolean isFileExist(Context context, boolean xf, int version, long fileSize) {
        boolean result = false;
        String fileName = Helpers.getExpansionAPKFileName(context, xf, version);
        if (fileSize > 0) {
            result = Helpers.doesFileExist(context, fileName, fileSize, false);
        } else {
            File currentFile = new File(Helpers.generateSaveFileName(context, fileName));
            if (currentFile.exists()) {
                result = true;
            }
        }

        return result;
    }

    public static String getObbPath(Context context) {
        String obbPath = "";
        // API 19 and newer use the app's own OBB directory; older builds join the external storage
        // root, Constants.EXP_PATH and the package name.
        if (Build.VERSION.SDK_INT >= 19) {
            obbPath = context.getObbDir().toString();
        } else {
            obbPath = Environment
                    .getExternalStorageDirectory().toString()
                    + Constants.EXP_PATH
                    + context.getPackageName();
        }
        return obbPath;
    }

    public static String getFileName(Context context, boolean xf, int version) {
        return Helpers.getExpansionAPKFileName(context, xf, version);
    }

    public static void getExpansionInfo(final Context context,
                                        final ExpansionInfoListener listener, final String publicKey, final byte[] salt) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final APKExpansionPolicy policy = new APKExpansionPolicy(context,
                new AESObfuscator(salt, context.getPackageName(), deviceId));
        policy.resetPolicy();

        LicenseChecker licenseChecker = new LicenseChecker(
                context, policy, publicKey
        );
        // checkAccess returns at once and the result arrives later through one of the callbacks
        // below; none of them reports anything when the listener is null.
        licenseChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int i) {
                if (listener != null) {
                    int expansionURLCount = policy.getExpansionURLCount();
                    JSONArray jsonArray = new JSONArray();
                    // Each index with a non-null file name becomes an object whose file, size and
                    // url values are all strings, e.g. a size of 1048576 becomes "1048576";
                    // indexes without a name are skipped.
                    for (int index = 0; index < expansionURLCount; index++) {
                        String expansionFileName = policy.getExpansionFileName(index);
                        if (null != expansionFileName) {
                            Map<String, String> params = new HashMap<>();
                            params.put("file", expansionFileName+"");
                            params.put("size", policy.getExpansionFileSize(index)+"");
                            params.put("url", policy.getExpansionURL(index));
                            jsonArray.put(new JSONObject(params));
                        }
                    }
                    listener.success(jsonArray.toString());
                }
            }

            @Override
            public void dontAllow(int i) {
                if (listener != null) {
                    // Only NOT_LICENSED and RETRY reach the listener; any other reason code ends
                    // without a callback.
                    switch (i) {
                        case Policy.NOT_LICENSED:
                            listener.fail(i, "NOT_LICENSED");
                            return;
                        case Policy.RETRY:
                            listener.fail(i, "RETRY");
                            return;
                    }
                }
            }

            @Override
            public void applicationError(int i) {
                if (listener != null) {
                    // The message carries the code, e.g. code 3 gives "app error 3".
                    listener.fail(i, "app error "+i );
                }
            }
        });
    }
}
