/*
 * Shows an AppLovin MREC-sized banner view inside the current activity through the PlatformBaseAd
 * flow. load() builds a fresh AppLovinAdView on the UI thread, sets this object as its click,
 * display, view-event and load listener, keeps the view hidden and requests an ad. SDK callbacks
 * then report load, display, click and failure events to the base class. display() adds the view
 * to the activity content and makes it visible, hideBanner() and onApplicationExit() hide and
 * destroy it, and pause/resume are passed on to the view. The adView field is shared by all these
 * paths, and it is created and destroyed only inside UI-thread runnables.
 */
package com.calrono.www.platforms.applovin;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinBannerAd extends PlatformBaseAd
        implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdViewEventListener, AppLovinAdLoadListener {

    /**
     * The single banner view. It is null until load() runs and becomes null again after
     * onApplicationExit() destroys it.
     */
    private AppLovinAdView adView;
    /**
     * Set to MREC by every load() call before the view is built.
     */
    private AppLovinAdSize size;

    public ApplovinBannerAd(PlatformAdSpace _ad) {
        super(_ad);
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    @Override
    public boolean isLoaded() {
        return false;
    }
    @Override
    public boolean isValid() {
        return true;
    }
    @Override
    public void load() {
        size = AppLovinAdSize.MREC;
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Release any previous view before creating a new one
                if(adView != null)onApplicationExit();
                // Without a pos id the view is built from the size and activity only. Otherwise
                // the pos id is also passed to the view constructor.
                if(ad.isNoPosId()){
                    adView = new AppLovinAdView(size, ApplicationContext.getActivity());
                }else{
                    adView = new AppLovinAdView(size, ad.getPos_id(), ApplicationContext.getActivity());
                }
                // This object is registered for all four listener kinds, so the callbacks below
                // apply to whichever view is current.
                adView.setAdClickListener(ApplovinBannerAd.this);
                adView.setAdDisplayListener(ApplovinBannerAd.this);
                adView.setAdViewEventListener(ApplovinBannerAd.this);
                adView.setAdLoadListener(ApplovinBannerAd.this);
                // The view starts GONE and display() makes it VISIBLE. adDisplayed() and
                // onApplicationExit() use that visibility to tell whether the banner is on screen.
                adView.setVisibility(View.GONE);
                adView.loadNextAd();
            }
        });
    }
    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is attached and made visible only when isLoaded() reports true.
                // Otherwise display() does nothing and sends no callback.
                if (isLoaded()) {
                    addView2Content(adView, activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> adView.isActivated()=" + adView.isActivated());
                    // The displayed callback is posted to the shared thread pool rather than run
                    // on the UI thread.
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdDisplayed(currentAdSpaceId, ad);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void hideBanner() {
        // The base class hide logic runs first; then the view is hidden, destroyed and released.
        super.hideBanner();
        onApplicationExit();
    }
    @Override
    public void onApplicationExit() {
        // All view work is posted to the UI thread, so this may be called from any thread, and the
        // teardown happens after the call returns.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adView!=null){
                    // A close event is sent only if the banner was visible. Destroying a hidden,
                    // never-shown view therefore produces no close callback.
                    if(adView.getVisibility() == View.VISIBLE){
                        adView.setVisibility(View.GONE);
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId, ad);
                            }
                        });
                    }
                    adView.destroy();
                    // Clearing the field lets load() and the pause/resume hooks see that no view
                    // exists.
                    adView = null;
                }
            }
        });
    }
    @Override
    public void onApplicationPause() {
        // The null checks make pause and resume do nothing before load() or after teardown.
        if(adView != null)adView.pause();
    }
    @Override
    public void onApplicationResume() {
        if(adView != null)adView.resume();
    }
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adDisplayed");
        // A display event is forwarded only while the view is VISIBLE. An ad rendered in the
        // still-hidden view after load() is therefore not reported as displayed.
        if(adView.getVisibility() == View.VISIBLE){
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adHidden");
    }
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtil.print(getClass().getSimpleName() + ">> adReceived");
        // Load success is reported without storing anything; the ad stays inside adView.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }
    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print(getClass().getSimpleName() + ">> failedToReceiveAd");
        JSONObject json = new JSONObject();
        try {
            json.put("code", errorCode);
            // Known SDK error codes get a readable message; for example, 204 gives "NO_FILL.". Any
            // other code carries only its number.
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
        // Every load failure, known or not, is reported as PLATFORM_INTERNAL_ERROR with the JSON
        // above attached.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
    }
    @Override
    public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView view) {
        // Full-screen and leave-application events are only logged.
        LogUtil.print(getClass().getSimpleName() + ">> adOpenedFullscreen");
    }
    @Override
    public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView view) {
        LogUtil.print(getClass().getSimpleName() + ">> adClosedFullscreen");
    }
    @Override
    public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView view) {
        LogUtil.print(getClass().getSimpleName() + ">> adLeftApplication");
    }
    @Override
    public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView view, AppLovinAdViewDisplayErrorCode code) {
        LogUtil.print(getClass().getSimpleName() + ">> adFailedToDisplay");
        JSONObject json = new JSONObject();
        try {
            // Display failures carry code -1 and, as the message, the enum name of the SDK display
            // error code.
            json.put("code", -1);
            json.put("message", code.name());
        }catch (Exception e){e.printStackTrace();}
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
    }
}
