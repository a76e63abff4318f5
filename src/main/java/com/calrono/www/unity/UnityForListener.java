package com.calrono.www.unity;

/**
 * The ad callbacks that Unity implements (AndroidJavaProxy); each argument is a ForUnityAd as JSON.
 */
public interface UnityForListener {
    void onAdLoaded(String ad);

    void onAdFailedToLoad(String ad);

    void onAdDisplayed(String ad);

    void onAdFailedToDisplay(String ad);

    void onAdClosed(String ad);

    void onAdClicked(String ad);

    void onUserEarnedReward(String ad);
}
