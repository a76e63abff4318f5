/*
 * Wraps one ad unit from one ad platform. The public load and display entry points run shared
 * checks (platform enabled, already loading or showing, cached and unexpired, failure cooldown,
 * bid payload) and only then call the subclass's load() or display(Activity). Subclasses report
 * results through the onPlatformAd* callbacks. These clear the loading state, cancel the load
 * timeout, record failure codes, send process events and forward to AdStrategyListenerManager. The
 * instance keeps isLoading, isDisplaying, the last ad space id and every space id that used it,
 * and display needs a prior successful load. Banner helpers find and remove views in the view tree
 * by a tag built from the unit id.
 */
package com.calrono.www.adstrategy.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.BannerPosition;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 渠道广告基类
 */
public abstract class PlatformAdBase implements IPlatformAdOfApi {
    /**
     * 带入广播
     */
    public static final String PLATFORM_AD_EXTRA = "PLATFORM_AD_EXTRA";
    /**
     * Action of the broadcast sent by sendPlatformAction; its JSON payload goes in the
     * PLATFORM_AD_EXTRA extra.
     */
    public static final String PLATFORM_AD_ACTION = "PLATFORM_AD_ACTION";


    /**
     * 当前渠道广告bean
     */
    protected PlatformAdEntity ad;
    /**
     * 当前函数调用处的广告位ID
     */
    protected String currentAdSpaceId;


    /**
     * Every ad space id passed to load or display, without duplicates. Entries are only added, and
     * setDisplaying pushes the displaying flag to each listed space.
     */
    protected ArrayList<String> adSpcaeIdList = new ArrayList<>();
    /**
     * 当前渠道广告是否正在加载
     */
    private boolean isLoading = false;
    /**
     * 当前渠道广告是否正在展示
     */
    protected boolean isDisplaying = false;

    /**
     * Private, so subclasses must go through the entity constructor and ad is set from the start.
     */
    private PlatformAdBase() {
    }

    public PlatformAdBase(PlatformAdEntity platformAdEntity) {
        this.ad = platformAdEntity;
    }

    protected abstract void display(Activity activity);

    /**
     * 当前渠道广告是否正在拉取
     *
     * @return true 正在拉取
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 当前渠道广告是否正在展示
     *
     * @return true 正在展示
     */
    public boolean isDisplaying() {
        return isDisplaying;
    }

    /**
     * 加载当前渠道的广告的统一入口
     */
    @Override
    public void load(String currentAdSpaceId) {
        // Recorded before any check, so even a refused load links this space to the instance.
        if (!adSpcaeIdList.contains(currentAdSpaceId)) {
            adSpcaeIdList.add(currentAdSpaceId);
        }

        // A disabled or invalid platform fails at once. It goes through onPlatformAdFailedToLoad,
        // which also clears isLoading and cancels any pending timeout for this entity.
        if (!ad.getPlatform().isSDKValid() || !ad.getPlatform().isEnable()) {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + ad.getId() + ">>" + ad.getPlatform() + ">>" + ad.getUnit_id());
            String failure_message = "load call :" + ForErrorType.PLATFORM_IS_NOT_ENABLE.getMessage();
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_IS_NOT_ENABLE, null, failure_message);
            return;
        }

        //如果当前广告正在loading,直接return;
        if (isLoading) {

            // A second call while loading returns with no callback of its own. Its result arrives
            // only through the first load's callbacks, which use that load's space id.
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getUnit_id() +
                    "\n正在loading ...");
            return;
        } else {
            // For bidding ads the space is marked as having started its first bid load, even if a
            // later check below stops this load.
            AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
            if (ad.isBiddingAd() && adSpace != null) {
                adSpace.setFirstBidIsLoad(true);
                LogUtil.sendMessageReceiver("开始加载bid，payload = " + ad.getPayload());
            }
        }

        ad.setExec_flag("0");

        // Banners count as not cached: they skip both the cached-success shortcut and the failure
        // cooldown.
        boolean isNotCacheAd = (ad.getAdType() == AdTypeEnum.BANNERAD);

        //非banner广告已有有效缓存时，直接回调加载成功
        if (!isNotCacheAd && isLoaded() && !ad.isExpired()) {
            // Cached path: success is reported without calling load(). Because ad is this.ad,
            // onPlatformAdLoaded cancels any timeout and stamps a fresh load fill time.
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getUnit_id() +
                    "\n已有有效广告，无需加载");
            //Vungle：复位需要发送load事件的标记
            if (PlatformTemplate.VUNGLE == ad.getPlatform()) {

                boolean needSendLoadEvent = false;

                String ads_key = "";

                try {
                    // The outer branch is Vungle only, so the key always becomes the platform name
                    // below and interstitial and rewarded units share one flag.
                    ads_key = ad.getPlatform() + "_" + ad.getUnit_id();

                    //vungle插页和激励共用渠道名作为key
                    if (PlatformTemplate.VUNGLE == ad.getPlatform()) {
                        ads_key = PlatformTemplate.VUNGLE.getName();
                    }

                    LogUtil.print("needSendLoadEventAds key = " + ads_key);

                    // get returns a Boolean. A missing key gives null, unboxing throws
                    // NullPointerException, the catch swallows it, and needSendLoadEvent stays
                    // false.
                    needSendLoadEvent = PlatformAdBaseManager.needSendLoadEventAds.get(ads_key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (needSendLoadEvent) {
                    PlatformAdBaseManager.needSendLoadEventAds.put(ads_key, false);
                }


            }


            onPlatformAdLoaded(currentAdSpaceId, ad);
            return;
        }

        //处于缓存区中的广告，并且处于冷却中，就不进行请求！
        if (!isNotCacheAd && !ad.isBiddingAd() && System.currentTimeMillis() - ad.getLoadNoFillTime() < ad.getFail_interval_mil()) {
            // Cooldown after a no-fill. For example, with fail_interval_mil 30000 and the last
            // no-fill 10000 ms ago, the log shows (30000 - 10000) / 1000 = 20 s left and the load
            // fails with NOT_THE_SPECIFIED_TIME. Integer division truncates the seconds.
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getUnit_id() +
                    "\n未到可加载时间: " + ad.getFail_interval_mil() + " ms" + "\n剩余时间: " + (ad.getFail_interval_mil() - (System.currentTimeMillis() - ad.getLoadNoFillTime())) / 1000 + " s");

            String failureMessage = "load call :" + ForErrorType.NOT_THE_SPECIFIED_TIME.getMessage();

            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.NOT_THE_SPECIFIED_TIME, null, failureMessage);
            return;
        }

        // From here the load really starts. The space id is kept for the timeout runnable and for
        // later callbacks and banner placement.
        this.currentAdSpaceId = currentAdSpaceId;
        isLoading = true;
        ad.setState(PlatformAdStateEnum.LOADING);
        // Broadcasts the "isLoading" action with the entity's JSON so receivers can follow load
        // progress.
        sendPlatformAction("isLoading", ad);

        //AD请求超时逻辑
        handler.postDelayed(reqNext, ad.getTime_out_mil());

        // The timeout is already posted. The debug no-fill and empty-payload exits below cancel it
        // through onPlatformAdFailedToLoad, because they pass this.ad.
        try {
            if (ApplicationContext.isIsDebug()) {
                if (ad.isTestNofill()) {
                    // Debug builds only: an entity flagged for test no-fill gets a simulated
                    // NO_FILL carrying this platform message.
                    JSONObject errorMessage = new JSONObject("{\"code\":\"1000\",\"message\":\"Test nofill\"}");
                    ForErrorType forErrorType = ForErrorType.NO_FILL.setPlatformMessage(errorMessage);
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, forErrorType, null, "load call : test mode,no fill");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果使用竞价，且payload为空，预处理阶段就失败
        if(ad.isBiddingAd() && TextUtils.isEmpty(ad.getPayload())) {
            // A bidding ad cannot load without a payload, so it fails with PLATFORM_INTERNAL_ERROR
            // before reaching the subclass.
            JSONObject error = new JSONObject();
            try {
                error.put("code", "1000");
                error.put("message", "no bid payload");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ForErrorType forErrorType = ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error);
            onPlatformAdFailedToLoad(this.currentAdSpaceId, ad, forErrorType, null, "load call : no bid payload");
            return;
        }

        //执行具体的加载，重置加载完成时间
        ad.setLoadFillTime(-1);
        // The load fill time was reset to -1 just before this call. The subclass must end in
        // onPlatformAdLoaded or onPlatformAdFailedToLoad, or reqNext reports a timeout after
        // time_out_mil.
        load();
    }

    @Override
    public void hideBanner(String adSpaceId) {
        // The space id is ignored. The no-arg form does nothing here, so hiding works only where a
        // subclass overrides it.
        hideBanner();
    }

    public void hideBanner() {

    }


    /**
     * 加载当前渠道广告
     */
    public abstract void load();


    /**
     * Built at construction on the main looper of ApplicationContext.getActivity(), so an activity
     * must exist when any subclass is created.
     */
    private transient Handler handler = new Handler(ApplicationContext.getActivity().getMainLooper());
    /**
     * Load timeout. It runs time_out_mil after a load starts unless onPlatformAdLoaded or
     * onPlatformAdFailedToLoad for this.ad removes it first. It passes null code and message, so
     * both are taken from PLATFORM_TIMEOUT_ERROR.
     */
    transient Runnable reqNext = new Runnable() {

        @Override
        public void run() {

            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getUnit_id() +
                    "\n已超时毫秒: " + ad.getTime_out_mil());

            //超时按加载失败处理
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_TIMEOUT_ERROR, null, null);
        }
    };


    /**
     * 展示当前渠道的广告的统一入口
     */
    @Override
    public void display(String currentAdSpaceId, Activity activity) {

        if (!adSpcaeIdList.contains(currentAdSpaceId)) {
            adSpcaeIdList.add(currentAdSpaceId);
        }
        final AdTypeEnum currentAdType = ad.getAdType();
        boolean isNotCacheAd = (currentAdType == AdTypeEnum.BANNERAD);

        // A non-banner already on screen is refused: process event "9", then
        // AD_IS_ALREADY_SHOWING. Banners skip this check and may be shown again while displayed.
        if (!isNotCacheAd && isDisplaying) {
            //广告当前正在播放
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(currentAdSpaceId, "9", "", "", "", 0, ad);

            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.AD_IS_ALREADY_SHOWING,
                    null, "PlatformAdBase display call: The ad is already displaying.");
            return;
        }
        // Set only after the showing check, so a refused call leaves the space used by banner
        // placement and callbacks unchanged.
        this.currentAdSpaceId = currentAdSpaceId;

        // isLoaded comes from the subclass. Without a loaded ad, display fails with NO_AD_VALID
        // and the states are left as they were.
        if (!isLoaded()) {
            //本地无可用广告
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID,
                    null, "PlatformAdBase display call: No ads available.Please load the ad first.");
            return;
        }
        // Entity and space are marked DISPLAYED before the platform show call, which may still
        // fail and report through onPlatformAdFailedToDisplay.
        ad.setState(PlatformAdStateEnum.DISPLAYED);

        try {
            AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
            if (adSpace != null) {
                adSpace.setAdState(AdStateEnum.DISPLAYED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks every linked space as displaying, registers lifecycle callbacks, then sends
        // process event "6".
        setDisplaying(true);
        try {
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(currentAdSpaceId, "6", "", "", "", 0, ad);
        } catch (Exception e) {
            e.printStackTrace();
        }


        AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(currentAdSpaceId);
        // A hidden space is never shown. The ad is reported closed at once, which clears the
        // displaying flag and the load fill time again.
        if (adSpace != null && adSpace.isHide()) {
            LogUtil.sendMessageReceiver("当前广告正在隐藏状态");
            onPlatformAdClosed(currentAdSpaceId, ad);
            return;
        }
        //验证成功，执行具体的展示
        display(activity);
    }


    public PlatformAdEntity getAd() {
        return ad;
    }


    /**
     * Returns the space id from the last load or display that passed its early checks.
     */
    public String getCurrencyAdSpaceId() {
        return currentAdSpaceId;
    }


    public void setAd(PlatformAdEntity ad) {
        this.ad = ad;
    }


    /**
     * Load failure. isLoading is cleared and the timeout cancelled only when the entity is this
     * instance's own. A null code or message is filled from forErrorType; for example, the timeout
     * passes (null, null) and gets PLATFORM_TIMEOUT_ERROR's code as a string and its message. Then
     * event "21" carries the class name and local time.
     */
    public synchronized void onPlatformAdFailedToLoad(final String adSpaceId, final PlatformAdEntity ad, final ForErrorType forErrorType
            , String failure_code, String failure_message) {
        isLoading = false;

        if (ad.equals(this.ad)) {
            handler.removeCallbacks(reqNext);
        }


        if (failure_code == null && forErrorType != null) {
            ad.setFailure_code(forErrorType.getCode() + "");
        } else {
            ad.setFailure_code(failure_code);
        }
        if (failure_message == null && forErrorType != null) {
            ad.setFailure_message(forErrorType.getMessage());
        } else {
            ad.setFailure_message(failure_message);
        }

        String data = getClass().getName() + "|localTime:" + System.currentTimeMillis();

        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "21", data, "", "", 0, ad);

        AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, ad, forErrorType);

    }

    /**
     * Clears the displaying flag on all linked spaces and unregisters lifecycle callbacks. No
     * process event is sent for this failure.
     */
    public synchronized void onPlatformAdFailedToDisplay(final String adSpaceId, final PlatformAdEntity ad, final ForErrorType forErrorType
            , String failure_code, String failure_message) {
        setDisplaying(false);
        // 只需要发送展示成功的事件，没有失败的
        AdStrategyListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, ad, forErrorType, failure_code, failure_message);
    }

    /**
     * 发送渠道展示回调
     *
     * @param ad
     */
    public synchronized void onPlatformAdDisplayed(final String adSpaceId, final PlatformAdEntity ad) {
        // Once shown, the load fill time goes back to -1; the flag is set again in case the
        // platform reports the show without a display() call here.
        ad.setLoadFillTime(-1);
        setDisplaying(true);

        String data = getClass().getName() + "|localTime:" + System.currentTimeMillis();

        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "20", data, "", "", 0, ad);

        AdStrategyListenerManager.getInstance().onPlatformAdDisplayed(adSpaceId, ad);


    }

    /**
     * 发送渠道加载成功回调
     *
     * @param ad
     */
    public synchronized void onPlatformAdLoaded(final String adSpaceId, final PlatformAdEntity ad) {
        // The timeout is cancelled and the fill time stamped only for this instance's own entity.
        // Failure fields are cleared so earlier errors do not carry over to event "22".
        isLoading = false;
        if (ad.equals(this.ad)) {
            handler.removeCallbacks(reqNext);
            ad.setLoadFillTime(System.currentTimeMillis());
        }

        ad.setFailure_code("");
        ad.setFailure_message("");

        String data = getClass().getName() + "|localTime:" + System.currentTimeMillis();

        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "22", data, "", "", 0, ad);

        AdStrategyListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, ad);


    }

    /**
     * 发送渠道点击回调
     *
     * @param ad
     */
    public synchronized void onPlatformAdClicked(final String adSpaceId, final PlatformAdEntity ad) {

        AdStrategyListenerManager.getInstance().onPlatformAdClicked(adSpaceId, ad);

    }


    /**
     * 发送渠道关闭回调
     *
     * @param ad
     */
    public synchronized void onPlatformAdClosed(final String adSpaceId, final PlatformAdEntity ad) {
        // Closing clears the displaying state everywhere and resets the load fill time.
        setDisplaying(false);
        ad.setLoadFillTime(-1);
        AdStrategyListenerManager.getInstance().onPlatformAdClosed(adSpaceId, ad);

    }

    public synchronized void onPlatformUserEarnedReward(final String adSpaceId, final PlatformAdEntity ad, AdStrategyRewardItem amountItem) {

        AdStrategyListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, ad, amountItem);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PlatformAdBase) {
            PlatformAdBase platformAd = (PlatformAdBase) obj;
            // Instances are equal when their entities are equal, which lets the pool reuse one
            // wrapper per entity.
            return ad.equals(platformAd.ad);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final String id = this.ad.getId();
        final String unitId = this.ad.getUnit_id();
        // Hashes the concatenated id and unit id. For example, id "a" with unit "bc" hashes the
        // same as id "ab" with unit "c".
        return (id + unitId).hashCode();

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    /**
     * 设置
     *
     * @param isDisplaying
     */
    private void setDisplaying(boolean isDisplaying) {
        // The flag is copied to every space in adSpcaeIdList. Lookup errors for one space are
        // swallowed so the rest still update.
        this.isDisplaying = isDisplaying;

        // 当广告正在显示时，挂载周期回调；
        // 当广告结束后，销毁周期。

        for (final String adSpaceId : adSpcaeIdList) {

            try {
                AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
                if (adSpace != null) {
                    adSpace.setDisplaying(isDisplaying);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The instance is a lifecycle callback only while displaying, so the onApplication* and
        // onActivityDestroy hooks matter only during a show.
        if (this.isDisplaying) {
            ForadsApplication.getInstance().addLifecycleCallback(this);
        } else {
            ForadsApplication.getInstance().removeLifecycleCallback(this);
        }


    }

    protected static final String BANNER_VIEW_TAG_HEAD = "FT_BANNER";

    /**
     * The banner position comes from the last currentAdSpaceId. A null activity or any lookup
     * failure means no view is added.
     */
    protected void addView2Content(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // The position is the layout params that addContentView needs. An unknown space makes
            // getValue throw, which is caught, so nothing is added.
            BannerPosition bannerPosition = AdStrategyPoolManager.getInstance().getBannerPositionByAdSpaceId(currentAdSpaceId);

            LogUtil.print("addView2Content: " + bannerPosition);
            activity.addContentView(view, bannerPosition.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送渠道广告动作
     *
     * @param actionType 动作类型
     * @param ad         广告实体
     */
    public static void sendPlatformAction(String actionType, PlatformAdEntity ad) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", actionType);
            // ad.toString() must yield JSON object text. Otherwise the JSONException is caught and
            // no broadcast is sent. The activity context sends the intent.
            JSONObject adObject = new JSONObject(ad.toString());
            jsonObject.put("ad", adObject);
            String data = jsonObject.toString();
            Intent broadcastIntent = new Intent(PLATFORM_AD_ACTION);
            broadcastIntent.putExtra(PLATFORM_AD_EXTRA, data);
            Context context = ApplicationContext.getActivity();
            context.sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search below rootView, not including the root. Once a subtree finds the tag, the
     * short-circuit stops searching further subtrees.
     */
    protected Boolean hasChildTag(View rootView, String tag) {
        Boolean hasTag = false;
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt.getTag() != null && String.valueOf(childAt.getTag()).equals(tag)) {
                    LogUtil.i("已存在", String.valueOf(childAt.getTag()));
                    return true;
                }
                hasTag = hasTag || hasChildTag(childAt, tag);
            }
        }

        return hasTag;
    }

    protected String getViewTag() {
        // For example, unit id "123" gives "FT_BANNER__123".
        return BANNER_VIEW_TAG_HEAD + "__" + ad.getUnit_id();
    }

    /**
     * Removes banner-tagged children whose tag is not this unit's and returns whether this unit's
     * banner was found. i-- keeps the loop from skipping the child that moves into the removed
     * slot. The removed banner's pooled instance only has its isDisplaying field cleared; its
     * spaces and lifecycle registration are untouched. A tag without "__" throws on [1], which the
     * empty catch swallows.
     */
    protected boolean removeOtherBannerView(View view) {
        boolean hasCurrent = false;
        String viewTag = getViewTag();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                Object bannerViewTag = childAt.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).contains(BANNER_VIEW_TAG_HEAD)) {
                    LogUtil.print("BannerViewTag : " + bannerViewTag);
                    if (String.valueOf(bannerViewTag).equals(viewTag)) {
                        hasCurrent = true;
                    } else {
                        LogUtil.print("BannerViewTag : 移除无效BannerView：" + bannerViewTag);
                        try {
                            viewGroup.removeView(childAt);
                            i--;
                            String posid = bannerViewTag.toString().split("__")[1];

                            PlatformAdBase errorBanner = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(posid, AdTypeEnum.BANNERAD, ad.getPlatform());
                            if (errorBanner != null) {
                                errorBanner.isDisplaying = false;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Recurses even into a child removed just above. Once hasCurrent is true, the
                // short-circuit stops further recursion.
                hasCurrent = hasCurrent || removeOtherBannerView(childAt);
            }
        }

        return hasCurrent;
    }

    /**
     * Removes the first view tagged exactly with this unit's tag, then returns true at once
     * without looking further.
     */
    protected boolean removeCurrentFromView(View view) {
        boolean hasCurrent = false;
        String viewTag = getViewTag();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                Object bannerViewTag = childAt.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).equals(viewTag)) {
                    LogUtil.print("BannerViewTag : " + bannerViewTag);
                    viewGroup.removeView(childAt);
                    return true;
                }
                hasCurrent = hasCurrent || removeCurrentFromView(childAt);
            }
        }
        return hasCurrent;
    }

    /**
     * Removes only the first banner-tagged view found, in any unit, and returns true right away.
     * Its pooled instance has isDisplaying cleared as in removeOtherBannerView. Non-banner
     * children are searched recursively until one subtree reports a removal.
     */
    protected boolean removeAllFromView(View view) {
        boolean hasCurrent = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                Object bannerViewTag = childAt.getTag();
                if (bannerViewTag != null && String.valueOf(bannerViewTag).contains(BANNER_VIEW_TAG_HEAD)) {
                    LogUtil.print("remove view >> BannerViewTag : " + bannerViewTag);
                    try {
                        viewGroup.removeView(childAt);
                        String posid = bannerViewTag.toString().split("__")[1];

                        PlatformAdBase errorBanner = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(posid, AdTypeEnum.BANNERAD, ad.getPlatform());
                        if (errorBanner != null) {
                            errorBanner.isDisplaying = false;
                        }
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    hasCurrent = hasCurrent || removeAllFromView(childAt);
                }
            }
        }
        return hasCurrent;
    }
}
