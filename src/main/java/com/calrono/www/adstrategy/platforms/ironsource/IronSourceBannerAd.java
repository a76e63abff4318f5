/*
 * Adapts an IronSource banner to the PlatformAdBase lifecycle. load builds a hidden
 * IronSourceBannerLayout on the UI thread, with this object as its BannerListener, and the
 * listener callbacks forward load, failure, click and full-screen events to the base class's
 * onPlatformAd methods, keyed by currentAdSpaceId and ad. display attaches and shows the layout.
 * hideBanner and onApplicationExit hide it, report a close if it was visible, then destroy it and
 * clear the field. The banner field is read and written only inside runnables posted to the UI
 * thread.
 */
package com.calrono.www.adstrategy.platforms.ironsource;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONObject;

public class IronSourceBannerAd extends PlatformAdBase implements BannerListener {
    public IronSourceBannerAd(PlatformAdEntity ad) {
        super(ad);
    }

    /**
     * The live layout, or null before the first load and after onApplicationExit destroys it.
     */
    private IronSourceBannerLayout banner;
    /**
     * Set to ISBannerSize.BANNER by load before the UI-thread runnable reads it.
     */
    private ISBannerSize size;

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load() {

        this.size = ISBannerSize.BANNER;

        ApplicationContext.runOnUiThread(new Runnable() {
            public void run() {

                // A layout left from an earlier load is handed to onApplicationExit, which posts
                // its own UI-thread task to hide, report and destroy whatever layout the field
                // holds when that task runs.
                if (banner != null) {
                    onApplicationExit();
                }

                banner = IronSource.createBanner(ApplicationContext.getActivity(), size);

                // set the banner listener
                banner.setBannerListener(IronSourceBannerAd.this);

                // Kept hidden until display makes it visible, so onApplicationExit reports a close
                // only for a banner that was actually shown.
                banner.setVisibility(View.GONE);

                LogUtil.print(getClass().getSimpleName() + ">>  IronSource.loadBanner(banner);" + banner.isActivated());
                // Entries flagged with no position id load without a placement name; others pass
                // the unit id as the placement.
                if (ad.isNoPosId()) {
                    IronSource.loadBanner(banner);
                } else {
                    IronSource.loadBanner(banner, ad.getUnit_id());
                }
            }
        });
    }

    @Override
    protected void display(final Activity activity) {

        ApplicationContext.runOnUiThread(new Runnable() {
            public void run() {
                // Nothing is attached, shown or reported unless isLoaded returns true at the
                // moment this runnable runs.
                if (isLoaded()){
                    addView2Content(banner, activity);
                    banner.setVisibility(View.VISIBLE);

                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + banner.isActivated());
                    // The displayed event is reported off the UI thread through the shared thread
                    // pool.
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
        super.hideBanner();
        onApplicationExit();
    }

    @Override
    public void onApplicationExit() {

        ApplicationContext.runOnUiThread(new Runnable() {
            public void run() {
                if (banner != null) {
                    // Only a visible banner triggers a closed event; a hidden one is destroyed
                    // without any report.
                    if (banner.getVisibility() == View.VISIBLE) {
                        banner.setVisibility(View.GONE);

                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdClosed(currentAdSpaceId, ad);
                            }
                        });

                    }
                    // Destroying the layout and nulling the field makes later calls no-ops until
                    // load creates a new layout.
                    IronSource.destroyBanner(banner);
                    banner = null;
                }
            }
        });


    }

    /**
     * Invoked when the ad has loaded.
     */
    @Override
    public void onBannerAdLoaded() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoaded");
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    /**
     * Invoked when the ad fails to load.
     */
    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdLoadFailed>>\n" + error);

        // The object is filled with the SDK code and message only when error is non-null;
        // otherwise an empty object is passed and both origin strings stay null. Example: code 5
        // with message "x" gives oringinCode "5" and oringinMessage "onBannerAdLoadFailed call:x".
        JSONObject platformMessage = new JSONObject();

        String oringinCode = null, oringinMessage = null;
        if (error != null) {
            try {
                platformMessage.put("code", error.getErrorCode());
                platformMessage.put("message", error.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            oringinCode = "" + error.getErrorCode();
            oringinMessage = "onBannerAdLoadFailed call:" +
                    error.getErrorMessage();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad,
                ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage),
                oringinCode,
                oringinMessage);
    }

    /**
     * Invoked when the user clicks the ad.
     */
    @Override
    public void onBannerAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdClicked");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    /**
     * Invoked when the end user has left the application.
     */
    @Override
    public void onBannerAdLeftApplication() {
    }

    /**
     * Invoked when the full screen of the ad is opened.
     */
    @Override
    public void onBannerAdScreenPresented() {
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenPresented");
        // The full-screen presentation is reported as a display event, separate from the one that
        // display sends.
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    /**
     * Invoked when the ad is closed and the user is about to return to the application.
     */
    @Override
    public void onBannerAdScreenDismissed() {
        // Only logs; no closed event is reported from this callback.
        LogUtil.print(getClass().getSimpleName() + ">> onBannerAdScreenDismissed");
    }

}
