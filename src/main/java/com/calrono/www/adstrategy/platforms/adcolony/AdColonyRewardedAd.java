/*
 * Wraps an AdColony rewarded ad, requested through the interstitial API. One inner object serves
 * both as the request listener and as the SDK-wide reward listener. Filled ads are kept in the
 * shared field and shown only while unexpired. Open, click and close are relayed to the
 * PlatformAdBase callbacks, and a reward is repackaged as an AdStrategyRewardItem. Close, expiry
 * and a failed fill drop the held ad, so load must run again before another show.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformAdBase {


    AdColonyInterstitial adColonyInterstitial;

    /**
     * Default per-request options, passed unchanged with every request.
     */
    AdColonyAdOptions options = new AdColonyAdOptions();
    /**
     * The same instance handles requests and rewards, so lifecycle events and rewards reach the
     * same wrapper.
     */
    MyAdColonyRewardListener listener;


    public AdColonyRewardedAd(PlatformAdEntity ad) {
        super(ad);
        // The reward listener is set SDK-wide here and again before each show, so the instance
        // whose ad is on screen receives rewards.
        AdColony.setRewardListener(listener = new MyAdColonyRewardListener());
    }


    @Override
    public boolean isLoaded() {
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public void load() {
        // Skipped with no callback until the manager has configured the SDK.
        if(AdColonyManager.getInstance().isInit()){
            AdColony.requestInterstitial(ad.getUnit_id(), listener, options);
        }
    }

    @Override
    public void display(Activity context) {
        // The Activity argument is unused; nothing happens when no unexpired ad is held.
        if (isLoaded()) {
            AdColony.setRewardListener(listener);
            adColonyInterstitial.show();
        }
    }

    @Override
    public void onApplicationExit() {
        if (adColonyInterstitial != null) {
            adColonyInterstitial.destroy();
        }
    }


    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            // The parameter shadows the field, hence the qualified outer name.
            AdColonyRewardedAd.this.adColonyInterstitial = adColonyInterstitial;
            onPlatformAdLoaded(currentAdSpaceId,ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);

            // Releases any ad still held from an earlier fill before reporting the failure with an
            // empty JSON message.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }

            JSONObject object = new JSONObject();
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object), null, "onRequestNotFilled call");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);

            onPlatformAdDisplayed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            // Destroys whatever ad is held, without checking that it is the one that closed.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            onPlatformAdClosed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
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
            // Expiry only clears the ad; no base-class callback follows, so it shows up as
            // isLoaded returning false.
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
            onPlatformAdClicked(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onReward(AdColonyReward reward) {
            LogUtil.print(getClass().getSimpleName() + ">> onReward");
            AdStrategyRewardItem item = new AdStrategyRewardItem();
            item.setForPosId(currentAdSpaceId);
            // Here ad is the outer entity field, since no parameter shadows it.
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(reward.getZoneID());
            item.setRewardType(reward.getRewardName());
            // Concatenation turns the amount into a string, so a reward of 10 is passed as "10".
            item.setRewardAmount(reward.getRewardAmount() + "");
            // The item carries the ad space id, platform name and zone id alongside the SDK's
            // reward name and amount.
            onPlatformUserEarnedReward(currentAdSpaceId, AdColonyRewardedAd.this.ad, item);
        }
    }
}
