/*
 * Singleton that starts the Unity Ads SDK and passes stored consent choices to it. init() takes
 * one of three paths: if the SDK is already initialized, it records success at once; with a
 * non-empty init key, it initializes using the app's debug flag as test mode and records the
 * outcome in the callbacks; without a key, it records failure. Every path sets isInit to true, so
 * the flag marks only that init has finished, while success and test mode are kept on
 * PlatformTemplate.UNITY. The consent setters write MetaData entries from shared preferences and
 * then commit them.
 */
package com.calrono.www.adstrategy.platforms.unityads;

import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsManager extends PlatformAdBaseManager {

    private UnityAdsManager() {
    }


    public static final UnityAdsManager getInstance() {
        return UnityManagerHolder.INSTANCE;
    }

    private static class UnityManagerHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static final UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.unity3d.ads.UnityAds");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();

        // A second initialize is skipped when Unity Ads is already running; test mode is then read
        // from the SDK instead of being set.
        if (UnityAds.isInitialized()) {
            isInit = true;
            PlatformTemplate.UNITY.setInit(true);
            PlatformTemplate.UNITY.setTest(UnityAds.getDebugMode());
            LogUtil.sendMessageReceiver("UnityAds init success." + "TestModel=" + UnityAds.getDebugMode());
            return;
        }
        if (!TextUtils.isEmpty(initKey)) {
            // Both debug mode and the test-mode argument follow the app's debug flag.
            UnityAds.setDebugMode(ApplicationContext.isIsDebug());
            UnityAds.initialize(ApplicationContext.getAppContext(), initKey, ApplicationContext.isIsDebug(), new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    isInit = true;
                    PlatformTemplate.UNITY.setInit(true);
                    PlatformTemplate.UNITY.setTest(UnityAds.getDebugMode());
                    LogUtil.sendMessageReceiver("UnityAds init success." + "TestModel=" + UnityAds.getDebugMode());
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                    // Failure still sets isInit; only PlatformTemplate.UNITY.setInit(false)
                    // records that init failed.
                    isInit = true;
                    PlatformTemplate.UNITY.setInit(false);
                    PlatformTemplate.UNITY.setTest(UnityAds.getDebugMode());
                    LogUtil.sendErrorMessage("UnityAds init error: " + unityAdsInitializationError.toString() + "msg : " + s);
                }

            });
        } else {
            // Reached only when init runs without a key, in which case isEnable() also returns
            // false.
            isInit = true;
            PlatformTemplate.UNITY.setInit(false);
            LogUtil.sendErrorMessage("UnityAds init error: init key is null");
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            return UnityAds.getVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // Wrapped so that a failing MetaData call, or a stored value that cannot be cast to int,
        // only prints a stack trace and leaves the setting unsent.
        try {
            MetaData metaData = new MetaData(ApplicationContext.getAppContext());
            int rdp = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            // gad_rdp defaults to 0. Value 1 writes privacy.consent true and value 2 writes false;
            // 0 and any other value write nothing, but commit still runs.
            switch (rdp) {
                case 0:
                    LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 默认处理");
                    break;
                case 1:
                    metaData.set("privacy.consent", true);
                    LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    metaData.set("privacy.consent", false);
                    LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 限制出售数据");
                    break;
            }
            metaData.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        try {
            MetaData metaData = new MetaData(ApplicationContext.getAppContext());
            // Same handling as CCPA, but on gdpr.consent: 1 writes true, 2 writes false, and 0 or
            // any other value writes nothing before commit.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (state) {
                case 0:
                    LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 默认处理");
                    break;
                case 1:
                    metaData.set("gdpr.consent", true);
                    LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    metaData.set("gdpr.consent", false);
                    LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 限制出售数据");
                    break;
            }
            metaData.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
