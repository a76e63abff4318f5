package com.calrono.www.ads.platformAds;

/** A network ad's state in an ad space. */
public enum PlatformAdState {
    LOADING, LOADED, FAILED_TOLOAD, DISPLAYED, FAILED_TODISPLAY, CLOSED, EXPIRED, RESET
}
