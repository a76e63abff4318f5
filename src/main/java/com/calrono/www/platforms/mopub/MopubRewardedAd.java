/*
 * Loads and shows MoPub rewarded ads by placement id through the static MoPubRewardedAds API, and
 * keeps no ad object of its own. Readiness is asked of MoPub on each call. Only failures before or
 * during the load request, and the case of no ad at show time, are reported from this class.
 */
package com.calrono.www.platforms.mopub;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedAds;

import org.json.JSONObject;

/**
 * Mopub reward 视频广告
 */
public class MopubRewardedAd extends PlatformBaseAd {
    public MopubRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means MoPub holds an ad for this placement and this wrapper is not currently
        // displaying.
        return !(!MoPubRewardedAds.hasRewardedAd(ad.getPos_id()) || isDisplaying);
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        LogUtil.print("Mopub sdk init = " + MoPub.isSdkInitialized());
        // Same pre-check as the interstitial: an uninitialized SDK fails on the caller's thread
        // with code -100.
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
                        // An empty MediationSettings array passes no extra settings.
                        MoPubRewardedAds.loadRewardedAd(ad.getPos_id(), new MediationSettings[0]);
                    } catch (Exception e) {
                        JSONObject platformInfo = new JSONObject();
                        try {
                            platformInfo.put("code", -100);
                            platformInfo.put("message", e.getMessage());
                        } catch (Exception ex) {
                        }
                        // Exceptions thrown by the load call become a load failure with code -100
                        // and the exception message.
                        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformInfo));
                    }
                }
            });
        }
    }

    @Override
    public void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the interstitial, readiness is checked inside the UI-thread runnable, and
                // the activity argument is not used.
                if (MoPubRewardedAds.hasRewardedAd(ad.getPos_id())) {
                    MoPubRewardedAds.showRewardedAd(ad.getPos_id());
                } else {
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID);
                }
            }
        });
    }
}
