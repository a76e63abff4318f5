/*
 * Keeps app credentials and app and device details in public static strings for the rest of the
 * SDK to read. load fills the three IDs from a bundled JSON asset, and loadSysInfo fills the app
 * and device fields. Each method prints and swallows its own failures, leaving untouched fields at
 * their prior values, which are empty strings at start.
 */
package com.sysaro.customer.android.config;

import android.content.Context;
import android.os.Build;

import com.sysaro.customer.android.utils.FTUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;


public class FTCustomerConfig {

    public static String Game_ID = "";
    /**
     * TrackServiceManage's constructor reads this, so load must run before the first
     * TrackServiceManage.getInstance call for the tracker to start with a real app ID.
     */
    public static String APP_ID = "";
    public static String APP_SECRET = "";

    public static String appVerCode = "";
    public static String appVer = "";
    public static String appName = "";
    public static String packageName = "";
    public static String sysLanguage = "";
    public static String sysCountry = "";
    public static String timeZone = "";

    public static String deviceModel = "";
    public static String deviceVersion = "";
    public static String deviceOs = "android";

    public static String screenOrientation = "";
    public static String batteryQuantity = "";
    public static String batteryState = "";
    public static String romSize = "";
    public static String romUsable = "";

    public static void load(Context context){
        InputStream data = null;
        try {
            // json file to json data
            data = context.getResources().getAssets().open("FTCustomerConfiguration.json");
            // The buffer is sized from available() and filled by one read call, then decoded with
            // the platform default charset.
            int iLength = data.available();
            byte[] buffer = new byte[iLength];
            data.read(buffer);
            String json = new String(buffer);
            //json格式化
            JSONObject data1 = new JSONObject(json);
            // optString gives an empty string for a missing key, so a file lacking some keys still
            // sets all three fields.
            Game_ID = data1.optString("GameID");
            APP_ID = data1.optString("AppID");
            APP_SECRET = data1.optString("AppSecret");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadSysInfo(Context context){
        // An exception from any step skips the remaining assignments, while the ones already made
        // stay set.
        try {
            appName = FTUtils.getAppName(context);
            packageName = context.getPackageName();

            appVerCode = FTUtils.getVersionCode(context);
            appVer = FTUtils.getVersionName(context);

            sysLanguage = FTUtils.getLocalLanguage();
            sysCountry = FTUtils.getLocalCountry();
            timeZone = FTUtils.getTimeZone();

            deviceModel = FTUtils.getDeviceModel();
            deviceVersion = Build.VERSION.RELEASE;
            screenOrientation = FTUtils.getOrientation(context);
            batteryQuantity = FTUtils.getBatteryQuantity(context);
            batteryState = FTUtils.getBatteryState(context);

            // Appending an empty string turns the returned size into its text form.
            romSize = FTUtils.getRomTotalSize(context) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
