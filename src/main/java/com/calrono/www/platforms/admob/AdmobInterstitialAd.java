/*
 * Loads and shows one AdMob interstitial for an ad space. load starts a request on the UI thread
 * with the shared AdmobManager.request, and the load callback keeps the returned ad in
 * mInterstitialAd. display shows that ad with a full-screen callback that forwards shown, closed,
 * click and failure events to the PlatformBaseAd callbacks. The stored ad is cleared when it is
 * shown or fails to show, so each loaded ad is displayed at most once and a new load is needed
 * afterwards.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobInterstitialAd extends PlatformBaseAd {

    /**
     * Holds the loaded ad; null before a load succeeds and after it is shown, fails to show or
     * fails to load.
     */
    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Ready only with a stored ad and while the base class's isDisplaying flag is false.
        return mInterstitialAd != null && !isDisplaying;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InterstitialAd.load(ApplicationContext.getAppContext(), ad.getPos_id(),
                            AdmobManager.request, new MyAdmobLoadListener());
                } catch (Exception e) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -100);
                        json.put("message",e.getMessage());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
                }
            }
        });

    }

    @Override
    public void display(Activity activity) {
        // Without a loaded ad the call fails at once with NO_AD_VALID.
        if (null == mInterstitialAd) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
            return;
        }
        // The callback is set before show so the shown, dismissed and failure events reach this
        // instance.
        mInterstitialAd.setFullScreenContentCallback(new MyAdmobDisplayListener());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    mInterstitialAd.show(activity);
                } catch (Exception e) {
                    try {
                        json = new JSONObject().put("code",-1).put("message",e.getMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
                }
            }
        });

    }

    class MyAdmobDisplayListener extends FullScreenContentCallback {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToShowFullScreenContent");
            // Cleared so the same ad is not offered again after a failed show.
            mInterstitialAd = null;
            JSONObject json = new JSONObject();
            try {
                json.put("code", error.getCode());
                json.put("message",error.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdShowedFullScreenContent");
            // From here isLoaded reports false until the next successful load.
            mInterstitialAd = null;  //防止一个实例多次展示
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdDismissedFullScreenContent");
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdImpression() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }

    class MyAdmobLoadListener extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // A result whose ad unit ID differs from this space's position ID is ignored, with
            // neither a loaded nor a failed callback.
            if (interstitialAd.getAdUnitId().equals(ad.getPos_id())) {
                mInterstitialAd = interstitialAd;
                onPlatformAdLoaded(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad");
            // Failure clears any previously stored ad, so isLoaded reports false afterwards.
            mInterstitialAd = null;
            JSONObject json = new JSONObject();
            try {
                json.put("code", loadAdError.getCode());
                json.put("message",loadAdError.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }
    }

}
