/*
 * Holds the server URL the analytics uploader sends to, plus its log, encryption and public-key
 * settings. The URL is fixed at construction; the other setters return this so they chain.
 */
package com.obsalin.analytics.sa;

/** Where and how SensorsDataAPI sends its events. */
public class SAConfigOptions {
    final String serverUrl;
    boolean log;
    boolean encrypt;
    String pubKey;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public SAConfigOptions enableEncrypt(boolean enable) {
        encrypt = enable;
        return this;
    }

    public SAConfigOptions setPubKey(String pubKey) {
        this.pubKey = pubKey;
        return this;
    }
}
