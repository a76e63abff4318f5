/*
 * Shows an AppLovin MREC-sized ad view as a banner. load runs on the UI thread: when a view
 * already exists it calls onApplicationExit, then builds a new AppLovinAdView with or without a
 * zone id, registers this object as its click, display, view-event and load listener, hides it and
 * asks for an ad. adReceived and failedToReceiveAd report the load outcome. display attaches the
 * view to the activity and makes it visible, while hideBanner and onApplicationExit hide and
 * destroy it and report closed only if it was visible. adView is the shared state; load, display
 * and teardown change it on the UI thread, while pause and resume use it on the caller's thread.
 */
package com.calrono.www.adstrategy.platforms.applovin;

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
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinBannerAd extends PlatformAdBase implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdViewEventListener, AppLovinAdLoadListener {

    /**
     * Set to MREC on every load before the view is built.
     */
    private AppLovinAdSize size;
    /**
     * The current view; null before the first load and after teardown.
     */
    private AppLovinAdView adView = null;

    public ApplovinBannerAd(PlatformAdEntity adEntity) {
        super(adEntity);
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
    public void load() {

        size = AppLovinAdSize.MREC;

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view from an earlier load is handed to onApplicationExit, which hides, reports
                // and destroys it, before a new one is built.
                if (adView != null) {
                    onApplicationExit();
                }
                // Entities without a position id get the SDK's default view; the others pass their
                // unit id as the zone id.
                if (ad.isNoPosId()) {
                    adView = new AppLovinAdView(size, ApplicationContext.getActivity());
                } else {
                    adView = new AppLovinAdView(size, ad.getUnit_id(), ApplicationContext.getActivity());
                }

                // This object receives all four listener kinds for the new view, so each SDK event
                // lands in the methods below.
                adView.setAdClickListener(ApplovinBannerAd.this);
                adView.setAdDisplayListener(ApplovinBannerAd.this);
                adView.setAdViewEventListener(ApplovinBannerAd.this);
                adView.setAdLoadListener(ApplovinBannerAd.this);
                //初始化完隐藏视图
                adView.setVisibility(View.GONE);

                // The view stays hidden while loading; the outcome arrives in adReceived or
                // failedToReceiveAd.
                adView.loadNextAd();


            }
        });

    }

    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is attached and made visible only when isLoaded reports true.
                if (isLoaded()){
                    addView2Content(adView,activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(this.getClass().getSimpleName()+">> adView.isActivated()="+adView.isActivated());
                    // The displayed report is sent from the FtThreadPoolUtils pool instead of the
                    // UI thread.
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdDisplayed(currentAdSpaceId,ad);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void hideBanner() {
        // Runs the inherited hide first, then releases the view through onApplicationExit.
        super.hideBanner();

        onApplicationExit();
    }

    /**
     * 页面关闭时调用，释放当前Banner广告资源。
     */
    @Override
    public void onApplicationExit() {

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null ) {
                    // Closed is reported only if the view was visible, so a loaded but never shown
                    // view is destroyed without a close report.
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId,ad);
                            }
                        });
                    }
                    // Destroyed and nulled so the next load builds a fresh view and pause, resume
                    // and a repeated teardown skip it.
                    adView.destroy();
                    adView = null;
                }
            }
        });

    }

    /**
     * Pause the ad
     */
    @Override
    public void onApplicationPause() {
        // The null check covers calls before any load and after teardown.
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Resume the ad
     */
    @Override
    public void onApplicationResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The parameter named ad hides the field, so this.ad is used for the entity.
     */
    @Override
    public void adClicked(AppLovinAd ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adClicked");
        onPlatformAdClicked(currentAdSpaceId,this.ad);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adDisplayed");
        // Reports displayed only while the view is visible, so a display event on the hidden,
        // still-loading view is ignored.
        if (adView.getVisibility() ==View.VISIBLE){
            onPlatformAdDisplayed(currentAdSpaceId,this.ad);
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adHidden");
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adReceived");

        // Reports loaded on each received ad; the view stays GONE until display.
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print(this.getClass().getSimpleName() + ">> failedToReceiveAd");
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("code", errorCode);

            // Known codes get a label as message; any other code gets only "code". For example 204
            // gives {"code":204,"message":"NO_FILL."}, while 5 gives {"code":5}.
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
        // The numeric code is also passed as a string, so -1009 is sent as "-1009".
        String errCode = errorCode + "";
        String message = "failedToReceiveAd call";

        onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsb), errCode, message);

    }


    /**
     * AppLovinAdViewEventListener
     * <p>
     * Implement these methods in your class to receive notifications regarding the ad.
     */
    @Override
    public void adOpenedFullscreen(final AppLovinAd ad, final AppLovinAdView adView) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adOpenedFullscreen");
    }

    @Override
    public void adClosedFullscreen(final AppLovinAd ad, final AppLovinAdView adView) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adClosedFullscreen");
    }

    @Override
    public void adLeftApplication(final AppLovinAd ad, final AppLovinAdView adView) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adLeftApplication");
    }

    @Override
    public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
        LogUtil.print(this.getClass().getSimpleName() + ">> adFailedToDisplay");
        JSONObject jsb = new JSONObject();
        try {
            // A display error carries an enum rather than a number, so the code is fixed at -1 and
            // the enum name becomes the message.
            jsb.put("code", -1);
            jsb.put("message", appLovinAdViewDisplayErrorCode.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = "adFailedToDisplay call: " + appLovinAdViewDisplayErrorCode.name();
        onPlatformAdFailedToDisplay(currentAdSpaceId, this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsb), null, message);
    }
}
