/*
 * Wraps one IronSource banner view for the ad framework and forwards its SDK events to the base
 * class's onPlatform* hooks. load creates a new banner on the UI thread, hides it with GONE,
 * registers this object as its listener and starts loading, with or without a placement id.
 * display attaches the banner to the activity and makes it visible, but only when isLoaded()
 * reports true. hideBanner and onApplicationExit hide the banner, report a close if it was
 * visible, then destroy it. The banner field is shared by these UI-thread runnables and is set
 * back to null after destruction.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONObject;

public class IronSourceBannerAd extends PlatformBaseAd implements BannerListener {

    /**
     * Current SDK banner view: created in load, destroyed and nulled in onApplicationExit, and
     * touched only inside runnables posted to the UI thread.
     */
    private IronSourceBannerLayout banner;
    private ISBannerSize size;

    public IronSourceBannerAd(PlatformAdSpace ad) {
        super(ad);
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

        // Every load requests the standard BANNER size.
        size = ISBannerSize.BANNER;

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An existing banner is handed to onApplicationExit for hiding, close reporting
                // and destruction before a new one replaces it.
                if (banner!=null) {
                    onApplicationExit();
                }

                banner = IronSource.createBanner(ApplicationContext.getActivity(), size);

                // The listener is set before loadBanner so that the load result callbacks reach
                // this object.
                banner.setBannerListener(IronSourceBannerAd.this);

                // set the banner visibility at GONE
                banner.setVisibility(View.GONE);

                LogUtil.print(getClass().getSimpleName() + ">>  IronSource.loadBanner(banner);" + banner.isActivated());
                // An ad space without a position id loads the default placement; otherwise the
                // position id names the placement.
                if (ad.isNoPosId()) {
                    IronSource.loadBanner(banner);
                } else {
                    IronSource.loadBanner(banner, ad.getPos_id());
                }
            }
        });
    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The banner is attached and shown only when isLoaded() is true.
                if (isLoaded()) {

                    addView2Content(banner, activity);

                    // 显示广告
                    banner.setVisibility(View.VISIBLE);

                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + banner.isActivated());

                    // The displayed callback runs on the thread pool, not on the UI thread.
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
        // Runs the base class hide first, then tears the SDK banner down.
        super.hideBanner();
        onApplicationExit();
    }

    /**
     * 销毁banner，正在显示时先隐藏并回调关闭
     */
    @Override
    public void onApplicationExit() {
        // A close is reported only if the banner was visible, so a banner that loaded but was
        // never shown is destroyed silently. Nulling the field makes a repeat call do nothing.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    if (banner.getVisibility() == View.VISIBLE) {
                        banner.setVisibility(View.GONE);
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId, ad);
                            }
                        });
                    }
                    IronSource.destroyBanner(banner);
                    banner = null;
                }
            }
        });
    }

    @Override
    public void onBannerAdLoaded() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed>>\n" + error);

        // The SDK error becomes a {code, message} JSON attached to the failure type. If a put
        // throws, the exception is printed and the failure is still reported.
        JSONObject platformMsg = new JSONObject();
        try {
            platformMsg.put("code", error.getErrorCode());
            platformMsg.put("message", error.getErrorMessage());
        }  catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg));
    }

    @Override
    public void onBannerAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onBannerAdScreenPresented() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenPresented");
        // A presented full-screen banner is also reported as displayed.
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onBannerAdScreenDismissed() {
        // Dismissal is only logged. No close callback is sent.
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenDismissed");
    }

    @Override
    public void onBannerAdLeftApplication() {

    }
}
