/*
 * Declares the POST calls the SDK makes to the order and track endpoints, as annotations only.
 * Each parameter's @HttpKeyName gives the key it is sent under. @RemoveParams lists the common
 * parameter groups (geo, app, device, ext, matching the parameter classes in this package) that
 * are left out of that request. @HttpHandleTag passes an integer tag, and FtResponseDecryptFilter
 * decrypts only responses whose tag is 2000, 2001, 2006 or 2008.
 */
package com.calrono.www.http;

import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.httpcenter.annotation.HttpCallback;
import com.calrono.www.httpcenter.annotation.HttpHandleTag;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;
import com.calrono.www.httpcenter.annotation.HttpTransData;
import com.calrono.www.httpcenter.annotation.RemoveParams;

import org.json.JSONArray;

public interface ForSDKServiceApi {

    /**
     * 获取广告类型等配置信息接口
     */
    @RemoveParams({"geo", "app", "device", "ext"})
    @HttpPost("/order/init")
    void getAdByPlatfoms(@HttpKeyName("key") String id, @HttpKeyName("app_id") String app_id, @HttpKeyName("platforms") JSONArray platforms, @HttpCallback("") IFtHttpCallBack callBack);

    @HttpPost("/order")
    void getAdConfig(@HttpKeyName("key") String id, @HttpKeyName("ver") String ver, @HttpKeyName("debug") boolean isTest, @HttpKeyName("ads") @HttpTransData JSONArray adArray, @HttpKeyName("platforms") JSONArray platforms, @HttpHandleTag int handleTag, @HttpTransData String platfromStr);

    /**
     * 预请求广告类型等配置信息接口
     */
    @HttpPost("/order")
    void init(@HttpKeyName("key") String id, @HttpKeyName("ver") String ver, @HttpKeyName("debug") boolean isTest, @HttpKeyName("platforms") JSONArray platforms, @HttpHandleTag int handleTag);

    /**
     * 移除公共参数
     * 点击事件
     */
    @RemoveParams({"geo", "app"})
    @HttpPost("/track")
    void sendEvent_click(@HttpKeyName("id") String id, @HttpKeyName("bid") String bid, @HttpKeyName("action") String action, @HttpKeyName("appid") String appId, @HttpKeyName("appver") String appVer, @HttpKeyName("pos_id") String posId, @HttpKeyName("platform_id") String platFormId, @HttpKeyName("platform_pos_id") String platFormPosId, @HttpKeyName("type") String ald, @HttpKeyName("rule_id") String rule_id, @HttpKeyName("group_id") String group_id, @HttpKeyName("ad_type") String adType, @HttpHandleTag int handleTag);

    /**
     * All four sendEvent methods post to /track with ids and an action value. This one adds cost
     * and notification_data to the fields sent on click.
     */
    @RemoveParams({"geo", "app"})
    @HttpPost("/track")
    void sendEvent_show(@HttpKeyName("id") String id, @HttpKeyName("bid") String bid, @HttpKeyName("action") String action, @HttpKeyName("appid") String appId, @HttpKeyName("appver") String appVer, @HttpKeyName("pos_id") String posId, @HttpKeyName("platform_id") String platFormId, @HttpKeyName("platform_pos_id") String platFormPosId, @HttpKeyName("type") String ald, @HttpKeyName("cost") String cost, @HttpKeyName("rule_id") String rule_id, @HttpKeyName("group_id") String group_id, @HttpKeyName("notification_data") String notification_data_str, @HttpKeyName("ad_type") String adType, @HttpHandleTag int handleTag);

    /**
     * Sends start_time and end_time as longs, plus trigger_type, have_cache and the platforms
     * array, in place of the single platform ids the other events use.
     */
    @RemoveParams({"geo", "app"})
    @HttpPost("/track")
    void sendEvent_load(@HttpKeyName("id") String id, @HttpKeyName("bid") String bid, @HttpKeyName("action") String action, @HttpKeyName("appid") String appId, @HttpKeyName("appver") String appVer, @HttpKeyName("pos_id") String posId, @HttpKeyName("start_time") long start_time, @HttpKeyName("end_time") long end_time, @HttpKeyName("rule_id") String rule_id, @HttpKeyName("group_id") String group_id, @HttpKeyName("ad_type") String adType, @HttpKeyName("trigger_type") String trigger_type, @HttpKeyName("have_cache") String have_cache, @HttpKeyName("platforms") JSONArray platForms, @HttpHandleTag int handleTag);

    /**
     * Adds conduct, an int duration and msg to the usual event fields.
     */
    @RemoveParams({"geo", "app"})
    @HttpPost("/track")
    void sendEvent_precess(@HttpKeyName("id") String id, @HttpKeyName("bid") String bid, @HttpKeyName("action") String action, @HttpKeyName("appid") String appId, @HttpKeyName("appver") String appVer, @HttpKeyName("pos_id") String posId, @HttpKeyName("platform_id") String platFormId, @HttpKeyName("platform_pos_id") String platFormPosId, @HttpKeyName("rule_id") String rule_id, @HttpKeyName("group_id") String group_id, @HttpKeyName("conduct") String conduct, @HttpKeyName("duration") int duration, @HttpKeyName("type") String ald, @HttpKeyName("ad_type") String adType, @HttpKeyName("msg") String msg, @HttpHandleTag int handleTag);

}
