/*
 * Holds one platform ad slot's configuration and runtime status: its timing settings in seconds,
 * load timestamps, state, eCPM and reward, plus the identifiers that key it into the ad pool.
 * Timing accessors turn the second-based settings into milliseconds, with defaults when a setting
 * is unset, and isExpired combines the cache time with the fill timestamp. isAvailable and the on*
 * callbacks look up the matching PlatformAdBase in PlatformAdPoolManager by unit id, ad type and
 * platform. Equality and hashing use only id and unit_id, so two entries with the same pair
 * collide in sets and maps.
 */
package com.calrono.www.adstrategy.ads.platformAds;

import android.text.TextUtils;

import com.calrono.www.adstrategy.ads.forAds.AdNativeEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class PlatformAdEntity {

    private String notification_data;
    private String failure_code;
    private String failure_message;
    /**
     * Timeout, cache time and failure interval are in seconds; the *_mil getters convert them to
     * milliseconds and treat values below 1 as unset.
     */
    protected int time_out;
    protected int cache_time;
    protected int fail_interval;
    protected String type;

    protected String adSpaceId;
    protected String id;
    protected String unit_id;
    private String payload;

    protected String buttonUrl;

    /**
     * Epoch milliseconds, from System.currentTimeMillis or the caller; isExpired subtracts
     * loadFillTime from the current millisecond clock, so it must be in the same unit.
     */
    protected long loadNoFillTime;
    protected long loadFillTime;

    protected String exec_flag;
    protected String loadId;
    protected PlatformAdStateEnum state;
    /**
     * Epoch seconds; setLoadId and resetAdSpace put both back to 0.
     */
    protected long start_time;
    protected long end_time;

    protected PlatformTemplate platformTemplate;

    protected AdNativeEntity adNativeEntity;
    protected AdTypeEnum adTypeEnum;

    protected boolean isClicked = false;
    protected String loadResultJson;
    private String ecpm;

    protected boolean testNofill;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Falls back to a key built from the platform and ad type strings when no unit id is set, so
     * platform string P and type T give "P_T"; isNoPosId and the pool lookups still read the raw
     * field.
     */
    public String getUnit_id() {
        if (TextUtils.isEmpty(unit_id)) {
            return getPlatform() + "_" + adTypeEnum;
        }
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isNoPosId() {
        return TextUtils.isEmpty(unit_id);
    }


    public String getLoadResultJson() {
        return loadResultJson;
    }

    public void setLoadResultJson(String loadResultJson) {
        this.loadResultJson = loadResultJson;
    }

    /**
     * Converts seconds to milliseconds: time_out 5 gives 5000, and 0 or a negative value gives the
     * 60000 default.
     */
    public long getTime_out_mil() {
        if (time_out < 1) {
            return 60 * 1000;
        }
        return time_out * 1000L;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    /**
     * Never expired until a fill time has been recorded; with the default cache time, an ad filled
     * at time t expires once more than 7200000 ms have passed.
     */
    public boolean isExpired() {
        return getLoadFillTime() > 0 && System.currentTimeMillis() - getLoadFillTime() > getCache_time_mil();
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    /**
     * True only when the pool holds an ad for this raw unit_id, type and platform, that entry
     * reports loaded, and its own entity is not past its cache time.
     */
    public boolean isAvailable() {
        PlatformAdBase adByPlatFormPosId = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(unit_id, adTypeEnum, getPlatform());
        return adByPlatFormPosId != null
                && adByPlatFormPosId.getAd() != null
                && adByPlatFormPosId.isLoaded()
                && !adByPlatFormPosId.getAd().isExpired();
    }

    public String getLoadId() {
        return loadId;
    }

    /**
     * Starting a new load clears the previous load's timing, so start_time and end_time belong to
     * this loadId.
     */
    public void setLoadId(String loadId) {
        this.loadId = loadId;
        start_time = 0;
        end_time = 0;
    }

    public void loadStart() {
        start_time = System.currentTimeMillis() / 1000;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public AdNativeEntity getNativeAd() {
        return adNativeEntity;
    }

    public void setNativeAd(AdNativeEntity adNativeEntity) {
        this.adNativeEntity = adNativeEntity;
    }

    /**
     * Resolved from id on the first call and then cached; a later setId does not change the cached
     * platform.
     */
    public PlatformTemplate getPlatform() {
        if (platformTemplate == null) {
            platformTemplate = PlatformTemplate.getPlatformById(id);
        }
        return platformTemplate;
    }

    public AdTypeEnum getAdType() {
        return adTypeEnum;
    }

    /**
     * Matches the string against each AdTypeEnum id and stops at the first match; a string that
     * matches no id leaves UNKOWN.
     */
    public void setAdType(String adType) {
        AdTypeEnum[] values = AdTypeEnum.values();
        for (AdTypeEnum entity : values) {
            if (entity.getId().equals(adType)) {
                adTypeEnum = entity;
                return;
            }
        }
        adTypeEnum = AdTypeEnum.UNKOWN;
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

    /**
     * Uses the same conversion as the timeout: fail_interval 30 gives 30000 ms, and an unset value
     * gives 60000 ms.
     */
    public long getFail_interval_mil() {
        if (fail_interval < 1) {
            return 60 * 1000L;
        }
        return fail_interval * 1000L;
    }

    public int getFail_interval() {
        return fail_interval;
    }

    public void setFail_interval(int fail_interval) {
        this.fail_interval = fail_interval;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * cache_time 600 gives 600000 ms; an unset value falls back to 7200 s, which is 7200000 ms.
     */
    public long getCache_time_mil() {
        if (cache_time < 1) {
            return 7200 * 1000L;
        }
        return cache_time * 1000L;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setLoadNoFillTime() {
        loadNoFillTime = System.currentTimeMillis();
    }

    public long getLoadNoFillTime() {
        return loadNoFillTime;
    }

    public void setLoadFillTime(long loadFillTime) {
        this.loadFillTime = loadFillTime;
    }

    public long getLoadFillTime() {
        return loadFillTime;
    }

    protected AdStrategyRewardItem rewardItem;

    public AdStrategyRewardItem getRewardItem() {
        return rewardItem;
    }

    public void setRewardItem(AdStrategyRewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    /**
     * A reward counts as earned as soon as any reward item has been set.
     */
    public boolean isEarnedRewardItem() {
        return rewardItem != null;
    }

    public boolean isClosed() {
        return PlatformAdStateEnum.CLOSED == state;
    }


    public String getEcpm() {
        if (TextUtils.isEmpty(ecpm)) {
            return "0";
        }
        return ecpm;
    }

    /**
     * Unlike getEcpm, this writes "0" back into the field when it is empty; a non-numeric string
     * makes Double.parseDouble throw NumberFormatException.
     */
    public Double getDoubleEcpm() {
        if (TextUtils.isEmpty(ecpm)) {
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
        // Only final, transient and static fields are skipped, so every other field, including
        // nested objects, is written to the JSON.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(
                Modifier.FINAL,
                Modifier.TRANSIENT,
                Modifier.STATIC
        );
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }

    public PlatformAdStateEnum getState() {
        return state;
    }

    public void setState(PlatformAdStateEnum state) {
        this.state = state;
    }


    public void setEnd_time() {
        end_time = System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PlatformAdEntity) {
            PlatformAdEntity entity = (PlatformAdEntity) obj;
            // Compares the concatenated raw id and unit_id fields; a null field is rendered as
            // "null", so id "a" with no unit id gives the key "anull".
            String key1 = id + unit_id;
            String key2 = entity.id + entity.unit_id;
            return key1.equals(key2);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Builds the same key as equals, which keeps hashing consistent with equality.
        String key1 = id + unit_id;
        return key1.hashCode();
    }

    /**
     * A displayed ad keeps its state and timing; any other state returns to RESET, with exec_flag
     * "0" and cleared start and end times.
     */
    public void resetAdSpace() {
        if (state == PlatformAdStateEnum.DISPLAYED) {
            return;
        }
        setExec_flag("0");
        start_time = 0;
        end_time = 0;
        state = PlatformAdStateEnum.RESET;
    }

    /**
     * Forwards the click to the pooled platform ad for this unit, type and platform, passing that
     * entry's current ad space id and its ad.
     */
    public void onClicked() {
        PlatformAdBase adByPlatFormPosId = PlatformAdPoolManager.getInstance()
                .getAdByPlatFormPosId(unit_id, adTypeEnum, platformTemplate);
        adByPlatFormPosId.onPlatformAdClicked(adByPlatFormPosId.getCurrencyAdSpaceId() , adByPlatFormPosId.getAd());
    }

    /**
     * Uses the same pool lookup as onClicked and reports a display.
     */
    public void onDisplayed() {
        PlatformAdBase adByPlatFormPosId = PlatformAdPoolManager.getInstance()
                .getAdByPlatFormPosId(unit_id, adTypeEnum, platformTemplate);
        adByPlatFormPosId.onPlatformAdDisplayed(adByPlatFormPosId.getCurrencyAdSpaceId(), adByPlatFormPosId.getAd());
    }

    /**
     * Uses the same pool lookup as onClicked and reports a close.
     */
    public void onClosed() {
        PlatformAdBase adByPlatFormPosId = PlatformAdPoolManager.getInstance()
                .getAdByPlatFormPosId(unit_id, adTypeEnum, platformTemplate);
        adByPlatFormPosId.onPlatformAdClosed(adByPlatFormPosId.getCurrencyAdSpaceId(), adByPlatFormPosId.getAd());
    }

    /**
     * Only the exact type string "2" counts; a null type gives false.
     */
    public boolean isBiddingAd() {
        return "2".equals(type);
    }


    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getNotification_data() {
        return notification_data;
    }

    public void setNotification_data(String notification_data) {
        this.notification_data = notification_data;
    }

    public String getFailure_code() {
        return failure_code;
    }

    public void setFailure_code(String failure_code) {
        this.failure_code = failure_code;
    }

    public String getFailure_message() {
        return failure_message;
    }

    public void setFailure_message(String failure_message) {
        this.failure_message = failure_message;
    }
}
