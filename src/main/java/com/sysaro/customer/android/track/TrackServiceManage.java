/*
 * Wraps one shared tracking-service instance so SDK code can report events. The first getInstance
 * call builds the service and starts it with FTCustomerConfig.APP_ID, so config must be loaded
 * before then. Later calls return the same object and ignore their context.
 */
package com.sysaro.customer.android.track;

import android.content.Context;

import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.JalmeNex;
import com.jalmenex.www.api.ITrackService;
import com.sysaro.customer.android.config.FTCustomerConfig;
import com.sysaro.customer.android.utils.FTLog;

import java.util.Map;

public class TrackServiceManage {
    private static volatile TrackServiceManage mTrackServiceManage;
    private ITrackService service;

    public static TrackServiceManage getInstance(Context context) {
        if (mTrackServiceManage == null) {
            synchronized (TrackServiceManage.class) {
                if (mTrackServiceManage == null) {
                    mTrackServiceManage = new TrackServiceManage(context);
                }
            }
        }
        return mTrackServiceManage;
    }

    /**
     * A null context on the first call leaves service null for the life of the process, so every
     * trackEvent does nothing.
     */
    private TrackServiceManage(Context context) {
        if (context == null) {
            FTLog.d("Track is error,not init !!!");
            return;
        }
        // A failure here is only printed, which can leave a service that was created but not
        // started.
        try {
            service = JalmeNex.getNewInstance(context, "BTGCSD", "2.0.3", new FTAConfigOptions().isDebug(FTLog.isDebug));
            service.startSDKWithAppId(FTCustomerConfig.APP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(String eventName, Map<String, Object> map) {
        try {
            if (service != null) {
                service.trackEvent(eventName, map);
            }
        } catch (Exception e) {
            // Unlike the constructor, errors here are rethrown unchecked to the caller.
            throw new RuntimeException(e);
        }
    }
}
