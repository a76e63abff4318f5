/*
 * Wraps one Pangle interstitial placement for the shared ad layer. load asks PAGInterstitialAd to
 * fetch an ad for this.ad's pos id, and the result comes back to this same object. onAdLoaded
 * keeps the returned ad, which isLoaded and display rely on, and onError or onAdDismissed drop it,
 * so a new load is needed. display shows the ad on the UI thread after registering this object for
 * interaction events, each of which is passed to the matching onPlatform callback of the base
 * class.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Pangle interstitial that serves as both its own load listener and its own interaction listener.
 * Every Pangle event is forwarded under this ad's currentAdSpaceId.
 */
public class PangleInterstitialAd extends PlatformBaseAd implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {
    /**
     * Non-null only from onAdLoaded until onError or onAdDismissed; it is this object's only
     * record of a cached ad.
     */
    private PAGInterstitialAd interstitialAd;
    /**
     * Created with the field and reused for every load; load reports error code 1002 when it is
     * null.
     */
    private PAGInterstitialRequest request = new PAGInterstitialRequest();

    public PangleInterstitialAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null) {
            return false;
        }
        // A cached ad that is currently showing counts as not loaded, so callers that check
        // isLoaded will not treat it as ready.
        return !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName() + " load start");
        if (request != null) {
            // Passing this makes the object the load listener, so the result arrives in onAdLoaded
            // or onError.
            PAGInterstitialAd.loadAd(this.ad.getPos_id(), request, this);
        } else {
            JSONObject platformInfoJson = new JSONObject();
            try {
                platformInfoJson.put("code", 1002);
                platformInfoJson.put("message", "Pangle ad PAGInterstitialRequest object is null");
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
                if (interstitialAd != null) {
                    // The interaction listener is attached just before each show so that show,
                    // click and dismiss events reach this object.
                    interstitialAd.setAdInteractionListener(PangleInterstitialAd.this);
                    // A null activity falls back to the application's current activity.
                    if (activity == null) {
                        interstitialAd.show(ApplicationContext.getActivity());
                    } else {
                        interstitialAd.show(activity);
                    }
                } else {
                    JSONObject platformInfoJson = new JSONObject();
                    try {
                        platformInfoJson.put("code", 1004);
                        platformInfoJson.put("message", "Platform no ad cached");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // With no cached ad nothing is shown, and the failure is reported as
                    // INVALID_REQUEST with code 1004.
                    PangleInterstitialAd.this.onPlatformAdFailedToDisplay(PangleInterstitialAd.this.currentAdSpaceId, PangleInterstitialAd.this.ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(platformInfoJson));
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
        // The failure is forwarded first and the field cleared after, so isLoaded returns false
        // once this returns.
        this.onPlatformAdFailedToLoad(this.currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfoJson));
        this.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd interstitialAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onFullScreenVideoAdLoad : " + this.ad.getPos_id());
        // The ad is stored before the loaded event is forwarded, so isLoaded already returns true
        // while that event is handled.
        this.interstitialAd = interstitialAd;
        this.onPlatformAdLoaded(this.currentAdSpaceId, this.ad);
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
        // Clearing after close keeps the dismissed ad from being shown again; display reports code
        // 1004 until another load succeeds.
        this.interstitialAd = null;
    }
}
