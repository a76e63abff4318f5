/*
 * Static-only holder of global SDK state: the application and current activity, keys, Unity
 * version strings, setup flags and config-fetch timing. Other code writes these through setters;
 * there is no instance state. Network config fetching is throttled: turning the fetch flag on
 * stamps the time, and isForceFromNetWork turns true once more than 30 seconds have passed since
 * that stamp. supportAndroidx is fixed once, when the class loads.
 */
package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;

import com.calrono.www.utils.ClazzUtils;

import java.util.ArrayList;

/**
 * 全局通用参数
 */
public class ApplicationContext {
    /**
     * Set once by the static initializer, which checks whether the AndroidX FragmentActivity class
     * is present.
     */
    public static final boolean supportAndroidx;
    private static Application appContext;
    /**
     * Static reference to the current activity; runOnUiThread depends on it being set.
     */
    private static Activity mActivity;
    private static String adStrategysdkSecret;
    private static String appKey;
    private static String unitySDKVer;
    private static String unityVer;
    private static String AES_KEY;
    private static String AD_STRATEGY_RSA_KEY;
    private static boolean isNew;
    private static boolean is_test_device;
    private static long sdkTimeStamp;
    private static int targetSdkVersion;
    private static boolean isDebug;
    private static ArrayList<String> userTag;
    /**
     * Two flags declared together, both false until their setters run.
     */
    private static boolean isInit, isCallMethod;
    /**
     * volatile, as is interruptUpdate, so writes from one thread are seen by others; the remaining
     * fields have no such guarantee.
     */
    private static volatile boolean GetConfigFromNetWokState;
    /**
     * Stays 0 until the fetch flag is first turned on, so isForceFromNetWork returns true before
     * any fetch.
     */
    private static long lastGetConfigTime;
    /**
     * 30 * 1000 milliseconds, that is 30 seconds.
     */
    private static final long GET_CONFIG_INTERVAL = 30 * 1000;
    private static volatile boolean interruptUpdate;


    public static void runOnUiThread(Runnable runnable) {
        // Without a registered activity the runnable is silently dropped, not queued for later.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(runnable);
    }

    /**
     * AES密钥
     */
    public static String getAesKey() {
        return AES_KEY;
    }

    public static void setAesKey(String aesKey) {
        AES_KEY = aesKey;
    }

    /**
     * 广告策略获取Secret
     */
    public static String getAdStrategysdkSecret() {
        return adStrategysdkSecret;
    }

    public static void setAdStrategysdkSecret(String adSecret) {
        adStrategysdkSecret = adSecret;
    }

    public static boolean isIsNew() {
        return isNew;
    }

    public static void setIsNew(boolean isNew) {
        ApplicationContext.isNew = isNew;

    }

    public static Application getAppContext() {
        return appContext;
    }

    public static void setAppContext(Application context) {
        appContext = context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static long getSdkTimeStamp() {
        return sdkTimeStamp;
    }

    public static void setSdkTimeStamp(long sdkTimeStamp) {
        ApplicationContext.sdkTimeStamp = sdkTimeStamp;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public static void setTargetSdkVersion(int targetSdkVersion) {
        ApplicationContext.targetSdkVersion = targetSdkVersion;
    }

    public static ArrayList<String> getUserTag() {
        return userTag;
    }

    public static void setUserTag(ArrayList<String> userTag) {
        ApplicationContext.userTag = userTag;
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public static void setIsInit(boolean isInit) {
        ApplicationContext.isInit = isInit;
    }

    public static boolean isIsCallMethod() {
        return isCallMethod;
    }

    public static void setIsCallMethod(boolean isCallMethod) {
        ApplicationContext.isCallMethod = isCallMethod;
    }

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        ApplicationContext.unitySDKVer = unitySDKVer;
    }

    public static boolean isIs_test_device() {
        return is_test_device;
    }

    /**
     * FORADSConfigManager.init fills this from the config JSON's is_test_device field, using false
     * when the field is absent.
     */
    public static void setIs_test_device(boolean is) {
        is_test_device = is;
    }

    public static String getUnityVer() {
        return unityVer;
    }

    public static void setUnityVer(String unityVer) {
        ApplicationContext.unityVer = unityVer;
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        ApplicationContext.isDebug = isDebug;
    }

    public static boolean isInterruptUpdate() {
        return interruptUpdate;
    }

    public static void setInterruptUpdate(boolean interruptUpdate) {
        ApplicationContext.interruptUpdate = interruptUpdate;
    }

    public static boolean isGetConfigFromNetWork() {
        return GetConfigFromNetWokState;
    }

    /**
     * Strictly greater than: if the last fetch was at 100000 ms, then 125000 gives false, exactly
     * 130000 gives false and 130001 gives true.
     */
    public static boolean isForceFromNetWork() {
        return System.currentTimeMillis() - getLastGetConfigTime() > GET_CONFIG_INTERVAL;
    }

    public static void setGetConfigFromNetWokState(boolean getConfigFromNetWokState) {
        // Only true stamps the time, so setting false leaves lastGetConfigTime unchanged and the
        // interval still counts from the last time the flag was turned on.
        GetConfigFromNetWokState = getConfigFromNetWokState;
        if (GetConfigFromNetWokState) {
            setLastGetConfigTime(System.currentTimeMillis());
        }
    }

    public static long getLastGetConfigTime() {
        return lastGetConfigTime;
    }

    public static void setLastGetConfigTime(long lastGetConfigTime) {
        ApplicationContext.lastGetConfigTime = lastGetConfigTime;
    }

    public static String getAdStrategyRsaKey() {
        return AD_STRATEGY_RSA_KEY;
    }

    public static void setAdStrategyRsaKey(String adStrategyRsaKey) {
        AD_STRATEGY_RSA_KEY = adStrategyRsaKey;
    }

    public static final String RSA_PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";


    static {
        //判断支持AndroidX是否
        supportAndroidx = ClazzUtils.classIsValid("androidx.fragment.app.FragmentActivity");
    }

}
