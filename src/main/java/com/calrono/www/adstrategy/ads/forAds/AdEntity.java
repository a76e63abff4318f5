/*
 * Holds one ad space's configuration and runtime flags, together with its ordered list of platform
 * entries (sort) and its bidding configs; subclasses supply loading, display, scheduling and
 * release. The query methods scan sort for availability, state or clicks, and treat the banner
 * type specially: it counts as loaded without any entry and adds nothing to the cached count. Gson
 * turns the whole object into JSON text or a JSONObject. Equality and hashing both use the
 * concatenation of id and type.
 */
package com.calrono.www.adstrategy.ads.forAds;

import android.app.Activity;

import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.AdStrategyBaseLoadTask;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformBidAdConfig;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.unity.ForError;
import com.calrono.www.unity.ForUnityAd;
import com.calrono.www.unity.ForUnityButtonAd;
import com.calrono.www.unity.ForUnityNativeAd;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据层的广告对象，包含该广告对象内的sort，bidding
 * Data layer ad objects, including sort, bidding in the ad object
 */
public abstract class AdEntity{
    //层级id
    protected int group_id;

    protected int layer_id;

    protected String cache_load;

    /**
     * Compared case-insensitively with AdTypeEnum ids and with the literals "2" and "5";
     * resetPlatformAdType copies it onto every entry.
     */
    protected String type;
    protected int reward_time;
    protected int close_time;
    /**
     * Marked transient, so Gson leaves the load task out of toString() and toJSONObject().
     */
    protected transient AdStrategyBaseLoadTask loadTask;
    /**
     * Initialised to "1"; this class has no setter for it.
     */
    protected String play_load = "1";
    protected String pre_load;
    protected String next_load;
    /**
     * CopyOnWriteArrayList lets the scans below iterate a snapshot while another thread replaces
     * an element, as the load task does with set(), without a ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<PlatformAdEntity> sort;
    protected CopyOnWriteArrayList<PlatformBidAdConfig> bidding;
    protected String id;

    protected String loadId;

    //用于记录广告加载时长(秒)
    protected long start_time;
    /**
     * Set by loadEnd() in whole seconds; together with start_time from loadStart() it gives the
     * load duration, e.g. start 100 and end 103 is 3 seconds.
     */
    protected long end_time;

    /**
     * 如果该广告位展示了，为true
     */
    protected boolean displaying = false;

    /**
     * 如果该广告位被隐藏，为true
     * 主要用于判断广告位是否可用
     */
    protected boolean isHide = false;

    /**
     * 如果该广告位失效，为true
     * 主要用于判断广告位是否可用
     */
    protected boolean invalid = false;

    /***
     * 该广告位是否正在加载中
     */
    protected volatile boolean isloading = false;

    /*
     * 广告位的附加信息，包含横幅广告的刷新方式(refresh_type)、刷新间隔(second)和类型(ad_type)
     */
    protected HashMap<String,String> group_info;

    //广告当前状态
    protected AdStateEnum adStateEnum;

    //触发类型
    protected String trigger_type;

    //从服务端返回最大max_ad id
    protected String max_id;

    //缓存检查间隔时间
    protected int max_cache_check_interval;

    protected int auto_request_count;
    protected int request_count;
    protected int cache_check_interval;

    //主要作为广告事件上报的唯一标识
    protected String requestUuid;

    protected long updated_at;

    protected boolean firstBidIsLoad = false;//第一次竞价请求已经加载完毕则为true
    /**
     * Held in milliseconds, unlike start_time and end_time; isBidFirstLoadNoTimeOut measures the
     * elapsed time from it.
     */
    protected long firstTime;//初始化广告位初始化的时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isDisplaying() {
        return displaying;
    }

    public void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Serializes through Gson and reparses the text; a JSONException is printed and null is
     * returned.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getPlay_load() {
        return play_load;
    }
    /**
     * group_info is created empty when missing, so the lookups never hit null; auto refresh needs
     * refresh_type "2" and a nonzero interval.
     */
    public boolean isAutoRefreshBanner(){
        //如果是2 就是自动刷新的
        if (group_info==null){
            group_info = new HashMap<>();
        }
        return "2".equals(group_info.get("refresh_type"))&&getAutoRefreshBannerTime()!=0;
    }
    /**
     * Converts group_info "second" into milliseconds: "30" gives 30000. A missing, empty or
     * non-numeric value gives 0, which also makes isAutoRefreshBanner false.
     */
    public int getAutoRefreshBannerTime(){
        if (group_info==null){
            group_info = new HashMap<>();
        }
        String textTime = group_info.get("second");
        if (TextUtils.isEmpty(textTime)){
            textTime = "0";
        }
        int time = 0;
        try {
            time = Integer.parseInt(textTime);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return time*1000;
    }
    /**
     * Falls back to "1" when ad_type is absent or empty.
     */
    public String getBannerType(){
        if (group_info==null){
            group_info = new HashMap<>();
        }
        String adType = group_info.get("ad_type");
        if (TextUtils.isEmpty(adType)){
            adType = "1";
        }
        return adType;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid) {
        this.requestUuid = requestUuid;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public String getPre_load() {
        return pre_load;
    }

    public String getNext_load() {
        return next_load;
    }

    public CopyOnWriteArrayList<PlatformAdEntity> getSort() {
        return sort;
    }

    public void setSort(CopyOnWriteArrayList<PlatformAdEntity> sort) {
        this.sort = sort;
    }

    public CopyOnWriteArrayList<PlatformBidAdConfig> getBidding() {
        return bidding;
    }

    public void setBidding(CopyOnWriteArrayList<PlatformBidAdConfig> bidding) {
        this.bidding = bidding;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * A null type gives false, and a banner type gives true whatever sort holds. Otherwise the
     * result is true only if some non-null entry reports isAvailable(); a null or empty sort, or
     * any exception while scanning, gives false.
     */
    public boolean isLoaded(){
        try {
            if(type==null){
                return false;
            }

            //如果是横幅广告, 不需要缓存直接返回已加载
            if(AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(type)){
                return true;
            }
            if(sort==null
                    || sort.size()<1) {
                return false;
            }
            try {
                for (PlatformAdEntity platformAdEntity : sort) {
                    if (platformAdEntity != null && platformAdEntity.isAvailable()) {
                        return true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public AdStateEnum getAdState() {
        return adStateEnum;
    }

    public void setAdState(AdStateEnum adStateEnum) {
        this.adStateEnum = adStateEnum;
    }

    public long getStart_time() {
        return start_time;
    }

    public void loadStart() {
        this.start_time = System.currentTimeMillis()/1000;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void loadEnd() {
        this.end_time = System.currentTimeMillis()/1000;
    }

    public int getReward_time() {
        return reward_time;
    }

    public int getClose_time() {
        return close_time;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public int getMax_cache_check_interval() {
        return max_cache_check_interval;
    }

    public void setMax_cache_check_interval(int max_cache_check_interval) {
        this.max_cache_check_interval = max_cache_check_interval;
    }

    /**
     * Returns null unless type is "5"; otherwise returns the first entry in LOADED state.
     */
    public PlatformAdEntity getNativeAd(){
        if(!"5".equalsIgnoreCase(type)){
            return null;
        }
        return getPlatformAdByState(PlatformAdStateEnum.LOADED);
    }

    /**
     * Both button lookups return null unless type is "2"; getButtonAdClicked then returns the
     * first clicked entry.
     */
    public PlatformAdEntity getButtonAdByState(PlatformAdStateEnum platformAdStateEnum){
        if(!"2".equalsIgnoreCase(type)){
            return null;
        }
        return getPlatformAdByState(platformAdStateEnum);
    }

    public PlatformAdEntity getButtonAdClicked(){
        if(!"2".equalsIgnoreCase(type)){
            return null;
        }
        return getPlatformAdClicked();
    }

    /**
     * Copies the field to a local first, so a concurrent setSort() cannot swap lists mid-scan.
     * Returns the first entry whose state matches by identity; a null entry's exception is printed
     * and yields null.
     */
    public PlatformAdEntity getPlatformAdByState(PlatformAdStateEnum platformAdStateEnum){
        CopyOnWriteArrayList<PlatformAdEntity> sort = this.sort;
        if(sort==null){
            return null;
        }
        try {
            for (PlatformAdEntity platformAdEntity : sort) {
                if (platformAdStateEnum == platformAdEntity.getState()) {
                    return platformAdEntity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same scan as getPlatformAdByState, but it matches the first entry whose isClicked() is true.
     */
    public PlatformAdEntity getPlatformAdClicked(){
        CopyOnWriteArrayList<PlatformAdEntity> sort = this.sort;
        if(sort==null){
            return null;
        }
        try {
            for (PlatformAdEntity platformAdEntity : sort) {
                if (platformAdEntity.isClicked()) {
                    return platformAdEntity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the Unity-facing object by type: button ads also carry the entry's button image URL,
     * native ads carry the native ad's toString() or null, and any other type gets the generic
     * object. Bid is always an empty string. forErrorType becomes a ForError with its code and
     * message only in the generic branch; the button and native branches ignore it.
     */
    public ForUnityAd getForUnityAd(PlatformAdEntity platformAdEntity, ForErrorType forErrorType){
        ForUnityAd forUnityAd = null;
        if(AdTypeEnum.BUTTONAD.getId().equalsIgnoreCase(type)){

            forUnityAd = new ForUnityButtonAd();
            if(platformAdEntity != null){
                forUnityAd.setPlatformId(platformAdEntity.getUnit_id());
                forUnityAd.setPlatformDesc(platformAdEntity.getPlatform().getName());
                ((ForUnityButtonAd) forUnityAd).setButtonImageUrl(platformAdEntity.getButtonUrl());
            }
            forUnityAd.setBid("");
            forUnityAd.setAdType(type);
            forUnityAd.setPositionId(id);

        }else if(AdTypeEnum.NATIVEAD.getId().equalsIgnoreCase(type)){
            forUnityAd = new ForUnityNativeAd();
            if(platformAdEntity != null) {
                forUnityAd.setPlatformId(platformAdEntity.getUnit_id());
                forUnityAd.setPlatformDesc(platformAdEntity.getPlatform().getName());
                ((ForUnityNativeAd) forUnityAd).setNativeAd(platformAdEntity.getNativeAd()==null?null:platformAdEntity.getNativeAd().toString());
            }
            forUnityAd.setBid("");
            forUnityAd.setAdType(type);
            forUnityAd.setPositionId(id);

        }else{
            forUnityAd = new ForUnityAd();
            if(platformAdEntity != null) {
                forUnityAd.setPlatformId(platformAdEntity.getUnit_id());
                forUnityAd.setPlatformDesc(platformAdEntity.getPlatform().getName());
            }
            forUnityAd.setBid("");
            forUnityAd.setAdType(type);
            forUnityAd.setPositionId(id);
            //有错误类型时返回error
            if(forErrorType!=null){
                ForError forError = new ForError(""+forErrorType.getCode(),""+forErrorType.getMessage());
                forUnityAd.setError(forError);
            }
        }

        return forUnityAd;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        String adentityJson = gson.toJson(this);
        return adentityJson;
    }

    /**
     * 仅比较id和type
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        if(o==null
                || !(o instanceof AdEntity)){
            return false;
        }
        AdEntity adEntity = (AdEntity)o;
        // Both sides are compared as the text id+type, and hashCode hashes that same text, so the
        // two stay consistent; a null id or type takes part as "null".
        return (id+type).equals(adEntity.id+adEntity.type);
    }

    @Override
    public int hashCode() {
        return (id+type).hashCode();
    }

    /**
     * 重置广告空间
     */
    public void resetAdSpace() {
        // Clears the loading flag, then resets each entry; an exception on one entry is printed
        // and skips the entries after it.
        isloading = false;
        if(this.getSort()!=null
                && this.getSort().size()>0){
            try {
                for(PlatformAdEntity thePlatformAdEntity:this.getSort()){
                    thePlatformAdEntity.resetAdSpace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getLayer_id() {
        return layer_id;
    }

    public void setLayer_id(int layer_id) {
        this.layer_id = layer_id;
    }

    /**
     * 将该广告位每个platformAdEntity的adType重置为广告位的type
     */
    public void resetPlatformAdType(){

        // Does nothing for a null or empty sort; otherwise it overwrites every entry's adType with
        // this space's type, so entries configured with another type follow the space.
        if(sort==null
                || sort.isEmpty()) {
            return;
        }
        try {
            for(PlatformAdEntity thePlatformAdEntity:sort){
                //只要是配置后台得到的广告类型就进行强行拉回广告位的广告类型
                thePlatformAdEntity.setAdType(type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 该广告空间是否被隐藏
     * 是则返回true，否则false
     *
     */
    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        this.isHide = hide;
    }

    public String getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    public int getAuto_request_count() {
        return auto_request_count;
    }

    public void setAuto_request_count(int auto_request_count) {
        this.auto_request_count = auto_request_count;
    }

    public int getRequest_count() {
        return request_count;
    }

    public void setRequest_count(int request_count) {
        this.request_count = request_count;
    }

    public int getCache_check_interval() {
        return cache_check_interval;
    }

    public void setCache_check_interval(int cache_check_interval) {
        this.cache_check_interval = cache_check_interval;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getCache_load() {
        return cache_load;
    }

    public void setCache_load(String cache_load) {
        this.cache_load = cache_load;
    }

    /*
     * 用于获取当前的缓存广告数量
     */
    public int getCacheAdNum(){
        //如果是横幅广告，等同于没有缓存
        if (AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(type)) {
            return 0;
        }

        // Counts the non-null entries that report isAvailable(), e.g. three entries with two
        // available give 2; a banner space or a null sort gives 0. Unlike isLoaded, an exception
        // from isAvailable() is not caught here.
        CopyOnWriteArrayList<PlatformAdEntity> sort = this.sort;
        if(sort==null){
            return 0;
        }
        int cacheAdNum = 0;
        for(PlatformAdEntity thePlatformAdEntity:sort){
            if (thePlatformAdEntity != null) {
                if(thePlatformAdEntity.isAvailable()) {
                    cacheAdNum += 1;
                }
            }
        }
        return cacheAdNum;
    }

    /**
     * Restarts the bidding window: clears firstBidIsLoad and stamps firstTime in milliseconds.
     */
    public void initFirstTime() {
        this.firstBidIsLoad = false;
        this.firstTime = System.currentTimeMillis();
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstBidIsLoad(boolean firstBidIsLoad) {
        this.firstBidIsLoad = firstBidIsLoad;
    }

    /**
     * 判断当前竞价广告是否在竞价时间有效期内(20分钟)
     * @return true没有超出额定加载时间
     */
    public boolean isBidFirstLoadNoTimeOut(){
        //如果第一次已经加载完毕则超出预设加载时间
        if(firstBidIsLoad){
            return false;
        }
        // Returns true only while the first bid load is not yet marked done and less than
        // 1,200,000 ms (20 minutes) has passed since firstTime: 1,199,999 ms later gives true,
        // 1,200,000 gives false. If firstTime was never set (0), the elapsed time is the whole
        // clock value, so the result is false.
        return System.currentTimeMillis() - firstTime < 1200000L;
    }

    /** Re-requests the space's config (action: what triggered it) unless it is busy or full. */
    public abstract void upDataConfig(String action);

    public abstract void initLoad(int action);

    public abstract void loadAd(int action);

    /** The best eCPM the space can show, as text. */
    public abstract String fetchAdEcpm();

    public abstract void displayAd(Activity activity);

    public abstract void startScheduled();

    public abstract void reStartScheduled();

    public abstract void stopScheduled();

    public abstract void release();
}
