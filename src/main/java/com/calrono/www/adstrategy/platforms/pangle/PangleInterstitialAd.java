/*
 * Wraps one Pangle interstitial placement as a PlatformAdBase. load() asks the Pangle SDK for an
 * ad on the entity's unit id, and this object itself receives both the load result and the later
 * show events. The cached PAGInterstitialAd is the state the whole flow turns on: onAdLoaded
 * stores it, display() shows it, and onError or onAdDismissed clears it, so the ad must be loaded
 * again after every close. Each SDK event is logged and forwarded to the matching onPlatform hook
 * with currentAdSpaceId and the ad entity.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleInterstitialAd extends PlatformAdBase implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {
    /**
     * Non-null from a successful load until a load error or a dismissal.
     */
    private PAGInterstitialAd interstitialAd;
    private PAGInterstitialRequest request;

    public PangleInterstitialAd(PlatformAdEntity platformAdEntity) {
        super(platformAdEntity);
    }

    {
        // This instance initializer runs after the PlatformAdBase constructor returns, so request
        // is already set once construction finishes.
        request = new PAGInterstitialRequest();
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd == null) {
            return false;
        } else {
            // A cached ad that is on screen is not reported as available.
            return !isDisplaying;
        }
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        if (request != null) {
            // This object is the load listener, so the result arrives in onAdLoaded or onError.
            PAGInterstitialAd.loadAd(ad.getUnit_id(), request, this);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGInterstitialRequest object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reported with INVALID_REQUEST and a null error code, through the same load-failure
            // hook that the SDK error path uses.
            onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null,
                "load call  : Pangle ad PAGInterstitialRequest object is null");
        }

    }

    @Override
    public void display(final Activity activity) {
        // The cache check and the show both run on the UI thread through ApplicationContext.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    // The interaction listener is attached just before show, so onAdShowed,
                    // onAdClicked and onAdDismissed reach this object.
                    interstitialAd.setAdInteractionListener(PangleInterstitialAd.this);
                    if (activity == null) {
                        // With no Activity passed in, the one held by ApplicationContext is used.
                        interstitialAd.show(ApplicationContext.getActivity());
                    } else {
                        interstitialAd.show(activity);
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
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject),
                        null,"display call: Platform no ad cached");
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
        String message = "onError call : " + s;
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR
            .setPlatformMessage(jsonObject), error_code, message);
        // Cleared after the failure is reported, so isLoaded() returns false.
        interstitialAd = null;
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
        LogUtil.print(getClass().getSimpleName() + ">> interstitialAd : " + ad.getUnit_id());
        interstitialAd = pagInterstitialAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onAdShowed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdShow : " + ad.getUnit_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked : " + ad.getUnit_id());
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    @Override
    public void onAdDismissed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClose : " + ad.getUnit_id());
        onPlatformAdClosed(currentAdSpaceId,ad);
        // Cleared after the close is reported, so the next display needs a new load.
        interstitialAd = null;
    }
}
