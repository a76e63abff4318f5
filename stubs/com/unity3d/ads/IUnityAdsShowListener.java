// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): called members only. Init succeeds with
// a game id; a load fills after a short delay; a shown ad reports started, then completed.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
