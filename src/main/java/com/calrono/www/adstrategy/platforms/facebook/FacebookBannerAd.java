/*
 * Wraps a Facebook Audience Network AdView as a platform banner, adding it to the activity's
 * content and reporting display, close, load, click and failure events through the PlatformAdBase
 * callbacks. display and onApplicationExit both post their view work to the UI thread, then hand
 * the base-class callbacks to FtThreadPoolUtils so listeners run off the UI thread. hideBanner
 * runs the base hide first and then onApplicationExit, which hides the view, reports a close only
 * if it was visible, destroys the view and clears the field. The inner bannerListener maps SDK
 * listener events onto the same callbacks, using the outer ad entity.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookBannerAd extends PlatformAdBase {
    /**
     * Single banner view; onApplicationExit destroys it and sets it to null.
     */
    private AdView adView;

    public FacebookBannerAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked inside the posted runnable, so the state is read on the UI
                // thread at the moment the view would be attached.
                if (isLoaded()) {
                    addView2Content(adView, activity);

                    adView.setVisibility(View.VISIBLE);

                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + adView.isActivated());

                    // The displayed callback is moved onto the thread pool so listener code does
                    // not run on the UI thread.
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
    public void load() {
    }

    @Override
    public void hideBanner() {
        super.hideBanner();

        // Tears the view down after the base hide; the close callback fires only if the view was
        // still visible at that point.
        onApplicationExit();
    }

    @Override
    public void onApplicationExit() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Only a visible view reports a close, and a second call finds the field null,
                    // so a close is not reported twice; the destroy below runs whether or not the
                    // view was visible.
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

    /**
     * Inside this class getClass() is the listener itself, so its log lines carry the
     * bannerListener name; the outer entity is reached as FacebookBannerAd.this.ad because the
     * callback parameter ad shadows it.
     */
    class bannerListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onError");

            JSONObject platformMessage = new JSONObject();

            // Both stay null and the JSON stays empty when adError is null, so the failure is
            // still reported but without platform detail.
            String code = null;
            String message = null;
            if (adError != null) {
                try {
                    platformMessage.put("code", adError.getErrorCode());
                    platformMessage.put("message", adError.getErrorMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: error code 1001 gives code "1001" and a message of "onError call :"
                // followed by the SDK text.
                code = adError.getErrorCode() + "";
                message = "onError call :" + adError.getErrorMessage();
            }

            onPlatformAdFailedToLoad(currentAdSpaceId, FacebookBannerAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), code, message);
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
            // Impressions are only logged; display is reported from the display method instead.
            LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");

        }
    }

}
