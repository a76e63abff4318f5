/*
 * Singleton that starts the MoPub SDK when the MoPub classes are present and an init key is set,
 * then applies stored privacy choices. init() posts to the UI thread, registers itself for
 * activity lifecycle callbacks, builds an SdkConfiguration and calls MoPub.initializeSdk. Only
 * when MoPub reports that it has finished are the CCPA and GDPR states applied, the init flags set
 * and the rewarded listener installed. The interstitial and rewarded wrappers check
 * MoPub.isSdkInitialized() before loading, so they fail until that point.
 */
package com.calrono.www.platforms.mopub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubRewardedAds;

public class MopubManager extends BasePlatfromManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Private so the instance is obtained only through getInstance().
     */
    private MopubManager() {

    }

    public static final MopubManager getInstance() {
        return MopubManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is first loaded, on the first
     * getInstance() call, and class loading makes that creation happen once.
     */
    private static class MopubManagerHolder {
        private final static MopubManager INSTANCE = new MopubManager();
    }

    @Override
    public boolean isSdkValid() {
        // Presence is checked by class name, so the manager still runs when the MoPub library is
        // not bundled.
        return ClazzUtils.classIsValid("com.mopub.common.MoPub");
    }

    @Override
    public boolean isEnable() {
        // An empty or null initKey disables the platform.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(getClass().getSimpleName() + " init version: " + getSDKVersion());
        // If either check fails, init() only logs the version and MoPub stays uninitialized, so
        // the ad wrappers fail their loads with code -100.
        if (isSdkValid() && isEnable()) {
            ApplicationContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(MopubManager.this);
                    // The log level follows the app's debug flag, and legitimate interest is
                    // turned off.
                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(initKey)
                            .withLogLevel(ApplicationContext.isIsDebug() ? MoPubLog.LogLevel.DEBUG : MoPubLog.LogLevel.NONE)
                            .withLegitimateInterestAllowed(false)
                            .build();
                    MoPub.initializeSdk(ApplicationContext.getActivity(), sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            // Privacy states are applied only after initialization finishes,
                            // because setGdprState reads MoPub's PersonalInfoManager.
                            setCcpaState();
                            setGdprState();
                            // isInit and the Platform.MOPUB flag are set only here, so they stay
                            // false if initialization never finishes.
                            MopubManager.this.isInit = true;
                            Platform.MOPUB.setInit(true);
                            // MopubRewardedAd sets no listener itself; this call installs the one
                            // MoPub uses for rewarded ads.
                            MoPubRewardedAds.setRewardedAdListener(new MopubRewardedListener());
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getSDKVersion() {
        // Starts from the base version and replaces it with MoPub.SDK_VERSION read by reflection;
        // if the SDK is missing or reflection throws, the base value is kept.
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            try {
                version = ClazzUtils.getStaticProperty("com.mopub.common.MoPub", "SDK_VERSION") + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()) {
            // Read from shared preferences under "gad_rdp", with 0 when the key is unset; a value
            // outside 0–2 matches no case and logs nothing.
            long state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch ((int) state) {
                case 0:
                    // 默认处理 -- 不处理
                    LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 默认处理");
                    break;
                case 1:
                    // 1: 允许处理---可以收集信息
                    LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    // 2: 限制处理---不能收集信息
                    LogUtil.sendMessageReceiver("Mopub 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            // Stored under "gdpr_state", with 0 when the key is unset. 0 and 1 grant consent and 2
            // revokes it, while any other value leaves MoPub's consent unchanged.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (state) {
                case 0:
                    // 默认处理
                    personalInfoManager.grantConsent();
                    LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 默认处理");
                    break;
                case 1:
                    // 1: 允许处理---可以收集信息
                    personalInfoManager.grantConsent();
                    LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    // 2: 限制处理---不能收集信息
                    personalInfoManager.revokeConsent();
                    LogUtil.sendMessageReceiver("Mopub 设置 GDPR: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.Mopub.mediationsdk.Mopub");
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()) {
            return null;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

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
    public void onActivityDestroy(Activity activity) {

    }
}
