/*
 * Loads and shows a Facebook rewarded video for one PlatformAdEntity and serves as its own SDK
 * listener, mapping SDK events to PlatformAdBase callbacks, including the user reward. load
 * discards any earlier SDK object, builds a new one on the current activity, attaches this
 * listener and an optional bid payload, and starts loading. display checks the loaded ad before
 * posting show to the UI thread. The impression callback reports display, video completion reports
 * the reward, and onActivityDestroy reports the close and clears the SDK object. onError sends its
 * result to either the display-failure or the load-failure callback, depending on the error code.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookRewardedAd extends PlatformAdBase implements RewardedVideoAdListener {
    /**
     * Replaced on each load and set to null on close; methods check it before use.
     */
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd == null) return false;

        // Ready means loaded, not invalidated and not currently displaying; a null object is not
        // ready.
        return rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated() && !isDisplaying;
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");

        // Each load starts from a fresh SDK object; the previous one is destroyed first.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        // Built on the current activity from ApplicationContext, whereas the interstitial uses the
        // application context.
        rewardedVideoAd = new RewardedVideoAd(ApplicationContext.getActivity(), ad.getUnit_id());

        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder = rewardedVideoAd.buildLoadAdConfig().withAdListener(FacebookRewardedAd.this);
        // Bidding entries pass the stored payload as the bid; other entries load by unit id alone.
        if (ad.isBiddingAd()) {
            LogUtil.print("Bid 广告：" + ad.getUnit_id());
            builder.withBid(ad.getPayload());
        } else {
            LogUtil.print("非Bid 广告：" + ad.getUnit_id());
        }


        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(builder.build());
        } else {
            JSONObject platformMessage = new JSONObject();
            try {
                platformMessage.put("code", 1002);
                platformMessage.put("message", "Platform ad object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(platformMessage), null, "load call : Platform ad object is null");
        }
    }

    @Override
    public void display(final Activity activity) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            // Loaded but invalidated ads fail display as PLATFORM_AD_INVALIDATED; missing or
            // unloaded ones fall to NO_AD_VALID below.
            if (rewardedVideoAd.isAdInvalidated()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_AD_INVALIDATED, null, "display call: Platform ad is invalidated.");
                return;
            }

            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the UI thread because the field may be replaced by load or
                    // cleared by onActivityDestroy before this runs.
                    if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                        rewardedVideoAd.show();
                    }
                }
            });
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available");
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // A null activity logs an empty name instead of being dereferenced.
        LogUtil.print(getClass().getSimpleName() + ">> destroy " + (activity == null ? "" : activity.getLocalClassName()) + " posid = " + ad.getUnit_id());

        if (activity != null) {
            try {
                ////如果当前销毁的界面活动是当前平台的界面活动，视为广告关闭
                if (activity.getLocalClassName().contains("com.facebook.ads")) {
                    // A close is reported only while isDisplaying is set, and only for activities
                    // whose local name contains com.facebook.ads, a narrower match than the
                    // interstitial's com.facebook.
                    if (isDisplaying) {
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.destroy();
                            rewardedVideoAd = null;
                        }

                        onPlatformAdClosed(currentAdSpaceId, this.ad);
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught so they do not propagate out of the activity lifecycle
                // callback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");

        JSONObject platformMessage = new JSONObject();

        try {
            platformMessage.put("code", adError.getErrorCode());
            platformMessage.put("message", adError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // error code 7001 is reported as a display failure, everything else as a load failure
        if (7001 == adError.getErrorCode()) {
            // Example: code 7001 becomes code "7001" and a message of "onError call: " plus the
            // SDK text, sent to the display-failure callback; the load branch builds the same pair
            // without the space after the colon.
            String code = adError.getErrorCode() + "";
            String message = "onError call: " + adError.getErrorMessage();

            onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), code, message);
        } else {
            String code = adError.getErrorCode() + "";
            String message = "onError call:" + adError.getErrorMessage();

            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), code, message);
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

        // The reward item records the platform, the platform unit id and the app's ad space id, so
        // the reward can be tied to where it was shown.
        AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
        rewardItem.setPlatform(ad.getPlatform().toString());
        rewardItem.setPlatformPosId(ad.getUnit_id());
        rewardItem.setForPosId(currentAdSpaceId);

        onPlatformUserEarnedReward(currentAdSpaceId, this.ad, rewardItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");

        // For the rewarded video, display is reported from the impression callback, since this
        // listener has no separate displayed callback.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        // Only logs; the close callback comes from onActivityDestroy when the SDK activity is
        // destroyed.
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoClosed");


    }
}
