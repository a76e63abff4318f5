// Stand-in for the Play APK Expansion Downloader library, which no registry serves: called members only.
package com.google.android.vending.expansion.downloader;

public class Constants {
    /** Where expansion files lie under external storage before API 19. */
    public static final String EXP_PATH = "/Android/obb/";
}
