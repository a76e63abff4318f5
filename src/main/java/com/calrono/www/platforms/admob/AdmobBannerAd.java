/*
 * Wraps one AdMob AdView as a banner for an ad space held in ForAdPool. load or display builds the
 * view on the UI thread when it does not yet exist, sizes it as a standard or an anchored adaptive
 * banner, starts a request with the shared AdmobManager.request and keeps it hidden. The inner
 * listener records each load result in isloaded and forwards events to the PlatformBaseAd
 * callbacks. display attaches a loaded view to the activity's decor view and makes it visible,
 * hideBanner only hides it, and for auto-refreshing spaces a failed load on a view that is not on
 * screen destroys the view so the next call builds a new one.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.adstrategy.constant.BannerAdTypeEnum;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONObject;

public class AdmobBannerAd extends PlatformBaseAd {

    public static String TAG = AdmobBannerAd.class.getSimpleName();

    /**
     * Created on the UI thread by load or display when absent; null before that, after
     * onApplicationExit, and after a failed auto-refresh load destroys it.
     */
    private AdView adView;

    /**
     * Set true by the listener on a successful load and false on a failure; isLoaded reads it only
     * for auto-refreshing spaces.
     */
    private boolean isloaded = false;

    /**
     * Remembered by display so a later load failure can remove the view from that activity's
     * window.
     */
    protected transient Activity displayActivity;

    public AdmobBannerAd(PlatformAdSpace ad) {
        super(ad);
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing view is reused: a new request starts only when none is still in
                    // flight, so repeated load calls do not stack requests.
                    if (null != adView) {
                        if (!adView.isLoading()) {
                            adView.loadAd(AdmobManager.request);
                        }
                        return;
                    }

                    AdSpace adSpaceById = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);

                    // A missing ad space means the pool no longer holds it, for example while it
                    // is being destroyed, so no view is built.
                    if (null == adSpaceById) {//可能处于销毁过程
                        return;
                    }
                    adView = new AdView(ApplicationContext.getActivity());
                    adView.setTag(getViewTag());
                    adView.setAdUnitId(ad.getPos_id());
                    adView.setAdListener(new MyAdmobListener());

                    AdSize adSize = AdSize.BANNER;
                    // Only spaces whose banner type equals the ADAPTIVE id get a width-fitted
                    // size; all others keep the fixed AdSize.BANNER.
                    if (adSpaceById.getBannerType().equals(BannerAdTypeEnum.ADAPTIVE.getId())) {
                        adSize = getAdSize(ApplicationContext.getActivity());
                    }
                    adView.setAdSize(adSize);

                    // The view starts hidden; display is what makes it visible once it counts as
                    // loaded.
                    adView.setVisibility(View.GONE);
                    adView.loadAd(AdmobManager.request);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    protected synchronized void display(final Activity activity) {
        if (null == activity) {
            LogUtil.print("activity 不能为null");
            return;
        }
        this.displayActivity = activity;

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same construction as in load, so a display without a prior load still
                    // creates the view and starts its request.
                    if (null == adView) {
                        AdSpace adSpaceById = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);
                        if (null == adSpaceById) {
                            return;
                        }
                        adView = new AdView(ApplicationContext.getActivity());
                        adView.setTag(getViewTag());
                        adView.setAdUnitId(ad.getPos_id());
                        adView.setAdListener(new MyAdmobListener());

                        AdSize adSize = AdSize.BANNER;
                        if (adSpaceById.getBannerType().equals(BannerAdTypeEnum.ADAPTIVE.getId())) {
                            adSize = getAdSize(ApplicationContext.getActivity());
                        }
                        adView.setAdSize(adSize);
                        adView.setVisibility(View.GONE);
                        adView.loadAd(AdmobManager.request);
                    }

                    // A banner already on screen is left as is and only logged, so no second
                    // displayed callback is sent.
                    if (null != adView && adView.isShown()) {
                        LogUtil.sendErrorMessage(adView.getTag() + " 正在展示,刷新view");
                        return;
                    }
                    // Only a banner that counts as loaded under isLoaded is attached and reported;
                    // otherwise nothing happens beyond the request started above.
                    if (isLoaded()) { //可能一直没有请求成功
                        View viewRoot = activity.getWindow().getDecorView();

                        //尝试删除其他的横幅
                        boolean b = removeOtherBannerView(viewRoot);
                        if (!b) {
                            //未添加到当前界面
                            addView2Content(adView, activity);
                        }
                        if (null != adView) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        // The displayed callback is posted to the worker pool, off the UI thread.
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdDisplayed(currentAdSpaceId, ad);
                            }
                        });
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        AdSpace adSpaceById = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);
        if (null == adSpaceById) {
            return false;
        }
        if (adSpaceById.isAutoRefreshBanner()) {
            return isloaded;
        } else {
            return null != adView;
        }
    }

    @Override
    public void hideBanner() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding keeps the view, so a later display can show it again; the closed callback
                // runs on the worker pool and only when a view exists.
                if (null != adView) {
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
        // Destroys the view and clears the field, so a later load builds a new one.
        if (null != adView) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onApplicationPause() {
        // Forwards the host's pause and resume to the AdView; both do nothing before a view
        // exists.
        if (null != adView) {
            adView.pause();
        }
    }

    @Override
    public void onApplicationResume() {
        if (null != adView) {
            adView.resume();
        }
    }


    /**
     * Computes the anchored adaptive size from the screen width in dp: a 1080-pixel-wide screen at
     * density 2.625 gives 1080 / 2.625 = 411.4, truncated to 411. A null activity falls back to
     * AdSize.BANNER.
     */
    public static AdSize getAdSize(Activity activity) {

        if (null == activity) {
            LogUtil.print("activity 不能为null");
            return AdSize.BANNER;
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        float adWidth = displayMetrics.widthPixels / density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) adWidth);
    }

    @Override
    public void onPlatformAdFailedToLoad(String adspaceId, PlatformAdSpace ad, ForErrorType error) {
        AdSpace adSpaceById = ForAdPool.getInstance().getAdSpaceById(adspaceId);
        if (null == adSpaceById) {
            return;
        }
        // Only auto-refreshing spaces with a view that is not on screen are torn down, while a
        // visible banner is left in place. The view is removed from the window, hidden, destroyed
        // and nulled, so the next load or display builds a fresh one.
        if (adSpaceById.isAutoRefreshBanner() && null != adView && !adView.isShown()) {//防止刷新过程中销毁adspace出现null指针
            if (null != displayActivity) {
                removeCurrentFromView(displayActivity.getWindow().getDecorView());
            }
            adView.setVisibility(View.GONE);
            adView.destroy();
            adView = null;
        }
        // The base failure handling runs whenever the space still exists, whether or not the view
        // was torn down.
        super.onPlatformAdFailedToLoad(adspaceId, ad, error);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String adspaceId, PlatformAdSpace ad) {
        try {
            // A load that completes on a view already on screen, such as a refresh of a visible
            // banner, also reports a show event before the loaded callback.
            if (null != adView && adView.isShown()) {
                ForEventHttpAgency.getInstance().sendEvent_show(currentAdSpaceId, ad);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onPlatformAdLoaded(adspaceId, ad);
    }


    @Override
    public boolean isValid() {
        return true;
    }


    /**
     * Turns AdView events into the base-class callbacks for this ad space and keeps isloaded in
     * step with the latest load result.
     */
    class MyAdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // Set before forwarding so isLoaded already reports true while the loaded callback
            // runs.
            isloaded = true;
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdOpened() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdOpened");
            // An opened ad is reported as a click; onAdClicked below only logs.
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad | isShown = " + adView.isShown() + "\n" + loadAdError.toString());
            // The error code and text are packed into JSON and passed with PLATFORM_INTERNAL_ERROR
            // to onPlatformAdFailedToLoad, which may destroy the view.
            isloaded = false;
            JSONObject json = new JSONObject();
            try {
                json.put("code", loadAdError.getCode());
                json.put("message",loadAdError.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(json));
        }

        @Override
        public void onAdClicked() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            super.onAdClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
