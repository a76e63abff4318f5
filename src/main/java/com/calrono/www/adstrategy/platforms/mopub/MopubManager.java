/*
 * Singleton that starts the MoPub SDK when its classes are on the classpath and a non-empty
 * initKey is configured. init posts to the UI thread, registers this object for activity lifecycle
 * callbacks and builds the SDK configuration. The init-finished callback applies the CCPA and GDPR
 * states stored in shared preferences, marks isInit and PlatformTemplate.MOPUB as initialised, and
 * installs the rewarded listener used by MoPubRewardedAds. The application and activity lifecycle
 * hooks here are all empty.
 */
package com.calrono.www.adstrategy.platforms.mopub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedAds;

/**
 * Mopub SDK 操作管理器
 */
public class MopubManager extends PlatformAdBaseManager implements Application.ActivityLifecycleCallbacks {

    private MopubManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, once
     * and under class-initialisation locking.
     */
    private static class MopubManagerHolder {
        private static final MopubManager INSTANCE = new MopubManager();
    }

    public static final MopubManager getInstance() {
        return MopubManager.MopubManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // A reflection-based class check, so callers can ask before any MoPub type is loaded.
        return ClazzUtils.classIsValid("com.mopub.common.MoPub");
    }

    @Override
    public boolean isEnable() {
        // A null or empty initKey disables the platform.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(this.getClass().getSimpleName() + " init version: " + getSDKVersion());
        // If either check fails, init only logs the version and the SDK stays uninitialised.
        if (isSdkValid() && isEnable()) {
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(MopubManager.this);
                    // Log level is DEBUG only when ApplicationContext reports debug mode;
                    // legitimate-interest processing is disallowed.
                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(initKey).withLogLevel(ApplicationContext.isIsDebug() ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE).withLegitimateInterestAllowed(false).build();

                    MoPub.initializeSdk(ApplicationContext.getActivity(), sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            // Consent is applied only after the SDK finishes starting, since GDPR
                            // goes through MoPub.getPersonalInformationManager(); the rewarded
                            // listener is also installed only from this point.
                            setCcpaState();
                            setGdprState();
                            isInit = true;
                            PlatformTemplate.MOPUB.setInit(true);

                            MoPubRewardedAds.setRewardedAdListener(new MopubRewardedListener());
                        }
                    });

                }
            });
        }
    }

    @Override
    public String getSDKVersion() {
        // Starts from the base value and replaces it with the static SDK_VERSION read by
        // reflection; on a reflection error the base value is kept.
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            try {
                version = "" + ClazzUtils.getStaticProperty("com.mopub.common.MoPub", "SDK_VERSION");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // Reads "gad_rdp" with default 0; the stored value only picks a log message, and values
        // other than 0, 1 and 2 log nothing.
        int ccpaState = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (ccpaState) {
            case 1:
                LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 允许出售数据");
                break;
            case 2:
                LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 限制出售数据");
                break;
            case 0:
                LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 默认处理");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        // "gdpr_state" defaults to 0: 1 and 0 grant consent, 2 revokes it, and any other value
        // leaves consent unchanged.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (state) {
            case 1:
                personalInformationManager.grantConsent();
                LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 允许出售数据");
                break;
            case 2:
                personalInformationManager.revokeConsent();
                LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 限制出售数据");
                break;
            case 0:
                personalInformationManager.grantConsent();
                LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 默认处理");
                break;
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.Mopub.mediationsdk.Mopub");
    }

    /**
     * Returns null in every case.
     */
    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()) {
        }
        return null;
    }

}
