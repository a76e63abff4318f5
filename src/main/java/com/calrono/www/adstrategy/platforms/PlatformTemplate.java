/*
 * Lists every supported ad platform with its id, display name, manager package, manifest key for
 * its init key, manifest key for its on/off switch and expected key length, plus mutable
 * per-platform state. Setting the enable or SDK-valid flag also adds or removes the id in
 * PlatformManagerOfFactory's integratedPlatforms, so that list follows platforms that are both
 * enabled and integrated. setInit counts down a shared latch sized to the number of constants,
 * letting other code wait until every platform reports. In debug builds the enable flags can be
 * saved to and restored from shared preferences as JSON keyed by display name.
 */
package com.calrono.www.adstrategy.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告模版 广告id、初始化有参数的情况下key、包名等
 */
public enum PlatformTemplate {
    /**
     * Arguments are id, display name, manager package, init-key metadata name (null here, so the
     * key read is skipped), enable-switch metadata name and required init key length.
     */
    FACEBOOK("1", "Facebook", "com.calrono.www.adstrategy.platforms.facebook", null, "forads_facebook_enable", 0),
    ADMOB("2", "Admob", "com.calrono.www.adstrategy.platforms.admob", "com.google.android.gms.ads.APPLICATION_ID", "forads_admob_enable", 38),
    APPLOVIN("3", "Applovin", "com.calrono.www.adstrategy.platforms.applovin", "applovin.sdk.key", "forads_applovin_enable", 86),
    IRONSOURCE("4", "IronSource", "com.calrono.www.adstrategy.platforms.ironsource", "ironsource_appkey", "forads_ironsource_enable", 8),
    TAPJOY("5", "Tapjoy", "com.calrono.www.adstrategy.platforms.tapjoy", "tapjoy_sdkkey", "forads_tapjoy_enable", 60),

    VUNGLE("6", "Vungle", "com.calrono.www.adstrategy.platforms.vungle", "vungle_appid", "forads_vungle_enable", 24),
    UNITY("7", "UnityAds", "com.calrono.www.adstrategy.platforms.unityads", "unityads_gameid", "forads_unityads_enable", 7),
    ADCOLONY("8", "AdColony", "com.calrono.www.adstrategy.platforms.adcolony", "adcolony_appid", "forads_adcolony_enable", 21),
    CHARTBOOST("9", "Chartboost", "com.calrono.www.adstrategy.platforms.chartboost", "chartboost_appid", "forads_chartboost_enable", 24),
    MOPUB("10", "Mopub", "com.calrono.www.adstrategy.platforms.mopub", "mopub_appid", "forads_mopub_enable", 32),
    PANGLE("11", "Pangle", "com.calrono.www.adstrategy.platforms.pangle", "pangle_appid", "forads_pangle_enable", 7),
    MINTEGRAL("12", "Mintegral", "com.calrono.www.adstrategy.platforms.mintegral", "mintegral_appid", "mintegral_tapjoy_enable", 60),
    FYBER("13", "Fyber", "com.calrono.www.adstrategy.platforms.fyber", "fyber_appid", "forads_fyber_enable", 60),
    /**
     * REKLAMUP reads the same init-key metadata and enable switch as ADMOB, so both follow one
     * setting.
     */
    REKLAMUP("14", "Reklamup", "com.calrono.www.adstrategy.platforms.reklamup", "com.google.android.gms.ads.APPLICATION_ID", "forads_admob_enable", 38),

    // ARLINGTON 始终保持打开
    ARLINGTON("0", "Arlington", "com.calrono.www.adstrategy.platforms.arlington", "arlington_appid", "forads_arlington_enable", 6);

    private String name;
    private String id;
    private String packageName;
    private String initKeyMetaName;
    private String enableSwithKey;

    /**
     * 这个初始化要达到的key
     **/
    private String initKey;

    /**
     * 初始化密钥的 要求个数
     */
    private int initkeyLength;

    /**
     * 是否集成了
     */
    private boolean isSDKValid;
    /**
     * 是否初始化完成
     */
    private boolean isInit = false;

    /**
     * 是否打开了
     */
    private boolean isEnable;

    /**
     * 是否测试
     */
    private boolean isTest = false;
    public static final String SAVE_STATE_NAME = "Platform_state";
    /**
     * Enum constants are created before this static field, so values() already holds all 15 and
     * the latch starts at 15; it never drops below zero.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(PlatformTemplate.values().length);
    /**
     * Set from the manager's getSDKVersion during factory init and sent as the token version.
     */
    private String sdkVer;


    PlatformTemplate(String id, String name, String packageName, String initKeyMetaName, String enableSwithKey, int initkeyLength) {
        this.name = name;
        this.id = id;
        this.packageName = packageName;
        this.initKeyMetaName = initKeyMetaName;
        this.enableSwithKey = enableSwithKey;
        this.initkeyLength = initkeyLength;

        // Every platform starts out integrated and enabled until metadata or the init checks
        // change it.
        isSDKValid = true;
        isEnable = true;
    }

    public String getName() {
        return name;
    }

    public String getInitKeyMetaName() {
        return initKeyMetaName;
    }

    public String getEnableSwithKey() {
        return enableSwithKey;
    }

    public boolean isSDKValid() {
        return isSDKValid;
    }

    public String getInitKey() {
        // A null key is replaced by an empty string and kept, so callers never get null.
        if (initKey == null)
            initKey = "";
        return initKey;
    }

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public int getInitkeyLength() {
        return initkeyLength;
    }

    public void setInitkeyLength(int initkeyLength) {
        this.initkeyLength = initkeyLength;
    }


    public void setSDKValid(boolean SDKValid) {
        // The new SDK flag is combined with the current enable flag, so the id stays listed only
        // while both are true; e.g. setSDKValid(true) on a disabled platform removes the id.
        if (SDKValid && isEnable)
            PlatformManagerOfFactory.getInstance().addPlatform(id);
        else
            PlatformManagerOfFactory.getInstance().removePlatform(id);
        isSDKValid = SDKValid;
    }

    public boolean isEnable() {
        // Reads always report ARLINGTON as enabled, rewriting the field if needed.
        if (this == ARLINGTON)
            isEnable = true;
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
        isInit = init;
        // The latch counts calls, not platforms: each call, with true or false, lowers it by one.
        initLatch.countDown();
        LogUtil.print(this.toString() + " 初始化完成: " + init + " count:" + initLatch.getCount());
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public void setEnable(boolean enable) {
        // ARLINGTON ignores the requested value.
        if (this == ARLINGTON)
            enable = true;
        // Mirrors setSDKValid: the new enable flag with the current SDK flag decides whether the
        // id is added or removed.
        if (enable && isSDKValid)
            PlatformManagerOfFactory.getInstance().addPlatform(id);
        else
            PlatformManagerOfFactory.getInstance().removePlatform(id);
        isEnable = enable;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public static String getNameById(String id) {
        PlatformTemplate[] platformTemplates = PlatformTemplate.values();
        // Matching ignores case; an unknown or null id yields "unknown", since
        // equalsIgnoreCase(null) is false.
        String name = "unknown";
        for (PlatformTemplate p : platformTemplates) {
            if (p.id.equalsIgnoreCase(id)) {
                name = p.name;
                break;
            }
        }
        return name;
    }

    public static PlatformTemplate getPlatformById(String id) {
        PlatformTemplate[] platformTemplates = PlatformTemplate.values();
        // Returns null when no constant has this id, e.g. "99".
        PlatformTemplate platform = null;
        for (PlatformTemplate p : platformTemplates) {
            if (p.id.equalsIgnoreCase(id)) {
                platform = p;
                break;
            }
        }
        return platform;
    }

    public static PlatformTemplate getPlatformByName(String name) {
        PlatformTemplate[] platformTemplates = PlatformTemplate.values();
        PlatformTemplate platform = null;
        for (PlatformTemplate p : platformTemplates) {
            // Matches the display name ignoring case, e.g. "unityads" gives UNITY; null or no
            // match returns null.
            if (p.name.equalsIgnoreCase(name)) {
                platform = p;
                break;
            }
        }
        return platform;
    }

    public static void saveState() {
        try {
            // Only debug builds save, and only once the preferences helper exists.
            if (ApplicationContext.isIsDebug()) {
                if (FORADSSDKLogical.getSharedPreferencesHelper() != null) {
                    JSONObject jsonObject = new JSONObject();
                    for (PlatformTemplate p : PlatformTemplate.values()) {
                        // Stores the raw field keyed by display name, e.g. {"Facebook":true, ...}.
                        jsonObject.put(p.name, p.isEnable);
                    }
                    LogUtil.print("SAVE_STATE_saveState = \n" + jsonObject.toString(4));
                    FORADSSDKLogical.getSharedPreferencesHelper().put(SAVE_STATE_NAME, jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void readState() {
        try {
            if (ApplicationContext.isIsDebug()) {
                if (FORADSSDKLogical.getSharedPreferencesHelper() != null) {
                    String str = (String) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference(SAVE_STATE_NAME, "");
                    // An empty or missing saved value leaves the flags from metadata untouched.
                    if (TextUtils.isEmpty(str))
                        return;
                    JSONObject jsonObject = new JSONObject(str);
                    for (PlatformTemplate p : PlatformTemplate.values()) {
                        // getBoolean throws when a name is missing, ending the loop in the catch,
                        // so constants before it are already updated and later ones keep their
                        // flags; setEnable here also updates the factory's id list.
                        p.setEnable(jsonObject.getBoolean(p.name));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns the display name, which the log messages print.
        return name;
    }


}
