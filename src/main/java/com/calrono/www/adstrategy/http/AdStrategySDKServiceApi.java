/*
 * Describes the ad-strategy service endpoints as annotated interface methods, each one POST.
 * HttpPost gives the path and HttpKeyName the body key for each argument. HttpHandleTag carries
 * the tag that marks the response, and RemoveParams names parameters excluded from that request.
 * Every method returns void, and getAdByPlatfoms is the only one with a callback parameter. Each
 * tracking path except /track/cache has a plain variant and an aggregation variant. Their keys
 * match except for an extra "mid" placed just before the tag.
 */
package com.calrono.www.adstrategy.http;

import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.calrono.www.httpcenter.annotation.HttpCallback;
import com.calrono.www.httpcenter.annotation.HttpHandleTag;
import com.calrono.www.httpcenter.annotation.HttpKeyName;
import com.calrono.www.httpcenter.annotation.HttpPost;
import com.calrono.www.httpcenter.annotation.HttpTransData;
import com.calrono.www.httpcenter.annotation.RemoveParams;

import org.json.JSONArray;

/**
 * desc   :接口数据集合
 */
public interface AdStrategySDKServiceApi {
    /**
     * Posts the platforms array to /order/init and drops four parameters (geo, app, device and
     * ext), where every tracking call drops only geo and app. Its callback annotation has an empty
     * value, and it is the only method here that takes an IFtHttpCallBack.
     */
    @HttpPost(value = "/order/init")
    @RemoveParams(value = {"geo","app","device","ext"})
    void getAdByPlatfoms(@HttpKeyName(value = "platforms") JSONArray platforms, @HttpHandleTag int tag, @HttpCallback(value = "") IFtHttpCallBack callBack);

    /**
     * Shares /order/ad with getAdConfig below and removes no parameters. getAdConfig adds an "ads"
     * array and a trailing keyless String, both marked HttpTransData, and its note marks is_new as
     * required for the initial config call. Here token is a JSONArray, not a string.
     */
    @HttpPost(value = "/order/ad")
    void init(@HttpKeyName(value = "platforms") JSONArray platforms,
              @HttpKeyName(value = "token") JSONArray token,
              @HttpKeyName(value = "is_new") boolean is_new,
              @HttpHandleTag int handleTag);
    /**
     * is_new - 初始化配置接口必填
     * */
    @HttpPost(value = "/order/ad")
    void getAdConfig(@HttpKeyName(value = "ads") @HttpTransData JSONArray ads,
                     @HttpKeyName(value = "platforms") JSONArray platforms,
                     @HttpKeyName(value = "token") JSONArray token,
                     @HttpKeyName(value = "is_new") boolean is_new,
                     @HttpHandleTag int handleTag,
                     @HttpTransData() String callBackTag);

    /**
     * Load report to /track/load. start_time and end_time are longs, while have_cache and
     * cache_number travel as strings. It carries the platforms array but no platform_id or
     * unit_id, unlike the conduct, impression and click reports.
     */
    @HttpPost(value = "/track/load")
    @RemoveParams(value = {"geo","app"})
    void sendEvent_load(@HttpKeyName(value = "id") String id,
                        @HttpKeyName(value = "app_id") String app_id,
                        @HttpKeyName(value = "pos_id") String pos_id,
                        @HttpKeyName(value = "ad_type") String ad_type,
                        @HttpKeyName(value = "start_time") long start_time,
                        @HttpKeyName(value = "end_time") long end_time,
                        @HttpKeyName(value = "trigger_type") String trigger_type,
                        @HttpKeyName(value = "have_cache") String have_cache,
                        @HttpKeyName(value = "cache_number") String cache_number,
                        @HttpKeyName(value = "group_id") String group_id,
                        @HttpKeyName(value = "layer_id") String layer_id,
                        @HttpKeyName(value = "platforms") JSONArray platforms,
                        @HttpKeyName(value = "app_ver") String app_ver,
                        @HttpHandleTag int handleTag);
    /**
     * Same path and keys as sendEvent_load plus "mid", inserted just before the tag. Arguments are
     * positional, so moving a caller between the two variants means adding or removing that one
     * argument at that spot.
     */
    @HttpPost(value = "/track/load")
    @RemoveParams(value = {"geo","app"})
    void sendAggregationEventLoad(@HttpKeyName(value = "id") String id,
                        @HttpKeyName(value = "app_id") String app_id,
                        @HttpKeyName(value = "pos_id") String pos_id,
                        @HttpKeyName(value = "ad_type") String ad_type,
                        @HttpKeyName(value = "start_time") long start_time,
                        @HttpKeyName(value = "end_time") long end_time,
                        @HttpKeyName(value = "trigger_type") String trigger_type,
                        @HttpKeyName(value = "have_cache") String have_cache,
                        @HttpKeyName(value = "cache_number") String cache_number,
                        @HttpKeyName(value = "group_id") String group_id,
                        @HttpKeyName(value = "layer_id") String layer_id,
                        @HttpKeyName(value = "platforms") JSONArray platforms,
                        @HttpKeyName(value = "app_ver") String app_ver,
                        @HttpKeyName(value = "mid") String mid,
                        @HttpHandleTag int handleTag);

    /**
     * Conduct report to /track/conduct. duration is the one int argument and every other value,
     * failure_code included, is a String, so callers must turn numbers into text themselves.
     */
    @HttpPost(value = "/track/conduct")
    @RemoveParams(value = {"geo","app"})
    void sendEvent_precess(@HttpKeyName(value = "id")String id,
                           @HttpKeyName(value = "app_id")String app_id,
                           @HttpKeyName(value = "pos_id")String pos_id,
                           @HttpKeyName(value = "ad_type")String ad_type,
                           @HttpKeyName(value = "platform_id")String platform_id,
                           @HttpKeyName(value = "unit_id")String unit_id,
                           @HttpKeyName(value = "type")String type,
                           @HttpKeyName(value = "group_id") String group_id,
                           @HttpKeyName(value = "layer_id") String layer_id,
                           @HttpKeyName(value = "conduct")String conduct,
                           @HttpKeyName(value = "duration")int duration,
                           @HttpKeyName(value = "msg")String msg,
                           @HttpKeyName(value = "failure_code")String failure_code,
                           @HttpKeyName(value = "failure_message")String failure_message,
                           @HttpKeyName(value = "app_ver") String app_ver,
                           @HttpHandleTag int handleTag);
    /**
     * Aggregation form of sendEvent_precess: same path and keys, with "mid" added between app_ver
     * and the tag.
     */
    @HttpPost(value = "/track/conduct")
    @RemoveParams(value = {"geo","app"})
    void sendAggregationEventPrecess(@HttpKeyName(value = "id")String id,
                           @HttpKeyName(value = "app_id")String app_id,
                           @HttpKeyName(value = "pos_id")String pos_id,
                           @HttpKeyName(value = "ad_type")String ad_type,
                           @HttpKeyName(value = "platform_id")String platform_id,
                           @HttpKeyName(value = "unit_id")String unit_id,
                           @HttpKeyName(value = "type")String type,
                           @HttpKeyName(value = "group_id") String group_id,
                           @HttpKeyName(value = "layer_id") String layer_id,
                           @HttpKeyName(value = "conduct")String conduct,
                           @HttpKeyName(value = "duration")int duration,
                           @HttpKeyName(value = "msg")String msg,
                           @HttpKeyName(value = "failure_code")String failure_code,
                           @HttpKeyName(value = "failure_message")String failure_message,
                           @HttpKeyName(value = "app_ver")String app_ver,
                           @HttpKeyName(value = "mid")String mid,
                           @HttpHandleTag int handleTag);

    /**
     * Impression report to /track/impression. cost and notification_data are strings, and unlike
     * the load report it sends no platforms array.
     */
    @HttpPost(value = "/track/impression")
    @RemoveParams(value = {"geo","app"})
    void sendEvent_show(@HttpKeyName(value = "id") String id,
                        @HttpKeyName(value = "app_id") String app_id,
                        @HttpKeyName(value = "pos_id") String pos_id,
                        @HttpKeyName(value = "ad_type") String ad_type,
                        @HttpKeyName(value = "platform_id") String platform_id,
                        @HttpKeyName(value = "unit_id") String unit_id,
                        @HttpKeyName(value = "type") String type,
                        @HttpKeyName(value = "notification_data") String notification_data,
                        @HttpKeyName(value = "cost") String cost,
                        @HttpKeyName(value = "group_id") String group_id,
                        @HttpKeyName(value = "layer_id") String layer_id,
                        @HttpKeyName(value = "app_ver") String app_ver,
                        @HttpHandleTag int handleTag);
    /**
     * Same as sendEvent_show, with "mid" added after app_ver.
     */
    @HttpPost(value = "/track/impression")
    @RemoveParams(value = {"geo","app"})
    void sendAggregationEventShow(@HttpKeyName(value = "id") String id,
                        @HttpKeyName(value = "app_id") String app_id,
                        @HttpKeyName(value = "pos_id") String pos_id,
                        @HttpKeyName(value = "ad_type") String ad_type,
                        @HttpKeyName(value = "platform_id") String platform_id,
                        @HttpKeyName(value = "unit_id") String unit_id,
                        @HttpKeyName(value = "type") String type,
                        @HttpKeyName(value = "notification_data") String notification_data,
                        @HttpKeyName(value = "cost") String cost,
                        @HttpKeyName(value = "group_id") String group_id,
                        @HttpKeyName(value = "layer_id") String layer_id,
                        @HttpKeyName(value = "app_ver") String app_ver,
                        @HttpKeyName(value = "mid") String mid,
                        @HttpHandleTag int handleTag);

    /**
     * Cache report to /track/cache. It is the only tracking call with no id, no platform_id and no
     * aggregation variant. cache_number, threshold_number and interval_time are all sent as
     * strings, and layer_id comes after interval_time rather than right after group_id.
     */
    @HttpPost(value = "/track/cache")
    @RemoveParams(value = {"geo","app"})
    void sendEventSchedule(@HttpKeyName(value = "cache_number") String cache_number,
                           @HttpKeyName(value = "threshold_number") String threshold_number,
                           @HttpKeyName(value = "app_id") String app_id,
                           @HttpKeyName(value = "pos_id") String pos_id,
                           @HttpKeyName(value = "ad_type") String ad_type,
                           @HttpKeyName(value = "group_id") String group_id,
                           @HttpKeyName(value = "interval_time") String interval_time,
                           @HttpKeyName(value = "layer_id") String layer_id,
                           @HttpKeyName(value = "app_ver") String app_ver,
                           @HttpHandleTag int handleTag);

    /**
     * Click report to /track/click: the impression keys without notification_data, with cost again
     * sent as a string.
     */
    @HttpPost(value = "/track/click")
    @RemoveParams(value = {"geo","app"})
    void sendEvent_click(@HttpKeyName(value = "id") String id,
                         @HttpKeyName(value = "app_id") String app_id,
                         @HttpKeyName(value = "pos_id") String pos_id,
                         @HttpKeyName(value = "ad_type") String ad_type,
                         @HttpKeyName(value = "platform_id") String platform_id,
                         @HttpKeyName(value = "unit_id") String unit_id,
                         @HttpKeyName(value = "type") String type,
                         @HttpKeyName(value = "cost") String cost,
                         @HttpKeyName(value = "group_id") String group_id,
                         @HttpKeyName(value = "layer_id") String layer_id,
                         @HttpKeyName(value = "app_ver") String app_ver,
                         @HttpHandleTag int handleTag);
    /**
     * Same as sendEvent_click, with "mid" added after app_ver.
     */
    @HttpPost(value = "/track/click")
    @RemoveParams(value = {"geo","app"})
    void sendAggregationEventClick(@HttpKeyName(value = "id") String id,
                         @HttpKeyName(value = "app_id") String app_id,
                         @HttpKeyName(value = "pos_id") String pos_id,
                         @HttpKeyName(value = "ad_type") String ad_type,
                         @HttpKeyName(value = "platform_id") String platform_id,
                         @HttpKeyName(value = "unit_id") String unit_id,
                         @HttpKeyName(value = "type") String type,
                         @HttpKeyName(value = "cost") String cost,
                         @HttpKeyName(value = "group_id") String group_id,
                         @HttpKeyName(value = "layer_id") String layer_id,
                         @HttpKeyName(value = "app_ver") String app_ver,
                         @HttpKeyName(value = "mid") String mid,
                         @HttpHandleTag int handleTag);

}
