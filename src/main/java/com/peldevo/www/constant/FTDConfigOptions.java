package com.peldevo.www.constant;

/**
 * @function config sdk
 */
public class FTDConfigOptions {

    /**
     * All settings are static, so the process holds one configuration; initConfig and each setter
     * overwrite it for every caller.
     */
    private static String appId;
    private static String appKey;
    private static String signWay;
    private static String pubKey;
    private static boolean enableEncrypt;

    private static int targetSdkVersion;

    private static boolean isDebug;


    private static String unitySDKVer;//all-in-one

    private static String unityVer;

    /**
     *
     * @param _appId app id
     * @param _appKey app key
     * @param _signWay signway: 'MD5' or 'RSA'
     * @param _pubKey when singWay is RSA pubKey must not empty,it is rsa public key(use for encrypt app_key)
     * @param _enableEncrypt whether to allow encryption point,reduce packet capture risks
     */
    public static void initConfig(String _appId,
                           String _appKey,
                           String _signWay,
                           String _pubKey,
                           boolean _enableEncrypt){

        // initConfig sets only these five fields. Target SDK version, the debug flag and the Unity
        // versions stay at 0, false and null until their own setters run.
        appId = _appId;
        appKey = _appKey;
        signWay = _signWay;
        pubKey = _pubKey;
        enableEncrypt = _enableEncrypt;

    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        FTDConfigOptions.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        FTDConfigOptions.appKey = appKey;
    }

    public static String getSignWay() {
        return signWay;
    }

    public static void setSignWay(String signWay) {
        FTDConfigOptions.signWay = signWay;
    }

    public static String getUnitySDKVer() {
        return unitySDKVer;
    }

    public static void setUnitySDKVer(String unitySDKVer) {
        FTDConfigOptions.unitySDKVer = unitySDKVer;
    }

    public static String getUnityVer() {
        return unityVer;
    }

    public static void setUnityVer(String unityVer) {
        FTDConfigOptions.unityVer = unityVer;
    }

    public static String getPubKey() {
        return pubKey;
    }

    public static void setPubKey(String pubKey) {
        FTDConfigOptions.pubKey = pubKey;
    }

    public static boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    public static void setEnableEncrypt(boolean enableEncrypt) {
        FTDConfigOptions.enableEncrypt = enableEncrypt;
    }

    public static int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public static void setTargetSdkVersion(int targetSdkVersion) {
        FTDConfigOptions.targetSdkVersion = targetSdkVersion;
    }

    /**
     * get sdk debug mode true is debug Release
     *
     * @return boolean
     */
    public static boolean isDebug() {
        // False until setDebug is called.
        return isDebug;
    }

    /**
     * set sdk debug mode
     *
     * @param _isDebug boolean
     */
    public static void setDebug(boolean _isDebug) {
        isDebug = _isDebug;
    }
}
