/*
 * Builds the common parameter map attached to report requests. The first getInstance call runs
 * initCommParams once; it stores fixed app and device values in the shared static map and
 * registers callbacks that later fill the user id and ad ids. getParams then refreshes the values
 * that can change (ids, time, network) on every call and hands out a copy. setAdid and
 * setUserid_ini let other code update the static ids, which the next getParams picks up.
 */
package com.peldevo.www.http;

import android.os.Build;
import android.text.TextUtils;

import com.peldevo.www.analytics.channel.SensorsDataChannel;
import com.peldevo.www.analytics.channel.ThinkingDataChannel;
import com.peldevo.www.constant.FTDConfigOptions;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.peldevo.www.logical.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.adjust.AdjustManager;
import com.peldevo.www.thirdevent.appflyer.AppsflyerManager;
import com.peldevo.www.utils.NetworkUtils;
import com.peldevo.www.utils.UserIdIniProxy;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTCommParams implements IFtHttpCommParams {

    private static FTCommParams mFTCommParams;

    private static String gps_adid;
    private static String app_set_id;

    private static String app_set_scope;
    private static String userid_ini;
    private FTCommParams() {
    }

    /**
     * synchronized makes the null check and initCommParams run once even under concurrent first
     * calls; PELDEVOLogical.appContext has to be set before then.
     */
    public static synchronized FTCommParams getInstance() {
        if (mFTCommParams == null) {
            mFTCommParams = new FTCommParams();
            initCommParams();
        }
        return mFTCommParams;
    }

    /**
     * A single shared map. getParams returns a copy of it, so later calls do not change values a
     * caller may still be holding.
     */
    private static final Map<String, Object> commPram = new HashMap<>();

    @Override
    public synchronized Map<String, Object> getParams() {
        // sensorsAnalytics 信息上传
        commPram.put("anonymousid", SensorsDataChannel.getAnonymousId());
        commPram.put("ta_distinct_id", ThinkingDataChannel.getDistinctId());
        commPram.put("ta_account_id", ThinkingDataChannel.getAccountId());
        commPram.put("adjustid", AdjustManager.getInstance().getAdjustId());
        long a_timestamp_ms = System.currentTimeMillis();
        // Integer division truncates to whole seconds, e.g. 12345678 ms gives "12345".
        commPram.put("timestamp",  ""+ a_timestamp_ms / 1000);
        commPram.put("timestamp_ms", "" + a_timestamp_ms);
        // A null or empty ad id becomes an empty string, while app_set_id and app_set_scope are
        // put as they stand and may be null.
        commPram.put("gps_adid", !TextUtils.isEmpty(gps_adid) ? gps_adid : "");
        commPram.put("app_set_id", app_set_id);
        commPram.put("app_set_scope", app_set_scope);
        commPram.put("netstatus", NetworkUtils.networkType(PELDEVOLogical.appContext));
        commPram.put("timezone", Util.getTimeZoneID());
        commPram.put("appsflyeruid", AppsflyerManager.getInstance().getAppsFlyerUID());
        UserIdIniProxy.initUserIdIni(gps_adid);
        // userid is only overwritten when userid_ini is non-empty, so an empty result leaves
        // whatever value the map already held.
        if (!TextUtils.isEmpty(userid_ini)) {
            commPram.put("userid_ini", userid_ini);
            commPram.put("userid", userid_ini);
        }
        return new HashMap<>(commPram);
    }

    private static void initCommParams() {
        String app_name = Util.getAppName(PELDEVOLogical.appContext);
        String app_ver_name = Util.getVersionName(PELDEVOLogical.appContext);
        String app_ver_code = Util.getVersionCode(PELDEVOLogical.appContext);
        String sysver = Build.VERSION.RELEASE;
        String devicemodel = Build.MODEL;
        String syslanguage = Util.getLocalLanguage();
        String devicecountry = Util.getLocalCountry();
        String packagename = PELDEVOLogical.appContext.getPackageName();


        // The fields put below are read when the puts run; if these callbacks answer later, only
        // the re-puts in getParams carry their results into requests.
        UserIdIniProxy.getUserIdIni(PELDEVOLogical.appContext, new UserIdIniProxy.IUserIdIni() {
            @Override
            public void onResult(String userid_ini) {
                FTCommParams.userid_ini = userid_ini;
            }
        });

        Util.getGoogleAdIdAndSetId(PELDEVOLogical.appContext, new Util.GetGoogleAdidAndSetIdCallBack() {
            @Override
            public void onResult(String advertisingId, String app_set_id, int scope) {
                setAdid(advertisingId, app_set_id, scope);
                // Besides storing the ids, every result records a preference flag and tells
                // FTDApplication that an ad id attempt has been made, whatever ids came back.
                PELDEVOLogical.mSharedPreferencesHelper.put("FIRST_INIT_TRY_ADID", "FIRST_INIT_TRY_ADID");
                FTDApplication.setIsTryGetAdId(true);
            }
        });

        // One try covers all puts: if a call such as getKeyHash throws, the entries after it
        // (netstatus, packagename, sdk versions, channel) stay unset while earlier ones remain.
        try {
            commPram.put("appname", app_name);
            commPram.put("appver", app_ver_name);
            commPram.put("appvercode", app_ver_code);
            commPram.put("targetSdkVersion", FTDConfigOptions.getTargetSdkVersion() + "");
            commPram.put("sysver", sysver);
            commPram.put("devicemodel", devicemodel);
            commPram.put("gps_adid", gps_adid);
            commPram.put("app_set_id", app_set_id);
            commPram.put("app_set_scope", app_set_scope);
            commPram.put("ramsize", Util.getRamTotalSize(PELDEVOLogical.appContext) + "");
            commPram.put("romsize", Util.getRomTotalSize(PELDEVOLogical.appContext) + "");
            commPram.put("syslanguage", syslanguage);
            commPram.put("devicecountry", devicecountry);
            commPram.put("userid", userid_ini);
            commPram.put("userid_ini", userid_ini);

            // Reads from the current activity rather than appContext, so it depends on
            // PELDEVOLogical.mActivity being set.
            commPram.put("keyhash", Util.getKeyHash(PELDEVOLogical.mActivity));
            commPram.put("netstatus", NetworkUtils.networkType(PELDEVOLogical.appContext) + "");
            commPram.put("packagename", packagename);

            commPram.put("sdkver", "7.2.0");
            commPram.put("unitysdkver", FTDConfigOptions.getUnitySDKVer());
            commPram.put("unityver", FTDConfigOptions.getUnityVer());

            commPram.put("channel", Util.getStringMetaData(PELDEVOLogical.appContext,"Channel"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scope is kept as text, e.g. 1 becomes "1", and the user id is refreshed from the new ad
     * id.
     */
    public static void setAdid(String adid, String app_set_id, int app_set_scope) {
        FTCommParams.gps_adid = adid;
        FTCommParams.app_set_id = app_set_id;
        FTCommParams.app_set_scope = app_set_scope + "";
        UserIdIniProxy.refreshUserIni(adid);
    }

    public static String getUserid_ini() {
        return userid_ini;
    }

    public static void setUserid_ini(String userid_ini) {
        FTCommParams.userid_ini = userid_ini;
    }

    public static String getAdid() {
        return gps_adid;
    }

    public static String getApp_set_id() {
        return app_set_id;
    }

    public static String getApp_set_scope() {
        return app_set_scope;
    }
}
