/*
 * Holds the settings and live status of one ad placement on one ad network: its ids, type,
 * timeout, cache and retry intervals, price, reward and load state. Settings arrive as text, and
 * the getters turn empty values into defaults, in some cases writing the default back so later
 * reads see it. loadStart stamps a start time, setState stamps an end time when a load succeeds or
 * fails, and resetAdSpace clears both unless the placement has been shown. The availability check
 * and the click, display and close events look up the loaded ad in PlatformAdPool by placement id,
 * type and platform, then read or forward to it.
 */
package com.calrono.www.ads.platformAds;

import android.text.TextUtils;

import com.calrono.www.ads.AdType;
import com.calrono.www.adstrategy.ads.forAds.AdNativeEntity;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class PlatformAdSpace {
    /**
     * Filled from id by getPlatform only when null. isAvailable and the event methods read this
     * field directly, so they pass null until getPlatform has run once.
     */
    protected Platform platform;//广告位
    protected String id;//渠道id
    protected String pos_id;//渠道广告位id
    protected String adSpaceId;//forAds广告位，与平台广告位id不同，回调时用于替换，保证回调统一
    protected AdType adType;//广告位类型
    protected String type;//广告位类型
    protected String exec_flag;//是否执行标记
    protected String group_id;//广告位组id
    protected String rule_id;//展示规则id
    /**
     * Seconds since the epoch, set by loadStart and zeroed by resetAdSpace.
     */
    protected long start_time;//广告位加载开始时间
    /**
     * Seconds since the epoch, set by setState only for LOADED or FAILED_TOLOAD.
     */
    protected long end_time;//广告位最后一次加载结束时间
    /**
     * Milliseconds, unlike start_time and end_time, which are in seconds.
     */
    protected long loadNoFillTime;
    protected String time_out;//广告位加载超时时间
    protected String cache_time;
    protected String buttonUrl;
    /**
     * Kept as text. getEcpm returns "0" for an empty value without storing it, while getDoubleEcpm
     * writes "0" back.
     */
    private String ecpm;
    protected boolean isClicked = false;
    protected boolean testNofill;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPos_id() {
        // With no placement id, a key is built from the platform and type joined by an underscore.
        // For example, platform P and type T give "P_T". isNoPosId lets callers tell this key from
        // a real one.
        if (TextUtils.isEmpty(pos_id)) {
            return getPlatform() + "_" + adType;
        }
        return pos_id;
    }

    public boolean isNoPosId() {
        return TextUtils.isEmpty(pos_id);
    }

    protected String loadResultJson;

    public String getLoadResultJson() {
        return loadResultJson;
    }

    public void setLoadResultJson(String loadResultJson) {
        this.loadResultJson = loadResultJson;
    }

    public String getTime_out() {
        // The default is stored in the field, so later reads and toString also show 60000.
        if (TextUtils.isEmpty(time_out)) {
            this.time_out = "60000";//默认加载超时时间为1分钟
        }
        return time_out;
    }

    protected String fail_interval;//加载失败广告位重新加载时间间隔
    protected String loadId;//加载id
    protected PlatformAdState state;//广告位当前状态，填充成功|已展示|填充失败
    protected AdNativeEntity nativeAd;//原生广告位
    protected int showFailNum; //单个广告位展示失败次数

    public boolean isExpired() {
        return PlatformAdState.EXPIRED == state;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public boolean isAvailable() {
        // Looks up by the raw pos_id, not getPos_id. True only if the pool has an entry with an
        // ad, the entry reports loaded, and that ad's state is not EXPIRED.
        PlatformBaseAd currencyAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pos_id, adType, platform);
        return currencyAd != null && currencyAd.getAd() != null && currencyAd.isLoaded() && PlatformAdState.EXPIRED != currencyAd.getAd().getState();
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void loadStart() {
        // Seconds, to match the end_time that setState stamps.
        this.start_time = System.currentTimeMillis() / 1000;
    }


    public AdNativeEntity getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(AdNativeEntity nativeAd) {
        this.nativeAd = nativeAd;
    }

    public Platform getPlatform() {
        if (platform == null) {
            // Cached after the first lookup, so a later setId does not change the platform.
            platform = Platform.getPlatformById(this.id);
        }
        return platform;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(String adTypeId) {
        // Linear match on each AdType id. A null or unmatched id falls through to UNKOWN.
        for (AdType adTypes : AdType.values()) {
            if (adTypes.getId().equals(adTypeId)) {
                this.adType = adTypes;
                return;
            }
        }
        this.adType = AdType.UNKOWN;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getExec_flag() {
        return exec_flag;
    }

    public void setExec_flag(String exec_flag) {
        this.exec_flag = exec_flag;
    }

    public long getFail_interval() {
        try {
            // An empty value becomes "60000" and is stored. Text that is not a number is caught
            // and 60000 is returned, but the bad text stays in the field.
            if (TextUtils.isEmpty(fail_interval)) {
                fail_interval = "60000";
            }
            return Long.parseLong(fail_interval);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 60000;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getCache_time() {
        // Same pattern as getFail_interval, with a default of 7200000. A value that fails to parse
        // returns the default and stays in the field.
        if (TextUtils.isEmpty(cache_time)) {
            cache_time = "7200000";
        }
        try {
            return Long.parseLong(cache_time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 7200000;
    }

    public void setLoadNoFillTime() {
        // Wall-clock milliseconds at the moment a load brought no fill.
        loadNoFillTime = System.currentTimeMillis();
    }

    public long getLoadNoFillTime() {
        return loadNoFillTime;
    }

    protected ForRewardItem rewardItem;

    public ForRewardItem getRewardItem() {
        return rewardItem;
    }

    public void setRewardItem(ForRewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public boolean isEarnedRewardItem() {
        // Any non-null reward item counts as earned. Setting it back to null clears that.
        return rewardItem != null;
    }

    public boolean isClosed() {
        return PlatformAdState.CLOSED == state;
    }

    public String getEcpm() {
        if (TextUtils.isEmpty(ecpm)) {
            return "0";
        }
        return ecpm;
    }

    public Double getDoubleEcpm() {
        if (TextUtils.isEmpty(ecpm)) {
            // An empty value is stored as "0", so it parses to 0.0.
            ecpm = "0";
        }
        return Double.parseDouble(ecpm);
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public boolean isTestNofill() {
        return testNofill;
    }

    public void setTestNofill(boolean testNofill) {
        this.testNofill = testNofill;
    }

    @Override
    public String toString() {
        GsonBuilder builder = new GsonBuilder();
        // 不导出static、transient、final字段
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT, Modifier.FINAL);
        Gson gson = builder.create();
        // Gson writes the runtime class's fields, so a bid space also emits bid_payload and is_win
        // but not its transient token.
        return gson.toJson(this);
    }

    public PlatformAdState getState() {
        return state;
    }

    public void setState(PlatformAdState state) {
        this.state = state;
        // Only load success or failure marks the end time; every other state leaves end_time as it
        // was.
        if (PlatformAdState.FAILED_TOLOAD == state || PlatformAdState.LOADED == state) {
            end_time = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PlatformAdSpace) {
            PlatformAdSpace padSpace = (PlatformAdSpace) o;
            // Compares the concatenation, so id "1" with pos_id "23" equals id "12" with pos_id
            // "3". A null field joins as "null". hashCode uses the same string to stay consistent.
            return (id + pos_id).equals(padSpace.id + padSpace.pos_id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (id + pos_id).hashCode();
    }

    public void resetAdSpace() {
        // A displayed placement keeps its flag, times and state.
        if (state == PlatformAdState.DISPLAYED) {
            return;
        }
        setExec_flag("");
        start_time = 0;
        end_time = 0;
        state = PlatformAdState.RESET;
    }

    public void onClicked() {
        PlatformBaseAd currencyAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pos_id, adType, platform);
        // Forwards through the pool's ad, so the event is reported with that ad's own currency ad
        // space id and ad object rather than this placement's fields.
        currencyAd.onPlatformAdClicked(currencyAd.getCurrencyAdSpaceId(), currencyAd.getAd());
    }

    public void onDisplayed() {
        PlatformBaseAd currencyAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pos_id, adType, platform);
        currencyAd.onPlatformAdDisplayed(currencyAd.getCurrencyAdSpaceId(), currencyAd.getAd());
    }

    public void onClosed() {
        PlatformBaseAd currencyAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(pos_id, adType, platform);
        currencyAd.onPlatformAdClosed(currencyAd.getCurrencyAdSpaceId(), currencyAd.getAd());
    }

    public int getShowFailNum() {
        return showFailNum;
    }

    public void setShowFailNum(int showFailNum) {
        this.showFailNum = showFailNum;
    }

    public void setShowFailNumAdd() {
        this.showFailNum++;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public boolean isBiddingAd() {
        return false;
    }
}
