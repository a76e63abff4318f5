/*
 * Loads one ad space across its list of platform ad slots and reports the combined outcome. run
 * marks the space as started, then subclasses call load(i) for one or more slot indexes. Each slot
 * is either skipped with a failure report, or gets an ad from PlatformAdPool, which is created
 * through the platform manager when absent, and then that ad's own load is started. The task
 * registers itself as the slot's listener, so platform results return through callbacks that
 * subclasses implement. finish takes the first available slot, notifies AdListenerManager, may
 * display the ad, and schedules banner auto-refresh on one thread shared by all tasks.
 */
package com.calrono.www.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract: the loaded and failed callbacks of PlatformAdListener are left to subclasses, while
 * the other listener and lifecycle callbacks below do nothing.
 */
public abstract class BaseLoadTask implements PlatformAdListener, ForadsApplication.LifecycleCallback,
        Runnable {

    /**
     * load compares the space's pre_load string against CLOSE_LOAD_TAG when action is 2000.
     */
    public static final String START_LOAD_TAG = "2";
    public static final String CLOSE_LOAD_TAG = "1";
    public static final String DISPLAY_LOAD_TAG = "0";


    /**
     * Shared thread for banner auto-refresh
     */
    private final static HandlerThread bannerRefreshThread = new HandlerThread("ft-refresh-banner");
    /**
     * Slot most recently picked by load(i); each call overwrites it, so in a fan-out run it ends
     * as the last slot reached.
     */
    protected PlatformAdSpace pAdSpace;
    /**
     * Count of slot results so far, compared with the slot count by isAllPlatformFinished.
     */
    protected int loadCount = 0;
    AdSpace mAdSpace;
    /**
     * Codes used in this document: 2000, 2005 (SingleLoadTask), 2006, and 2007, which the banner
     * auto-refresh sets.
     */
    int action;//load的方式
    /**
     * 正在创建的平台广告位ID，创建期间不能重复创建
     */
    public static final CopyOnWriteArrayList inProcessingPlatformPosIds = new CopyOnWriteArrayList<>();
    protected BaseLoadTask() {
    }

    /**
     *
     * @param ad ad位对象
     * @param action load的方式
     */
    public BaseLoadTask(AdSpace ad, int action) {
        // TAG is set only here; subclass TAG constants hide this field rather than set it, so logs
        // written by this class use the subclass's simple name.
        TAG = this.getClass().getSimpleName();
        this.mAdSpace = ad;
        this.action = action;
    }

    @Override
    public void run() {
        // Only marks the space as started; subclasses call super.run() and then choose which slots
        // to load.
        mAdSpace.loadStart();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private AutoRefreshHandler autoRefreshHandler;

    /***
     * 为了日志统一
     */
    public String TAG;

    /**
     * A failure while building the log message is printed and ignored, so the platform ad's load
     * with the space id still starts.
     */
    private void load(PlatformBaseAd pAd, String adId) {
        try {
            LogUtil.sendMessageReceiver("开始load...\n执行方式: " + getClass().getSimpleName() + "\n广告位: " + mAdSpace.getId()
                    + "\n渠道广告位: " + pAd.getAd().getPos_id() + "\n渠道: " + pAd.getAd().getPlatform() + "\n广告位类型: " + pAd.getAd().getAdType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pAd.load(adId);
    }

    /***
     * 加载第 i 个流量平台广告，没有更多平台时结束
     */
    protected void load(int i) {
        // Set before any check; it is cleared by finish, by the action-2000 skip below, or by
        // subclass callbacks.
        mAdSpace.setIsloading(true);
        // With no slots, or past the last index, the run is over and finish reports from slot
        // states; for example, with 3 slots, load(3) finishes.
        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty() || i >= mAdSpace.getPlatforms().size()) {
            finish();
            return;
        }
        pAdSpace = mAdSpace.getPlatforms().get(i);
        if (pAdSpace == null) {
            // A null slot moves straight to the next index, and no failure is reported for it.
            load(i + 1);
            return;//空的流量平台,跳过
        }
        if (pAdSpace.getPlatform() == Platform.IRONSOURCE) {
            // An IronSource slot that has failed to show two or more times is passed over for the
            // next index.
            if (pAdSpace.getShowFailNum() >= 2) {
                load(i + 1);
                return;//IronSource 展示失败次数过多,跳过
            }
        }
        // Registered before the checks below, which report failure through AdListenerManager
        // instead of moving on to the next index themselves.
        AdListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getPos_id(), pAdSpace.getAdType(), this);
        if (pAdSpace.getPlatform() == null) {
            LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n第--" + (i + 1) + "--个广告" + "\n流量平台ID: " + pAdSpace.getId()
                    + "\n流量平台广告位: " + pAdSpace.getPos_id() + "\n不支持的流量平台,跳过load\n");
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
            return;//不支持的流量平台,跳过
        }

        // Non-banner slots that are already displayed are not reloaded, but banner slots may
        // reload while showing, which the 2007 refresh relies on.
        if (!AdType.BANNERAD.getId().equalsIgnoreCase(mAdSpace.getAd_type()) && pAdSpace.getState() == PlatformAdState.DISPLAYED) {
            LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n第--" + (i + 1) + "--个广告" + "\n流量平台: " + pAdSpace.getPlatform() + "\n流量平台广告位: "
                    + pAdSpace.getPos_id() + "\n正在展示中,跳过load\n");
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace,
                    ForErrorType.PLATFORM_IS_DISPLAYING);
            return;//平台广告正在展示
        }
        LogUtil.sendMessageReceiver("广告位: " + mAdSpace.getId() + "\n请求方式: " + TAG + "\n执行第--" + (i + 1) + "--个广告"
                + "\n流量平台: " + pAdSpace.getPlatform() + "\n流量平台广告位: " + pAdSpace.getPos_id());
        if (pAdSpace.getPlatform() == null || !pAdSpace.getPlatform().isSDKValid() || !pAdSpace.getPlatform().isEnable()) {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id());
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForErrorType.PLATFORM_IS_NOT_ENABLE);
            return;//流量平台不可用,跳过
        }
        // Read before the wait loop and used only by the action-2000 check at the end.
        String preLoad = mAdSpace.getPre_load();
        int count = 0;
        // addIfAbsent claims this pos_id so two tasks do not create the same platform ad at once.
        // A waiter retries after 500 ms twice, and on the third failed attempt it appends the id
        // anyway and proceeds.
        while (!inProcessingPlatformPosIds.addIfAbsent(pAdSpace.getPos_id())) {
            LogUtil.sendMessageReceiver("正在创建此广告：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id() + "\n等待创建广告...");
            count++;
            if (count < 3) {
                try {
                    // Sleeps on the calling thread, so waiting blocks whatever thread runs this
                    // task.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.sendMessageReceiver("不再等待：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id() + "\n创建广告...");
                inProcessingPlatformPosIds.add(pAdSpace.getPos_id());
                break;
            }
        }
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pAdSpace.getPos_id(), pAdSpace.getAdType(), pAdSpace.getPlatform());
        if (pAd != null) {
            // Every branch below removes the claim once the pool lookup or the creation is
            // settled.
            inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
            // Replaces the configured slot with the pooled ad's slot object, so later state checks
            // see the pooled instance.
            mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAdSpace), pAd.getAd());//更新平台的广告
        } else {
            //广告不存在，进行创建
            LogUtil.sendMessageReceiver("广告池不存在此广告：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id() + "\n创建广告...");
            /***获取平台处理类*/
            IPlatformManagerApi platFormManagerApi = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());
            if (platFormManagerApi == null) {
                inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
                LogUtil.sendMessageReceiver("无效渠道: \n" + "广告位: " + mAdSpace.getId() + "\n渠道广告位: " + pAdSpace.getPos_id() + "\n渠道ID: "
                        + pAdSpace.getId() + "\n广告位类型: " + pAdSpace.getAdType() + "\n");
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
                return;//异常
            }
            pAd = platFormManagerApi.createAd(pAdSpace);
            if (pAd == null) {
                inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForErrorType.GET_PLATFORM_AD_ERROR);
                return;//异常
            }
            // Pooled under pos_id and ad type, so the next load of this slot takes the lookup
            // branch above.
            PlatformAdPool.getInstance().addAd2Pool(pAdSpace.getPos_id(), pAdSpace.getAdType(), pAd);
            inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
            LogUtil.sendMessageReceiver("广告创建已完成：\n" + mAdSpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getPos_id());
        }

        // 2000: 只有开启预加载的广告位才加载
        if (action == 2000) {
            // With action 2000 the ad loads only when pre_load equals CLOSE_LOAD_TAG. Any other
            // action always loads. A space that does not preload is free for a later load.
            if (CLOSE_LOAD_TAG.equals(preLoad)) {
                load(pAd, mAdSpace.getId());
            } else {
                // Clears the loading flag without calling finish, so no loaded or failed event is
                // raised.
                mAdSpace.setIsloading(false);
            }
        } else {
            load(pAd, mAdSpace.getId());
        }

    }

    protected void finish() {
        // The result is chosen before loadEnd, and this task's listeners are removed for slots up
        // to the first available one.
        PlatformAdSpace successPlatformAd = getSuccessPlatformAndDeleteListener();
        String result;
        mAdSpace.loadEnd();
        if (successPlatformAd != null) {
            AdListenerManager.getInstance().onAdLoaded(mAdSpace);
            result = "广告加载成功";
        } else {
            AdListenerManager.getInstance().onAdFailedToLoad(mAdSpace, ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR);
            result = "广告加载失败";
        }
        mAdSpace.setIsloading(false);
        try {
            LogUtil.sendMessageReceiver("事件: finish -> " + result + "\n" + "请求方式: " + TAG + "\n广告位: " + mAdSpace.getId());
        } catch (Exception e) {
        }
        // 2006: 加载后展示; 2007: Banner自动刷新，仅在展示中时重新展示

        if (action == 2006) {
            // Displays the ad in the activity registered for this space's id.
            mAdSpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdSpace.getId()));
        } else if (action == 2007) {
            if (mAdSpace.isDisplaying()) {
                mAdSpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdSpace.getId()));
            }
        }
        // Runs on every finish, success or failure, but it acts only for banner spaces with
        // auto-refresh on.
        startAutoRefresh();
    }

    protected boolean isAllPlatformFinished() {
        // For example, with 3 slots the third counted result makes this true.
        if (loadCount >= mAdSpace.getPlatforms().size()) {
            LogUtil.sendMessageReceiver(TAG + mAdSpace.getId() + " All platform ad was loaded.");
            return true;
        }
        return false;
    }

    /**
     * Removes the listeners up to the first platform in ready state and returns it. If none, return null
     *
     * @return 流量平台
     */
    private PlatformAdSpace getSuccessPlatformAndDeleteListener() {
        try {
            if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
                return null;
            }
            // Listeners of the slots after the first available one stay registered.
            for (PlatformAdSpace p : mAdSpace.getPlatforms()) {
                AdListenerManager.getInstance().removePlatFormListener(p.getPos_id(), p.getAdType(), this);
                if (p.isAvailable()) {
                    return p;
                }
            }
        } catch (Exception e) {
            // Any exception yields null, which finish reports as all platforms failed.
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 开始Banner广告自动刷新
     */
    public void startAutoRefresh() {
        if (AdType.BANNERAD.getId().equalsIgnoreCase(mAdSpace.getAd_type())) {
            if (mAdSpace.isAutoRefreshBanner()) {
                if (autoRefreshHandler == null) {
                    // The thread is shared by all tasks, so the check and start are locked to
                    // start it once; getLooper then blocks until its looper is ready.
                    synchronized (bannerRefreshThread) {
                        if (bannerRefreshThread.getState() == Thread.State.NEW) {
                            bannerRefreshThread.start();
                        }
                    }
                    autoRefreshHandler = new AutoRefreshHandler(this, bannerRefreshThread.getLooper());
                }
                //반복적인 시작 방지
                if (!autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
                    // The delay is the space's auto-refresh time, in milliseconds.
                    autoRefreshHandler.sendEmptyMessageDelayed(AutoRefreshHandler.WHAT_REFRESH_BANNER, mAdSpace.getAutoRefreshBannerTime());
                }
            }
        }
    }

    /**
     * Remembers whether the pause removed a pending refresh, so resume restarts only a refresh
     * that was actually pending.
     */
    private boolean isHandlerPause = false;

    @Override
    public void onApplicationPause() {
        if (autoRefreshHandler != null && autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
            autoRefreshHandler.removeMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER);
            isHandlerPause = true;
        } else {
            isHandlerPause = false;
        }
    }

    @Override
    public void onApplicationResume() {
        if (!isHandlerPause) {
            return;
        }
        startAutoRefresh();
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onPlatformAdDisplayed(String id, PlatformAdSpace pAd) {
    }

    @Override
    public void onPlatformAdClicked(String id, PlatformAdSpace pAd) {

    }

    @Override
    public void onPlatformUserEarnedReward(String id, PlatformAdSpace pAd, ForRewardItem rewardItem) {
    }

    @Override
    public void onPlatformAdClosed(String id, PlatformAdSpace pAd) {
    }

    @Override
    public void onPlatformAdFailedToDisplay(String id, PlatformAdSpace pAd, ForErrorType errorType) {

    }

    /**
     * Stores the id on the space and returns this task for chaining.
     */
    public BaseLoadTask setLoadId(String loadId) {
        mAdSpace.setLoadId(loadId);
        return this;
    }

    private static class AutoRefreshHandler extends Handler {
        public static int WHAT_REFRESH_BANNER = 100;

        /**
         * Weak so a pending message on the shared thread's queue does not keep a task alive.
         */
        private final WeakReference<BaseLoadTask> mTarget;

        public AutoRefreshHandler(BaseLoadTask task, Looper looper) {
            super(looper);
            mTarget = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseLoadTask task = mTarget.get();
            if (task == null) {
                return;
            }
            if (task.mAdSpace.isDisplaying()) {
                LogUtil.sendMessageReceiver("Banner自动刷新: \n广告位: " + task.mAdSpace.getId());
                // Switches to action 2007 and reruns the task on the refresh thread; its finish
                // redisplays only if the banner is still showing, then schedules the next refresh.
                task.action = 2007;
                task.run();
            } else {
                LogUtil.sendMessageReceiver("Banner自动刷新: \n广告位: " + task.mAdSpace.getId() + "\nBanner已隐藏，不刷新");
                // The banner is hidden, so this reschedules the check instead of loading, and
                // refresh resumes once the banner shows again.
                sendEmptyMessageDelayed(WHAT_REFRESH_BANNER, task.mAdSpace.getAutoRefreshBannerTime());
            }
        }
    }
}
