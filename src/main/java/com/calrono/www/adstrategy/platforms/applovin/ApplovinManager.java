/*
 * Wraps the AppLovin SDK as one ad platform behind the shared base manager, as a lazily created
 * singleton. init either starts the SDK itself or, when the MAX aggregation manager has already
 * called its init, only logs the SDK version. setCcpaState and setGdprState apply privacy consent
 * separately, using integer states stored in shared preferences. Both do nothing unless the SDK
 * classes are present and an init key is set. Bidding support and the bidder token also depend on
 * the AppLovin SDK class being loadable.
 */
package com.calrono.www.adstrategy.platforms.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.calrono.www.adstrategy.aggregation.max.ApplovinMaxManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

public class ApplovinManager extends PlatformAdBaseManager {

    private ApplovinManager(){

    }

    /**
     * The JVM creates INSTANCE when this holder class is first loaded, which happens on the first
     * getInstance call, so the singleton is built lazily without explicit locking.
     */
    private static class ApplovinManagerHolder {
        private static final ApplovinManager INSTANCE = new ApplovinManager();
    }

    public static final ApplovinManager getInstance() {
        return ApplovinManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name, so the manager reports the SDK as missing instead of failing when
        // the AppLovin library is not on the classpath.
        return ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public boolean isEnable() {
        // initKey is inherited; an empty or null key disables the platform, which also makes both
        // privacy setters return early.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        // Once the MAX manager's flag is set, this branch skips the whole setup so the same SDK is
        // not started a second time.
        if(!ApplovinMaxManager.Companion.getApplovinMaxCallInit()) {
            super.init();
            if(ApplicationContext.isIsDebug()) {
                //如果是测试工具，设置成applovin测试设备
                FtUtil.getGoogleAdIdAndSetId(ApplicationContext.getActivity(), new FtUtil.GetGoogleAdidAndSetIdCallBack() {
                    @Override
                    public void onResult(String googleAdId, String failReason, int adIdSource) {
                        ArrayList<String> testDevices = new ArrayList<>();
                        testDevices.add(googleAdId);
                        AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().setTestDeviceAdvertisingIds(testDevices);
                    }
                });

            }
            AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().setVerboseLogging(ApplicationContext.isIsDebug());
            // Reads the setting back from the SDK instead of reusing the debug flag, so the
            // platform's test flag mirrors what the SDK actually holds.
            PlatformTemplate.APPLOVIN.setTest(AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().isVerboseLoggingEnabled());
            AppLovinSdk.initializeSdk(ApplicationContext.getActivity(), new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    LogUtil.print("ApplovinManager : " + configuration);
                    // Both init flags become true only in this callback, so isInit stays false
                    // while the SDK is still starting.
                    PlatformTemplate.APPLOVIN.setInit(true);
                    isInit = true;
                }
            });
        }
        else {
            LogUtil.sendMessageReceiver(this.getClass().getSimpleName() + " init version: " + getSDKVersion());
            LogUtil.print("ApplovinMaxManager 初始化已调用: Applovin 则不再真实调用CCPA、GDPR、初始化");
        }
    }

    @Override
    public String getSDKVersion() {
        // The base version is the fallback, returned only when AppLovinSdk cannot be loaded.
        String sdkVersion = super.getSDKVersion();
        if(isSdkValid()) {
            return AppLovinSdk.VERSION;
        }
        else {
            return sdkVersion;
        }
    }

    @Override
    public boolean supporBidding() {
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()) {
            // Without the SDK there is no token, and callers get null instead of an exception.
            return null;
        }
        String token = AppLovinSdk.getInstance(context).getAdService().getBidToken();
        return token;
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }

        // gad_rdp defaults to 0 when absent; 0 and any value other than 1 or 2 leave the SDK's own
        // default untouched.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);

        switch (state) {
            case 0:
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 默认处理");
                break;
            case 1:
                // State 1 means selling is allowed, so do-not-sell is passed as false; state 2
                // passes true.
                AppLovinPrivacySettings.setDoNotSell(false, ApplicationContext.getAppContext());
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 允许出售数据");
                break;
            case 2:
                AppLovinPrivacySettings.setDoNotSell(true, ApplicationContext.getAppContext());
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }

        try {
            // Uses the same 0/1/2 scheme as gad_rdp: 0 or an unknown value changes nothing, 1
            // records consent and 2 records its refusal.
            int gdpr_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (gdpr_state) {
                case 0:
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 默认处理");
                    break;
                case 1:
                    AppLovinPrivacySettings.setHasUserConsent(true, ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    AppLovinPrivacySettings.setHasUserConsent(false, ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 限制出售数据");
                    break;
            }

        } catch (Exception e) {
            // A failure while reading the preference or calling the SDK is printed here and does
            // not propagate to the caller.
            e.printStackTrace();
        }
    }
}
