/*
 * Declares the callbacks a platform ad source uses to report each stage of an ad's life; each
 * passes the platform position id with its platform ad space, the failure callbacks add an error
 * type, and the reward callback adds the reward item.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;

public interface PlatformAdListener {
    public void onPlatformAdLoaded(String platformPosId, PlatformAdSpace ad);

    public void onPlatformAdDisplayed(String platformPosId, PlatformAdSpace ad);

    public void onPlatformAdClicked(String platformPosId, PlatformAdSpace ad);

    public void onPlatformAdFailedToLoad(String platformPosId, PlatformAdSpace ad, ForErrorType adErrorInfo);

    public void onPlatformAdFailedToDisplay(String platformPosId, PlatformAdSpace ad, ForErrorType adErrorInfo);

    public void onPlatformAdClosed(String platformPosId, PlatformAdSpace ad);

    public void onPlatformUserEarnedReward(String platformPosId, PlatformAdSpace ad, ForRewardItem item);
}
