/*
 * Builds the app-level parameters sent with ad strategy requests: app key, package, name, version,
 * SDK versions and the stored CCPA and GDPR flags. The first getInstance call fills one shared
 * static map from its context. getParams then refreshes only the app key and returns that same
 * map, so later changes to other values, such as the consent flags, are not seen.
 */
package com.calrono.www.adstrategy.http;

import android.content.Context;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数，如项目名等
 */
public class AdStrategyAppParams implements IFtHttpCommParams {
  private static AdStrategyAppParams mAdStrategyAppParams;
  private static String name; //  项目名称
  private static String ver; //项目版本
  private static String bundle; //包名
  /**
   * getParams returns this map itself, so every caller shares its contents.
   */
  private static Map<String, Object> appParams = new HashMap<String, Object>();

  private AdStrategyAppParams() {
  }

  /**
   * The context is read only on the first call. Later calls ignore it.
   */
  public static synchronized AdStrategyAppParams getInstance(Context context) {
    if (mAdStrategyAppParams == null) {
      mAdStrategyAppParams = new AdStrategyAppParams();
      initCommParams(context);
    }
    return mAdStrategyAppParams;
  }

  @Override
  public synchronized Map<String, Object> getParams() {
    // The app key is read again on each call, so a key set after initialisation is still sent.
    appParams.put("id", ApplicationContext.getAppKey()); //  项目序列号
    return appParams;
  }

  //初始化公共参数
  private static void initCommParams(Context context) {
    name = FtUtil.getAppName(context); //获取发布项目名称
    ver = FtUtil.getVersionName(context); //获取项目版本
    bundle = context.getPackageName(); //包名
    try {

      appParams.put("id", ApplicationContext.getAppKey()); //  项目序列号
      appParams.put("bundle", bundle); // 包名
      appParams.put("name", name); // 项目名称
      appParams.put("ver", ver); // 项目版本
      appParams.put("sdk_ver", "6.0.6"); // sdk版本
      appParams.put("unity_sdk_ver",ApplicationContext.getUnitySDKVer()); //unity sdk 版本

      /*ccpa状态*/
      SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(context);
      // A missing stored flag defaults to 0. The value is sent as text, so 1 becomes "1".
      int cppa = (int) mSharedPreferencesHelper.getSharedPreference("gad_rdp", 0);
      appParams.put("ccpa",cppa+"");

      /*gdpr状态*/
      int gdpr = (int) mSharedPreferencesHelper.getSharedPreference("gdpr_state", 0);
      appParams.put("gdpr",gdpr+"");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
