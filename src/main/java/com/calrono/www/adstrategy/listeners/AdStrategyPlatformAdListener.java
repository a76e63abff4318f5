/*
 * Callbacks that a platform integration calls for each stage of a platform ad: load, failed load,
 * click, display, failed display, close and earned reward. Each callback carries an ad code and
 * the platform ad entity, plus an error type or reward item where relevant.
 */
package com.calrono.www.adstrategy.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;

/**
 * 原平台的监听器
 * 用于接入对应平台的监听
 */
public interface AdStrategyPlatformAdListener {

    public void onPlatformAdLoaded(String adCode, PlatformAdEntity ad);
    public void onPlatformAdFailedToLoad(String adCode, PlatformAdEntity ad, ForErrorType error);
    public void onPlatformAdClicked(String adCode, PlatformAdEntity ad);
    public void onPlatformAdDisplayed(String adCode, PlatformAdEntity ad);
    public void onPlatformAdFailedToDisplay(String adCode,PlatformAdEntity ad, ForErrorType error);
    public void onPlatformAdClosed(String adCode,PlatformAdEntity ad);

    /**
     * Only this callback receives the reward details, separately from the ad entity.
     */
    public void onPlatformUserEarnedReward(String adCode, PlatformAdEntity ad, AdStrategyRewardItem rewardItem);

}
