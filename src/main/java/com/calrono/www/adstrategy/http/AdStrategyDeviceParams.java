/*
 * Collects device parameters for ad strategy requests into one shared static map. The first
 * getInstance call fills fixed values such as model, brand, OS version, carrier, device type,
 * language, screen density and size. getParams then refreshes network type, advertising id, app
 * set id and screen orientation on every call before returning the same map. setAdid stores the
 * ids in static fields, so they reach requests through getParams only after they are set.
 */
package com.calrono.www.adstrategy.http;

import android.content.Context;
import android.os.Build;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.MyDisplayUtil;
import com.calrono.www.utils.NetStateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备公共参数
 */
public class AdStrategyDeviceParams implements IFtHttpCommParams {

    private static AdStrategyDeviceParams mAdStrategyDeviceParams;

    private static String osVersion;//操作系统版本

    private static String deviceModel;//设备手机型号

    private static String devicebrand;//设备品牌

    private static String sysLanguage;//语言

    private static String devicecountry;//国家

    private static String gaid;

    private static String app_set_id;

    /**
     * getParams returns this map itself, so every caller shares it.
     */
    private static Map<String, Object> deviceParams = new HashMap<String, Object>();

    private AdStrategyDeviceParams() {
    }

    /**
     * The context is used only on the first call.
     */
    public static synchronized AdStrategyDeviceParams getInstance(Context context) {
        if (mAdStrategyDeviceParams == null) {
            mAdStrategyDeviceParams = new AdStrategyDeviceParams();
            initCommParams(context);
        }
        return mAdStrategyDeviceParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Uses the application context held by ApplicationContext, not the context given to
        // getInstance.
        deviceParams.put("nw", NetStateUtil.getAdStrategyNetworkType(ApplicationContext.getAppContext())); // 网络状态
        // String concatenation turns a null id into the text "null". app_set_id on the next line
        // is stored as is and may be null.
        deviceParams.put("gaid", "" + gaid);
        deviceParams.put("app_set_id",app_set_id);
        //加一个横竖屏判断
        deviceParams.put("screen_type", MyDisplayUtil.isScreenPortrait(ApplicationContext.getActivity()) ? "1" :  "2");
        return deviceParams;
    }

    //获取公共参数
    private static void initCommParams(Context context) {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;// 手机型号
        devicebrand = Build.BRAND;//设备品牌
        sysLanguage = FtUtil.getLocalLanguage();
        devicecountry = FtUtil.getLocalCountry();
        try {
            deviceParams.put("model", deviceModel); // 机型
            deviceParams.put("brand", devicebrand); // 品牌
            deviceParams.put("ua", ""); // userAgent
            deviceParams.put("carrier", NetStateUtil.getOperatorName(context)); // 运营商
            deviceParams.put("os", "1"); // 操作系统类型
            deviceParams.put("osv", osVersion); // 操作系统版本
            deviceParams.put("type", FtUtil.isPad1(context) ? "2" : "1"); // 设备类型，1为手机，2位平板
            // The app set id here is whatever setAdid stored before the first getInstance, or
            // null. getParams overwrites it later.
            deviceParams.put("app_set_id",app_set_id);
            deviceParams.put("lng", sysLanguage); // 系统语言
            // Like app_set_id, this id may still be null at init time. getParams replaces it on
            // each call.
            deviceParams.put("gaid", gaid); // adid
            deviceParams.put("sys_ver",osVersion);//系统版本
            // The density is stored as text, while height and width are stored as returned.
            deviceParams.put("ppi", "" + MyDisplayUtil.getScreenPPI(context)); // 像素密度
            deviceParams.put("h", MyDisplayUtil.getScreenRelatedHeightPixels(context)); // 设备屏幕高度
            deviceParams.put("w", MyDisplayUtil.getScreenRelatedWidthPixels(context)); // 设备屏幕宽度
            deviceParams.put("country",devicecountry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the ids. The map picks them up on the next getParams call.
     */
    public static void setAdid(String adid, String app_set_id) {
        gaid = adid;
        AdStrategyDeviceParams.app_set_id = app_set_id;
    }

    public static String getAdid() {
        return gaid;
    }

    public static String getAppSetId(){
        return app_set_id;
    }

    /**
     * These values stay null until the first getInstance call fills them.
     */
    public static String getOsVersion() {
        return osVersion;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getDevicebrand() {
        return devicebrand;
    }

    /**
     * Returns the same field as getAdid.
     */
    public static String getGaid() {
        return gaid;
    }

    public static String getSysLanguage() {
        return sysLanguage;
    }

    public static String getDevicecountry() {
        return devicecountry;
    }

}
