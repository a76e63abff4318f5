/*
 * Callback contract for ad lifecycle events delivered as ForAndroidAd; failures add an error type,
 * and rewards arrive as a separate reward item.
 */
package com.calrono.www.androidlistener;

import com.calrono.www.ForErrorType;

public interface ForAndroidListener {
    void onAdLoaded(ForAndroidAd ad);
    void onAdFailedToLoad(ForAndroidAd ad, ForErrorType forErrorType);
    void onAdDisplayed(ForAndroidAd ad);
    void onAdFailedToDisplay(ForAndroidAd ad, ForErrorType forErrorType);
    void onAdClosed(ForAndroidAd ad);
    void onAdClicked(ForAndroidAd ad);
    void onUserEarnedReward(ForAnroidRewardItem ad);
}
