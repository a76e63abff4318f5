/*
 * Holds the setup values in one process-wide instance: init stores all seven at once and the
 * getters read them back. Before init runs, the strings read as null and isDebug as false, which
 * is what ThirdTrackUtil sees if it builds its service first.
 */
package com.welvimex.www.models;

/**
 * What WELVIMEX.init was given for the channel and the order server.
 */
public class FTPConfig {
    private static final FTPConfig instance = new FTPConfig();
    private String appId;
    private String platformPublicKey;
    private String sdkToken;
    private String httpPublicKey;
    private long initTime;
    private String appVersion;
    private boolean debug;

    public static FTPConfig getInstance() {
        return instance;
    }

    /**
     * Each call replaces every field, including with any nulls passed in.
     */
    public void init(String appId, String platformPublicKey, String sdkToken, String httpPublicKey, long initTime,
                     String appVersion, boolean debug) {
        this.appId = appId;
        this.platformPublicKey = platformPublicKey;
        this.sdkToken = sdkToken;
        this.httpPublicKey = httpPublicKey;
        this.initTime = initTime;
        this.appVersion = appVersion;
        this.debug = debug;
    }

    public String getAppId() { return appId; }
    public String getSdkToken() { return sdkToken; }
    public String getAppVersion() { return appVersion; }
    public boolean isDebug() { return debug; }
}
