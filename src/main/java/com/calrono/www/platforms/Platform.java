/*
 * Fixed catalogue of supported ad networks, each with an id, a display name, an adapter package,
 * the manifest meta-data name for its key and an enable switch name. Changing the enabled or
 * SDK-valid flag of a constant updates its registration with PlatformManagerFactory. The id is
 * added only when both flags are true and removed otherwise. Each setInit call counts down one
 * shared latch, so callers can wait for the networks to report. In debug builds, saveState and
 * readState persist the enable flags as JSON in shared preferences.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public enum Platform {


    FACEBOOK("1", "Facebook", "com.calrono.www.platforms.facebook", null, "forads_facebook_enable",0),

    ADMOB("2", "Admob", "com.calrono.www.platforms.admob", "com.google.android.gms.ads.APPLICATION_ID", "forads_admob_enable",38),

    APPLOVIN("3", "Applovin", "com.calrono.www.platforms.applovin", "applovin.sdk.key", "forads_applovin_enable",86),

    IRONSOURCE("4", "IronSource", "com.calrono.www.platforms.ironsource", "ironsource_appkey", "forads_ironsource_enable",8),
    TAPJOY("5", "Tapjoy", "com.calrono.www.platforms.tapjoy", "tapjoy_sdkkey", "forads_tapjoy_enable",60),
    VUNGLE("6", "Vungle", "com.calrono.www.platforms.vungle", "vungle_appid", "forads_vungle_enable",24),
    UNITY("7", "UnityAds", "com.calrono.www.platforms.unityads", "unityads_gameid", "forads_unityads_enable",7),
    ADCOLONY("8", "AdColony", "com.calrono.www.platforms.adcolony", "adcolony_appid", "forads_adcolony_enable",21),
    CHARTBOOST("9", "Chartboost", "com.calrono.www.platforms.chartboost", "chartboost_appid", "forads_chartboost_enable",24),
    MOPUB("10", "Mopub", "com.calrono.www.platforms.mopub", "mopub_appid", "forads_mopub_enable",32),
    PANGLE("11", "Pangle", "com.calrono.www.platforms.pangle", "pangle_appid", "forads_pangle_enable",7),
    MINTEGRAL("12", "Mintegral", "com.calrono.www.platforms.mintegral", "mintegral_appid", "mintegral_tapjoy_enable",60),

    FYBER("13", "Fyber", "com.calrono.www.platforms.fyber", "fyber_appid", "forads_fyber_enable",60),


    ARLINGTON("0", "Arlington", "com.calrono.www.platforms.arlington", "arlington_appid", "forads_arlington_enable",6);


   //测试用存储Key

   public static final String SAVE_STATE_NAME ="Platform_state";

   /**
    * Sized to the number of constants, currently 14. It reaches zero after 14 setInit calls in
    * total, whether or not they come from different platforms or pass true.
    */
   public static final CountDownLatch initLatch=new CountDownLatch(Platform.values().length);


    private String name;
    private String id;
    private String initKey;
    private String sdkVer;
    private String packageName;
    private boolean isSDKValid;
    private boolean isEnable;
    private String initKeyMetaName;
    private String enableSwithKey;


    private boolean isInit=false;

    private boolean isTest=false;

    private int initkeyLength;

    public String getName() {
        return name;
    }

    public String getInitKeyMetaName() {
        return initKeyMetaName;
    }

    public String getEnableSwithKey() {
        return enableSwithKey;
    }

    /**
     * The last argument is stored as initkeyLength. Both the validity and enabled flags start true
     * without touching the factory.
     */
    Platform(String id, String name, String packageName, String initKeyMetaName, String enableSwithKey,int initkeyLength) {
        this.name = name;
        this.id = id;
        this.packageName = packageName;
        this.initKeyMetaName = initKeyMetaName;
        this.enableSwithKey = enableSwithKey;
        this.initkeyLength=initkeyLength;
        this.isSDKValid = true;
        this.isEnable = true;
    }


    // 平台是否有效的开关，决定是否加载对应平台
    public boolean isSDKValid() {
        return isSDKValid;
    }

    public String getInitKey() {
        // Replaces null with an empty string on first read, so callers get "" rather than null
        // before setPlatform has stored a key.
        if (initKey == null) {
            initKey = "";
        }
        return initKey;
    }


    public void setInitKey(String key) {
        this.initKey = key;
    }

    public int getInitkeyLength() {
        return initkeyLength;
    }

    public void setInitkeyLength(int initkeyLength) {
        this.initkeyLength = initkeyLength;
    }

    // 平台是否有效的开关，决定是否加载对应平台
    public void setSDKValid(boolean sdkValid) {

        // The check uses the new value together with the current enable flag, so the factory is
        // updated before the field changes. Either flag being false removes the id.
        if(sdkValid&&this.isEnable){
            PlatformManagerFactory.getInstance().addPlatform(id);
        }else{
            PlatformManagerFactory.getInstance().removePlatform(id);
        }

        this.isSDKValid = sdkValid;
    }


    public boolean isEnable() {

        // ARLINGTON always reports enabled, whatever was stored.
        if (this == Platform.ARLINGTON) {
            isEnable = true;
        }
        return isEnable;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {

        LogUtil.print(this.toString()+" 初始化完成.");

        isInit = init;

        // Counted down on every call, even for setInit(false) or a repeated call, so the latch
        // tracks only the number of calls.
        initLatch.countDown();

    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public void setEnable(boolean enable) {

        // The override happens before the factory check, so ARLINGTON is added whenever its SDK is
        // valid and cannot be disabled here.
        if (this == Platform.ARLINGTON) {
            enable = true;
        }
        if(enable&&this.isSDKValid){
            PlatformManagerFactory.getInstance().addPlatform(id);
        }else{
            PlatformManagerFactory.getInstance().removePlatform(id);
        }
        isEnable = enable;

    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public static String getNameById(String id) {
        for (Platform pf : Platform.values()) {
            // Matches the id ignoring case. An unmatched id gives "unknown" rather than null,
            // unlike getPlatformById.
            if (pf.id.equalsIgnoreCase(id)) {
                return pf.name;
            }
        }
        return "unknown";
    }


    public static Platform getPlatformById(String id) {
        for (Platform pf : Platform.values()) {
            if (pf.id.equalsIgnoreCase(id)) {
                return pf;
            }
        }
        return null;
    }

    /**
     * Matches the display name ignoring case, so "admob" finds ADMOB. No match gives null.
     */
    public static Platform getPlatformByName(String name) {
        for (Platform pf : Platform.values()) {
            if (pf.name.equalsIgnoreCase(name)) {
                return pf;
            }
        }
        return null;
    }



    public static void saveState() {

        try {

            // Skipped outside debug mode or when the preferences helper is missing, so release
            // builds never persist these flags.
            if (!ApplicationContext.isIsDebug() || FORADSSDKLogical.getSharedPreferencesHelper() == null) {
                return;
            }

           JSONObject states= new JSONObject();

            for (Platform pf : Platform.values()) {

                // Keys are display names such as "Admob", each mapped to the raw enable field.
                states.put(pf.name, pf.isEnable);
            }
            LogUtil.print("SAVE_STATE_saveState = \n" +states.toString(4));
            FORADSSDKLogical.getSharedPreferencesHelper().put(Platform.SAVE_STATE_NAME,states.toString());


        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public static void readState() {
        try {


            if (!ApplicationContext.isIsDebug() || FORADSSDKLogical.getSharedPreferencesHelper() == null) {
                return;
            }

            // The default "" means nothing has been stored yet, which the empty check below
            // handles.
            Object object= FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(Platform.SAVE_STATE_NAME,"");

            if(TextUtils.isEmpty((String)object)){
                return;
            }
            JSONObject states=new JSONObject((String)(object));
            for (Platform pf : Platform.values()) {
              // getBoolean throws when a name is missing, which ends the loop through the catch;
              // constants already processed keep their new state. Each setEnable call also updates
              // the factory registration.
              pf.setEnable(states.getBoolean(pf.name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Returns the display name, which is what setInit's log message prints.
        return name;
    }
}
