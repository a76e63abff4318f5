// Stand-in for the Meta Audience Network SDK (an ad service, not rebuilt here): called members only. Init
// succeeds; a load fills after a short delay; a shown ad reports displayed and an impression, the video
// completed where rewarded, and dismissed (closed).
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
