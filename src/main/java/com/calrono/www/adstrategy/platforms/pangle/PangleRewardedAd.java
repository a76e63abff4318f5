/*
 * Wraps one Pangle rewarded-video placement as a PlatformAdBase, following the same load, cache,
 * show and clear cycle as the Pangle interstitial wrapper. load() sends a request for the entity's
 * unit id with this object as the listener. onAdLoaded caches the PAGRewardedAd, display() shows
 * it on the UI thread, and onError or onAdDismissed drops it. On top of the show events, the
 * reward callback turns Pangle's reward item into an AdStrategyRewardItem and forwards it, while a
 * reward failure is only logged.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleRewardedAd extends PlatformAdBase implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    /**
     * Set by onAdLoaded and cleared by onError and onAdDismissed; display() and isLoaded() both
     * read it.
     */
    private PAGRewardedAd rewardedAd;
    private PAGRewardedRequest request;

    public PangleRewardedAd(PlatformAdEntity platformAdEntity) {
        super(platformAdEntity);
    }

    {
        // This instance initializer sets the request once, after the PlatformAdBase constructor
        // returns.
        request = new PAGRewardedRequest();
    }

    @Override
    public boolean isLoaded() {
        // Returns false while the ad is displaying, even with an ad cached. For example,
        // rewardedAd set with isDisplaying true gives false.
        return rewardedAd != null && !isDisplaying;
    }

    @Override
    public void load() {
        if (request != null) {
            PAGRewardedAd.loadAd(ad.getUnit_id(), request, this);
        } else {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGRewardedRequest object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reports code 1002 through the load-failure hook, with INVALID_REQUEST and a null
            // error code.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, "Pangle ad PAGInterstitialRequest object is null");
        }
    }

    @Override
    public void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // The listener is attached before show, so reward, show, click and dismiss
                    // events come back to this object.
                    rewardedAd.setAdInteractionListener(PangleRewardedAd.this);
                    if (activity == null) {
                        // With no Activity passed in, the one held by ApplicationContext is used.
                        rewardedAd.show(ApplicationContext.getActivity());
                    } else {
                        rewardedAd.show(activity);
                    }

                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1004);
                        jsonObject.put("message", "Platform no ad cached");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With no cached ad, a display failure is reported instead of a show.
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null,"display call: Platform no ad cached");
                }
            }
        });

    }

    @Override
    public void onError(int i, String s) {
        LogUtil.print(getClass().getSimpleName() + ">> onError : " + ad.getUnit_id());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", i);
            jsonObject.put("message", s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String error_code = i + "";
        String message = "onError call :" + s;
        // Pangle's int code becomes error_code as text; for example, i = 3 gives "3", while the
        // JSON keeps it as an int.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), error_code, message);
        // Cleared after the failure is reported, so isLoaded() returns false until a later load
        // succeeds.
        rewardedAd = null;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardVideoAdLoad : " + ad.getUnit_id());
        rewardedAd = pagRewardedAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
        LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedReward : " + ad.getUnit_id());
        AdStrategyRewardItem adStrategyRewardItem = new AdStrategyRewardItem();
        adStrategyRewardItem.setPlatform(ad.getPlatform().toString());
        adStrategyRewardItem.setPlatformPosId(ad.getUnit_id());
        // Ad space, platform and unit id are always filled from this wrapper. Amount and type are
        // filled only when Pangle passes an item, so a null item still forwards a reward with
        // those two fields unset.
        adStrategyRewardItem.setForPosId(currentAdSpaceId);
        if (pagRewardItem != null) {
            // The amount becomes a string by concatenation; for example, 5 becomes "5".
            adStrategyRewardItem.setRewardAmount(pagRewardItem.getRewardAmount() + "");
            adStrategyRewardItem.setRewardType(pagRewardItem.getRewardName());
        }
        onPlatformUserEarnedReward(currentAdSpaceId, ad, adStrategyRewardItem);

    }

    @Override
    public void onUserEarnedRewardFail(int i, String s) {
        // Only logs; nothing is forwarded to the PlatformAdBase hooks for a failed reward.
        LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedRewardFail : " + ad.getUnit_id());
    }

    @Override
    public void onAdShowed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdShow : " + ad.getUnit_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked : " + ad.getUnit_id());
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onAdDismissed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClose : " + ad.getUnit_id());
        onPlatformAdClosed(currentAdSpaceId, ad);
        // Cleared after the close is reported, so the next display needs a new load.
        rewardedAd = null;
    }
}
