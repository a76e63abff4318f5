// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports shown, an impression, the reward of a
// rewarded ad, and closes.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + "}";
    }
}
