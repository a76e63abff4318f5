package com.calrono.www.ads;

/** An ad space's state. */
public enum AdState {
    LOADING, LOADED, FAILED_TOLOAD, DISPLAYED, FAILED_TODISPLAY, CLOSED, EXPIRED
}
