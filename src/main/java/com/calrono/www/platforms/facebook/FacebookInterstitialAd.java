/*
 * Wraps an Audience Network interstitial for the platform ad base class and receives the SDK
 * events itself as the listener. load discards any previous instance, builds a new one for the
 * space's placement id, attaches the bid payload when the space is a PlatformBidAdSpace, and
 * starts loading; onAdLoaded and onError then report success or failure. display checks the held
 * ad and shows it on the UI thread. onActivityDestroy reports the close when a Facebook activity
 * ends while isDisplaying is set.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookInterstitialAd extends PlatformBaseAd implements InterstitialAdListener {

    /**
     * Replaced on every load and cleared when the ad's activity is destroyed during display; null
     * means nothing is available to show.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null) return false;
        // The ad is offered only while the SDK reports it loaded and the base class's isDisplaying
        // flag is clear, so an ad on screen is not reported loaded again.
        return interstitialAd.isAdLoaded() && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        if (interstitialAd == null) return false;
        // A null instance counts as invalid; otherwise validity follows the SDK's invalidation
        // flag.
        return !interstitialAd.isAdInvalidated();
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // The old instance is destroyed before the reference is replaced, so its resources are
        // released and only the new one stays referenced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        //---- 初始化广告
        interstitialAd = new InterstitialAd(ApplicationContext.getAppContext(), ad.getPos_id());

        InterstitialAd.InterstitialAdLoadConfigBuilder interstitialAdLoadConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(this);
        // Bid spaces pass their bid payload to the load config; other spaces load by placement id
        // alone.
        if (ad instanceof PlatformBidAdSpace) {
            LogUtil.print("Bid 广告：" + ad.getPos_id());
            interstitialAdLoadConfig.withBid(((PlatformBidAdSpace) ad).getBid_payload());

        } else {
            LogUtil.print("非Bid 广告：" + ad.getPos_id());
        }
        // A null instance is reported as INVALID_REQUEST with code 1002 instead of starting a
        // load.
        if (interstitialAd != null) {
            interstitialAd.loadAd(interstitialAdLoadConfig.build());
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
        // Checks run on the calling thread so missing or invalidated ads are reported at once; the
        // runnable checks again because the ad may be destroyed before it runs.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_AD_INVALIDATED);
                return;
            }
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }
            });

        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        LogUtil.print(getClass().getSimpleName() + " onActivityDestroy activity=" + activity + " | ad_posid=" + ad.getPos_id());
        try {
            // Only activities whose local class name contains com.facebook count. If one ends
            // while isDisplaying is set, the ad is destroyed and the close is reported here, since
            // onInterstitialDismissed only logs.
            if (activity != null && activity.getLocalClassName().contains("com.facebook")) {
                if (isDisplaying) {
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }

                    onPlatformAdClosed(currentAdSpaceId, ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialDisplayed");
        // Display is reported from this SDK callback, after the SDK has shown the ad, not from
        // display.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialDismissed");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");
        // Every SDK error is reported as a load failure tagged PLATFORM_INTERNAL_ERROR, with the
        // code and message in JSON.
        JSONObject errMsg = new JSONObject();
        try {
            errMsg.put("code", adError.getErrorCode());
            errMsg.put("message", adError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errMsg));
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
