/*
 * Implements ITrackService by adding two ids to each event and handing events and user-profile
 * updates to SensorsAnalyticsSDK. initInner sets the inner app id and startSDKWithAppId sets the
 * app id. Both start as empty strings, and a null argument also becomes empty, so events tracked
 * before either call carry "" for that id.
 */
package com.jalmenex.www.base;

import android.content.Context;

import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.api.ITrackService;
import com.jalmenex.www.thirdsdk.SensorsAnalyticsSDK;
import com.jalmenex.www.utils.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Tracking through the Sensors SDK: each event carries the properties it is given and the ids of the
 * instance (the inner id from initInner, the app id from startSDKWithAppId).
 */
public abstract class AbstractJalmeNex implements ITrackService {
    protected final Context mContext;
    protected final FTAConfigOptions mConfigOptions;
    private String innerAppId = "";
    private String appId = "";

    protected AbstractJalmeNex(Context context, FTAConfigOptions configOptions) {
        mContext = context.getApplicationContext();
        mConfigOptions = configOptions;
        // LogUtil's flag is static, so the most recently constructed instance decides logging for
        // every caller.
        LogUtil.setDebug(configOptions.isDebug());
    }

    @Override
    public void initInner(String appId, String appSecret) {
        innerAppId = appId == null ? "" : appId;
    }

    @Override
    public void startSDKWithAppId(String appId) {
        this.appId = appId == null ? "" : appId;
        LogUtil.i("startSDKWithAppId " + innerAppId + " " + this.appId);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> properties) {
        try {
            // A null map gives an empty object. The two ids are put after the caller's properties,
            // so a caller's own inner_app_id or app_id key is overwritten.
            JSONObject json = properties == null ? new JSONObject() : new JSONObject(properties);
            json.put("inner_app_id", innerAppId);
            json.put("app_id", appId);
            LogUtil.i("trackEvent " + eventName + " " + json);
            SensorsAnalyticsSDK.track(eventName, json);
        } catch (Exception e) {
            LogUtil.e("trackEvent " + eventName + " failed: " + e);
        }
    }

    @Override
    public String getAnonymousId() {
        return SensorsAnalyticsSDK.getAnonymousId();
    }

    @Override
    public void sensorsProfileSet(Map<String, Object> properties) {
        SensorsAnalyticsSDK.profile("profile_set", new JSONObject(properties));
    }

    @Override
    public void sensorsProfileSet(String properties) {
        profile("profile_set", properties);
    }

    @Override
    public void sensorsProfileSetOnce(Map<String, Object> properties) {
        SensorsAnalyticsSDK.profile("profile_set_once", new JSONObject(properties));
    }

    @Override
    public void sensorsProfileSetOnce(String properties) {
        profile("profile_set_once", properties);
    }

    @Override
    public void sensorsProfileIncrementNumber(Map<String, Number> properties) {
        SensorsAnalyticsSDK.profile("profile_increment", new JSONObject(properties));
    }

    @Override
    public void sensorsProfileIncrementNumber(String properties) {
        profile("profile_increment", properties);
    }

    /**
     * The text must parse as a JSON object; anything else, an array for example, is logged and no
     * profile update is sent.
     */
    private static void profile(String type, String json) {
        try {
            SensorsAnalyticsSDK.profile(type, new JSONObject(json));
        } catch (Exception e) {
            LogUtil.e(type + " needs a JSON object: " + json);
        }
    }
}
