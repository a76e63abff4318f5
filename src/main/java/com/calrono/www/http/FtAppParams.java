/*
 * Builds the "app" group of common request parameters as a lazily created singleton. The first
 * getInstance call fills a static map once with app name, version, package, SDK version and
 * consent flags from shared preferences. Later calls, even with another context, do not refresh
 * those values. getParams rewrites only "id" from ApplicationContext on each call.
 */
package com.calrono.www.http;

import android.content.Context;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * app 字段
 */
public class FtAppParams implements IFtHttpCommParams {
    private static FtAppParams mFTAppParams;

    private static String name;
    private static String ver;
    private static String bundle;

    private static Map<String, Object> appParams = new HashMap<>();

    private FtAppParams() {
    }

    public synchronized static FtAppParams getInstance(Context context) {
        if (mFTAppParams == null) {
            mFTAppParams = new FtAppParams();
            initCommParams(context);
        }
        return mFTAppParams;
    }

    /**
     * Returns the live static map itself, so any caller that modifies it changes every later
     * request.
     */
    @Override
    public synchronized Map<String, Object> getParams() {

        appParams.put("id", ApplicationContext.getAppKey());

        return appParams;
    }

    private static void initCommParams(Context context) {
        name = FtUtil.getAppName(context);
        ver = FtUtil.getVersionName(context);
        bundle = context.getPackageName();
        try {
            appParams.put("name", name);

            appParams.put("ver", ver);

            appParams.put("bundle", bundle);

            appParams.put("sdkver", "6.0.6");

            appParams.put("unity_sdk_ver", ApplicationContext.getUnitySDKVer());

            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context);
            // Missing preferences default to 0, so ccpa and gdpr are sent as "0" when nothing was
            // stored; the Integer casts require the stored values to be ints, otherwise the catch
            // skips the rest.
            int rdp = (Integer) sharedPreferencesHelper.getSharedPreference("gad_rdp", 0);
            appParams.put("ccpa", "" + rdp);
            int gdpr = (Integer) sharedPreferencesHelper.getSharedPreference("gdpr_state", 0);
            appParams.put("gdpr", "" + gdpr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
