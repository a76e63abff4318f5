// Stand-in for the MoPub SDK (an ad service, not rebuilt here): called members only. Init succeeds with an
// ad unit; a load fills after a short delay; a shown ad reports shown (started), its reward where rewarded,
// and dismissed (closed).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(3), NETWORK_INVALID_STATE(7), VIDEO_PLAYBACK_ERROR(13);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }
}
