package com.calrono.www.unity;

/** A button ad as Unity reads it: the ad and its button's image. */
public class ForUnityButtonAd extends ForUnityAd {
    private String buttonImageUrl;

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }
}
