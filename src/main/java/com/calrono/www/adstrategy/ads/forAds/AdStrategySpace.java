/*
 * Manages one ad slot: it decides when to fetch a new configuration, starts loading on the thread
 * pool, reports the slot's eCPM and shows the best cached ad. The isloading, displaying and
 * invalid flags from AdEntity gate both upDataConfig and loadAd. A ScheduledHandler on its own
 * HandlerThread posts message 100 after cache_check_interval seconds, and handleMessage turns that
 * into upDataConfig("3"). That call either sends a config request or pushes the timer back.
 * displayAd compares the aggregation pool's eCPM with the first usable platform entry in sort and
 * shows the higher one. release quits the thread and drops the handler and the load task.
 */
package com.calrono.www.adstrategy.ads.forAds;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.AdStrategylLoadTask;
import com.calrono.www.adstrategy.ads.ScheduledHandler;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformBidAdConfig;
import com.calrono.www.adstrategy.aggregation.AggregationAdsPoolManager;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.AdBidRequestInfo;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.adstrategy.platforms.PlatformToken;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 广告位管理类
 */
public class AdStrategySpace extends AdEntity implements Handler.Callback {
    /**
     * Created lazily on handlerThread's looper by startScheduled or reStartScheduled, with this
     * object as its callback. Like handlerThread, it is transient, so Java serialization skips it.
     */
    private transient ScheduledHandler mScheduledHandler;//定时器
    private transient HandlerThread handlerThread;
    @Override
    public synchronized void upDataConfig(String action) {
        // Each of the three early exits below pushes the next timer tick back, so the slot retries
        // after one more interval instead of stopping its schedule.
        if (isloading) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 正在加载中,不能再次加载.");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "3",  "upDataConfig loading return", "","",   0, null);
            reStartScheduled();
            return;
        }
        //展示中不加载新配置
        if (displaying){
            LogUtil.sendMessageReceiver("广告位：" + id + " 正在展示中，不加载新配置");
            reStartScheduled();
            return;
        }
        //加载数据大于等于阀值时，则不进行加载
        if (getCacheAdNum() >= auto_request_count) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 缓存数据大于等于阀值，则不加载.阀值:" + auto_request_count);
            reStartScheduled();
            return;
        }
        LogUtil.sendMessageReceiver("广告位：" + id + " 重新获取配置");
        // The timer is stopped and isloading is set before the request, so no tick and no
        // concurrent caller starts a second fetch while this one is in flight.
        stopScheduled();
        setIsloading(true);
        int mAction;
        // Trigger strings map to action codes: "4" to 3002, "2" to 3004, "3" (the timer) to 3005,
        // and anything else to -1.
        switch (action) {
            case "4":
                mAction = 3002;
                break;
            case "2":
                mAction = 3004;
                break;
            case "3":
                mAction = 3005;//定时器 触发固定操作
                break;
            default:
                mAction = -1;
        }
        PlatformAdEntity platformBidAdEntity = null;
        // No break here, so the last available bidding entry in sort order is kept, not the first.
        for (PlatformAdEntity adBase : sort) {
            if (adBase.isBiddingAd()) {//竞价广告
                if (adBase.isAvailable()) {
                    platformBidAdEntity = adBase;
                }
            }
        }
        AdRequestInfo adRequestInfo = new AdRequestInfo();
        adRequestInfo.setId(id);
        adRequestInfo.setType(type);
        adRequestInfo.setUpdated_at(updated_at);
        //存在可用竞价广告
        if (platformBidAdEntity != null) {
            //不发起三方竞价
            adRequestInfo.setNot_request_bidding(true);
            AdBidRequestInfo bidRequestInfo = new AdBidRequestInfo();
            bidRequestInfo.setPlatformsId(platformBidAdEntity.getId());
            bidRequestInfo.setUnit_id(platformBidAdEntity.getUnit_id());
            bidRequestInfo.setEcpm(platformBidAdEntity.getEcpm());
            adRequestInfo.setBid(bidRequestInfo);
            AdStrategyHttpAgency.getInstance().getUpdateConfig(adRequestInfo, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(), null, mAction, id);
        } else {
            //发起三方竞价
            adRequestInfo.setNot_request_bidding(false);
            // Every bidding entry overwrites the bid while isBidFirstLoadNoTimeOut holds, so the
            // last such entry in sort wins. The tokens are then gathered in the order of the
            // bidding configs and added exactly as returned.
            for (PlatformAdEntity adBase : sort) {
                if (adBase.isBiddingAd() && isBidFirstLoadNoTimeOut()) {
                    AdBidRequestInfo bidRequestInfo = new AdBidRequestInfo();
                    bidRequestInfo.setPlatformsId(adBase.getId());
                    bidRequestInfo.setUnit_id(adBase.getUnit_id());
                    bidRequestInfo.setEcpm(adBase.getEcpm());
                    adRequestInfo.setBid(bidRequestInfo);
                }
            }
            ArrayList<PlatformToken> platformTokenArr = new ArrayList<>();
            for (PlatformBidAdConfig bidAdPlatformConfig : bidding) {
                PlatformToken token = PlatformManagerOfFactory.getInstance().getPlatformsTokens(bidAdPlatformConfig.getId());
                platformTokenArr.add(token);
            }
            //不存在可用竞价广告 调用竞价接口
            AdStrategyHttpAgency.getInstance().getUpdateConfig(adRequestInfo, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(), platformTokenArr, mAction, id);
        }
    }

    /**
     * 首次加载
     */
    @Override
    public synchronized void initLoad(int action) {
        LogUtil.sendMessageReceiver("AdStrategySpace 开始 initLoad 广告位：" + id);
        setIsloading(true);
        loadAd(action);
    }

    /**
     * 加载广告位，在线程池中执行加载任务
     */
    @Override
    public synchronized void loadAd(int action) {
        // Registers with the aggregation pool on every call, before any of the early returns
        // below.
        AggregationAdsPoolManager.INSTANCE.initLoad(this);
        // Only a display-triggered load (3003) claims the loading flag here. Other actions rely on
        // the caller having set it already, as initLoad does.
        if (action == 3003) {
            if (isloading) {
                LogUtil.sendMessageReceiver("广告位：" + id + " 正在加载中,不能再次加载.");
                AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "3", "Display loading return", "","",   0, null);
                reStartScheduled();
                return;
            }
            setIsloading(true);
        }
        LogUtil.sendMessageReceiver("AdStrategySpace 开始 loadAd 广告位：" + id);
        // An invalid slot clears the loading flag so that later triggers are not rejected as
        // already loading.
        if (invalid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            setIsloading(false);
            return;
        }
        // Both counts are clamped to at least 1. For example, a configured 0 becomes 1, so the
        // threshold check in upDataConfig still allows one cached ad.
        if (request_count < 1) {
            request_count = 1;
        }
        if (auto_request_count < 1) {
            auto_request_count = 1;
        }
        // The outer pool job sets the loading state and prepares the task, then submits the task
        // as a second job. One loadTask object is reused across loads; each run only changes its
        // action and gets a fresh random load id, and it is registered as a lifecycle callback
        // again every time.
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                adStateEnum = AdStateEnum.LOADING; //loadAd状态 加载状态
                if (loadTask == null) {
                    loadTask = new AdStrategylLoadTask(AdStrategySpace.this, action);
                }
                loadTask.setAction(action);
                ForadsApplication.getInstance().addLifecycleCallback(loadTask);
                setTriggerType(action);                //记录触发类型
                FtThreadPoolUtils.execute(loadTask.setLoadId(UUID.randomUUID().toString()));//加载广告
            }
        });
    }
    /**
     * 记录触发类型
     */
    private void setTriggerType(int mAction) {
        // Action 3001 sets "0" only when pre_load is "1" and otherwise leaves the trigger type
        // unchanged. Codes 3002 and -1 fall through to "4".
        switch (mAction) {
            case 3001:                 //初始化
                if ("1".equals(pre_load)) {
                    setTrigger_type("0");
                }
                break;
            case 3003:                //加载
                setTrigger_type("1");
                break;
            case 3004:
                setTrigger_type("2");
                break;
            case 3005:
                setTrigger_type("3");
                break;
            default:
                setTrigger_type("4");
                break;
        }
    }

    /**
     * 获取广告位ecpm，取聚合缓存与变现广告中较高者
     */
    @Override
    public String fetchAdEcpm() {
        // Example: aggregation 1.5 and platform "1.2" return "1.5". A tie returns the platform
        // value. The result is a double concatenated to text, such as "1.2". A non-numeric
        // platform eCPM makes the BigDecimal constructor throw here, and nothing catches it.
        double ecpm = new BigDecimal(getEcpm()).doubleValue();
        //聚合数据缓存
        double AggCpm = AggregationAdsPoolManager.INSTANCE.getEcpm(this);
        LogUtil.print("fetchAdEcpm ：聚合CPM = "+AggCpm+" 变现 CPM"+ecpm);
        if (AggCpm > ecpm) {
            //聚合缓存广告
            return AggCpm + "";
        } else {
            //变现广告
            return ecpm + "";
        }
    }

    /**
     * 获取广告CPM
     */
    private String getEcpm() {
        // Returns the eCPM of the first entry in sort that is available and whose platform SDK is
        // valid and enabled. It returns "0" when sort is null or no entry qualifies.
        String ecpm = "0";
        if (sort != null) {
            for (PlatformAdEntity platformAdConfig : sort) {
                if (platformAdConfig.isAvailable()
                        && platformAdConfig.getPlatform().isSDKValid()
                        && platformAdConfig.getPlatform().isEnable()) {
                    ecpm = platformAdConfig.getEcpm();
                    break;
                }
            }
        }
        return ecpm;
    }

    /**
     * 广告展示
     */
    @Override
    public void displayAd(Activity activity) {
        // An invalid slot reports process code 104 and a native slot reports 105. Neither goes
        // through the listener's display-failure callback.
        if (invalid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "7", "", "104", "", 0, null);
            return;
        }
        if (AdTypeEnum.NATIVEAD.getId().equalsIgnoreCase(type)) {
            LogUtil.sendMessageReceiver("原生广告不能通过SDK 进行展示，需要研发自己渲染展示");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "7", "", "105", "", 0, null);
            return;
        }
        boolean banner = AdTypeEnum.BANNERAD.getId().equals(type);
        //针对 其他类型广告处理逻辑
        if (displaying && !banner) {
            LogUtil.print(">>>广告位正在展示.");
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.AD_IS_ALREADY_SHOWING, null, null);
            return;
        }
        LogUtil.print(">>>调用广告展示：" + id);
        try {
            double ecpm = new BigDecimal(getEcpm()).doubleValue();
            //聚合数据缓存
            double AggCpm = AggregationAdsPoolManager.INSTANCE.getEcpm(this);
            // Only a strictly higher aggregation eCPM wins; ties go to platform ads.
            if (AggCpm > ecpm) {
                LogUtil.print("展示聚合缓存：聚合CPM = "+AggCpm+" 变现 CPM"+ecpm);
                AggregationAdsPoolManager.INSTANCE.display(this);
                return;
            }
            //变现广告
            if (sort != null && !sort.isEmpty()) {
                // Uses the same filter as getEcpm but also needs a loaded pooled instance. A
                // qualifying entry that is not loaded is skipped, so a later entry can be shown
                // even though the eCPM compared above came from the first.
                for (PlatformAdEntity platformAdConfig : sort) {
                    if (platformAdConfig.isAvailable()
                            && platformAdConfig.getPlatform().isSDKValid()
                            && platformAdConfig.getPlatform().isEnable()) {
                        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(platformAdConfig.getUnit_id(),
                                platformAdConfig.getAdType(), platformAdConfig.getPlatform());
                        if (platformAdBase != null && platformAdBase.isLoaded()) {
                            LogUtil.print("展示变现缓存：聚合CPM = "+AggCpm+" 变现 CPM"+ecpm);
                            platformAdBase.display(id, activity);
                            return;
                        }
                    }
                }
            }
            // A banner with no loaded platform ad: without a load task, the space is marked invalid with
            // no callback; otherwise it is marked displaying and refreshes automatically.
            if (banner) {
                if (loadTask == null) {
                    setInvalid(true);
                    return;
                } else {
                    //标记广告位正在展示
                    displaying = true;
                    loadTask.startAutoRefresh();
                    LogUtil.print(">>>广告位正在展示.");
                    AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.AD_IS_ALREADY_SHOWING, null, null);
                    return;
                }
            }
            //无可变现广告，回调展示失败
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.NO_AD_VALID, null, null);
            LogUtil.print("无可用广告.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //<editor-fold desc="定时任务">
    @Override
    public boolean handleMessage(Message msg) {
        // Only message 100 is handled, and true is always returned. While updates are interrupted,
        // the tick is posted again after the same interval and no config request is made.
        if (msg.what == 100) {
            if (!ApplicationContext.isInterruptUpdate()) {
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务执行 广告位：" + id);
                if(AdStrategyEventHttpAgency.getInstance()!=null) {
                    AdStrategyEventHttpAgency.getInstance().sendEventSchedule(this);
                }
                upDataConfig("3");//定时器任务调用一次
            } else {
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务执行忽略 广告位：" + id);
                mScheduledHandler.sendEmptyMessageDelayed(100, cache_check_interval * 1000);
            }
        }
        return true;
    }

    @Override
    public void startScheduled() {
        // Runs only when cache_load is "1" and the interval is at least 30 seconds; for example,
        // 60 posts the tick after 60000 ms. No pending tick is removed here, so a second call
        // queues a second tick.
        boolean cacheLoad = "1".equals(cache_load);//是否开启定时
        if (cacheLoad) {
            if (cache_check_interval >= 30) {
                if (mScheduledHandler == null) {
                    this.handlerThread = new HandlerThread("ScheduledHandler Ad space id " + id);
                    handlerThread.start();
                    mScheduledHandler = new ScheduledHandler(handlerThread.getLooper(), this);
                }
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调用开始 广告位：" + id);
                mScheduledHandler.sendEmptyMessageDelayed(100, cache_check_interval * 1000);
            } else {
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务忽略调用开始 广告位：" + id + "定时时间为(秒)：" + cache_check_interval);
            }
        } else {
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务未开启 广告位：" + id + " 开关标识：" + cache_load);
        }
    }

    @Override
    public void reStartScheduled() {
        boolean cacheLoad = "1".equals(cache_load);//是否开启定时
        if (cacheLoad) {
            if (cache_check_interval >= 30) {
                if (mScheduledHandler == null) {
                    this.handlerThread = new HandlerThread("ScheduledHandler Ad space id " + id);
                    handlerThread.start();
                    mScheduledHandler = new ScheduledHandler(handlerThread.getLooper(), this);
                }
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务未达到执行条件，调用开始下轮 广告位：" + id);
                // Removing the pending tick before posting keeps a single tick queued, which
                // startScheduled does not do.
                mScheduledHandler.removeMessages(100);
                mScheduledHandler.sendEmptyMessageDelayed(100, cache_check_interval * 1000);
            } else {
                LogUtil.sendMessageReceiver("AdStrategySpace 定时任务忽略调用重新开始 广告位：" + id + "定时时间为(秒)：" + cache_check_interval);
            }
        } else {
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调用重新开始,未开启定时任务 广告位：" + id + " 开关标识：" + cache_load);
        }
    }

    @Override
    public void stopScheduled() {
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调停止 广告位：" + id);
        if (mScheduledHandler == null){
            return ;
        }
        mScheduledHandler.removeMessages(100);
    }

    @Override
    public void release() {
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务释放资源：" + id);
        if (handlerThread != null){
            handlerThread.quit();
            handlerThread =null;
        }
        if (mScheduledHandler != null){
            mScheduledHandler.removeCallbacksAndMessages(null);
            mScheduledHandler = null;
        }
        loadTask = null;
    }
    //</editor-fold>

}
