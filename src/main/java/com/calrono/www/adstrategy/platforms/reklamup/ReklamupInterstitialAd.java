/*
 * Wraps a Google Mobile Ads interstitial as a platform ad for the ad strategy layer, turning SDK
 * load and full-screen events into the base class's platform callbacks. load() starts an
 * asynchronous request on the UI thread. MyAdmobLoadListener stores the returned ad or reports the
 * failure. display() attaches MyAdmobDisplayListener and shows the stored ad on the given
 * activity. The stored ad is cleared once it is shown or fails to show, so each successful display
 * needs a new load first.
 */
package com.calrono.www.adstrategy.platforms.reklamup;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReklamupInterstitialAd extends PlatformAdBase {
    /**
     * Holds the last ad accepted for this unit id; it is non-null only between a matching
     * onAdLoaded and the next show or failure callback.
     */
    private InterstitialAd mInterstitialAd;

    public ReklamupInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
 public boolean isLoaded() {
        // An ad counts as ready only if one is stored and the inherited isDisplaying flag is
        // false.
        return this.mInterstitialAd != null && !this.isDisplaying;
    }

    @Override
 public void load() {
        // The request is started on the UI thread. The result comes later through
        // MyAdmobLoadListener, not from this method's return.
        ApplicationContext.runOnUiThread(new Runnable() {


            @Override
         public void run() {
                try {
                    // Uses the AdRequest shared through ReklamupManager, so it must be set with
                    // setRequest before loading.
                    InterstitialAd.load(ApplicationContext.getAppContext(), ad.getUnit_id(), ReklamupManager
                            .getInstance().request, new MyAdmobLoadListener
                            ());
                } catch (Exception e) {
                    JSONObject errorjson = new JSONObject();
                    try {
                        // Code -100 marks an exception thrown while starting the load, as opposed
                        // to an SDK-reported code.
                        errorjson.put("code", -100);
                        errorjson.put("message", e.getMessage());
                    } catch (Exception jsonException) {
                        jsonException.printStackTrace();
                    }

                    String errorMessage = "load call : " + e.getMessage();
                    // The platform code argument is null here because no SDK error code exists for
                    // a thrown exception.
                    ReklamupInterstitialAd.this.onPlatformAdFailedToLoad(ReklamupInterstitialAd.this
                            .currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage
                            (errorjson), null, errorMessage);
                }
            }
        });

    }

    @Override
 public void display(final Activity activity) {
        // Displaying without a stored ad reports NO_AD_VALID and returns without showing anything.
        if (null == this.mInterstitialAd) {
            this.onPlatformAdFailedToDisplay(this.currentAdSpaceId, this.ad, ForErrorType.NO_AD_VALID, null, null);
            return;
        }

        // The callback is attached before show so that every full-screen event from this show
        // reaches MyAdmobDisplayListener.
        this.mInterstitialAd.setFullScreenContentCallback(new MyAdmobDisplayListener());

        // The ad is shown on the caller's activity UI thread; activity must be non-null here.
        activity.runOnUiThread(new Runnable() {

            @Override
 public void run() {

                try {
                    ReklamupInterstitialAd.this.mInterstitialAd.show(activity);
                } catch (
                        Exception e) {
                    JSONObject errorjson = null;
                    try {
                        // Code -1 marks an exception from show; if building the JSON fails,
                        // errorjson stays null and null is passed on.
                        errorjson = new JSONObject().put("code", -1).put("message", e.getMessage());
                    } catch (
                            JSONException ex) {
                        ex.printStackTrace();
                    }

                    String errorMessage = "display call: " + e.getMessage();
                    ReklamupInterstitialAd.this.onPlatformAdFailedToDisplay(ReklamupInterstitialAd.this
                            .currentAdSpaceId, ReklamupInterstitialAd.this.ad, ForErrorType
                            .PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), null, errorMessage);
                }
            }
        });

    }

    class MyAdmobDisplayListener extends FullScreenContentCallback {
        @Override
     public void onAdFailedToShowFullScreenContent(AdError error) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");

            // Clearing the ad makes isLoaded return false, so a retry needs a fresh load.
            mInterstitialAd = null;

            JSONObject errorjson = new JSONObject();
            try {
                errorjson.put("code", error.getCode());
                errorjson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The numeric SDK code is also passed as text, for example code 3 becomes "3".
            String platformMessageCode = "" + error.getCode();

            String errorMessage = "onAdFailedToShowFullScreenContent call: " + error.toString();
            ReklamupInterstitialAd.this.onPlatformAdFailedToDisplay(currentAdSpaceId, ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), platformMessageCode,
                    errorMessage);
        }

        @Override
     public void onAdShowedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdShowedFullScreenContent");

            // The ad is single-use: it is dropped as soon as it appears, before the displayed
            // callback is raised.
            mInterstitialAd = null;

            ReklamupInterstitialAd.this.onPlatformAdDisplayed(currentAdSpaceId, ad);

        }

        @Override
     public void onAdDismissedFullScreenContent() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");

            ReklamupInterstitialAd.this.onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
     public void onAdClicked() {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
            ReklamupInterstitialAd.this.onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
     public void onAdImpression() {
            // Impressions are only logged and are not forwarded to the base class.
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdImpression");
        }
    }

    class MyAdmobLoadListener extends InterstitialAdLoadCallback {
        @Override
     public void onAdLoaded(InterstitialAd interstitialInterstitialAd) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");

            // Only an ad whose unit id equals this entity's unit id is kept; a mismatch is dropped
            // and neither loaded nor failed is reported.
            if (interstitialInterstitialAd.getAdUnitId().equals(ad.getUnit_id())) {
                mInterstitialAd = interstitialInterstitialAd;
                ReklamupInterstitialAd.this.onPlatformAdLoaded(currentAdSpaceId, ad);
            }
        }

        @Override
     public void onAdFailedToLoad(LoadAdError error) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdFailedToLoad");
            // Any previously stored ad is discarded on a failed load, so isLoaded becomes false.
            mInterstitialAd = null;

            JSONObject errorjson = new JSONObject();
            try {
                errorjson.put("code", error.getCode());
                errorjson.put("message", error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String platformMessageCode = "" + error.getCode();
            String errorMessage = "onAdFailedToLoad call :" + error.toString();

            ReklamupInterstitialAd.this.onPlatformAdFailedToLoad(currentAdSpaceId, ad,
                    ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorjson), platformMessageCode,
                    errorMessage);

        }
    }
}
