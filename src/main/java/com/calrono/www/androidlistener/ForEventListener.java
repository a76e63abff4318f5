/*
 * Event callbacks like ForAndroidListener's, but they receive ForEventAd, and display failures
 * also carry the platform's own error code and message.
 */
package com.calrono.www.androidlistener;

import com.calrono.www.ForErrorType;

public interface ForEventListener {
    void onAdLoaded(ForEventAd ad);
    void onAdFailedToLoad(ForEventAd ad, ForErrorType forErrorType);
    void onAdDisplayed(ForEventAd forEventAd);
    void onAdFailedToDisplay(ForEventAd forEventAd, ForErrorType errorType, String platErrorCode, String platErrorMsg);
    void onAdClosed(ForEventAd forEventAd);
    void onAdClicked(ForEventAd forEventAd);
    void onUserEarnedReward(ForAnroidRewardItem ad);
}
