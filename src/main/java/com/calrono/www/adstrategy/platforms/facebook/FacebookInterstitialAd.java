/*
 * Loads and shows a Facebook full-screen interstitial for one PlatformAdEntity and acts as its own
 * SDK listener, turning SDK events into PlatformAdBase callbacks. load replaces any earlier SDK
 * object, attaches this listener and optionally a bid payload, and starts loading; onAdLoaded or
 * onError then report the outcome. display validates the loaded ad before posting show to the UI
 * thread. Close is reported from onActivityDestroy when the SDK's own activity is destroyed while
 * isDisplaying is set, and that path also destroys and clears the SDK object.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookInterstitialAd extends PlatformAdBase implements InterstitialAdListener {
    /**
     * Replaced on every load and set to null when the ad closes, so each method checks it before
     * use.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null) return false;

        // Ready means loaded by the SDK, not invalidated since, and not currently on screen; a
        // null object reads as not ready.
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !isDisplaying;
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");

        // Destroys the previous SDK object before the new request is built, so each load starts
        // from a fresh object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Created with the application context, unlike the rewarded ad, which uses the current
        // activity.
        interstitialAd = new InterstitialAd(ApplicationContext.getAppContext(), ad.getUnit_id());

        InterstitialAd.InterstitialAdLoadConfigBuilder builder = interstitialAd.buildLoadAdConfig().withAdListener(FacebookInterstitialAd.this);
        // Bidding entries pass the stored payload as the bid; other entries load by unit id alone.
        if (ad.isBiddingAd()) {
            LogUtil.print("Bid 广告：" + ad.getUnit_id());
            builder.withBid(ad.getPayload());
        } else {
            LogUtil.print("非Bid 广告：" + ad.getUnit_id());
        }


        if (interstitialAd != null) {
            interstitialAd.loadAd(builder.build());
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
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // An ad that loaded but was later invalidated is reported as PLATFORM_AD_INVALIDATED,
            // separate from the NO_AD_VALID case below for a missing or unloaded ad.
            if (interstitialAd.isAdInvalidated()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_AD_INVALIDATED, null, "display call: Platform ad is invalidated.");
                return;
            }

            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the UI thread because load or onActivityDestroy may replace or
                    // clear the field between posting and running.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available");
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        LogUtil.print(getClass().getSimpleName() + " onActivityDestroy activity=" + activity + " | ad_posid=" + ad.getUnit_id());

        if (activity != null) {
            try {
                ////如果当前销毁的界面活动是当前平台的界面活动，视为广告关闭
                if (activity.getLocalClassName().contains("com.facebook")) {
                    // The class-name test matches any activity whose local name contains
                    // com.facebook, and isDisplaying keeps a close from being reported when this
                    // ad was not on screen.
                    if (isDisplaying) {
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }

                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught here so they do not propagate out of the activity
                // lifecycle callback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialDisplayed");

        // Display is reported when the SDK shows the interstitial; onLoggingImpression below only
        // logs.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Dismissal only logs; the close callback comes from onActivityDestroy.
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialDismissed");


    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");

        JSONObject platformMessage = new JSONObject();

        // Both stay null and the JSON stays empty when adError is null; the failure is still
        // reported as a load failure.
        String code = null;
        String message = null;
        if (adError != null) {
            try {
                platformMessage.put("code", adError.getErrorCode());
                platformMessage.put("message", adError.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }

            code = adError.getErrorCode() + "";
            message = "onError call:" + adError.getErrorMessage();
        }

        // The SDK's ad parameter shadows the field, so this.ad passes the wrapped entity.
        onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), code, message);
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
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");


    }
}
