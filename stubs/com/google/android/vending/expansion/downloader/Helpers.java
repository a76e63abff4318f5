// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    /** main.<version>.<package>.obb or patch.<version>.<package>.obb */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The expansion file's path in the app's OBB folder. */
    public static String generateSaveFileName(Context c, String fileName) {
        return c.getObbDir() + File.separator + fileName;
    }

    /** True when the file is there with the given size; a file of another size is deleted when asked. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (!file.exists()) return false;
        if (file.length() == fileSize) return true;
        if (deleteFileOnMismatch) file.delete();
        return false;
    }
}
