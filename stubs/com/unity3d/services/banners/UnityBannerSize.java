// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// a game id; a load fills after a short delay; a shown ad reports started, then completed.
package com.unity3d.services.banners;

public class UnityBannerSize {
    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
