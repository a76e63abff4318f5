/*
 * Builds the "device" common parameters. The first getInstance call stores build, locale, carrier,
 * screen and device-level values into a static map once. getParams then refreshes per-request
 * values (timestamp, advertising id, network type, orientation) on every call and returns that
 * same map. setAdid supplies the advertising id from outside. The "gaid" put during init holds
 * only what was set before the first getInstance, and later values arrive through getParams.
 */
package com.calrono.www.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.MyDisplayUtil;
import com.calrono.www.utils.NetStateUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 公共参数
 */
public class FtDeviceParams implements IFtHttpCommParams {
    // 系统版本
    private static String osVersion;
    // 手机型号
    private static String deviceModel;
    // 手机品牌
    private static String devicebrand;
    // 当前用户使用语言
    private static String sysLanguage;
    // 当前用户所在国家
    private static String devicecountry;
    private static FtDeviceParams mFTDeviceParams;

    private static String gaid;
    private static String app_set_id;

    private static Map<String, Object> deviceParams = new HashMap<>();

    private FtDeviceParams() {
    }

    public synchronized static FtDeviceParams getInstance(Context context) {
        if (mFTDeviceParams == null) {
            mFTDeviceParams = new FtDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Whole seconds: for example, 1700000123456 ms / 1000 gives "1700000123".
        deviceParams.put("timestamp", "" + System.currentTimeMillis() / 1000);
        // Concatenation turns a null gaid into the string "null", while app_set_id below stays a
        // real null.
        deviceParams.put("gaid", "" + gaid);

        deviceParams.put("app_set_id", app_set_id);

        // userid is written only when the target SDK version is 28 or higher; because the map
        // persists, a value once written stays.
        if (ApplicationContext.getTargetSdkVersion() >= 28) {
            deviceParams.put("userid", gaid);
        }

        deviceParams.put("nw", NetStateUtil.getNetworkType(ApplicationContext.getAppContext()));
        // Sends "1" for portrait and "2" otherwise, judged from the current activity.
        deviceParams.put("screen_type", MyDisplayUtil.isScreenPortrait(ApplicationContext.getActivity()) ? "1" : "2");

        return deviceParams;
    }

    private static void initCommParams(Context context) {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        devicebrand = Build.BRAND;

        //获取当前系统语言
        sysLanguage = FtUtil.getLocalLanguage();
        //获得当前国家
        devicecountry = FtUtil.getLocalCountry();

        try {
            deviceParams.put("make", devicebrand);
            deviceParams.put("brand", devicebrand);
            deviceParams.put("model", deviceModel);
            deviceParams.put("ua", "");
            deviceParams.put("carrier", NetStateUtil.getOperatorName(context));
            deviceParams.put("os", "0");
            deviceParams.put("osv", osVersion);
            deviceParams.put("sysver", osVersion);
            deviceParams.put("gaid", gaid);
            deviceParams.put("app_set_id", app_set_id);
            deviceParams.put("sdkVer", "6.0.6");
            deviceParams.put("unitySdkVer", ApplicationContext.getUnitySDKVer());
            deviceParams.put("unityVer", ApplicationContext.getUnityVer());
            deviceParams.put("targetSdkVersion", "" + ApplicationContext.getTargetSdkVersion());
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("country", devicecountry);
            deviceParams.put("type", FtUtil.isPad1(context) ? "1" : "0");
            // Needs FORADSSDKLogical's helper to exist before the first getInstance. If it is
            // null, the exception is caught and every key after this one is skipped.
            deviceParams.put("num", FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("DEVICE_LEVEL_TAG", ""));
            deviceParams.put("w", MyDisplayUtil.getScreenRelatedWidthPixels(context));
            deviceParams.put("h", MyDisplayUtil.getScreenRelatedHeightPixels(context));
            deviceParams.put("dpi", "" + MyDisplayUtil.getScreenRelatedDensityDpi(context));
            deviceParams.put("ppi", MyDisplayUtil.getScreenPPI(context));
            deviceParams.put("language", Locale.getDefault().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null adid falls back to the app set id: setAdid("", "abc") makes both gaid and
     * app_set_id "abc".
     */
    public static void setAdid(String adid, String app_set_id) {
        FtDeviceParams.app_set_id = app_set_id;
        if (TextUtils.isEmpty(adid)) {
            FtDeviceParams.gaid = app_set_id;
        } else {
            FtDeviceParams.gaid = adid;
        }
    }

    /**
     * Returns the same field as getGaid.
     */
    public static String getAdid() {
        return gaid;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getDevicebrand() {
        return devicebrand;
    }

    public static String getGaid() {
        return gaid;
    }

    public static String getSysLanguage() {
        return sysLanguage;
    }

    public static String getDevicecountry() {
        return devicecountry;
    }
}
