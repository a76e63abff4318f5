/*
 * Wraps an Audience Network rewarded video for the platform ad base class and acts as its
 * listener. load replaces any previous instance and attaches a bid payload for PlatformBidAdSpace
 * spaces. The SDK callbacks then report load, failure, click, display and reward events. display
 * shows the loaded ad on the UI thread. The close is reported from onActivityDestroy when an
 * Audience Network activity ends during display, since onRewardedVideoClosed only logs.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Rewarded
 */
public class FacebookRewardedAd extends PlatformBaseAd implements RewardedVideoAdListener {

    /**
     * Replaced on every load and cleared when its activity is destroyed during display; null means
     * nothing is available to show.
     */
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd == null) return false;
        // The ad counts as loaded only while the SDK holds it loaded and isDisplaying is clear, so
        // a video on screen is not offered again.
        return rewardedVideoAd.isAdLoaded() && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        if (rewardedVideoAd == null) return false;
        // A null instance counts as invalid; otherwise validity follows the SDK's invalidation
        // flag.
        return !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // The previous video is destroyed before the reference is replaced, so its resources are
        // released first.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        //---- 初始化广告  Rewarded
        rewardedVideoAd = new RewardedVideoAd(ApplicationContext.getActivity(), ad.getPos_id());

        // Unlike the interstitial, the ad is created with the current activity rather than the
        // application context, and this instance listens for its events.
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder rewardedVideoAdLoadConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this);
        // Bid spaces attach their bid payload; other spaces load by placement id alone.
        if (ad instanceof PlatformBidAdSpace) {
            LogUtil.print("Bid 广告：" + ad.getPos_id());
            rewardedVideoAdLoadConfig.withBid(((PlatformBidAdSpace) ad).getBid_payload());
        } else {
            LogUtil.print("非Bid 广告：" + ad.getPos_id());
        }
        // A null instance is reported as INVALID_REQUEST with code 1002 instead of starting a
        // load.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(rewardedVideoAdLoadConfig.build());
        } else {
            JSONObject errMsg = new JSONObject();
            try {
                errMsg.put("code", 1002);
                errMsg.put("message", "Platform ad object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(errMsg));
        }
    }

    @Override
    public void display(Activity activity) {
        // Missing and invalidated ads are reported at once on the calling thread, with NO_AD_VALID
        // and PLATFORM_AD_INVALIDATED respectively.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            if (rewardedVideoAd.isAdInvalidated()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_AD_INVALIDATED);
                return;
            }
            // 需要是UI线程显示
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the ad may be destroyed or replaced between posting
                    // the runnable and running it.
                    if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                        rewardedVideoAd.show();
                    }
                }
            });

        } else {

            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
        }
    }

    /**
     * Facebook 广告页面销毁且正在展示时，销毁Rewarded对象并回调关闭
     */
    @Override
    public void onActivityDestroy(final Activity activity) {
        // The log guards against a null activity; any exception in the cleanup is printed, not
        // thrown.
        LogUtil.print(getClass().getSimpleName() + ">> destroy " + (activity == null ? "" : activity.getLocalClassName()) + " posid = " + ad.getPos_id());
        try {
            // The name test here is com.facebook.ads, narrower than the interstitial's
            // com.facebook.
            if (activity != null && activity.getLocalClassName().contains("com.facebook.ads")) {
                if (isDisplaying) {
                    if (rewardedVideoAd != null) {
                        rewardedVideoAd.destroy();
                        rewardedVideoAd = null;
                    }
                    onPlatformAdClosed(currentAdSpaceId, ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");
        JSONObject errMsg = new JSONObject();
        try {
            errMsg.put("code", adError.getErrorCode());
            errMsg.put("message", adError.getErrorMessage());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Code 7001 is reported as a display failure and every other code as a load failure, both
        // as PLATFORM_INTERNAL_ERROR with the code and message JSON.
        if (7001 == adError.getErrorCode()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errMsg));
        } else {
            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errMsg));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoCompleted() {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoCompleted");

        // The reward item carries the platform name, the platform placement id and the app's own
        // space id; it is sent when the video completes, apart from any close.
        ForRewardItem rewardItem = new ForRewardItem();
        rewardItem.setPlatform(ad.getPlatform().toString());
        rewardItem.setPlatformPosId(ad.getPos_id());
        rewardItem.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId, this.ad, rewardItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
        // Display is reported when the impression is logged, not from a separate displayed
        // callback.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        // Only logs; the close is reported from onActivityDestroy.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoClosed");

    }
}
