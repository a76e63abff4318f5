/*
 * Holds the settings a caller fills in before starting the SDK; every setter except setServerUrl
 * returns this so calls can be chained, and BTGMiniSaAPI and BTGHTTPHeader read the values back
 * through the getters.
 */
package com.obsalin.analytics.sa.api;

/**
 * 初始化SDK配置项
 */
public class BTGConfigOptions {
    // 是否开启本地debug调试
    private boolean mIsDebug;

    // 初始化sdk的服务器服务地址
    private String mServerUrl;

    // 初始化sdk的 accessKeyId
    private String mAppId;
    // 初始化sdk的 accessKeySecret
    private String mAppKey;

    /**
     * Encryption turns on only when this is true and mPubKey is non-empty; otherwise
     * BTGMiniSaAPI.init switches it off.
     */
    boolean mEnableEncrypt = false;
    private String mPubKey;

    // 签名规则
    private String mSignWay;

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * The same flag turns on SDK logging and, when no server URL is set, selects the test
     * endpoint.
     */
    public BTGConfigOptions setDebug(boolean debug) {
        this.mIsDebug = debug;
        return this;
    }


    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * Returns void, unlike the other setters, so it ends a chain; left null or empty,
     * BTGMiniSaAPI.init picks its endpoint from isDebug instead.
     */
    public void setServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }


    public String getAppId() {
        return mAppId;
    }

    public BTGConfigOptions setAppId(String appId) {
        this.mAppId = appId;
        return this;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public BTGConfigOptions setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public boolean isEnableEncrypt() {
        return mEnableEncrypt;
    }

    public BTGConfigOptions setEnableEncrypt(boolean mEnableEncrypt) {
        this.mEnableEncrypt = mEnableEncrypt;
        return this;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public BTGConfigOptions setPubKey(String pubKey) {
        this.mPubKey = pubKey;
        return this;
    }

    public String getSignWay() {
        return mSignWay;
    }

    /**
     * Each character selects, by first letter, a value for BTGHTTPHeader to sign; null or empty
     * keeps its default "avst".
     */
    public BTGConfigOptions setSignWay(String signWay) {
        this.mSignWay = signWay;
        return this;
    }

    @Override
    public String toString() {
        return "BTGConfigOptions{" +
                "mIsDebug=" + mIsDebug +
                ", mServerUrl='" + mServerUrl + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mAppKey='" + mAppKey + '\'' +
                ", mEnableEncrypt=" + mEnableEncrypt +
                ", mPubKey='" + mPubKey + '\'' +
                ", mSignWay='" + mSignWay + '\'' +
                '}';
    }
}
