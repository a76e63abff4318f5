package com.peldevo.www.api;

import android.app.Activity;

import com.peldevo.www.builder.IEventData;
import com.calrono.www.httpcenter.IFtHttpCallBack;

import org.json.JSONObject;

/**
 * String-parameter entry point. IFTDSdkAPiNative offers Map or list versions of trackAdjustEvent,
 * setOnlineTimeParams and removeOnlineTimeKeys. Here the same data arrives as one String, and
 * setOnlineTimeParams names that String json. The Sensors and Thinking profile methods are
 * inherited in their String form, and trackEvent(IEventData) reads the event name through
 * getActionName().
 */
public interface IFTDSdkApi extends ISensorsSdkApi,IThinkingSdkApi {
    /**
     * 设置SDK的回调方法
     *
     * @param callBack FtHttpCallBack
     */
    public void setHttpCallback(IFtHttpCallBack callBack);

    /**
     * 获取设备的信息
     *
     * @param iGetDeviceInfoCallback 接收设备信息的回调
     */
    public void getDeviceInfo(IGetDeviceInfoCallback iGetDeviceInfoCallback);


    /**
     * 公开此实例以设置自定义属性侦听器对象
     *
     * @param ftListener FTListener原地址的回调方法
     */
    void setOnAttributeListener(FTAttributionListener ftListener);


    /**
     * 统计事件
     *
     * @param iEventData 接收actionName 方法替换action字段
     */
    void trackEvent(IEventData iEventData);

    /**
     * 统计自定义事件
     *
     * @param actionName 自定义的actionName 字段
     * @param eventName  自定义的eventName 字段
     * @param params     自定义的Map参数
     */
    void trackEvent(String actionName, String eventName, String params);

    /**
     * 统计自定义Adjust事件
     * @param eventName 自定义事件Token
     * @param eventData 自定义Map参数
     */
    void trackAdjustEvent(String eventName, String eventData);

    /**
     * 设置用户是否同意隐私协议。
     *
     * @param isAgree      用户是否同意隐私协议
     */
    void setUserIsAgreePrivacyPolicy(Activity activity,boolean isAgree);

    /**
     * 获取用户是否同意隐私协议。
     *
     */
    boolean isAgreePrivacyPolicy(Activity activity);

    /**
     * 设置活动在线时长默认配置
     * @param activity 请传入当前页面实例
     * @param json OnlineTimeParams 配置参数
     */
    void setOnlineTimeParams(Activity activity, String json);

    /**
     *  删除活动在线时长默认配置
     * @param activity 请传入当前页面实例
     * @param keys OnlineTimeParams 属性下的key字段
     */
    void removeOnlineTimeKeys(Activity activity, String keys);

    /**
     * 设置公认的 attribution 数据
     * @param channelName channelName
     * @param jsonData AttributionData
     */
    void sendAttributeData(String channelName, JSONObject jsonData);

    /**
     * 获取AppsFlyer归因接入JSON数据。
     *
     * @return AppsFlyerJSON数据
     */
    String getAttributionData(Activity activity , String appsFlyerID);
}
