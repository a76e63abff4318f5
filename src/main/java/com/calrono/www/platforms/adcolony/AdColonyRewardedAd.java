/*
 * Rewarded-ad counterpart of the AdColony interstitial adapter. It requests an interstitial for
 * the ad space's zone and forwards the same fill, fail, open, close and click events. It also
 * turns SDK reward callbacks into ForRewardItem objects. One listener object, created in the
 * constructor, acts as both the request listener and the SDK reward listener. The filled ad lives
 * in a field shared by that listener and the outer methods. Requests go out only after
 * AdColonyManager reports initialization.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformBaseAd {
    /**
     * Default ad options, created once and sent with every request from load.
     */
    AdColonyAdOptions options = new AdColonyAdOptions();
    AdColonyInterstitial adColonyInterstitial;
    MyAdColonyRewardListener listener;

    public AdColonyRewardedAd(PlatformAdSpace ad) {
        super(ad);
        listener = new MyAdColonyRewardListener();
        // Reward delivery is registered through a static SDK call at construction rather than per
        // request, so it is in place before the first load.
        AdColony.setRewardListener(listener);
    }

    @Override
    public boolean isLoaded() {
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        AdColonyManager manager = AdColonyManager.getInstance();
        if (manager.isInit()) {
            // Reuses the constructor's listener for every request; without initialization nothing
            // is sent and no event follows.
            AdColony.requestInterstitial(ad.getPos_id(), listener, options);
        }
    }

    @Override
    public void display(Activity activity) {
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
     * Extends the interstitial listener for request events and implements the reward listener, so
     * one object carries both roles and can write the outer field.
     */
    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {


        @Override
        public void onReward(AdColonyReward reward) {
            LogUtil.print(getClass().getSimpleName() + ">> onReward");
            // Builds the reward from the SDK callback: zone id as platform pos id, reward name as
            // type, and the int amount as text, so an amount of 10 becomes "10". The item is
            // tagged with currentAdSpaceId.
            ForRewardItem item = new ForRewardItem();
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(AdColonyRewardedAd.this.ad.getPlatform().toString());
            item.setPlatformPosId(reward.getZoneID());
            item.setRewardType(reward.getRewardName());
            item.setRewardAmount("" + reward.getRewardAmount());
            onPlatformUserEarnedReward(currentAdSpaceId,AdColonyRewardedAd.this.ad,item);
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            adColonyInterstitial = ad;
            // The parameter ad shadows the outer ad-space field, hence AdColonyRewardedAd.this.ad.
            onPlatformAdLoaded(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            JSONObject msg = new JSONObject();
            // Reported as an internal platform error with an empty JSON message, since the
            // callback gives only a zone.
            onPlatformAdFailedToLoad(currentAdSpaceId, AdColonyRewardedAd.this.ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(msg));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            onPlatformAdDisplayed(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            // Any held ad is released here whichever ad closed, and the field is null before the
            // close event is forwarded.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            onPlatformAdClosed(currentAdSpaceId,AdColonyRewardedAd.this.ad);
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
            // Expiry only clears the field; no event is forwarded, so callers see it through
            // isLoaded.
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
            onPlatformAdClicked(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

    }
}
