/*
 * Base for tasks that load ads for one strategy ad space. Subclasses supply the load step, the
 * successful platform ad and the finish step, while this class logs before each platform load and
 * gives empty ad-event callbacks to override. For banner spaces with auto refresh enabled, it
 * posts a delayed message on one handler thread shared by all tasks. When the message fires and
 * the banner is showing, the task sets action 30014 and runs again; when the banner is hidden, it
 * reschedules. Pausing the app removes a pending refresh and remembers that it did so, and resume
 * restarts the refresh only in that case.
 */
package com.calrono.www.adstrategy.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyPlatformAdListener;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdStrategyBaseLoadTask implements AdStrategyPlatformAdListener, ForadsApplication.LifecycleCallback, Runnable {
    public static final CopyOnWriteArrayList inProcessingPlatformPosIds = new CopyOnWriteArrayList<>();
    public final static String BEFOREHAND_LOAD_TAG = "0";//触发加载后展示
    public final static String DISPLAY_LOAD_TAG = "1";//展示后加载
    public final static String CLOSE_LOAD_TAG = "2";//关闭后加载
    public final static String SCHEDULED_LOAD_TAG = "3";//定时加载
    public final static String START_LOAD_TAG = "4";//初始化加载
    public String TAG;
    AdStrategySpace mAdStrategySpace;
    protected PlatformAdEntity pAdSpace; //填充成功PlatformADSPace
    int action;
    protected int loadCount = 0;
    /**
     * Shared by every task and started at most once, on the first startAutoRefresh that needs it.
     */
    private static final HandlerThread bannerRefreshThread = new HandlerThread("ft-refresh-banner");

    protected AdStrategyBaseLoadTask() {
    }

    public AdStrategyBaseLoadTask(AdStrategySpace cAdSpace, int action) {
        this.TAG = getClass().getSimpleName();
        this.mAdStrategySpace = cAdSpace;
        this.action = action;
    }

    @Override
    public void run() {
        // The refresh handler calls this on the refresh thread, not the main thread.
        mAdStrategySpace.loadStart();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    protected void load(PlatformAdBase pAd, String loadId) {
        // Building the log text reads the platform ad. Catching here means a failure while logging
        // never blocks the load below.
        try {
            LogUtil.sendMessageReceiver("开始load...\n执行方式: " + getClass().getSimpleName() + "\n广告位: "+ mAdStrategySpace.getId()
                    + "\n渠道广告位: " + pAd.getAd().getUnit_id() + "\n渠道: " + pAd.getAd().getPlatform()
                    + "\n广告位类型: " + pAd.getAd().getAdType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        pAd.load(loadId);
    }

    protected abstract void load(int action);

    public void startAutoRefresh() {
        // Refreshes only when the type matches BANNERAD, ignoring case, and the space has auto
        // refresh turned on.
        if (AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(mAdStrategySpace.getType()) && mAdStrategySpace.isAutoRefreshBanner()) {
            if (autoRefreshHandler == null) {
                // 刷新线程为所有任务共用，只启动一次
                synchronized (bannerRefreshThread) {
                    // The lock and the NEW check stop concurrent first calls from starting the
                    // thread twice, which Thread.start would reject.
                    if (bannerRefreshThread.getState() == Thread.State.NEW) {
                        bannerRefreshThread.start();
                    }
                }
                // HandlerThread.getLooper waits until the started thread has created its looper.
                autoRefreshHandler = new AutoRefreshHandler(this, bannerRefreshThread.getLooper());
            }
            // Keeps at most one pending refresh per task, so repeated calls do not stack
            // refreshes.
            if (!autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
                autoRefreshHandler.sendEmptyMessageDelayed(AutoRefreshHandler.WHAT_REFRESH_BANNER, mAdStrategySpace.getAutoRefreshBannerTime());
            }
        }
    }

    private AutoRefreshHandler autoRefreshHandler;
    private boolean isHandlerPause = false;

    @Override
    public void onApplicationPause() {
        // The flag records whether a refresh was actually pending, so resume does not start a
        // refresh that was never scheduled.
        if (autoRefreshHandler != null && autoRefreshHandler.hasMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER)) {
            autoRefreshHandler.removeMessages(AutoRefreshHandler.WHAT_REFRESH_BANNER);
            isHandlerPause = true;
        } else {
            isHandlerPause = false;
        }
    }

    @Override
    public void onApplicationResume() {
        if (!isHandlerPause) return;
        startAutoRefresh();
    }

    @Override
    public void onApplicationExit() {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    protected abstract PlatformAdEntity getSuccessPlatformAndDeleteListener();

    /**
     * Returns this so the call can be chained.
     */
    public AdStrategyBaseLoadTask setLoadId(String loadId){
        mAdStrategySpace.setLoadId(loadId);
        return  this;
    }

    @Override
    public void onPlatformAdClicked(String currencyAdSpace, PlatformAdEntity pAd) {
    }

    @Override
    public void onPlatformAdDisplayed(String currencyAdSpace, PlatformAdEntity pAd) {
    }

    @Override
    public void onPlatformAdFailedToDisplay(String currencyAdSpace, PlatformAdEntity pAd, ForErrorType errorType) {
    }

    @Override
    public void onPlatformAdClosed(String currencyAdSpace, PlatformAdEntity pAd) {
    }

    @Override
    public void onPlatformUserEarnedReward(String currencyAdSpace, PlatformAdEntity pAd, AdStrategyRewardItem item) {
    }

    protected abstract void finish();

    private static class AutoRefreshHandler extends Handler {

        public static int WHAT_REFRESH_BANNER = 100;
        /**
         * A weak reference means a pending message does not keep a dropped task alive. If the task
         * was collected, the message is ignored and no new one is posted.
         */
        private final WeakReference<AdStrategyBaseLoadTask> mTarget;

        public AutoRefreshHandler(AdStrategyBaseLoadTask target, Looper looper) {
            super(looper);
            mTarget = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            AdStrategyBaseLoadTask target = mTarget.get();
            if (target != null) {
                if (target.mAdStrategySpace.isDisplaying()) {
                    LogUtil.sendMessageReceiver("Banner自动刷新: " + "\n广告位: " + target.mAdStrategySpace.getId());
                    target.action = 30014;
                    target.run();
                } else {
                    LogUtil.sendMessageReceiver("Banner自动刷新: " + "\n广告位: " + target.mAdStrategySpace.getId() + "\nBanner已隐藏，不刷新");
                    // A hidden banner is checked again after the same interval, which keeps the
                    // refresh cycle alive until it shows again.
                    sendEmptyMessageDelayed(WHAT_REFRESH_BANNER, target.mAdStrategySpace.getAutoRefreshBannerTime());
                }
            }
        }
    }
}
