/*
 * Manages one AdMob banner view for an ad space. The view is created lazily, hidden, and set to an
 * adaptive or fixed size based on the space's banner type; the inner listener records success or
 * failure in isloaded and forwards it to the base-class callbacks. Calls to load after the first
 * reuse the same view and request again unless a load is already in flight. display attaches a
 * loaded view to the activity's decor view, makes it visible, and reports the display on a worker
 * thread. In auto-refresh mode, a failed load destroys a view that is not on screen, so the next
 * load or display builds a new one.
 */
package com.calrono.www.adstrategy.platforms.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.BannerAdTypeEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONObject;

public class AdmobBannerAd extends PlatformAdBase {
    /**
     * The single banner view shared by load, display, the listener and the lifecycle hooks. It is
     * set back to null on exit and after some failed auto-refresh loads, so the next load or
     * display rebuilds it.
     */
    private AdView adView;

    /**
     * Activity last passed to display, kept so a failed auto-refresh load can remove the view from
     * that activity's decor view.
     */
    protected transient Activity displayActivity;
    public AdmobBannerAd(PlatformAdEntity ad) {
        super(ad);
    }
    public static String TAG = "AdmobBannerAd";

    /**
     * Set true by the listener's onAdLoaded and false by onAdFailedToLoad or onApplicationExit;
     * isLoaded reads it.
     */
    private boolean isloaded = false;

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Once the view exists it is reused. A new request is skipped while one is
                    // still loading, so repeated load calls do not stack requests.
                    if (adView != null) {
                        //如果view不为空代表第二次load启动了自动刷新了
                        if (!adView.isLoading()) {
                            adView.loadAd(AdmobManager.request);
                        }
                        return;
                    }
                    // Without a configured ad space the banner type cannot be chosen, so no view
                    // is built.
                    AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
                    if (adSpace == null)
                        return;
                    //初始化view
                    adView = new AdView(ApplicationContext.getActivity());
                    adView.setTag(getViewTag());
                    adView.setAdUnitId(ad.getUnit_id());
                    adView.setAdListener(new MyAdmobListener());
                    AdSize adSize;
                    // Only the ADAPTIVE banner type gets the width-derived anchored adaptive size;
                    // every other type uses the fixed AdSize.BANNER.
                    if (adSpace.getBannerType().equals(BannerAdTypeEnum.ADAPTIVE.getId())) {
                        adSize = getAdSize(ApplicationContext.getActivity());
                    } else {
                        adSize = AdSize.BANNER;
                    }
                    adView.setAdSize(adSize);
                    // The view stays GONE until display makes it visible, so a load alone never
                    // puts the banner on screen.
                    adView.setVisibility(View.GONE);
                    adView.loadAd(AdmobManager.request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected synchronized void display(Activity activity) {
        if (activity == null) {
            LogUtil.print("activity 不能为null");
            return;
        }
        // Stored before the UI work is posted, so onPlatformAdFailedToLoad can later reach this
        // activity's decor view.
        this.displayActivity = activity;
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If load never ran, the view is built here. It is added to the content only
                    // once isLoaded reports that a load has completed.
                    if (adView == null) {
                        AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
                        if (adSpace == null)
                            return;
                        //初始化view
                        adView = new AdView(ApplicationContext.getActivity());
                        adView.setTag(getViewTag());
                        adView.setAdUnitId(ad.getUnit_id());
                        adView.setAdListener(new MyAdmobListener());
                        AdSize adSize;
                        if (adSpace.getBannerType().equals(BannerAdTypeEnum.ADAPTIVE.getId())) {
                            adSize = getAdSize(ApplicationContext.getActivity());
                        } else {
                            adSize = AdSize.BANNER;
                        }
                        adView.setAdSize(adSize);
                        adView.setVisibility(View.GONE);
                        adView.loadAd(AdmobManager.request);
                    }
                    // A view already on screen has been displayed before, so the call returns
                    // without adding it again or reporting a second display.
                    if (adView != null && adView.isShown()) {
                        LogUtil.sendErrorMessage(adView.getTag() + " 正在展示,刷新view");
                        return;
                    }

                    if (!isLoaded()) {
                        return;
                    }
                    // The boolean from removeOtherBannerView decides the path: when it returns
                    // true the view is not added here, and when it returns false addView2Content
                    // attaches it.
                    View decorView = activity.getWindow().getDecorView();
                    if (removeOtherBannerView(decorView)) {
                        //移除了其他的view
                    } else {
                        //未移除其他
                        addView2Content(adView, activity);
                    }

                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }

                    // The displayed callback runs on the thread pool, off the UI thread that runs
                    // this block.
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdDisplayed(currentAdSpaceId, ad);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // Without an ad space nothing counts as loaded.
        AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
        if (adSpace == null)
            return false;
        // With auto refresh the listener flag decides, and it is reset on each failed load.
        // Otherwise the view must exist and its last load must have succeeded.
        if (adSpace.isAutoRefreshBanner()) {
            //自动刷新的场景下有特殊的加载回调
            return isloaded;
        } else {
            //其他刷新方式,回到正常流程即可.
        }
        // Outside auto-refresh both conditions must hold: after onApplicationExit the view is null
        // and the flag is false.
        return adView != null && isloaded;
    }

    @Override
    public void hideBanner() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding keeps the view for later display calls. Closed is reported only when a
                // view exists.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdClosed(currentAdSpaceId, ad);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onApplicationExit() {
        // The view is destroyed and the flag reset, so isLoaded stays false and the next load
        // builds a fresh view.
        if (adView != null) {
            adView.destroy();
            adView = null;
            isloaded = false;
        }
    }

    @Override
    public void onApplicationPause() {
        if (adView != null)
            adView.pause();
    }

    @Override
    public void onApplicationResume() {
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType, String code, String message) {
        AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
        if (adSpace == null)
            return;
        // Only a banner that is not currently shown is torn down; a visible banner stays on
        // screen. The base failure handling runs in every case.
        if (adSpace.isAutoRefreshBanner()) {
            //自动刷新的场景下有特殊的删除已展示的view
            if (adView != null && !adView.isShown()) {
                if (displayActivity != null)
                    removeCurrentFromView(displayActivity.getWindow().getDecorView());
                adView.setVisibility(View.GONE);
                adView.destroy();
                adView = null;
            }
        } else {
            //其他刷新方式,回到正常流程即可.
        }
        super.onPlatformAdFailedToLoad(adSpaceId, platformAdEntity, forErrorType, code, message);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String adSpaceId, PlatformAdEntity platformAdEntity) {
        try {
            // A refresh that completes while the banner is visible sends a show event here.
            // display returns early for a shown view, so it would not report this refresh.
            if (adView != null && adView.isShown()) {
                AdStrategyEventHttpAgency.getInstance().sendEvent_show(AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId),platformAdEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPlatformAdLoaded(adSpaceId, platformAdEntity);
    }

    /**
     * Returns an anchored adaptive size for the full screen width in dp, or AdSize.BANNER when
     * activity is null.
     */
    public static AdSize getAdSize(Activity activity) {
        if (activity == null) {
            LogUtil.print("activity 不能为null");
            return AdSize.BANNER;
        }
        // Determine the screen width to use for the ad width.
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: widthPixels 1080 and density 2.75 give 392.7, which the int cast truncates to
        // 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth);
    }

    /**
     * Bridges AdMob AdListener events to the base callbacks. onAdOpened is reported as the click,
     * while onAdClicked and onAdImpression only log.
     */
    class MyAdmobListener extends AdListener {

        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad | isShown = " + adView.isShown() + "\n" + adError.toString());
            // The flag is cleared before failure is reported, so isLoaded is already false when
            // the base handlers run.
            isloaded = false;
            JSONObject error_extra = new JSONObject();
            try {
                error_extra.put("code", adError.getCode());
                error_extra.put("message", adError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The error code goes out both inside the JSON extra and as a string argument.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error_extra), adError.getCode() + "", "onAdFailedToLoad call :" + adError.toString());
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }

        @Override
        public void onAdLoaded() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // The flag is set before onPlatformAdLoaded so isLoaded returns true inside that
            // callback chain.
            isloaded = true;
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdOpened() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdOpened");
            onPlatformAdClicked(currentAdSpaceId, ad);
        }
    }
}
