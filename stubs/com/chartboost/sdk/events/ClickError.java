// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): called members only. Start succeeds with
// an app id and signature; a location caches after a short delay; a shown ad reports shown, its reward where
// rewarded, and dismissed.
package com.chartboost.sdk.events;

public class ClickError {
    public static final int INTERNAL = 1;

    private final int code;

    public ClickError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ClickError(" + code + ")";
    }
}
