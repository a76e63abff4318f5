/*
 * Loads an ad space's ordered platform entries in groups of request_count. run() first reports any
 * entry that is already available, then starts the first group. load() walks the entries of the
 * current group, reusing pooled platform ads or creating new ones, and loadFailGroup() opens the
 * next group once every entry of the current one has failed or been skipped. A platform success,
 * or running out of entries, calls finish(), which picks the first available entry in sort order,
 * reports success or overall failure, restarts the space's schedule and may display the ad.
 * mCurLimit and mGroupFailList carry group progress between these calls and are reset on every
 * run().
 */
package com.calrono.www.adstrategy.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.IPlatformManagerOfApi;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class AdStrategylLoadTask extends AdStrategyBaseLoadTask {

    public static final String TAG = "AdStrategylLoadTask";

    /**
     * Indices of entries that failed or were skipped during this run; only its size is read, and
     * it decides when a group is exhausted and where the next one starts.
     */
    private CopyOnWriteArrayList<Integer> mGroupFailList;
    /**
     * Exclusive end index of the current group in the sort list; it grows by request_count per
     * group and is capped at the list size.
     */
    private int mCurLimit = 0;

    public AdStrategylLoadTask(AdStrategySpace bAdSpace, int action) {
        super(bAdSpace, action);
    }

    @Override
    public synchronized void run() {
        super.run();
        //如果有可用Ad,直接分发onAdLoaded回调
        PlatformAdEntity entity = getSuccessPlatformAndDeleteListener();
        // An entry that is already available is announced early through onHaveCacheAdLoaded; the
        // group loading below still runs afterwards.
        if (null != entity) {
            AdStrategyListenerManager.getInstance().onHaveCacheAdLoaded(mAdStrategySpace, entity);
            try {
                LogUtil.sendMessageReceiver(("事件: 开始加载，发现有缓存,\n请求方式: AdStrategylLoadTask\n广告位: " + mAdStrategySpace.getId()));
            } catch (Exception e){
                e.printStackTrace();
            }
            LogUtil.d(TAG,  mAdStrategySpace.getId() + " 开始加载，发现有缓存,提前下发onAdLoaded()回调");
        }
        // Group state is reset on each run so counts from an earlier run don't shift the group
        // boundaries.
        mGroupFailList = new CopyOnWriteArrayList<>();
        mCurLimit = 0;
        loadNetGroup(0);
    }

    private void loadNetGroup(int index) {
        LogUtil.d(TAG,  mAdStrategySpace.getId() +" loadNetGroup  :  " + index);
        // Example: with 5 entries and request_count 2, the groups cover indices 0-1, then 2-3,
        // then 4 alone, because 4+2=6 is capped at 5.
        mCurLimit += mAdStrategySpace.getRequest_count();
        if(mCurLimit>mAdStrategySpace.getSort().size()){
            mCurLimit = mAdStrategySpace.getSort().size();
        }
        load(index);
    }

    @Override
    protected void load(int index) {
        LogUtil.d(TAG,  mAdStrategySpace.getId() +" load  :  " + index );
        // A null or empty sort list, or an index past its end, ends the task through finish().
        if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty() || index >= mAdStrategySpace.getSort().size()) {
            finish();
            return;
        }
        pAdSpace = mAdStrategySpace.getSort().get(index);
        if (pAdSpace == null) {
            // A null entry counts as a group failure; the current group continues only if
            // loadFailGroup did not already open the next one, which shows as mCurLimit being
            // unchanged.
            int limit = mCurLimit;
            loadFailGroup(index);
            if (mCurLimit == limit) {
                loadNextPlatformAd(index);
            }
            return;
        }

        pAdSpace.setLoadId(mAdStrategySpace.getLoadId());

        pAdSpace.loadStart();


        if (pAdSpace.isAvailable()) {
            // An entry that is already loaded gets its end time stamped and is counted like a
            // failure, so its group can still complete without a new request.
            pAdSpace.setEnd_time();
            LogUtil.d(TAG,  mAdStrategySpace.getId() +"已经 loaded :" + index + "，跳过");
            int limit = mCurLimit;
            loadFailGroup(index);
            if (mCurLimit == limit) {
                loadNextPlatformAd(index);
            }
            return;
        }

        // Registers this task for platform callbacks keyed by unit id and ad type; finish() and
        // the failure callback remove these registrations.
        AdStrategyListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getUnit_id(), pAdSpace.getAdType(), this);


        String toastMsg = null;

        if (null == pAdSpace.getPlatform()) {
            toastMsg = "广告位: " + mAdStrategySpace.getId()
                    + "\n第--" + (index + 1) + "--个广告"
                    + "\n流量平台ID: "+pAdSpace.getId()
                    + "\n流量平台广告位: "+pAdSpace.getUnit_id()
                    + "\n不支持的流量平台,跳过load\n";
            LogUtil.sendMessageReceiver(toastMsg);
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
            loadNextPlatformAd(index);
            return;
        }


        // Outside banner spaces, an entry that is on screen is not reloaded and is reported as a
        // displaying failure.
        if (!AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(mAdStrategySpace.getType()) && pAdSpace.getState() == PlatformAdStateEnum.DISPLAYED) {
            toastMsg = "广告位: " + mAdStrategySpace.getId()
                    + "\n第--" + (index + 1) + "--个广告"
                    + "\n流量平台: " + pAdSpace.getPlatform()
                    + "\n流量平台广告位: " + pAdSpace.getUnit_id()
                    + "\n正在展示中,跳过load\n";
            LogUtil.sendMessageReceiver(toastMsg);
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_IS_DISPLAYING);
            loadNextPlatformAd(index);
            return;
        }

        toastMsg = "广告位: " + mAdStrategySpace.getId()
                + "\n请求方式: AdStrategylLoadTask"
                + "\n执行第--" + (index + 1) + "--个广告"
                + "\n流量平台: " + pAdSpace.getPlatform()
                + "\n流量平台广告位: " + pAdSpace.getUnit_id();
        LogUtil.sendMessageReceiver(toastMsg);


        if (null != pAdSpace.getPlatform() && pAdSpace.getPlatform().isSDKValid() && pAdSpace.getPlatform().isEnable()){
            // Waits while another load is creating the same unit id. It sleeps 500 ms at most
            // twice (i = 1 and 2) and goes ahead on i = 3, so the wait blocks this thread for
            // about one second at most.
            int i = 0;
            while ((inProcessingPlatformPosIds.contains(pAdSpace.getUnit_id()))) {
                LogUtil.sendMessageReceiver("正在创建此广告：\n"+mAdStrategySpace.getId() +">>"+pAdSpace.getPlatform()+">>"+pAdSpace.getUnit_id()+"\n等待创建广告...");
                i += 1;
                if(i<3){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    LogUtil.sendMessageReceiver("不再等待：\n"+mAdStrategySpace.getId() +">>"+pAdSpace.getPlatform()+">>"+pAdSpace.getUnit_id()+"\n创建广告...");
                    break;
                }

            }

            PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pAdSpace.getUnit_id(), pAdSpace.getAdType(), pAdSpace.getPlatform());

            if (platformAdBase != null) {
                // A pooled ad replaces this position in the sort list with the pool's entity, so
                // later lookups see that shared instance.
                mAdStrategySpace.getSort().set(mAdStrategySpace.getSort().indexOf(pAdSpace), platformAdBase.getAd());
            } else {
                // The unit id is marked as being created; each exit below removes it again, so
                // other loads don't wait on it.
                inProcessingPlatformPosIds.add(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("广告池不存在此广告：\n"+mAdStrategySpace.getId() +">>"+pAdSpace.getPlatform()+">>"+pAdSpace.getUnit_id()+"\n创建广告...");

                IPlatformManagerOfApi platformManagerOfApi = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());
                if (platformManagerOfApi == null) {
                    toastMsg = "无效渠道: " +
                            "\n广告位: " + mAdStrategySpace.getId() +
                            "\n渠道广告位: " + pAdSpace.getUnit_id() +
                            "\n渠道ID: " + pAdSpace.getId() +
                            "\n广告位类型: " + pAdSpace.getAdType() +
                            "\n";
                    LogUtil.sendMessageReceiver(toastMsg);
                    inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                    AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
                    loadNextPlatformAd(index);
                    return;
                }

                platformAdBase = platformManagerOfApi.createAd(pAdSpace);

                if (null == platformAdBase) {
                    inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                    AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.GET_PLATFORM_AD_ERROR);
                    loadNextPlatformAd(index);
                    return;
                }

                //把创建的广告,放置到广告池. 并从creating list 中删除
                PlatformAdPoolManager.getInstance().addAd2Pool(pAdSpace.getUnit_id(), pAdSpace.getAdType(), platformAdBase);
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("广告创建已完成：\n"+mAdStrategySpace.getId() +">>"+pAdSpace.getPlatform()+">>"+pAdSpace.getUnit_id());

            }

            // With action 3001 and pre_load not "1", only the schedule is started and no platform
            // load is issued; the space is free for a later load.
            if (action == 3001 && !"1".equals(mAdStrategySpace.getPre_load())) {
                AdStrategyListenerManager.getInstance().removePlatFormListener(pAdSpace.getUnit_id(), pAdSpace.getAdType(), this);
                mAdStrategySpace.setIsloading(false);
                mAdStrategySpace.startScheduled();
            } else {
                // Issues the platform request through the inherited load; the next index of the
                // group starts right away, so the entries of one group are requested one after
                // another without waiting for results.
                this.load(platformAdBase, mAdStrategySpace.getId());
                //除了最后一个，都下一次加载
                if (index < mCurLimit - 1) {
                    load(index+1);
                }
            }
        } else {
            LogUtil.sendMessageReceiver("流量平台不可用："+"\n"+mAdStrategySpace.getId() +">>"+pAdSpace.getPlatform()+">>"+pAdSpace.getUnit_id());
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_IS_NOT_ENABLE);
            loadNextPlatformAd(index);
        }
    }




    private void loadNextPlatformAd(int index) {
        // In the schedule-only mode of action 3001, a skipped entry stops the task instead of
        // advancing; otherwise the next index runs only while it stays inside the current group.
        if (action == 3001 && !"1".equals(mAdStrategySpace.getPre_load())) {
            mAdStrategySpace.setIsloading(false);
            mAdStrategySpace.startScheduled();
        } else if (index < mCurLimit - 1) {
            load(index+1);
        }
    }


    private void loadFailGroup(int index) {
        LogUtil.d(TAG,  mAdStrategySpace.getId() +" loadFailGroup  :  " + index );
        // Example with 5 entries and request_count 2: after indices 0 and 1 fail, size 2 reaches
        // mCurLimit 2 and loadNetGroup(2) starts; once all five are added, size 5 reaches the list
        // size and finish() runs.
        mGroupFailList.add(index);
        if(mGroupFailList.size()>=mAdStrategySpace.getSort().size()){
            LogUtil.d(TAG,  mAdStrategySpace.getId() +" loadFailGroup  finish:  " + index );
            finish();
        } else if(mGroupFailList.size()>=mCurLimit){
            LogUtil.d(TAG,  mAdStrategySpace.getId() +" loadFailGroup  next:  " + mGroupFailList.size() );
            loadNetGroup(mGroupFailList.size());
        }
    }


    @Override
    protected PlatformAdEntity getSuccessPlatformAndDeleteListener() {
        try {

            if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty()) {
                return null;
            }

            // Returns the first available entry in sort order, so list order sets the priority; an
            // empty list or any exception gives null. No listener is removed here.
            for (PlatformAdEntity p: mAdStrategySpace.getSort()
            ) {

                if (p.isAvailable()) {
                    return p;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void removeAllPlatformLister() {
        if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty()) {
            return;
        }

        for (PlatformAdEntity p: mAdStrategySpace.getSort()
        ) {
            AdStrategyListenerManager.getInstance().removePlatFormListener(p.getUnit_id(),p.getAdType(), this);
        }
    }

    @Override
    protected void finish() {

        // Unregisters this task for every entry's unit id and type before the result is reported.
        removeAllPlatformLister();

        PlatformAdEntity entity = getSuccessPlatformAndDeleteListener();
        mAdStrategySpace.loadEnd();

        String result;
        if (null != entity) {
            // Success means any entry is available, including one that was cached before this run
            // rather than loaded now.
            AdStrategyListenerManager.getInstance().onAdLoaded(mAdStrategySpace, entity);
            result = "广告加载成功";
        } else {
            AdStrategyListenerManager.getInstance().onAdFailedToLoad(mAdStrategySpace, ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR);
            result = "广告加载失败";
        }
        try {
            LogUtil.sendMessageReceiver("事件: finish -> " + result + "\n请求方式: AdStrategylLoadTask\n广告位: " + mAdStrategySpace.getId());
        } catch (Exception e) {}

        if(null != mGroupFailList){
            mGroupFailList.clear();
        }

        mAdStrategySpace.setIsloading(false);
        mAdStrategySpace.startScheduled();


        // Action 30013 always displays the result; 30014 displays only while the space is already
        // displaying. Both use the activity looked up by the space id.
        if(action == 30013) {


            mAdStrategySpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdStrategySpace.getId()));

        } else if(action == 30014 && mAdStrategySpace.isDisplaying()){
            mAdStrategySpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdStrategySpace.getId()));
        }

        startAutoRefresh();
    }


    @Override
    public void onPlatformAdFailedToLoad(String adPositinId, PlatformAdEntity platformAdEntity, ForErrorType error) {
        LogUtil.d(TAG,  mAdStrategySpace.getId() +" onPlatformAdFailedToLoad");
        AdStrategyListenerManager.getInstance().removePlatFormListener(platformAdEntity.getUnit_id(),platformAdEntity.getAdType(), this);
        // If the entity is not in the sort list, indexOf gives -1, which is still added and counts
        // toward the group and total limits.
        loadFailGroup(mAdStrategySpace.getSort().indexOf(platformAdEntity));
    }

    @Override
    public void onPlatformAdLoaded(String adPositinId, PlatformAdEntity platformAdEntity) {
        LogUtil.d(TAG,  mAdStrategySpace.getId() +" onPlatformAdLoaded ");
        // One platform success ends the whole task, even while other requests of the group are
        // still outstanding.
        finish();
    }


}
