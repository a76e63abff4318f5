/*
 * Wraps one PlatformAdSpace as a loadable and displayable ad for one platform. load() runs a
 * request through these checks in order: platform availability, a request already in flight, a
 * cached ad that is still valid, a no-fill cooldown, a debug forced no-fill, and a missing bid
 * payload. Only then does it hand off to the subclass's load(). A main-looper Handler runs two
 * timers: reqNext reports a timeout failure after time_out, and invalidate marks the ad expired
 * cache_time after a load. The listener callbacks reset isLoading and isDisplaying, cancel these
 * timers and forward to AdListenerManager. Helpers add, find and strip tagged banner views in a
 * view tree.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class PlatformBaseAd implements IAd, PlatformAdListener {
    /**
     * Banner views are tagged with this prefix plus "__" plus pos_id (see getViewTag). The removal
     * helpers recognise banner views by this prefix and split the tag on "__".
     */
    protected static final String BANNER_VIEW_TAG_HEAD = "FT_BANNER";
    public static final String PLATFORM_AD_ACTION = "PLATFORM_AD_ACTION";
    public static final String PLATFORM_AD_EXTRA = "PLATFORM_AD_EXTRA";
    protected PlatformAdSpace ad;
    /**
     * Every ad space id that has called load or display on this wrapper; entries are never
     * removed. setDisplaying pushes the displaying flag to each of them.
     */
    protected ArrayList<String> adSpcaeIdList = new ArrayList<>();

    /**
     * Set just before a real request and cleared only by onPlatformAdLoaded or
     * onPlatformAdFailedToLoad. While it is true, further load calls return without any callback.
     */
    private boolean isLoading = false;
    public boolean isLoading() {
        return isLoading;
    }

    protected boolean isDisplaying = false;
    public boolean isDisplaying() {
        return isDisplaying;
    }

    /**
     * The last ad space id that started a load or display. The timeout runnable, the invalidate
     * runnable and addView2Content all read it at the time they run.
     */
    protected String currentAdSpaceId;

    /**
     * Subclasses cannot skip the ad space, so ad is set for every instance created through the
     * public constructor.
     */
    private PlatformBaseAd() {
    }

    public PlatformBaseAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    @Override
    public void load(final String adSpaceId) {
        if (!adSpcaeIdList.contains(adSpaceId)) {
            adSpcaeIdList.add(adSpaceId);
        }
        // Both flags come from PlatformManagerFactory at startup. A missing SDK or a disabled
        // platform fails at once, without touching isLoading or the timers.
        if (!(ad.getPlatform().isSDKValid() && ad.getPlatform().isEnable())) {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + ad.getId() + ">>" + ad.getPlatform() + ">>" + ad.getPos_id());
            onPlatformAdFailedToLoad(adSpaceId, ad, ForErrorType.PLATFORM_IS_NOT_ENABLE);
            return;
        }

        // A duplicate request while one is in flight only logs. This call gets no callback of its
        // own.
        if (isLoading) {
            LogUtil.sendMessageReceiver(
                    "执行广告位: " + adSpaceId
                            + "\n渠道: " + ad.getPlatform()
                            + "\n渠道广告位: " + ad.getPos_id()
                            + "\n正在loading ..."
            );

            return;
        }

        // loadStart runs before the cache check, so it is counted for cached hits as well as real
        // requests.
        ad.loadStart();

        // A non-banner ad that is loaded, unexpired and valid is reported as loaded without a new
        // request. Banners always take the request path.
        if (ad.getAdType() != AdType.BANNERAD && ((isLoaded() && !ad.isExpired() && isValid() == true))) {
            LogUtil.sendMessageReceiver(
                    "执行广告位: " + adSpaceId
                            + "\n渠道: " + ad.getPlatform()
                            + "\n渠道广告位: " + ad.getPos_id()
                            + "\n已有有效广告，无需加载"
            );
            if (Platform.VUNGLE == ad.getPlatform()) {
                // For Vungle the key is replaced by the platform name alone, so one flag covers
                // all Vungle placements.
                String key = ad.getPlatform() + "_" + ad.getPos_id();
                boolean needSendEvent = false;
                try {
                    if (Platform.VUNGLE == ad.getPlatform()) {
                        key = Platform.VUNGLE.getName();
                    }
                    LogUtil.print("needSendLoadEventAds key = " + key);
                    // The map returns a Boolean. A missing key unboxes null and throws; the catch
                    // then leaves needSendEvent false.
                    needSendEvent = BasePlatfromManager.needSendLoadEventAds.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only when the flag is set does the cached ad take the current ad space's load
                // id. The flag is then cleared, so later cached hits keep that id.
                if (needSendEvent) {
                    AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
                    ad.setLoadId(adSpace.getLoadId());
                    BasePlatfromManager.needSendLoadEventAds.put(key,false);
                }
            }
            // This callback also restarts the invalidate timer with a full cache_time, even for a
            // cached ad.
            onPlatformAdLoaded(adSpaceId, ad);
        } else {

            // Cooldown after a no-fill. Example: fail_interval 30000 and the last no-fill 12000 ms
            // ago leaves 18000 ms, logged as 18 s, and the request fails with
            // NOT_THE_SPECIFIED_TIME.
            if (ad.getAdType() != AdType.BANNERAD && (System.currentTimeMillis() - ad.getLoadNoFillTime()) < ad.getFail_interval()) {
                LogUtil.sendMessageReceiver(
                        "执行广告位: " + adSpaceId
                                + "\n渠道: " + ad.getPlatform()
                                + "\n渠道广告位: " + ad.getPos_id()
                                + "\n未到可加载时间: " + ad.getFail_interval() + " ms"
                                + "\n剩余时间: " + ((ad.getFail_interval() - (System.currentTimeMillis() - ad.getLoadNoFillTime())) / 1000) + " s"
                );
                onPlatformAdFailedToLoad(adSpaceId, ad, ForErrorType.NOT_THE_SPECIFIED_TIME);
                return;
            }

            currentAdSpaceId = adSpaceId;

            // Every failure path below this line goes through onPlatformAdFailedToLoad, which
            // clears this flag and cancels reqNext.
            isLoading = true;

            ad.setState(PlatformAdState.LOADING);
            sendPlatformAction("isLoading", ad);

            if (!TextUtils.isEmpty(ad.getTime_out())) {
                // time_out is parsed as milliseconds; an empty value posts no timer. The timer is
                // posted before the debug and bid checks, and their failure callbacks remove it
                // again.
                handler.postDelayed(reqNext, Long.valueOf(ad.getTime_out()));
            }
            AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(adSpaceId);
            // The request carries the pool ad space's current load id.
            ad.setLoadId(adSpace.getLoadId());
            try {
                if (ApplicationContext.isIsDebug()) {
                    // Only in debug builds: simulates a no-fill with a fixed JSON message instead
                    // of calling the platform.
                    if (ad.isTestNofill()) {
                        JSONObject jsonObject = new JSONObject("{\"code\":\"1000\",\"message\":\"Test nofill\"}");
                        onPlatformAdFailedToLoad(adSpaceId, ad, ForErrorType.NO_FILL.setPlatformMessage(jsonObject));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A bidding placement without a bid payload fails as an internal error instead of
            // sending a request.
            if (ad instanceof PlatformBidAdSpace) {
                if (TextUtils.isEmpty(((PlatformBidAdSpace) ad).getBid_payload())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "1000");
                        jsonObject.put("message", "no bid payload");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
                    return;
                }
            }

            // The platform-specific request. isLoading and the timeout are cleared only when a
            // result comes back through onPlatformAdLoaded or onPlatformAdFailedToLoad.
            load();
        }
    }

    //<editor-fold desc="加载请求超时">
    private transient Handler handler = new Handler(ApplicationContext.getActivity().getMainLooper());
    /**
     * Posted by load() after time_out ms and removed when this ad reports loaded or failed. If it
     * runs, it reports a timeout failure for whichever space is current at that moment.
     */
    transient Runnable reqNext = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver(
                    "执行广告位: " + currentAdSpaceId
                            + "\n渠道: " + ad.getPlatform()
                            + "\n渠道广告位: " + ad.getPos_id()
                            + "\n已超时: " + ad.getTime_out()
            );

            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_TIMEOUT_ERROR);
        }
    };
    //</editor-fold>

    //<editor-fold desc="广告位展示">

    @Override
    public void display(final String adSpaceId, final Activity activity) {

        if (!adSpcaeIdList.contains(adSpaceId)) {
            adSpcaeIdList.add(adSpaceId);
        }

        // A second display of a non-banner ad that is still showing sends event "9" and fails.
        // Banners may display again.
        if (ad.getAdType() != AdType.BANNERAD && isDisplaying) {
            ForEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "9", "", 0, ad);
            onPlatformAdFailedToDisplay(adSpaceId, ad, ForErrorType.AD_IS_ALREADY_SHOWING);
            return;
        }

        // This is set before the isLoaded check, so a failed display still changes
        // currentAdSpaceId.
        currentAdSpaceId = adSpaceId;

        if (!isLoaded()) {
            onPlatformAdFailedToDisplay(adSpaceId, ad, ForErrorType.NO_AD_VALID);

            return;
        }

        // The ad is marked DISPLAYED and event "6" is sent before the hidden check, so a hidden
        // space counts as shown and then closed.
        ad.setState(PlatformAdState.DISPLAYED);

        try {
            ForAdPool.getInstance().getAdSpaceById(adSpaceId).setAdState(AdState.DISPLAYED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDisplaying(true);
        // 埋点记录展示事件
        try {
            ForEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "6", "", 0, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isHidden = ForAdPool.getInstance().getAdSpaceById(adSpaceId).isHide();
        // A hidden space closes immediately. This resets displaying and cancels invalidate, and
        // the subclass's display(Activity) is never called.
        if (isHidden) {
            LogUtil.sendMessageReceiver("当前广告正在隐藏状态");
            onPlatformAdClosed(adSpaceId, ad);
            return;
        }

        display(activity);
    }

    /**
     * Subclass rendering, called only after every check in display(String, Activity) has passed.
     */
    abstract protected void display(final Activity activity);

    //</editor-fold>

    public PlatformAdSpace getAd() {
        return ad;
    }

    /**
     * Returns currentAdSpaceId.
     */
    public String getCurrencyAdSpaceId() {
        return currentAdSpaceId;
    }

    public void setAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    //<editor-fold desc="监听">
    @Override
    public synchronized void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace adPlatSpace, ForErrorType platformError) {

        // The callbacks are synchronized on this wrapper. isLoading is cleared whichever ad is
        // reported.
        isLoading = false;

        // The timeout is cancelled only when the failure concerns this wrapper's own ad space.
        if (adPlatSpace.equals(ad)) {
            handler.removeCallbacks(reqNext);
        }
        AdListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, adPlatSpace, platformError);
    }

    @Override
    public synchronized void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace adPlatSpace, ForErrorType platformError) {
        setDisplaying(false);
        AdListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, adPlatSpace, platformError);
    }

    @Override
    public synchronized void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace adPlatSpace) {
        handler.removeCallbacks(invalidate);        // 正在播放时应该移除缓存失效事件
        // setDisplaying(true) also registers this wrapper for application lifecycle callbacks.
        setDisplaying(true);
        AdListenerManager.getInstance().onPlatformAdDisplayed(adSpaceId, adPlatSpace);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace adPlatSpace) {

        isLoading = false;

        // For another ad space, only isLoading is reset and both timers are left alone.
        if (adPlatSpace.equals(ad)) {
            handler.removeCallbacks(reqNext);
            handler.removeCallbacks(invalidate);                                // 先移除可能已经有的移除缓存事件
            handler.postDelayed(invalidate, adPlatSpace.getCache_time());   // 然后在重新设立新的移除缓存事件
        }
        AdListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, adPlatSpace);
    }

    @Override
    public synchronized void onPlatformAdClicked(String adSpaceId,  PlatformAdSpace adPlatSpace) {
        AdListenerManager.getInstance().onPlatformAdClicked(adSpaceId, adPlatSpace);
    }

    @Override
    public synchronized void onPlatformAdClosed(String adSpaceId, PlatformAdSpace adPlatSpace) {
        // Unregisters the lifecycle callback and clears the displaying flag on every recorded ad
        // space.
        setDisplaying(false);
        handler.removeCallbacks(invalidate);/// 当广告播放关闭了，就应该移除广告缓存的无效
        AdListenerManager.getInstance().onPlatformAdClosed(adSpaceId, adPlatSpace);
    }

    @Override
    public synchronized void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace adPlatSpace, ForRewardItem item) {
        AdListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, adPlatSpace, item);
    }

    /**
     * Runs cache_time ms after a load of this ad, unless a display or close removes it first. It
     * marks both this ad and the pool space for currentAdSpaceId as expired.
     */
    private Runnable invalidate = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver(
                    "渠道: " + ad.getPlatform()
                            + "\n渠道广告位: " + ad.getPos_id()
                            + "\n已失效: " + ad.getCache_time()
            );
            ad.setState(PlatformAdState.EXPIRED);
            try {
                // currentAdSpaceId is read when the timer fires, so a display started meanwhile on
                // another space redirects the expiry to that space.
                AdSpace adSpace = ForAdPool.getInstance().getAdSpaceById(currentAdSpaceId);
                if (null != adSpace) {
                    adSpace.setAdState(AdState.EXPIRED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //</editor-fold>

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityDestroy(final Activity activity) {

    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj instanceof PlatformBaseAd) {
            PlatformBaseAd baseAd = (PlatformBaseAd) obj;
            return this.ad.equals(baseAd.ad);
        }
        return false;
    }

    @Override
    public int hashCode() {

        // Hash of the concatenated id and pos_id strings.
        return (ad.getId() + ad.getPos_id()).hashCode();
    }

    @Override
    public void hideBanner(String adSpaceId) {
        // The ad space id is ignored; subclasses override the no-argument hideBanner.
        hideBanner();
    }

    public void hideBanner() {

    }

    /**
     * Sets the flag on this wrapper and on every recorded pool ad space still present. It
     * registers this wrapper as a lifecycle callback while displaying and unregisters it
     * otherwise.
     */
    private void setDisplaying(boolean displaying) {
        isDisplaying = displaying;
        for (String adSpaceId : adSpcaeIdList) {
            try {
                if (ForAdPool.getInstance().getAdSpaceById(adSpaceId) != null) {
                    ForAdPool.getInstance().getAdSpaceById(adSpaceId).setDisplaying(displaying);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isDisplaying) {
            ForadsApplication.getInstance().addLifecycleCallback(this);
        } else {
            ForadsApplication.getInstance().removeLifecycleCallback(this);
        }
    }

    /**
     * Layout params come from the banner position of currentAdSpaceId. A null activity is ignored
     * and errors are swallowed.
     */
    protected void addView2Content(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            BannerPosition bannerPosition = ForAdPool.getInstance().getBannerPositionByAdSpaceId(currentAdSpaceId);
            LogUtil.print("addView2Content: " +bannerPosition);
            activity.addContentView(view,bannerPosition.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts {"action": action, "ad": the ad space's toString parsed as JSON}. If toString is
     * not valid JSON, the exception is caught and nothing is sent.
     */
    public static void sendPlatformAction(String action, PlatformAdSpace adPlatSpace) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action",action);
            jsonObject.put("ad",new JSONObject(adPlatSpace.toString()));
            String extra = jsonObject.toString();
            Intent intent = new Intent();
            intent.setAction(PLATFORM_AD_ACTION);
            intent.putExtra(PLATFORM_AD_EXTRA,extra);
            ApplicationContext.getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search of the descendants, not the view itself, for a tag whose string equals
     * tag.
     */
    protected Boolean hasChildTag(View view, String tag) {
        boolean hasTag = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (null != childView.getTag() && String.valueOf(childView.getTag()).equals(tag)) {
                    LogUtil.i("已存在", String.valueOf(childView.getTag()));
                    hasTag = true;
                    break;
                }
                hasTag = hasTag || hasChildTag(childView, tag);
            }
        }
        return hasTag;
    }

    protected String getViewTag() {
        // Example: pos_id "123" gives "FT_BANNER__123".
        return BANNER_VIEW_TAG_HEAD + "__" + ad.getPos_id();
    }

    /**
     * Removes every banner-tagged descendant except this ad's own and returns whether its own tag
     * was found at any depth.
     */
    protected boolean removeOtherBannerView(View view) {
        boolean hasCurrentView = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                Object bannerViewTag = childView.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).contains(BANNER_VIEW_TAG_HEAD)) {
                    LogUtil.print("BannerViewTag : " + bannerViewTag);
                    if (String.valueOf(bannerViewTag).equals(getViewTag())) {
                        hasCurrentView = true;
                    } else {
                        LogUtil.print("BannerViewTag : 移除无效BannerView：" + bannerViewTag);
                        try {
                            viewGroup.removeView(childView);
                            // Steps the index back, because removal shifts the next sibling into
                            // slot i.
                            i--;
                            // The text after "__" is the pos_id from getViewTag. It is looked up
                            // with this ad's own platform.
                            String[] permitTexts = bannerViewTag.toString().split("__");
                            String adSpaceId = permitTexts[1];
                            PlatformBaseAd thisBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adSpaceId, AdType.BANNERAD, ad.getPlatform());
                            if (thisBaseAd != null) {
                                // Writes the field directly, bypassing setDisplaying, so pool
                                // spaces and lifecycle registration are left unchanged.
                                thisBaseAd.isDisplaying = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                hasCurrentView = hasCurrentView || removeOtherBannerView(childView);
            }
        }
        return hasCurrentView;
    }

    // 清除自己
    protected boolean removeCurrentFromView(View root) {
        // Removes only the first child with this ad's own tag. Once true is returned, the
        // short-circuit on the recursion stops the search.
        boolean hasBannerView = false;
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                Object bannerViewTag = childView.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).equals(getViewTag())) {
                    LogUtil.print("BannerViewTag : " + bannerViewTag);
                    viewGroup.removeView(childView);
                    return true;
                }
                hasBannerView = hasBannerView || removeCurrentFromView(childView);
            }
        }
        return hasBannerView;
    }

    /**
     * Removes the first banner-tagged view found at a level and returns true. Nested levels are
     * searched the same way.
     */
    protected boolean removeAllFromView(View root) {
        boolean hasBannerView = false;
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                Object bannerViewTag = childView.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).contains(BANNER_VIEW_TAG_HEAD)) {
                    LogUtil.print("remove view >> BannerViewTag : " + bannerViewTag);
                    try {
                        viewGroup.removeView(childView);
                        String[] permitTexts = bannerViewTag.toString().split("__");
                        String adSpaceId = permitTexts[1];
                        PlatformBaseAd thisBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(adSpaceId, AdType.BANNERAD, ad.getPlatform());
                        if (thisBaseAd != null) {
                            thisBaseAd.isDisplaying = false;
                        }
                    } catch (Exception e) {
                    }
                    // Because of this return, together with the short-circuit below it, each call
                    // removes at most one banner view.
                    return true;
                }
                hasBannerView = hasBannerView || removeAllFromView(childView);
            }
        }
        return hasBannerView;
    }
}
