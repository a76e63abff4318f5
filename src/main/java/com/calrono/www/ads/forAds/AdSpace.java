/*
 * Starts and shows ads for one ad space. loadAd hands its work to a thread pool. There it waits
 * for platform initialization, blocks overlapping loads through the isloading flag, picks a
 * reusable load task, and then either requests bidding or runs that task directly. displayAd shows
 * the first ready platform ad in list order. Otherwise it reports why nothing could be shown or,
 * for banners, switches to auto-refresh.
 */
package com.calrono.www.ads.forAds;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.ads.AdState;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.FanOutLoadTask;
import com.calrono.www.ads.WaterFallLoadTask;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.http.ForEventHttpAgency;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Ad Space
 */
public class AdSpace extends ForBidAdSpace {
    /**
     * 加载广告
     */
    public synchronized void loadAd(int action, final String loadTag) {

        if (!isValid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            return;
        }

        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.sendMessageReceiver("广告位：" + id + " 等待初始化完成后开始load...");
                    // Waits at most 2 seconds, and the load goes on whether the latch opened,
                    // timed out (wait is false) or the wait was interrupted.
                    boolean wait = Platform.initLatch.await(2000L, TimeUnit.MILLISECONDS);//2秒超时时间
                    LogUtil.sendMessageReceiver("广告位：" + id + " 初始化完成，开始load... wait = " + wait);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //是否正在load
                synchronized (AdSpace.this) {
                    if (isloading) {
                        LogUtil.sendMessageReceiver("广告位：" + id + " 正在load.");
                        return;
                    }
                    setIsloading(true);
                }
                adState = AdState.LOADING;
                //初始化load task
                if (loadTask == null) {
                    if ("2".equals(request_type)) {
                        loadTask = new FanOutLoadTask(AdSpace.this, action);
                    } else if ("1".equals(request_type)) {
                        loadTask = new WaterFallLoadTask(AdSpace.this, action);
                    }
                }
                //重置action
                loadTask.setAction(action);
                //把LoadTask加入监听队列
                ForadsApplication.getInstance().addLifecycleCallback(loadTask);
                setTrigger_type(loadTag);

                //如果当前需要发送竞价请求
                if (needRequestBid()) {
                    //发送竞价请求到forads服务器，服务器返回后执行loadtask
                    requestBiddingServer();
                } else {
                    // Each run of the task gets a fresh random load id.
                    FtThreadPoolUtils.execute(loadTask.setLoadId(UUID.randomUUID().toString()));
                }

            }
        });


    }


    public void displayAd(Activity activity) {
        if (!isValid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            ForEventHttpAgency.getInstance().sendEvent_Process(id, "7", "104", 0,null);
            return;
        }

        if (AdType.NATIVEAD.getId().equalsIgnoreCase(ad_type)) {
            LogUtil.sendMessageReceiver("原生广告不能通过SDK 进行展示，需要研发自己渲染展示");
            ForEventHttpAgency.getInstance().sendEvent_Process(id, "7", "105", 0,null);
            return;
        }

        if (platforms == null || platforms.isEmpty()) {
            AdListenerManager.getInstance().onAdFailedToDisplay(this, ForErrorType.INVALID_PLEAMENTID);
            return;
        }

        try {
            //循环查找出一个可用的PlatformAdSpace
            for (PlatformAdSpace pas : platforms) {

                if (!pas.isAvailable() || !pas.getPlatform().isSDKValid() || !pas.getPlatform().isEnable()) {
                    continue;
                }

                PlatformBaseAd ad = PlatformAdPool.getInstance().getAdByPlatFormPosId(
                        pas.getPos_id(),
                        pas.getAdType(), pas.getPlatform());

                if (ad == null || !ad.isLoaded() || !ad.isValid()) {
                    continue;
                }
                ad.display(id, activity);
                return;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //没有可展示的广告。循环平台广告位还是不可用。则判断是否进行刷新

        if (AdType.BANNERAD.getId().equals(ad_type)) {
            if (loadTask == null) {
                setValid(false);
                return;
            }
            //标识广告位开始展示
            displaying = true;
            //自动刷新已展示的策略banner
            loadTask.startAutoRefresh();
            return;
        }

        // The failure reason tells the caller whether an ad is already on screen or none was
        // ready.
        if (displaying) {
            //广告正在展示，提示用户广告已经在展示了。把状态告诉用户。不然用户可能会对展示和load的周期不能控制
            LogUtil.print("》》》》广告位正在展示.");
            AdListenerManager.getInstance().onAdFailedToDisplay(this, ForErrorType.AD_IS_ALREADY_SHOWING);
        } else {
            //广告未展示
            AdListenerManager.getInstance().onAdFailedToDisplay(this, ForErrorType.NO_AD_VALID);
        }

        LogUtil.print("无可用广告.");

    }


}
