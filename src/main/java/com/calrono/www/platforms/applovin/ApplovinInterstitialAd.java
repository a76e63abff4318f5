/*
 * Loads and shows AppLovin interstitials for the PlatformBaseAd flow. The constructor creates the
 * SDK dialog and ad service from the current activity. load() chooses one of three load calls on
 * the UI thread, and adReceived stores the returned ad in currentAd. display() registers this
 * object as click, display and video listener on the dialog and renders the stored ad. adHidden
 * reports the close and clears currentAd, while failedToReceiveAd clears it and reports the error
 * with a readable message.
 */
package com.calrono.www.platforms.applovin;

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
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinInterstitialAd extends PlatformBaseAd
        implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, AppLovinAdLoadListener {

    /**
     * The ad ready to show. It is set by adReceived and cleared by failedToReceiveAd and adHidden;
     * isLoaded() depends on it.
     */
    private AppLovinAd currentAd;
    /**
     * Created once per instance and reused for every display.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    private AppLovinAdService loadedAdService;

    public ApplovinInterstitialAd(PlatformAdSpace _ad){
        super(_ad);
        // The dialog and the ad service are both bound to the activity that ApplicationContext
        // holds at construction time.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(ApplicationContext.getActivity()), ApplicationContext.getActivity());
        loadedAdService = AppLovinSdk.getInstance(ApplicationContext.getActivity()).getAdService();
    }
    @Override
    public boolean isLoaded() {
        return currentAd != null && !isDisplaying;
    }
    @Override
    public boolean isValid() {
        return isLoaded();
    }
    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bid ad space loads by its bid payload token. Otherwise, an ad space without a
                // pos id loads any INTERSTITIAL-sized ad, and one with a pos id loads by zone.
                // Each path reports back through adReceived or failedToReceiveAd on this object.
                if(ad instanceof PlatformBidAdSpace){
                    loadedAdService.loadNextAdForAdToken(((PlatformBidAdSpace) ad).getBid_payload(), ApplovinInterstitialAd.this);
                }else{
                    if(ad.isNoPosId()){
                        loadedAdService.loadNextAd(AppLovinAdSize.INTERSTITIAL, ApplovinInterstitialAd.this);
                    }else{
                        loadedAdService.loadNextAdForZoneId(ad.getPos_id(), ApplovinInterstitialAd.this);
                    }
                }
            }
        });
    }
    @Override
    public void display(Activity activity) {
        // When no ad is held nothing happens, and exceptions while showing are only printed;
        // neither case produces a base class callback.
        try {
            if (currentAd!=null) {
                // The listeners are set right before each show, so the dialog's events reach this
                // object.
                interstitialAd.setAdClickListener(this);
                interstitialAd.setAdDisplayListener(this);
                interstitialAd.setAdVideoPlaybackListener(this);
                // The activity parameter is not used; the dialog was bound to an activity in the
                // constructor.
                interstitialAd.showAndRender(currentAd);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adClicked id=" + ad.getPos_id());
        onPlatformAdClicked(currentAdSpaceId, ad);
    }
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.print("ApplovinInterstitialAd >> adDisplayed id=" + ad.getPos_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }
    @Override
    public void adHidden(AppLovinAd hiddenAd) {
        LogUtil.print("ApplovinInterstitialAd >> adHidden id=" + ad.getPos_id());
        // The close is reported before the held ad is cleared.
        onPlatformAdClosed(currentAdSpaceId, ad);
        // Drop the cached ad once it has been shown
        if(currentAd != null && (hiddenAd == currentAd || (hiddenAd.getZoneId() != null && hiddenAd.getZoneId().equalsIgnoreCase(currentAd.getZoneId())))) {
            // For example, if the held ad has zone id "Z" and a different ad object with zone id
            // "z" is hidden, equalsIgnoreCase still matches and the held ad is dropped.
            currentAd = null;
        }
        // Bid ads are always cleared. A non-bid ad is cleared when it is the hidden ad itself or
        // when the hidden ad has a zone id equal to the held one.
        if(ad instanceof PlatformBidAdSpace)currentAd = null;
    }
    @Override
    public void adReceived(AppLovinAd receivedAd) {
        LogUtil.print("ApplovinInterstitialAd >> adReceived id=" + ad.getPos_id());
        // A newly received ad replaces any ad already held.
        currentAd = receivedAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }
    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print("ApplovinInterstitialAd >> failedToReceiveAd id=" + ad.getPos_id());
        // Clearing the field on failure makes isLoaded() false, so an earlier ad is not shown
        // after a failed reload.
        currentAd = null;
        JSONObject json = new JSONObject();
        try {
            json.put("code", errorCode);
            // Known codes map to a readable message; for example, -1009 gives "NO_NETWORK.".
            // Unlisted codes get no message field.
            if(errorCode == -22)json.put("message", "SDK_DISABLED.");
            else if(errorCode == -1001)json.put("message", "FETCH_AD_TIMEOUT.");
            else if(errorCode == -1009)json.put("message", "NO_NETWORK.");
            else if(errorCode == 204)json.put("message", "NO_FILL.");
            else if(errorCode == -6)json.put("message", "TUNABLE_TO_RENDER_AD.");
            else if(errorCode == -7)json.put("message", "INVALID_ZONE.");
            else if(errorCode == -8)json.put("message", "INVALID_AD_TOKEN.");
            else if(errorCode == -1)json.put("message", "UNSPECIFIED_ERROR.");
            else if(errorCode == -300)json.put("message", "INCENTIVIZED_NO_AD_PRELOADED.");
            else if(errorCode == -400)json.put("message", "INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            else if(errorCode == -500)json.put("message", "INCENTIVIZED_SERVER_TIMEOUT.");
            else if(errorCode == -600)json.put("message", "INCENTIVIZED_USER_CLOSED_VIDEO.");
            else if(errorCode == -800)json.put("message", "INVALID_RESPONSE.");
            else if(errorCode == -900)json.put("message", "INVALID_URL.");
            else if(errorCode == -200)json.put("message", "UNABLE_TO_PRECACHE_RESOURCES.");
            else if(errorCode == -201)json.put("message", "UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            else if(errorCode == -202)json.put("message", "UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
        }catch (Exception e){e.printStackTrace();}
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
    }
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Video playback start and end are only logged; fullyWatched and percentViewed are not
        // reported to the base class.
        LogUtil.print("ApplovinInterstitialAd >> videoPlaybackBegan id=" + ad.getPos_id());
    }
    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        LogUtil.print("ApplovinInterstitialAd >> videoPlaybackEnded id=" + ad.getPos_id());
    }

}
