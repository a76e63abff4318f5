/*
 * Adapts an Audience Network banner view to the platform ad base class. display posts to the UI
 * thread and, when isLoaded reports true, attaches the held view to the activity, makes it visible
 * and sends the displayed callback through FtThreadPoolUtils. The inner listener forwards SDK
 * events to the base class reporting methods. hideBanner and onApplicationExit share one teardown
 * that hides, reports and destroys the view.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookBannerAd extends PlatformBaseAd {

    /**
     * Banner view used by display and torn down by onApplicationExit, which sets it back to null
     * so later calls skip it.
     */
    private AdView adView;

    public FacebookBannerAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public boolean isValid() {
        // Returns true whatever the state of adView.
        return true;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load() {
    }

    @Override
    protected void display(final Activity activity) {
        // View changes run on the UI thread; the displayed callback is handed to
        // FtThreadPoolUtils, so it runs off the UI thread.
        ApplicationContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isLoaded()) {
                    addView2Content(adView, activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + adView.isActivated());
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

    /**
     * Forwards banner events to the base class, using FacebookBannerAd.this.ad because the
     * callback parameter named ad hides the outer field; impressions are only logged.
     */
    class bannerListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onError");
            // Code and message go into JSON attached to PLATFORM_INTERNAL_ERROR; if building the
            // JSON throws, the trace is printed and the failure is still reported with whatever
            // was put.
            JSONObject errMsg = new JSONObject();
            try {
                errMsg.put("code", adError.getErrorCode());
                errMsg.put("message", adError.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, FacebookBannerAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errMsg));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            onPlatformAdLoaded(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
        }
    }


    @Override
    public void hideBanner() {
        // The base hide runs first, then the full exit teardown, so hiding also destroys the view.
        super.hideBanner();

        onApplicationExit();
    }

    @Override
    public void onApplicationExit() {
        // A visible banner is set to GONE and reported closed on a pool thread; a hidden one is
        // destroyed without a close report. Either way adView ends up null, so a repeated call
        // does nothing.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId, ad);
                            }
                        });
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });

    }
}
