/*
 * Wraps an AdColony interstitial for the ad strategy layer. load asks the SDK for an ad in the
 * zone named by the entity's unit id. An inner listener stores the filled SDK object and relays
 * fill, failure, open, click and close events to the PlatformAdBase callbacks with the current ad
 * space id. display shows the stored ad only while it is held and unexpired; close, expiry or a
 * failed fill drop it, so load must run again before the next show.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyInterstitialAd extends PlatformAdBase {


    /**
     * SDK ad handed over by onRequestFilled; null until a fill and again after close, expiry or a
     * failed request.
     */
    AdColonyInterstitial adColonyInterstitial;

    public AdColonyInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }


    @Override
    public boolean isLoaded() {
        // Counts as loaded only while an ad is held and the SDK has not marked it expired.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public void load() {
        // Until the manager has configured the SDK nothing is requested and no callback fires, so
        // the caller hears neither success nor failure.
        if(AdColonyManager.getInstance().isInit()){
            AdColony.requestInterstitial(ad.getUnit_id(), new MyAdColonyInterstitialListener());
        }
    }

    @Override
    public void display(Activity context) {
        // The Activity argument is not used, and a call without a live ad does nothing.
        if (isLoaded()) {
            adColonyInterstitial.show();
        }
    }

    @Override
    public void onApplicationExit() {
        if (adColonyInterstitial != null) {
            adColonyInterstitial.destroy();
        }
    }

    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            // The parameter shadows the field, hence the qualified outer name.
            AdColonyInterstitialAd.this.adColonyInterstitial = adColonyInterstitial;
            onPlatformAdLoaded(currentAdSpaceId,ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);

            // Here the name is the outer field, so any ad still held from an earlier fill is
            // released before the failure is reported.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }

            JSONObject object = new JSONObject();
            // The platform message is an empty JSON object.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object), null, "onRequestNotFilled call");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);

            // The parameter named ad shadows the outer entity field, hence the qualified
            // reference.
            onPlatformAdDisplayed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            // Only the ad this wrapper holds is destroyed; a close for another SDK object still
            // reports closed but keeps the held one.
            if (adColonyInterstitial == ad) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            onPlatformAdClosed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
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
            // Expiry makes no base-class callback, so the strategy sees it only as isLoaded
            // turning false.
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
            onPlatformAdClicked(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }
    }
}
