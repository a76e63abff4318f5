/*
 * Wraps one Pangle rewarded placement for the shared ad layer. load asks PAGRewardedAd to fetch an
 * ad for this.ad's pos id, with this object receiving the result. onAdLoaded keeps the ad for
 * isLoaded and display, and onError or onAdDismissed drop it. display shows the ad on the UI
 * thread after registering this object for interaction events. Each event is forwarded under
 * currentAdSpaceId, and a granted reward is first converted into a ForRewardItem.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Pangle rewarded ad that serves as both its own load listener and its own interaction listener.
 * Events are forwarded under this ad's currentAdSpaceId.
 */
public class PangleRewardedAd extends PlatformBaseAd implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {
    /**
     * Set by onAdLoaded and cleared by onError and onAdDismissed; display reports code 1004 while
     * it is null.
     */
    private PAGRewardedAd rewardedAd;
    /**
     * Created with the field and reused for every load; load reports error code 1002 when it is
     * null.
     */
    private PAGRewardedRequest request = new PAGRewardedRequest();
    public PangleRewardedAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    public boolean isLoaded() {
        // False while the cached ad is showing, so callers checking readiness will not treat it as
        // available.
        return rewardedAd != null && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        if (request != null) {
            // This object is the load listener, so the outcome arrives in onAdLoaded or onError.
            PAGRewardedAd.loadAd(this.ad.getPos_id(), request, this);
        } else {
            JSONObject platformInfoJson = new JSONObject();
            try {
                platformInfoJson.put("code", 1002);
                platformInfoJson.put("message", "Pangle ad PAGRewardedRequest object is null");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(platformInfoJson));
        }
    }

    @Override
    public void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null) {
                    // The listener is attached right before each show, so show, click, reward and
                    // dismiss events arrive here.
                    rewardedAd.setAdInteractionListener(PangleRewardedAd.this);
                    // A null activity falls back to the application's current activity.
                    if (activity == null) {
                        rewardedAd.show(ApplicationContext.getActivity());
                    } else {
                        rewardedAd.show(activity);
                    }
                } else {
                    JSONObject platformInfoJson = new JSONObject();
                    try {
                        platformInfoJson.put("code", 1004);
                        platformInfoJson.put("message", "Platform no ad cached");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // With no cached ad nothing is shown, and the failure goes out as
                    // INVALID_REQUEST with code 1004.
                    PangleRewardedAd.this.onPlatformAdFailedToDisplay(PangleRewardedAd.this.currentAdSpaceId, PangleRewardedAd.this.ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(platformInfoJson));
                }

            }
        });
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onError : " + this.ad.getPos_id());
        JSONObject platformInfoJson = new JSONObject();
        try {
            platformInfoJson.put("code", code);
            platformInfoJson.put("message", message);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfoJson));
        // Cleared after forwarding the failure, so isLoaded reports false from then on.
        this.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd rewardedAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardVideoAdLoad : " + this.ad.getPos_id());
        // Stored before forwarding, so isLoaded already returns true while the loaded event is
        // handled.
        this.rewardedAd = rewardedAd;
        this.onPlatformAdLoaded(this.currentAdSpaceId, this.ad);
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedReward : " + this.ad.getPos_id());
        // The platform, pos id and ad space id are always filled, while amount and type come only
        // from a non-null item and stay unset otherwise. An amount of 5 is passed on as "5".
        ForRewardItem rewardItem = new ForRewardItem();
        rewardItem.setPlatform(this.ad.getPlatform().toString());
        rewardItem.setPlatformPosId(this.ad.getPos_id());
        rewardItem.setForPosId(this.currentAdSpaceId);
        if (pagRewardItem != null) {
            rewardItem.setRewardAmount(pagRewardItem.getRewardAmount() + "");
            rewardItem.setRewardType(pagRewardItem.getRewardName());
        }
        this.onPlatformUserEarnedReward(this.currentAdSpaceId, this.ad, rewardItem);
    }

    @Override
    public void onUserEarnedRewardFail(int code, String message) {
        // A reward failure is only logged and not forwarded, so the shared layer gets no reward
        // event for it.
        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedRewardFail : " + this.ad.getPos_id());
    }

    @Override
    public void onAdShowed() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdShow : " + this.ad.getPos_id());
        this.onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked : " + this.ad.getPos_id());
        this.onPlatformAdClicked(this.currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdDismissed() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClose : " + this.ad.getPos_id());
        this.onPlatformAdClosed(currentAdSpaceId, this.ad);
        // Clearing after close keeps the dismissed ad from being shown again until another load
        // succeeds.
        this.rewardedAd = null;
    }
}
