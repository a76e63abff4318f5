package com.peldevo.www.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map-typed counterpart of IFTDSdkApi's methods. It extends the String-based ISensorsSdkApi, not
 * ISensorsSdkApiNative, so its Sensors profile methods still take a String.
 */
public interface IFTDSdkAPiNative extends ISensorsSdkApi {

    /**
     * 统计自定义Adjust事件
     * @param eventName 自定义事件Token
     * @param eventData 自定义Map参数
     */
    void trackAdjustEvent(String eventName, Map<String, String> eventData);


    /**
     * 设置活动在线时长默认配置
     * @param activity 请传入当前页面实例
     * @param options OnlineTimeParams 配置参数
     */
    void setOnlineTimeParams(Activity activity, Map<String, Object> options);

    /**
     *  删除活动在线时长默认配置
     * @param activity 请传入当前页面实例
     * @param keys OnlineTimeParams 属性下的key字段
     */
    void removeOnlineTimeKeys(Activity activity, ArrayList<String> keys);

    /**
     * Takes a HashMap specifically, so a caller holding another Map implementation has to copy it
     * into a HashMap first.
     */
    void afSendEvent(String eventName, HashMap<String,Object> map);
}
