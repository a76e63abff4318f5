/*
 * Wraps a Vungle placement as an interstitial ad for the shared PlatformBaseAd flow. When the SDK
 * is initialized, load() fetches the placement directly. Otherwise it parks this ad in
 * VungleManager's needLoadAds queue, and the manager's init callback calls load() again. Readiness
 * is asked of the SDK each time rather than kept in a field. MyLoadListener reports load success
 * or failure, and MyDisplayListener maps play events to displayed, clicked, closed and
 * display-failure callbacks tagged with currentAdSpaceId; reward events are only logged here.
 */
package com.calrono.www.platforms.vungle;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONObject;

public class VungleInterstitialAd extends PlatformBaseAd {

    private MyLoadListener loadListener = new MyLoadListener();
    private MyDisplayListener displayListener = new MyDisplayListener();

    public VungleInterstitialAd(PlatformAdSpace adinfo) {
        super(adinfo);
    }

    /**
     * Ready only when the SDK is initialized and reports a playable ad for this placement id.
     */
    @Override
    public boolean isLoaded() {
        if (Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id())) {
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        if (Vungle.isInitialized()) {
            Vungle.loadAd(ad.getPos_id(), loadListener);
        } else {
            // Queued ads are loaded by VungleManager once initialization succeeds; no load
            // callback fires before then.
            VungleManager.getInstance().needLoadAds.add(this);
            LogUtil.sendMessageReceiver("vungle not intialized. wait...");
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // When the SDK cannot play the placement, the method returns without calling any
            // listener.
            if (Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id())) {
                Vungle.playAd(ad.getPos_id(), null, displayListener);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // A thrown exception becomes a display failure with code "-1", stored as a string, and
            // the exception message.
            JSONObject json = new JSONObject();
            try {
                json.put("code", -1 + "");
                json.put("message", e.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    class MyLoadListener implements LoadAdCallback {

        @Override
        public void onAdLoad(String id) {
            LogUtil.print("VungleInterstitialAd >> onAdLoad :" + id);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String id, VungleException e) {
            LogUtil.print("VungleInterstitialAd >> onError :" + id);
            JSONObject json = new JSONObject();
            if (e != null) {
                try {
                    // Code 2 and an empty message are the defaults used if reading the exception
                    // throws; a null exception sends an empty JSON object.
                    String errorMessage = "";
                    int code = 2;
                    try {
                        code = e.getExceptionCode();
                        errorMessage = e.getLocalizedMessage();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        errorMessage = e2.getLocalizedMessage();
                    }
                    json.put("code", code);
                    json.put("message", errorMessage);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }

    }

    class MyDisplayListener implements PlayAdCallback {
        @Override
        public void onAdStart(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdStart :" + id);
        }

        /**
         * The close is reported from this single-argument onAdEnd; the three-argument overload
         * does nothing.
         */
        @Override
        public void onAdEnd(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdEnd :" + id);
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdClick(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdClick :" + id);
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdRewarded(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdRewarded :" + id);
        }

        @Override
        public void onAdLeftApplication(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdLeftApplication :" + id);
        }

        @Override
        public void onError(String id, VungleException e) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onError :" + id);
            JSONObject json = new JSONObject();
            if (e != null) {
                try {
                    json.put("code", e.getExceptionCode());
                    json.put("message", e.getLocalizedMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }

        /**
         * The displayed event is sent when the SDK reports the ad as viewed; onAdStart only logs.
         */
        @Override
        public void onAdViewed(String id) {
            LogUtil.print("VungleInterstitialAd >>MyDisplayListener onAdViewed :" + id);
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void creativeId(String creativeId) {

        }
    }
}
