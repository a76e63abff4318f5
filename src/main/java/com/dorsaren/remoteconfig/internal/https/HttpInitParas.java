/*
 * Carries the identity values and timeout that FTAHttp.initialize uses to build and configure its
 * HTTP client, with chained setters. The strings default to empty and accept null, and initialize
 * rejects the whole set if any of the five is null or empty.
 */
package com.dorsaren.remoteconfig.internal.https;

public class HttpInitParas {
    private String appId = "";
    private String appVersion = "";
    private String sdkId = "";
    private String sdkVersion = "";
    private String sdkToken = "";
    /**
     * Defaults to 10 and is passed unchanged as both the connect and the read timeout whenever
     * initialize builds or updates the client.
     */
    private int config_Timeout = 10;

    public String getAppId() {
        return appId;
    }

    public HttpInitParas setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public HttpInitParas setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getSdkId() {
        return sdkId;
    }

    public HttpInitParas setSdkId(String sdkId) {
        this.sdkId = sdkId;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public HttpInitParas setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public HttpInitParas setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
        return this;
    }

    public int getConfig_Timeout() {
        return config_Timeout;
    }

    public HttpInitParas setConfig_Timeout(int config_Timeout) {
        this.config_Timeout = config_Timeout;
        return this;
    }
}
