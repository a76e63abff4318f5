/*
 * Loads and shows an AppLovin interstitial. The constructor creates a reusable dialog and gets the
 * ad service from the SDK instance. load, on the UI thread, picks the request by entity type:
 * bidding token, no position id, or zone id. adReceived stores currentAd and reports loaded,
 * display hands currentAd to the dialog with this object as its click, display and playback
 * listener, and adHidden reports closed and clears currentAd. currentAd is shared between the load
 * callbacks, display and close, and together with isDisplaying it decides isLoaded.
 */
package com.calrono.www.adstrategy.platforms.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinInterstitialAd extends PlatformAdBase implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, AppLovinAdLoadListener {

    /**
     * Issues the load requests; results come back to this object's adReceived and
     * failedToReceiveAd.
     */
    private AppLovinAdService loadedAdService ;
    /**
     * A single dialog is reused for every display of this entity.
     */
    private AppLovinInterstitialAdDialog interstitialAd ;
    /**
     * The last received ad; null before a load, after a failed load, and after a close that clears
     * it.
     */
    private AppLovinAd currentAd;

    public ApplovinInterstitialAd(PlatformAdEntity ad) {
        super(ad);
        // Both the SDK instance and the dialog's context come from
        // ApplicationContext.getActivity() at construction time.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(ApplicationContext.getActivity()), ApplicationContext.getActivity());
        loadedAdService = AppLovinSdk.getInstance(ApplicationContext.getActivity()).getAdService();

    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad is held and the inherited isDisplaying flag is false.
        if (currentAd != null && !isDisplaying){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bidding is checked first, so a bidding entity uses its payload as the ad token
                // even if it also has no position id. Otherwise an entity without a position id
                // asks for the default interstitial size, and the rest use the unit id as the zone
                // id.
                if (ad.isBiddingAd()) {
                    loadedAdService.loadNextAdForAdToken(ad.getPayload(), ApplovinInterstitialAd.this);
                } else if (ad.isNoPosId()){
                    loadedAdService.loadNextAd(AppLovinAdSize.INTERSTITIAL, ApplovinInterstitialAd.this);
                } else {
                    loadedAdService.loadNextAdForZoneId(ad.getUnit_id(), ApplovinInterstitialAd.this);
                }
            }
        });

    }

    @Override
    public void display(Activity activity) {
        // With no ad held, display returns without any report; an exception during show is only
        // printed.
        try {
            if (currentAd != null) {
                // Listeners are attached right before each show so the dialog's events for this ad
                // reach this object.
                interstitialAd.setAdClickListener(this);
                interstitialAd.setAdDisplayListener(this);
                interstitialAd.setAdVideoPlaybackListener(this);
                interstitialAd.showAndRender(currentAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AppLovinAdClickListener
     */
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adClicked id=" + ad.getUnit_id());
        onPlatformAdClicked(currentAdSpaceId,ad);
    }
    /**
     * AppLovinAdDisplayListener
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adDisplayed id=" + ad.getUnit_id());

        onPlatformAdDisplayed(currentAdSpaceId,ad);
    }
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adHidden id=" + ad.getUnit_id());

        // Closed is reported before the ad reference is cleared.
        onPlatformAdClosed(currentAdSpaceId,ad);
        //广告关闭后清除当前广告
        if (appLovinAd.getZoneId() !=null && appLovinAd.getZoneId().equalsIgnoreCase(currentAd.getZoneId())){
            currentAd = null;
        }

        // Bidding ads and ads loaded without a position id are always cleared after close,
        // whatever their zone id.
        if (ad.isBiddingAd() || ad.isNoPosId()) {
            currentAd = null;
        }
    }
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adReceived id=" + ad.getUnit_id() );
        // A newer result replaces any earlier ad, so display always shows the latest one received.
        currentAd = appLovinAd;

        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print("ApplovinInterstitialAd >> failedToReceiveAd id=" + ad.getUnit_id());
        // A failure drops any earlier ad, so isLoaded stays false until the next success.
        currentAd = null;
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("code", errorCode);

            // Same mapping as the banner: known codes get a label, and other codes get only
            // "code".
            if (errorCode == -22) {
                jsb.put("message", "SDK_DISABLED.");
            } else if (errorCode == -1001) {
                jsb.put("message", "FETCH_AD_TIMEOUT.");
            } else if (errorCode == -1009) {
                jsb.put("message", "NO_NETWORK.");
            } else if (errorCode == 204) {
                jsb.put("message", "NO_FILL.");
            } else if (errorCode == -6) {
                jsb.put("message", "TUNABLE_TO_RENDER_AD.");
            } else if (errorCode == -7) {
                jsb.put("message", "INVALID_ZONE.");
            } else if (errorCode == -8) {
                jsb.put("message", "INVALID_AD_TOKEN.");
            } else if (errorCode == -1) {
                jsb.put("message", "UNSPECIFIED_ERROR.");
            } else if (errorCode == -300) {
                jsb.put("message", "INCENTIVIZED_NO_AD_PRELOADED.");
            } else if (errorCode == -400) {
                jsb.put("message", "INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            } else if (errorCode == -500) {
                jsb.put("message", "INCENTIVIZED_SERVER_TIMEOUT.");
            } else if (errorCode == -600) {
                jsb.put("message", "INCENTIVIZED_USER_CLOSED_VIDEO.");
            } else if (errorCode == -800) {
                jsb.put("message", "INVALID_RESPONSE.");
            } else if (errorCode == -900) {
                jsb.put("message", "INVALID_URL.");
            } else if (errorCode == -200) {
                jsb.put("message", "UNABLE_TO_PRECACHE_RESOURCES.");
            } else if (errorCode == -201) {
                jsb.put("message", "UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            } else if (errorCode == -202) {
                jsb.put("message", "UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The numeric code is also passed as a string, so 204 is sent as "204".
        String errCode = errorCode + "";
        String message = "failedToReceiveAd call";

        onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsb), errCode, message);
    }

    /**
     * AppLovinAdVideoPlaybackListener
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Video playback events are only logged, not reported upward.
        LogUtil.print("ApplovinInterstitialAd >> videoPlaybackBegan id=" + ad.getUnit_id());
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        LogUtil.print("ApplovinInterstitialAd >> videoPlaybackEnded id=" + ad.getUnit_id());
    }
}
