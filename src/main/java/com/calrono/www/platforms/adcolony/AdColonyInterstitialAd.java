/*
 * Wraps AdColony interstitial requests in the PlatformBaseAd contract. load asks the SDK for an ad
 * in the zone named by the ad space's pos id, but only once the shared AdColonyManager singleton
 * reports initialization. The answer arrives later on the inner listener, which stores the filled
 * SDK ad in a field that the outer methods read. The listener also forwards fill, no-fill, open,
 * close and click to the base-class hooks, tagged with currentAdSpaceId. Callers call load, wait
 * for the loaded event or check isLoaded, then call display.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * Interstitial adapter for AdColony. It holds at most one filled ad, replaced on each fill and
 * cleared on no-fill, close or expiry.
 */
public class AdColonyInterstitialAd extends PlatformBaseAd {

    /**
     * Shared between the outer methods and the listener callbacks; null before the first fill.
     */
    AdColonyInterstitial adColonyInterstitial;

    public AdColonyInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // False before the first fill, after a no-fill, close or expiry callback cleared the field, or
        // once the SDK reports the ad expired.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        AdColonyManager manager = AdColonyManager.getInstance();
        // Without initialization no request is sent, so no loaded or failed event follows and a
        // caller waiting for one hears nothing.
        if (manager.isInit()) {
            AdColony.requestInterstitial(ad.getPos_id(), new MyAdColonyInterstitialListener());
        }
    }

    @Override
    public void display(Activity activity) {
        // With no unexpired ad held the call returns quietly and no display event is reported.
        if (isValid()){
            adColonyInterstitial.show();
        }
    }

    @Override
    public void onApplicationExit() {
        if (adColonyInterstitial != null) {
            adColonyInterstitial.destroy();
        }
    }

    /**
     * Non-static so callbacks can write the outer field and reach currentAdSpaceId; load creates a
     * new instance per request.
     */
    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            adColonyInterstitial = ad;
            // The callback parameter named ad shadows the outer ad-space field, so the ad space is
            // reached as AdColonyInterstitialAd.this.ad.
            onPlatformAdLoaded(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            // Dropping an earlier fill makes isLoaded false after a failed reload, so a stale ad
            // is not shown.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            JSONObject msg = new JSONObject();
            // The no-fill callback gives only a zone, so the error's platform message is an empty
            // JSON object.
            onPlatformAdFailedToLoad(currentAdSpaceId, AdColonyInterstitialAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(msg));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            onPlatformAdDisplayed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            // The reference check releases only the ad that closed; if a newer fill already
            // replaced the field, that newer ad is kept. The close event is reported either way.
            if (adColonyInterstitial == ad) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            onPlatformAdClosed(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            LogUtil.print(getClass().getSimpleName() + ">> onIAPEvent");
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onExpiring");
            super.onExpiring(ad);
            // Expiry clears the field without forwarding any event, so callers learn of it only
            // through isLoaded turning false.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLeftApplication");
            super.onLeftApplication(ad);
        }
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClicked");
            super.onClicked(ad);
            onPlatformAdClicked(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }
    }
}
