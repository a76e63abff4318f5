package com.calrono.www.unity;

/** A native ad as Unity reads it: the ad and its content (JSON) for the game to draw. */
public class ForUnityNativeAd extends ForUnityAd {
    private String nativeAd;

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }
}
