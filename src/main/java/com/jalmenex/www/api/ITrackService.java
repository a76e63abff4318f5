package com.jalmenex.www.api;

import java.util.Map;

/**
 * One tracking instance: JalmeNex.getNewInstance keeps one per app id.
 */
public interface ITrackService {
    void initInner(String appId, String appSecret);

    void startSDKWithAppId(String appId);

    void trackEvent(String eventName, Map<String, Object> properties);

    /** The id the tracked events carry for this device. */
    String getAnonymousId();

    /** User properties, as a map or as JSON text. */
    void sensorsProfileSet(Map<String, Object> properties);

    void sensorsProfileSet(String properties);

    /** User properties that keep their first value. */
    void sensorsProfileSetOnce(Map<String, Object> properties);

    void sensorsProfileSetOnce(String properties);

    /** Numeric user properties to add to. */
    void sensorsProfileIncrementNumber(Map<String, Number> properties);

    void sensorsProfileIncrementNumber(String properties);
}
