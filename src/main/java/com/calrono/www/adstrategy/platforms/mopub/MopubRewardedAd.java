/*
 * Wraps one MoPub rewarded unit through the static MoPubRewardedAds API, keyed by the unit id, so
 * no SDK object is held here. load checks SDK initialisation and then requests the ad on the UI
 * thread; display shows the cached ad for the unit on the UI thread. This class itself reports
 * only load and display failures; other rewarded events are left to the listener that MopubManager
 * registers after the SDK starts.
 */
package com.calrono.www.adstrategy.platforms.mopub;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedAds;

import org.json.JSONObject;

/**
 * Mopub 激励视频
 */
public class MopubRewardedAd extends PlatformAdBase {
    public MopubRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is the SDK's per-unit cache check, and it is false while the base class marks
        // the ad as displaying.
        return MoPubRewardedAds.hasRewardedAd(ad.getUnit_id()) && !isDisplaying;
    }

    @Override
    public void load() {
        LogUtil.print("Mopub sdk init = "+MoPub.isSdkInitialized());
        // Same early exit as the interstitial: code -100 is reported and no request is made.
        if(!MoPub.isSdkInitialized()){
            JSONObject message = new JSONObject();
            try {
                message.put("code", -100);
                message.put("message", "Mupub sdk not init");
            } catch (Exception e) {
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),null, "load call : Mupub sdk not init");
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MoPubRewardedAds.loadRewardedAd(ad.getUnit_id()
                            ,new MediationSettings[0]
                    );
                } catch (Exception e) {
                    JSONObject message = new JSONObject();
                    try {
                        message.put("code", -100);
                        message.put("message", e.getMessage());
                    } catch (Exception ex) {
                    }
                    String LOAD_ERROR_MESSAGE = "load call " + e.getMessage();
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null,LOAD_ERROR_MESSAGE);
                }

            }
        });
    }

    @Override
    public void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and show happen in the same posted task; after a show it returns, so
                // NO_AD_VALID is reported only when no ad is cached for the unit.
                if (MoPubRewardedAds.hasRewardedAd(ad.getUnit_id())) {
                    MoPubRewardedAds.showRewardedAd(ad.getUnit_id());
                    return;
                }
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null,"display call: No ads available.");

            }
        });
    }
}
