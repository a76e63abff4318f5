package com.jalmenex.www.api;

import java.util.Map;

/**
 * One tracking instance: JalmeNex.getNewInstance keeps one per app id.
 */
public interface ITrackService {
    void initInner(String appId, String appSecret);

    void startSDKWithAppId(String appId);

    void trackEvent(String eventName, Map<String, Object> properties);
}
