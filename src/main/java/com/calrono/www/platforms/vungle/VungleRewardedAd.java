/*
 * Wraps a Vungle placement as a rewarded ad for the shared PlatformBaseAd flow. When the SDK is
 * initialized, loading goes straight to it. Otherwise this ad is queued in VungleManager's
 * needLoadAds, and the manager's init callback calls load() again. isLoaded() and display() ask
 * the SDK whether the placement can play instead of keeping their own flag. MyLoadListener reports
 * load results, and MyDisplayListener turns play events into displayed, clicked, reward, closed
 * and display-failure callbacks, each tagged with currentAdSpaceId.
 */
package com.calrono.www.platforms.vungle;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleRewardedAd extends PlatformBaseAd {

    private MyLoadListener loadListener = new MyLoadListener();
    private MyDisplayListener displayListener = new MyDisplayListener();

    public VungleRewardedAd(PlatformAdSpace adinfo) {
        super(adinfo);
    }

    /**
     * True only while the SDK is initialized and holds a playable ad for this placement id.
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
            // The ad stays queued until Vungle initializes, when the manager calls load() again;
            // no load callback is sent before then.
            VungleManager.getInstance().needLoadAds.add(this);
            LogUtil.sendMessageReceiver("vungle not intialized. wait...");
        }


    }

    @Override
    public void display(Activity activity) {
        try {
            // Plays only a placement the SDK reports as playable; otherwise nothing is shown and
            // no listener is called.
            if (Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id())) {
                Vungle.playAd(ad.getPos_id(), null, displayListener);
            }
        } catch (Exception e) {
            e.printStackTrace();

            JSONObject jsonObject = new JSONObject();
            try {
                // Any exception from the SDK calls becomes a display failure with code "-1",
                // stored as a string, and the exception message.
                jsonObject.put("code", -1 + "");
                jsonObject.put("message", e.getMessage());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    class MyLoadListener implements LoadAdCallback {
        @Override
        public void onAdLoad(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdLoad=" + id);
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String id, VungleException e) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onError=" + id);
            JSONObject jsonObject = new JSONObject();
            // A null exception sends an empty JSON object; if reading the exception throws, code
            // 204 and that throwable's message are sent instead.
            if (e != null) {
                try {
                    jsonObject.put("code", e.getExceptionCode());
                    jsonObject.put("message", e.getLocalizedMessage());
                } catch (Exception e1) {
                    try {
                        jsonObject.put("code", 204);
                        jsonObject.put("message", e1.getLocalizedMessage());
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }

    }

    class MyDisplayListener implements PlayAdCallback {
        @Override
        public void onAdStart(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdStart=" + id);
        }

        @Override
        public void onAdEnd(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdEnd=" + id);
            // The close is reported from the single-argument onAdEnd; the overload with completion
            // flags does nothing.
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

        }

        @Override
        public void onAdClick(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdClick=" + id);
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        /**
         * The reward comes from the SDK's reward event alone, with no check of how the view ended.
         * It carries the ad space id, the platform placement id and the platform name.
         */
        @Override
        public void onAdRewarded(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdRewarded=" + id);
            ForRewardItem rewardItem = new ForRewardItem();
            rewardItem.setForPosId(currentAdSpaceId);
            rewardItem.setPlatformPosId(ad.getPos_id());
            rewardItem.setPlatform(ad.getPlatform().toString());
            onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
        }

        @Override
        public void onAdLeftApplication(String id) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdLeftApplication=" + id);
        }

        @Override
        public void onError(String id, VungleException e) {
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onError=" + id);
            JSONObject jsonObject = new JSONObject();
            if (e != null) {
                try {
                    jsonObject.put("code", e.getExceptionCode());
                    jsonObject.put("message", e.getLocalizedMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }

        @Override
        public void onAdViewed(String id) {
            // Displayed is reported when the SDK marks the ad as viewed; onAdStart only logs.
            LogUtil.print(VungleRewardedAd.this.getClass().getSimpleName() + ">> onAdViewed=" + id);
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void creativeId(String id) {

        }

    }
}
