/*
 * Loads and shows one AdMob interstitial for an ad space. load requests an ad on the UI thread
 * using the shared AdmobManager.request; the load callback keeps the ad only when its unit id
 * matches this entity and then reports loaded. display installs a full-screen callback and shows
 * the ad on the activity's UI thread. mInterstitialAd is cleared after a failed load, a failed
 * show, or once the ad is showing, so each loaded ad is shown at most once and a new load is
 * needed afterwards.
 */
package com.calrono.www.adstrategy.platforms.admob;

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

public class AdmobInterstitialAd extends PlatformAdBase {

    /**
     * The single loaded ad, or null. Only a matching load sets it, and the failure and showed
     * callbacks clear it.
     */
    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means an ad is stored and the base flag isDisplaying is false.
        return mInterstitialAd != null && !isDisplaying;
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the application context rather than an activity, so loading does not
                    // depend on a foreground activity.
                    InterstitialAd.load(ApplicationContext.getAppContext(), ad.getUnit_id(),
                            AdmobManager.request, new MyAdmobLoadListener());
                } catch (Exception e) {
                    // An exception thrown synchronously by load is reported as a load failure with
                    // code -100 in the JSON extra and a null code string.
                    JSONObject error_extra = new JSONObject();
                    try {
                        error_extra.put("code", -100);
                        error_extra.put("message", e.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error_extra), null, "load call : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void display(Activity activity) {
        // With no stored ad, display fails at once with NO_AD_VALID and never touches the UI
        // thread.
        if (mInterstitialAd == null) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
            return;
        }
        // The callback is attached before show so the show, click and dismiss events reach this
        // instance.
        mInterstitialAd.setFullScreenContentCallback(new MyAdmobDisplayListener());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject error_extra = null;
                try {
                    mInterstitialAd.show(activity);
                } catch (Exception e) {
                    try {
                        // An exception from show is reported with code -1. If building the JSON
                        // fails, the extra passed on stays null.
                        error_extra = new JSONObject().put("code", -1).put("message", e.getMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error_extra), null, "display call: " + e.getMessage());
                }
            }
        });
    }

    class MyAdmobLoadListener extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // An ad whose unit id differs from this entity's unit is ignored: nothing is stored
            // and nothing is reported.
            if (!interstitialAd.getAdUnitId().equals(ad.getUnit_id())) {
                return;
            }
            mInterstitialAd = interstitialAd;
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad");
            // Clears any previously stored ad too, so a failed reload leaves isLoaded false.
            mInterstitialAd = null;
            JSONObject error_extra = new JSONObject();
            try {
                error_extra.put("code", loadAdError.getCode());
                error_extra.put("message", loadAdError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error_extra), loadAdError.getCode() + "", "onAdFailedToLoad call :" + loadAdError.toString());

        }
    }

    class MyAdmobDisplayListener extends FullScreenContentCallback {
        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");
            onPlatformAdClosed(currentAdSpaceId, ad);
            //广告已关闭
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");
            // The ad that failed to show is discarded, so isLoaded is false until another load
            // succeeds.
            mInterstitialAd = null;
            JSONObject error_extra = new JSONObject();
            try {
                error_extra.put("code", adError.getCode());
                error_extra.put("message", adError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error_extra), adError.getCode() + "", "onAdFailedToShowFullScreenContent call: " + adError.toString());

        }

        @Override
        public void onAdImpression() {
            //广告已展示
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdShowedFullScreenContent");
            // Cleared as soon as the ad is on screen, so isLoaded is false and the same ad cannot
            // be shown twice.
            mInterstitialAd = null;
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }
}
