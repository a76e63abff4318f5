/*
 * Requests one platform entry of an ad space's waterfall, starting at a given index of the space's
 * sort list. run() calls load(), which skips null slots and rejects entries that have no usable
 * platform or are already displayed. It then reuses a pooled platform ad, or creates and pools
 * one, before handing it to the base class's load overload. Outcomes go through
 * AdStrategyListenerManager, on which this task registers per unit id and ad type; finish(),
 * reached when the index passes the list end, reports the space-level result. A shared set of unit
 * ids serves as a creation lock between tasks.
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

/**
 * 发起单个广告的瀑布流请求类
 */
public class SingleLoadTaskAdStrategy extends AdStrategyBaseLoadTask{
    /**
     * Used as the request-method label in log messages.
     */
    public static final String TAG = "WaterFallLoad";
    //指定起始位置, 用于失败重试
    int startIndex;

    private SingleLoadTaskAdStrategy() {
    }

    /**
     * Keeps the index that run() starts from; 30012 goes to the base constructor unchanged.
     */
    public SingleLoadTaskAdStrategy(AdStrategySpace adStrategySpace, int startIndex) {
        super(adStrategySpace, 30012);
        this.startIndex = startIndex;
    }

    /**
     * 处理 AdStrategySpace 的请求
     * Handle AdStrategySpace requests
     */
    @Override
    public synchronized void run() {
        // super.run() runs before the first request; synchronized stops two threads from running
        // this task object at once.
        super.run();
        load(startIndex);
    }

    /**
     * 执行第几个广告位请求
     * @param index 起始位置 starting position
     */
    @Override
    protected void load(int index) {
        // The loading flag is set before any check; finish() and the two platform callbacks below
        // clear it.
        mAdStrategySpace.setIsloading(true);
        // A null or empty list, or an index past the end (index 3 of 3 entries), goes straight to
        // finish().
        if(mAdStrategySpace.getSort() == null
                ||mAdStrategySpace.getSort().isEmpty()
                || index >= mAdStrategySpace.getSort().size()){
            finish();
            return;
        }

        pAdSpace = mAdStrategySpace.getSort().get(index);
        // A null slot is skipped by recursing to the next index, so trailing nulls end in finish()
        // through the check above.
        if(pAdSpace == null) {
            load(index + 1);
            return;
        }

        //加入监听，所有结果都通过回调返回
        AdStrategyListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getUnit_id(),pAdSpace.getAdType(),this);

        // An entry without a platform is reported as PLATFORM_UNKOWN, and the method returns
        // without trying the next index itself.
        if(pAdSpace.getPlatform() == null){
            LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()
                    +"\n第--"+(index+1)+"--个广告"
                    +"\n流量平台ID: "+pAdSpace.getId()
                    +"\n流量平台广告位: "+pAdSpace.getUnit_id()
                    +"\n不支持的流量平台,跳过load\n");

            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),
                    pAdSpace,ForErrorType.PLATFORM_UNKOWN);

            return;
        }

        //未展示过的广告或者横幅广告才会执行load
        if(!AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(mAdStrategySpace.getType())
                && pAdSpace.getState()== PlatformAdStateEnum.DISPLAYED){

            // Reached only for non-banner entries in DISPLAYED state; banner entries are requested
            // even while displayed.
            LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()
                    +"\n第--"+(index+1)+"--个广告"
                    +"\n流量平台: "+pAdSpace.getPlatform()
                    +"\n流量平台广告位: "+pAdSpace.getUnit_id()
                    +"\n正在展示中,跳过load\n");

            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),
                    pAdSpace,ForErrorType.PLATFORM_IS_DISPLAYING);
            return;
        }

        LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()
                +"\n请求方式: "+TAG
                +"\n执行第--"+(index+1)+"--个广告"
                +"\n流量平台: "+pAdSpace.getPlatform()
                +"\n流量平台广告位: "+pAdSpace.getUnit_id());

        // Both isSDKValid() and isEnable() must hold, otherwise the entry fails with
        // PLATFORM_IS_NOT_ENABLE.
        if(pAdSpace.getPlatform()==null
                || !pAdSpace.getPlatform().isSDKValid()
                || !pAdSpace.getPlatform().isEnable()){

            LogUtil.sendMessageReceiver("流量平台不可用：\n"
                    +mAdStrategySpace.getId()+">>"
                    +pAdSpace.getPlatform()+">>"
                    +pAdSpace.getUnit_id());

            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),
                    pAdSpace,ForErrorType.PLATFORM_IS_NOT_ENABLE);
            return;
        }

        String pre_load = mAdStrategySpace.getPre_load();

        //获取创建锁后再执行下面代码
        int count = 0;
        // Waits while another task holds this unit id: the first two passes sleep 500 ms each and
        // the third breaks, so about one second at most passes before going on anyway. An
        // interrupt is printed and the wait continues.
        while (inProcessingPlatformPosIds.contains(pAdSpace.getUnit_id())){
            LogUtil.sendMessageReceiver("正在创建此广告：\n"
                    +mAdStrategySpace.getId()+">>"
                    +pAdSpace.getPlatform()+">>"
                    +pAdSpace.getUnit_id()
                    +"\n等待创建广告...");
            if(++count <3) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                LogUtil.sendMessageReceiver("不再等待：\n"
                        +mAdStrategySpace.getId()+">>"
                        +pAdSpace.getPlatform()+">>"
                        +pAdSpace.getUnit_id()
                        +"\n创建广告...");
                break;
            }
        }

        //从广告池获取广告
        PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance()
                .getAdByPlatFormPosId(pAdSpace.getUnit_id(),pAdSpace.getAdType(),pAdSpace.getPlatform());

        //如果存在，用广告池中的广告对象替换列表中的对象；不存在则创建
        if(platformAdBase!=null) {
            // The list slot holding pAdSpace gets the pooled ad's entity, so sort now holds that
            // object, while pAdSpace still refers to the old entry.
            mAdStrategySpace.getSort().set(mAdStrategySpace.getSort().indexOf(pAdSpace), platformAdBase.getAd());
        }else{
            //比如同一个广告位在两个广告位置,会出现在创建广告对象但是还未加入到广告池
            // 这个时候再到广告池中获取就会是null, 这种情况一般是在一个点时间前后创建的对象
            // 这个时候只创建一个对象, 增加一个锁来屏蔽其他对象的创建, 创建完成后自动打开
            // 延时是因为可能两个对象是前后创建
            inProcessingPlatformPosIds.add(pAdSpace.getUnit_id());
            LogUtil.sendMessageReceiver("广告池不存在此广告：\n"
                    +mAdStrategySpace.getId()+">>"
                    +pAdSpace.getPlatform()+">>"
                    +pAdSpace.getUnit_id()
                    +"\n创建广告...");
            //创建platformAd
            IPlatformManagerOfApi platformManager = PlatformManagerOfFactory.getInstance()
                    .getPlatFormManagerByPlatForm(pAdSpace.getPlatform());

            // Each failure exit after the unit id was added removes it again, so other tasks stop
            // waiting on it.
            if(platformManager==null){

                LogUtil.sendMessageReceiver("无效渠道: "
                        +"\n广告位: "+mAdStrategySpace.getId()
                        +"\n渠道广告位: "+pAdSpace.getUnit_id()
                        +"\n渠道ID: "+pAdSpace.getId()
                        +"\n广告位类型: "+pAdSpace.getAdType()
                        +"\n");

                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),
                        pAdSpace,ForErrorType.PLATFORM_UNKOWN);
                return;
            }

            platformAdBase = platformManager.createAd(pAdSpace);
            if(platformAdBase==null){
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),
                        pAdSpace,ForErrorType.GET_PLATFORM_AD_ERROR);
                return;
            }
            // Pooling before removing the id lets a task leaving the wait loop find the ad through
            // the pool instead of creating a second one.
            PlatformAdPoolManager.getInstance().addAd2Pool(pAdSpace.getUnit_id(),pAdSpace.getAdType(),platformAdBase);
            inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
            LogUtil.sendMessageReceiver("广告创建已完成："
                    +"\n"+mAdStrategySpace.getId()+">>"
                    +pAdSpace.getPlatform()+">>"
                    +pAdSpace.getUnit_id());
        }

        // Action 3001 starts the platform load only when pre_load is "1"; any other action always
        // starts it.
        if(action == 3001){
            if("1".equals(pre_load)){
                load(platformAdBase,mAdStrategySpace.getId());
            }
        }else{
            load(platformAdBase,mAdStrategySpace.getId());
        }
    }

    /**
     * 请求结束后的逻辑处理与回调
     */
    @Override
    @SuppressWarnings("all")
    protected void finish() {
        PlatformAdEntity realPlatformAdEntity = getSuccessPlatformAndDeleteListener();

        // End time is stamped in whole seconds before the callbacks fire.
        mAdStrategySpace.loadEnd();

        String logStr = "广告加载失败";

        // An available entry sends onAdLoaded with that entry; none sends a single space-level
        // ALL_PLATFORM_AD_FAIL_ERROR.
        if(realPlatformAdEntity!=null){

            logStr = "广告加载成功";
            AdStrategyListenerManager.getInstance().onAdLoaded(mAdStrategySpace,realPlatformAdEntity);

        }else{
            AdStrategyListenerManager.getInstance().onAdFailedToLoad(mAdStrategySpace,ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR);
        }

        //加载完成
        mAdStrategySpace.setIsloading(false);

        try {
            LogUtil.sendMessageReceiver("事件: "+"finish"+" -> "+logStr
                    +"\n请求方式: "+TAG
                    +"\n广告位: "+mAdStrategySpace.getId());
        }catch (Exception e){
            // 日志发送失败不影响后续流程
        }

        // 30013 always displays, 30014 displays only when the space is already displaying, and
        // other actions display nothing; auto refresh starts on every path, success or failure.
        if(action == 30013){
            mAdStrategySpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdStrategySpace.getId()));
        }else if(action == 30014){
            if(mAdStrategySpace.isDisplaying()){
                mAdStrategySpace.displayAd(FORADSSDKLogical.getInstance().getDisplayActivityByPosId(mAdStrategySpace.getId()));
            }
        }
        startAutoRefresh();
    }

    /**
     * 读取第一个成功的广告对象并返回，同时移除它及其之前各广告对象的listener
     * Read the first successful platform ad object and remove the listeners up to it
     *
     * @return Success PlatformAdEntity 成功的广告对象
     */
    @Override
    protected PlatformAdEntity getSuccessPlatformAndDeleteListener(){
        // Removes this task's listener from each entry in order, up to the first available one,
        // which is returned; later entries keep theirs. A null entry or other exception is printed
        // and gives null, as does an empty list.
        try{
            if(mAdStrategySpace.getSort() == null
                    || mAdStrategySpace.getSort().isEmpty()){
                return null;
            }

            for(PlatformAdEntity platformAdEntity:mAdStrategySpace.getSort()){
                AdStrategyListenerManager.getInstance().removePlatFormListener(platformAdEntity.getUnit_id(),
                        platformAdEntity.getAdType(),this);
                if(platformAdEntity.isAvailable()){
                    return platformAdEntity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Both platform callbacks only clear the loading flag; they ignore posId and the entity and do
     * not move on to another index.
     */
    @Override
    public void onPlatformAdFailedToLoad(String posId, PlatformAdEntity platformAdEntity, ForErrorType forErrorType) {
        if(mAdStrategySpace != null){
            mAdStrategySpace.setIsloading(false);
        }
    }

    @Override
    public void onPlatformAdLoaded(String posId, PlatformAdEntity platformAdEntity) {
        if(mAdStrategySpace != null){
            mAdStrategySpace.setIsloading(false);
        }
    }
}
