/*
 * Exposes the SDK through a process-wide JalmeNex singleton, created once by
 * startWithConfigOptions. getNewInstance instead keeps one ITrackService per app id. Both paths
 * also initialize SPUtils and the analytics SDK from thirdsdk with the given context and options.
 */
package com.jalmenex.www;

import android.content.Context;

import com.jalmenex.www.api.ITrackService;
import com.jalmenex.www.base.AbstractJalmeNex;
import com.jalmenex.www.thirdsdk.SensorsAnalyticsSDK;
import com.jalmenex.www.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、提供给客户的SDK接口
 * 2、外层Map<String,ITrackService>避免手动保存{@link ITrackService}实例
 */
public class JalmeNex extends AbstractJalmeNex {


    JalmeNex(Context context, FTAConfigOptions configOptions) {
        super(context, configOptions);
    }

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a reference to a partly constructed instance.
     */
    private static volatile JalmeNex sInstance;
    private static final Map<String, ITrackService> sdkMap = new HashMap<>();

    /**
     * 初始化FTA
     *
     * @param context       ApplicationContext
     * @param configOptions 初始化参数配置类
     */
    public static void startWithConfigOptions(Context context, FTAConfigOptions configOptions) {
        if (context == null || configOptions == null) {
            throw new NullPointerException("Context、FTAConfigOptions not allowed null !");
        }
        sInstance = getInstance(context, configOptions);
    }

    /**
     * 获取一个{@link ITrackService}实例
     *
     * @return {@link ITrackService}
     */
    public static JalmeNex sharedInstance() {
        // Null until startWithConfigOptions has run.
        return sInstance;
    }

    /**
     * 多线程双重锁定
     * 实例化单例{@link JalmeNex}
     *
     * @param context       ApplicationContext
     * @param configOptions 初始化参数配置类
     * @return {@link JalmeNex}
     */
    private static JalmeNex getInstance(Context context, FTAConfigOptions configOptions) {
        // Only the first call constructs the instance. Later calls return the existing one, and
        // their context and options are ignored.
        if (sInstance == null) {
            synchronized (JalmeNex.class) {
                if (sInstance == null) {
                    sInstance = new JalmeNex(context, configOptions);
                    sInstance.initInner("", "");
                    SPUtils.init(context.getApplicationContext());
                    SensorsAnalyticsSDK.initSDK(context, configOptions);
                }
            }
        }
        return sInstance;
    }


    public static ITrackService getNewInstance(Context context, String appId, String appSecret, FTAConfigOptions configOptions) {
        // An app id already in the map returns the cached service, ignoring the new context,
        // secret and options. Otherwise a new service is created, initialized with that id and
        // secret, and cached under the id.
        if (sdkMap.get(appId) != null) {
            return sdkMap.get(appId);
        } else {
            SPUtils.init(context.getApplicationContext());
            SensorsAnalyticsSDK.initSDK(context, configOptions);
            ITrackService trackService = new TrackServiceEmptyImplementation(context, configOptions);
            trackService.initInner(appId, appSecret);
            sdkMap.put(appId, trackService);
            return trackService;
        }
    }

}
