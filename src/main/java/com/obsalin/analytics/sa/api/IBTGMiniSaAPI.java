package com.obsalin.analytics.sa.api;

import java.util.Map;

import org.json.JSONObject;

/**
 * In BTGMiniSaAPI, the Map overloads convert to JSONObject, and the immediate variants flush right
 * after tracking.
 */
public interface IBTGMiniSaAPI {

    /**
     * 普通追踪事件
     *
     * @param eventName       事件名
     * @param propertiesJSONObject 事件属性
     */
    void trackEvent(String eventName, Map<String,Object> propertiesJSONObject);

    /**
     * 普通追踪事件
     *
     * @param eventName       事件名
     * @param propertiesJSONObject 事件属性
     */
    void trackEvent(String eventName, JSONObject propertiesJSONObject);


    /**
     * 立即追踪事件
     *
     * @param eventName            事件名
     * @param propertiesJSONObject 事件属性
     */
    void trackEventImmediately(String eventName, Map<String,Object> propertiesJSONObject);


    /**
     * 立即追踪事件
     *
     * @param eventName            事件名
     * @param propertiesJSONObject 事件属性
     */
    void trackEventImmediately(String eventName,JSONObject propertiesJSONObject);

}
