// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// a game id; a load fills after a short delay; a shown ad reports started, then completed.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public final String errorCode;
    public final String errorMessage;

    public BannerErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
