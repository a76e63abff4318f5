/*
 * Routes IronSource demand-only rewarded video callbacks, each keyed by an instance id string, to
 * the pooled rewarded ad registered for that id on the IronSource platform, and forwards each
 * event to it. Every callback repeats the same pool lookup, and any event with no matching ad is
 * dropped. Error callbacks pack the SDK's code and message into a JSON object attached to the
 * internal-error type. A show failure raises the ad's show-fail count, and a successful open
 * resets it to zero.
 */
package com.calrono.www.platforms.ironsource;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONObject;

public class MyISDemandOnlyRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {

    @Override
    public void onRewardedVideoAdLoadSuccess(String s) {
        // The lookup matches on platform position id, ad type and platform; a null result means no
        // pooled ad owns this id, so the event is ignored.
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            baseAd.onPlatformAdLoaded(baseAd.getCurrencyAdSpaceId(),baseAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
        // A failing put is only printed, so a partial JSON object still goes out and the load
        // failure is always reported.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",ironSourceError.getErrorCode());
            jsonObject.put("message",ironSourceError.getErrorMessage());
        } catch (Exception e){
            e.printStackTrace();
        }

        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            // The error type carries the JSON built above, so listeners receive the SDK's own code
            // and message.
            baseAd.onPlatformAdFailedToLoad(baseAd.getCurrencyAdSpaceId(),baseAd.getAd(), ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String s) {
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            // An open clears the show-fail counter that onRewardedVideoAdShowFailed raises, so the
            // count only tracks consecutive failures.
            baseAd.getAd().setShowFailNum(0);
            baseAd.onPlatformAdDisplayed(baseAd.getCurrencyAdSpaceId(),baseAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            baseAd.onPlatformAdClosed(baseAd.getCurrencyAdSpaceId(),baseAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdShowFailed>>\n" + ironSourceError);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",ironSourceError.getErrorCode());
            jsonObject.put("message",ironSourceError.getErrorMessage());
        } catch (Exception e){
            e.printStackTrace();
        }
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            // The counter is raised before the failure is forwarded, so the count already includes
            // this failure when the ad handles it.
            baseAd.getAd().setShowFailNumAdd();
            baseAd.onPlatformAdFailedToDisplay(baseAd.getCurrencyAdSpaceId(),baseAd.getAd(),ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String s) {
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            baseAd.onPlatformAdClicked(baseAd.getCurrencyAdSpaceId(),baseAd.getAd());
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String s) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdRewarded");
        // The item is created before the lookup but only filled and delivered when an ad is found.
        // Its position id comes from the ad's currency ad space id, its platform from the ad's
        // platform, and its platform position id is the callback's id string.
        ForRewardItem rewardItem = new ForRewardItem();
        PlatformBaseAd baseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(s, AdType.REWARDEDAD, Platform.IRONSOURCE);
        if (baseAd != null){
            rewardItem.setForPosId(baseAd.getCurrencyAdSpaceId());
            rewardItem.setPlatform(baseAd.getAd().getPlatform().toString());
            rewardItem.setPlatformPosId(s);
            baseAd.onPlatformUserEarnedReward(baseAd.getCurrencyAdSpaceId(),baseAd.getAd(),rewardItem);
        }
    }
}
