/*
 * Wraps one MoPubInterstitial per placement id and reports its lifecycle to PlatformBaseAd. load()
 * fails at once with code -100 if MoPub is not initialized. Otherwise it creates the interstitial
 * once on the UI thread and reuses it on later loads. display() checks readiness before posting
 * show() to the given activity, and each listener callback maps one MoPub event to the matching
 * onPlatformAd* notification.
 */
package com.calrono.www.platforms.mopub;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

public class MopubInterstitialAd extends PlatformBaseAd implements MoPubInterstitial.InterstitialAdListener {
    /**
     * Created by the first load and kept for later loads; null before that.
     */
    private MoPubInterstitial mInterstitial;

    public MopubInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * 广告是否加載好
     */
    @Override
    public boolean isLoaded() {
        // Ready means non-null, isReady(), and not displaying, so an ad that is already on screen
        // does not count as loaded.
        return !(mInterstitial == null || !mInterstitial.isReady() || isDisplaying);
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        // Checked before posting, so this failure is reported on the caller's thread.
        if (!MoPub.isSdkInitialized()) {
            JSONObject platformInfo = new JSONObject();
            try {
                platformInfo.put("code", -100);
                platformInfo.put("message", "Mupub sdk not init");
            } catch (Exception e) {
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
        } else {
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the first load creates and registers the interstitial; later loads
                        // call load() on the same object.
                        if (mInterstitial == null) {
                            mInterstitial = new MoPubInterstitial(ApplicationContext.getActivity(), ad.getPos_id());
                            mInterstitial.setInterstitialAdListener(MopubInterstitialAd.this);
                        }
                        mInterstitial.load();
                    } catch (Exception e) {
                        JSONObject platformInfo = new JSONObject();
                        try {
                            platformInfo.put("code", -100);
                            platformInfo.put("message", e.getMessage());
                        } catch (Exception ex) {
                        }
                        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
                    }
                }
            });
        }
    }

    @Override
    public void display(Activity activity) {
        // Readiness is checked on the calling thread before posting; show() runs through the
        // passed activity, not through ApplicationContext.
        if (mInterstitial != null && mInterstitial.isReady()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mInterstitial.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the JSON throws, platformInfo is still null when it reaches
                        // setPlatformMessage.
                        JSONObject platformInfo = null;
                        try {
                            platformInfo = new JSONObject()
                                    .put("code", -1)
                                    .put("message", e.getMessage());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));

                    }
                }
            });
        } else {
            // An ad that was never loaded or is not ready fails with NO_AD_VALID without posting
            // anything.
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialFailed");
        JSONObject platformInfo = new JSONObject();
        try {
            // MoPub's int code and enum name become "code" and "message".
            platformInfo.put("code", moPubErrorCode.getIntCode());
            platformInfo.put("message", moPubErrorCode.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialShown");
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialDismissed");
        // Dismissal maps straight to closed; the interstitial has no reward step.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }
}
