/*
 * Lists the SDK's error kinds, each pairing a numeric code with an English message and an optional
 * JSON object of platform details. Callers attach details with setPlatformMessage, which returns
 * the constant so calls can be chained. toString renders the code, message and details as one JSON
 * string.
 */
package com.calrono.www;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public enum ForErrorType {


    INTERNAL_ERROR(1000,"FORADS internal error."),//sdk内部错误
    INVALID_REQUEST(1001,"invalid request."),
    NETWORK_ERROR(1002,"Network error."),
    NO_FILL(1003,"No ad return."),
    PLATFORM_INTERNAL_ERROR(1004,"Platform internal error."),//平台回调错误
    INVALID_PLEAMENTID(1005,"Invalid placement id."),//无效平台广告位
    NO_AD_VALID(1006,"No ads available.Please load the ad first."),
    ALL_PLATFORM_AD_FAIL_ERROR(1007, "All platform ads failed to load."),//所有流量平台广告加载失败
    NO_AD_RETURN(1008,"No ad return."),//所有流量平台广告都为null视为广告无填充
    PLATFORM_AD_TYPE_UNKOWN(1009,"Platform Ad type is unkown."),//流量平台不支持的广告类型
    PLATFORM_TIMEOUT_ERROR(1010,"Platform connect timed out."),//流量平台获取广告超时
    NOT_THE_SPECIFIED_TIME(1011,"Not at the specified time.Please try again later"),//未到指定时间
    AD_IS_ALREADY_SHOWING(1012,"The ad is already displaying."),//广告已经处于展示状态
    AD_IS_SHOWING(1013,"The ad is showing.Please close the ad first"),//有广告正在展示，请先关闭广告
    PLATFORM_IS_NOT_ENABLE(1014,"The platform is not enable."),//流量平台不可用
    PLATFORM_UNKOWN(1015,"The platform is unkown."),//不支持的流量平台
    GET_PLATFORM_AD_ERROR(1016,"Get platform ad error. The platform ad is null."),//获取广告失败
    PLATFORM_IS_DISPLAYING(1017, "The platform ad is displaying."),//流量平台广告正在展示
    PLATFORM_AD_INVALIDATED(1018, "Platform ad is invalidated."),//平台广告无效
    AD_CAN_NOT_FIND(1009,"Ad can not find."),//广告不存在
    UNKOWN_ERROR(-1000,"Unkown error.");//未知错误



    private int code;
    private String message;
    /**
     * As an enum field this is shared by every use of the constant, so the last value set is what
     * every later reader sees.
     */
    private JSONObject platformMessage;

    ForErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Constants are single shared instances, so changing the code here changes it for every later
     * reader of this constant.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getPlatformMessage() {
        // Lazily creates and stores an empty object, so callers never get null and can put keys
        // into it directly.
        if(platformMessage==null){
            platformMessage=new JSONObject();
        }
        return platformMessage;
    }

    public ForErrorType setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        return this;
    }

    @Override
    public String toString() {
        try {
            // org.json drops a key whose value is null, so platformMessage is left out of the
            // output when none was set.
            return new JSONObject().put("code",code).put("message",message).put("platformMessage",platformMessage).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON throws, the constant is serialized with Gson instead.
            return new Gson().toJson(this);
        }

    }
}
