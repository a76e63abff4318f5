/*
 * Keeps the pool of ad spaces keyed by id in a ConcurrentHashMap and serves display, hide and load
 * requests from it. It acts as an observer of AdStrategyConfigManager: updata resets each space's
 * platform ad type and then merges the new spaces, using the numeric from code to pick a strategy.
 * When a display or load names a space that is not in the pool, it asks AdStrategyHttpAgency for
 * config with code 30013 or 3006, the same codes updataPoolFromConfig handles. It also remembers
 * the last banner position requested for each space.
 */
package com.calrono.www.adstrategy.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.BannerPosition;
import com.calrono.www.adstrategy.ads.SingleLoadTaskAdStrategy;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.observers.AdStrategyObserver;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdStrategyPoolManager implements AdStrategyObserver {
    /**
     * Space id to space. Depending on the update path, an entry is either replaced by a new object
     * or updated in place.
     */
    Map<String,AdStrategySpace> adSpacePool=new ConcurrentHashMap<String,AdStrategySpace>();

    /**
     * Last requested banner position per space id. Entries are added by displayBanner and never
     * removed here.
     */
    private Map<String,BannerPosition> bannerPositionMap=new ConcurrentHashMap<String, BannerPosition>();

    private AdStrategyPoolManager(){}

    /**
     * Holder idiom: the single instance is built lazily on the first getInstance call.
     */
    private static class AdSpacesManagerHolder {
        private static final AdStrategyPoolManager INSTANCE = new AdStrategyPoolManager();
    }


    public static final AdStrategyPoolManager getInstance() {

        return AdStrategyPoolManager.AdSpacesManagerHolder.INSTANCE;
    }

    public void init(){
        // Registers this pool with the config manager; updata below is the observer callback.
        AdStrategyConfigManager.getInstance().addObserver(this);
    }

    public Map<String,AdStrategySpace> getAdSpacePool(){
        return adSpacePool;
    }
    public void updataPoolFromConfig(ArrayList<AdStrategySpace> adSpaces,int from){
        // 30013 and 3006 add or drop the listed spaces. 3002, 3004 and 3005 merge only into spaces
        // already pooled. 3001 clears the pool and rebuilds it. Any other code changes nothing.
        switch (from) {
            case 30013:
            case 3006:
                for(AdStrategySpace adSpace:adSpaces){
                    // Invalid spaces are released and removed. A valid space is stored,
                    // overwriting any entry with the same id, and then its first load starts.
                    if(adSpace.isInvalid()){
                        if(adSpacePool.containsKey(adSpace.getId())){
                            adSpacePool.get(adSpace.getId()).release();
                            adSpacePool.remove(adSpace.getId());
                        }
                    }else{
                        adSpace.initFirstTime();
                        adSpacePool.put(adSpace.getId(),adSpace);
                        adSpace.initLoad(from);
                    }
                }
                // Resets the in-progress config request state that displayBanner and load check
                // before requesting again.
                ApplicationContext.setGetConfigFromNetWokState(false);
                break;

            case 3002:
            case 3004:
            case 3005:

                for(AdStrategySpace adSpace:adSpaces){
                    // In the merge path, ids that are not already pooled are skipped entirely.
                    if(adSpacePool.containsKey(adSpace.getId())) {
                        if (adSpace.isInvalid()) {
                            adSpacePool.get(adSpace.getId()).release();
                            adSpacePool.remove(adSpace.getId());
                        }else {
                            AdStrategySpace sourseAdSpace = adSpacePool.get(adSpace.getId());
                            if(sourseAdSpace != null) {
                                for (PlatformAdEntity adEntity : adSpace.getSort()) {
                                    // For a bidding ad with no payload in the new config, the
                                    // payload, ecpm and notification data are copied from the old
                                    // entry with the same unit id, id and ad type, and the old
                                    // first time is kept. When a payload is present, a new first
                                    // time is set and also pushed onto the old space.
                                    if (adEntity.isBiddingAd()) {
                                        if (TextUtils.isEmpty(adEntity.getPayload())) {
                                            for (PlatformAdEntity sourceAdEntity : sourseAdSpace.getSort()) {
                                                if (sourceAdEntity.isBiddingAd() && sourceAdEntity.getUnit_id().equals(adEntity.getUnit_id())
                                                        && sourceAdEntity.getId().equals(adEntity.getId()) && sourceAdEntity.getAdType().equals(adEntity.getAdType())) {
                                                    adEntity.setPayload(sourceAdEntity.getPayload());
                                                    adEntity.setEcpm(sourceAdEntity.getEcpm());
                                                    adEntity.setNotification_data(sourceAdEntity.getNotification_data());
                                                    adSpace.setFirstTime(sourseAdSpace.getFirstTime());
                                                }
                                            }

                                        } else {
                                            adSpace.initFirstTime();
                                            sourseAdSpace.setFirstTime(adSpace.getFirstTime());
                                        }
                                    }

                                }
                                //时间戳不等表示更新了，替换；相等时，更新原配置
                                if (adSpace.getUpdated_at() != sourseAdSpace.getUpdated_at()){
                                    sourseAdSpace.release();
                                    //更新相应平台缓存的ad
                                    upDataCachePlatform(adSpace);
                                    //直接替换掉新的
                                    adSpacePool.put(adSpace.getId(), adSpace);
                                    adSpace.loadAd(from);
                                } else {
                                    //更新相应平台缓存的ad
                                    upDataCachePlatform(adSpace);
                                    sourseAdSpace.setSort(adSpace.getSort());
                                    sourseAdSpace.setRequestUuid(adSpace.getRequestUuid());
                                    sourseAdSpace.setMax_id(adSpace.getMax_id());
                                    sourseAdSpace.setMax_cache_check_interval(adSpace.getMax_cache_check_interval());
                                    sourseAdSpace.loadAd(from);

                                }

                            }

                        }

                    }
                }
                break;
            case 3001:
                // Full rebuild: the platform pool is initialized and the space pool emptied before
                // the non-null, valid spaces are added and loaded.
                PlatformAdPoolManager.getInstance().init();
                //加载全部清空一次
                adSpacePool.clear();
                for(AdStrategySpace adSpace:adSpaces){
                    if(adSpace==null)
                        continue;

                    if(!adSpace.isInvalid()){
                        adSpace.initFirstTime();
                        adSpacePool.put(adSpace.getId(),adSpace);
                        adSpace.initLoad(from);
                    }
                }
                ApplicationContext.setGetConfigFromNetWokState(false);
                break;
        }
    }

    /**
     * 更新adPool中相应ad平台存储的数据
     * @param adSpace
     */
    private void upDataCachePlatform(AdStrategySpace adSpace){
        // For each sort entry with a live platform ad, the new config fields are copied onto that
        // live entity and the sort slot is replaced with it. The space and PlatformAdPoolManager
        // then share one object. Entries with no live ad keep their config entity.
        if(adSpace.getSort()==null)return;

        // An indexed loop is used so that set(i, ...) can replace the slot in place.
        for(int i = 0; i < adSpace.getSort().size(); i++){

            PlatformAdEntity adEntity = adSpace.getSort().get(i);

            PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adEntity.getUnit_id(), adEntity.getAdType(), adEntity.getPlatform());
            if(platformAd != null){
                //更新pool
                PlatformAdEntity platformAdNew = platformAd.getAd();
                if(platformAdNew != null){
                    platformAdNew.setId(adEntity.getId());
                    platformAdNew.setType(adEntity.getType());
                    platformAdNew.setUnit_id(adEntity.getUnit_id());

                    platformAdNew.setPayload(adEntity.getPayload());
                    platformAdNew.setEcpm(adEntity.getEcpm());
                    platformAdNew.setNotification_data(adEntity.getNotification_data());

                    platformAdNew.setTime_out(adEntity.getTime_out());
                    platformAdNew.setFail_interval(adEntity.getFail_interval());
                    platformAdNew.setCache_time(adEntity.getCache_time());
                    //更新sort/sort归属管理ad的平台
                    adSpace.getSort().set(i, platformAdNew);
                    //更新pool
                    platformAd.setAd(platformAdNew);

                }

            }
        }
    }

    public void displayBanner(String spaceId,BannerPosition bannerPosition,Activity activity){
        LogUtil.print("ForAdPool>>>showBanner");
        // getInstance() returns this same object, so this is a lookup in this pool.
        AdStrategySpace adSpace=AdStrategyPoolManager.getInstance().getAdSpaceById(spaceId);
        if(adSpace!=null){
            adSpace.setHide(false);
        }
        //记录banner各个广告展示的位置
        bannerPositionMap.put(spaceId, bannerPosition);

        if(adSpace==null){

            LogUtil.sendMessageReceiver("此Banner广告位不可用，开始请求配置：>>"+spaceId);
            ArrayList<AdRequestInfo> unitIdList = new ArrayList<AdRequestInfo>();
            AdRequestInfo unitId=new AdRequestInfo();
            unitId.setId(spaceId);
            unitId.setType(AdTypeEnum.BANNERAD.getId());
            unitIdList.add(unitId);


            // Config is requested only when no request is in progress. Otherwise a request goes
            // out only once the blocking time has passed, and the state is reset first.
            if(!ApplicationContext.isGetConfigFromNetWork()) {
                AdStrategyHttpAgency.getInstance().getConfig(unitIdList, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                        PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 30013, spaceId);
            }else {

                LogUtil.sendMessageReceiver("配置请求失败，有配置在请求中"+spaceId);
                if(ApplicationContext.isForceFromNetWork()){
                    LogUtil.sendMessageReceiver("超过了请求阻塞时间，开始请求："+spaceId);
                    ApplicationContext.setGetConfigFromNetWokState(false);
                    AdStrategyHttpAgency.getInstance().getConfig(unitIdList, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                            PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 30013, spaceId);
                }
            }

        }
        else {
            display(spaceId,activity);
        }
    }
    public void display(String spaceId,Activity activity){
        //恢复展示状态
        AdStrategySpace adSpace = AdStrategyPoolManager.getInstance().getAdSpaceById(spaceId);
        if(adSpace!=null){
            adSpace.setHide(false);
        }

        if(adSpace==null){
            LogUtil.sendMessageReceiver("此广告位不可用，是否还没有请求配置？>>"+spaceId);
            // A placeholder invalid entity of unknown type is built so that listeners still get a
            // failed display callback with AD_CAN_NOT_FIND.
            AdEntity adEntity=new AdStrategySpace();
            adEntity.setType(AdTypeEnum.UNKOWN.getId());
            adEntity.setInvalid(true);
            adEntity.setDisplaying(false);
            adEntity.setId(spaceId);
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(adEntity,null,ForErrorType.AD_CAN_NOT_FIND,null,null);//展示失败回调
        } else {
            adSpace.displayAd(activity);
        }

    }

    public void hideBanner(String id){
        AdStrategySpace adSpace=AdStrategyPoolManager.getInstance().getAdSpaceById(id);
        if(adSpace!=null){
            adSpace.setHide(true);
        }
        // The hide flag is set before this check, so a space that is not in the pool is left
        // untouched.
        if(adSpace==null)return;
        List<PlatformAdEntity> sort = adSpace.getSort();
        if (sort == null||sort.isEmpty()){
            return;
        }

        for (PlatformAdEntity adEntity : sort){

            PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(adEntity.getUnit_id(), adEntity.getAdType(), adEntity.getPlatform());
            if (platformAd != null){
                // Only platform ads that are currently displaying are hidden, but the space is
                // marked not displaying in every case once the loop ends.
                if (platformAd.isDisplaying()){
                    platformAd.hideBanner(id);
                }
            }

        }
         adSpace.setDisplaying(false);
        LogUtil.print("没有在展示的广告.");
    }

    /**
     * Returns null for an empty id or an unknown id; synchronized so the containsKey and get pair
     * runs under this object's lock.
     */
    public synchronized AdStrategySpace getAdSpaceById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        if(!adSpacePool.containsKey(id)){
            return null;
        }
        else
            return adSpacePool.get(id);
    }

    /**
     * 外部访问入口
     * @param ids
     */
    public void load(String[] ids){
        load( ids,"4");
    }
    /**
     * 各种加载方式的封装方法。
     * @param adSpaceIds
     * @param from,1为展示时执行的加载；2为关闭时执行的加载；4为外部访问入口的加载
     */
    public void load(String[] adSpaceIds,String from){

        // Ids not in the pool are collected for one config request. Pooled spaces reload with 3003
        // when from is "1" and call upDataConfig(from) otherwise. The config request below is sent
        // even when the collected list is empty.
        if(adSpaceIds==null||adSpaceIds.length<1){
            return;
        }
        ArrayList<AdRequestInfo> unitIdList = new ArrayList<AdRequestInfo>();
        AdStrategySpace adSpace;
        for(String adSpaceId: adSpaceIds){
            if(TextUtils.isEmpty(adSpaceId)){
                continue;
            }

            adSpace=adSpacePool.get(adSpaceId);
            if(adSpace==null) {
                AdRequestInfo unit=new AdRequestInfo();
                unit.setId(adSpaceId);
                unit.setNot_request_bidding(false);
                unitIdList.add(unit);
            }else{
                if("1".equals(from)){
                    adSpace.loadAd(3003);
                }else{
                    adSpace.upDataConfig(from);
                }
            }
        }
        // Joins the missing ids with commas, for example "a" and "b" give "a,b", for logging and
        // as the request's last argument.
        StringBuilder unitIdSb=new StringBuilder();
        for(int i=0;i<unitIdList.size();i++){
            if(i<unitIdList.size()-1)
                unitIdSb.append(unitIdList.get(i).getId()+",");
            else
                unitIdSb.append(unitIdList.get(i).getId());
        }
        String unitIdStr=unitIdSb.toString();
        // Uses the same gating as displayBanner, but with code 3006 and every missing id at once.
        if(!ApplicationContext.isGetConfigFromNetWork()){
            AdStrategyHttpAgency.getInstance().getConfig(unitIdList,PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                    PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 3006,unitIdStr);
        }else{
            LogUtil.sendMessageReceiver("配置请求失败，有配置在请求中"+unitIdStr);

            if(ApplicationContext.isForceFromNetWork()){
                LogUtil.sendMessageReceiver("超过了请求阻塞时间，开始请求："+unitIdStr);
                ApplicationContext.setGetConfigFromNetWokState(false);
                AdStrategyHttpAgency.getInstance().getConfig(unitIdList,PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                        PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 3006,unitIdStr);
            }
        }
    }


    public void singleLoad(String adSpaceId,int from){
        AdStrategySpace adSpace = getAdSpaceById(adSpaceId);
        if(adSpace!=null){
            // The space reloads on the thread pool; an unknown id is only logged.
            SingleLoadTaskAdStrategy singleTaskAdStrategy = new SingleLoadTaskAdStrategy(adSpace,from);
            FtThreadPoolUtils.execute(singleTaskAdStrategy);
        }
        else{
            LogUtil.sendMessageReceiver("请求失败："+adSpaceId);
        }
    }



    @Override
    public void updata(ArrayList<AdStrategySpace> adSpaces,int from) {
        // Platform ad types are reset before the merge, so the pool logic works with the refreshed
        // types.
        setPlatformAdType(adSpaces);
        updataPoolFromConfig(adSpaces,from);
    }

    private void setPlatformAdType(ArrayList<AdStrategySpace> adSpaces) {
        if(adSpaces==null||adSpaces.isEmpty())return;

        for(AdStrategySpace adSpace:adSpaces){
            adSpace.resetPlatformAdType();
        }

    }

    /**
     * 展示后（成功或失败）重新加载
     * @param id
     * @param isDisplayFailed
     */
    public void loadOnDisplay(String id, boolean isDisplayFailed){

        AdStrategySpace adSpace=getAdSpaceById(id);
        if(adSpace==null) {
            return;
        }else {

            // Banners are never reloaded here.
            if(AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(adSpace.getType())){
                return;
            }

            // A failed display always reloads, while a successful one reloads only when play_load
            // is "1". Both pass from "1", so a pooled space runs loadAd(3003).
            if(isDisplayFailed){
                LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 展示失败，开始重新加载广告");
                getInstance().load(new String[]{adSpace.getId()},"1");
            }else {
                if("1".equals(adSpace.getPlay_load())) { //展示完毕后执行发起请求
                    LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 展示完成，开启了展示发出请求，开始重新加载广告");
                    getInstance().load(new String[]{adSpace.getId()},"1");
                }

            }
        }

    }

    /**
     * 关闭展示后
     * @param id
     */
    public void loadOnClose(String id){

        AdStrategySpace adSpace=getAdSpaceById(id);
        if(adSpace==null) {
            return;
        }else {
            LogUtil.sendMessageReceiver("执行广告位: " + adSpace.getId() + " 开始重新加载广告");
            // From "2" makes a pooled space call upDataConfig("2") instead of loading directly.
            getInstance().load(new String[]{adSpace.getId()},"2");
        }

    }

    /**
     * 获取渲染时保存的在哪个位置
     * @param id
     */
    public BannerPosition getBannerPositionByAdSpaceId(String id){
        BannerPosition bannerPosition = bannerPositionMap.get(id);
        if(bannerPosition == null){
            // Defaults to BOTTOM for a space that displayBanner never saw.
            bannerPosition = BannerPosition.BOTTOM;
        }
        return bannerPosition;
    }

    /**
     * 当前正在展示的forads插屏和激励视频
     * @return
     */
    public PlatformAdEntity getDisplayedAd(){
        // Returns the first interstitial or rewarded space whose platform ad is in the DISPLAYED
        // state, stamped with that space's id. The iteration order of the map is unspecified, so
        // when several match, any one may come back; null means none matched.
        PlatformAdEntity displayAd = null;
        Collection<AdStrategySpace> values =adSpacePool.values();
        Iterator<AdStrategySpace> iterator = values.iterator();
        while (iterator.hasNext()){
            AdStrategySpace adSpace = iterator.next();
            if(adSpace != null){
                if(AdTypeEnum.INTERSTITIALAD.getId().equals(adSpace.getType()) || AdTypeEnum.REWARDEDAD.getId().equals(adSpace.getType())){
                    if(adSpace.getSort()!=null) {
                        displayAd = adSpace.getPlatformAdByState(PlatformAdStateEnum.DISPLAYED);
                        if(displayAd != null){
                            displayAd.setAdSpaceId(adSpace.getId());
                            break;
                        }
                    }
                }
            }
        }
        return displayAd;
    }
}
