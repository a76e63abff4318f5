/*
 * Rewarded variant of the Tapjoy interstitial. It reuses the parent's placement, loading and
 * display, and also registers as the placement's video listener, so a completed video produces a
 * reward report through the base class.
 */
package com.calrono.www.adstrategy.platforms.tapjoy;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

public class TapjoyRewardedAd extends TapjoyInterstitialAd implements TJPlacementVideoListener {

    public TapjoyRewardedAd(PlatformAdEntity entity) {
        super(entity);
        // The video listener is attached only when the parent created a placement; without one, no
        // reward can ever be reported.
        if (tjPlacement != null) {
            tjPlacement.setVideoListener(this);
        }
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoStart : " + tjPlacement.getName());
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {
        // Video errors are only logged, and no failure is reported from here.
        LogUtil.print(getClass().getSimpleName() + ">> onVideoError : " + tjPlacement.getName());
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete : " + tjPlacement.getName());
        // The reward item carries the platform, the unit id and the current ad space, but no
        // amount or reward name.
        AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
        rewardItem.setPlatform(ad.getPlatform().toString());
        rewardItem.setPlatformPosId(ad.getUnit_id());
        rewardItem.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
    }

}
