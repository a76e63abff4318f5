/*
 * Holds the process-wide AdColony app setup: init configures the SDK with the platform key and one
 * shared AdColonyAppOptions, and the CCPA and GDPR setters write stored consent states into that
 * same options object. Setters that run before init only fill the options, which init then passes
 * to configure; after init they push the options to the running SDK. The isInit flag set here
 * gates loads in the interstitial and rewarded wrappers.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class AdColonyManager extends PlatformAdBaseManager {
    /**
     * Created by whichever of init or the privacy setters runs first, and kept so consent values
     * set earlier reach configure.
     */
    private AdColonyAppOptions options;

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class AdColonyManagerHolder {
        private static final AdColonyManager INSTANCE = new AdColonyManager();
    }

    private AdColonyManager() {
    }

    public static final AdColonyManager getInstance() {
        return AdColonyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Lets callers skip AdColony calls when the SDK class is not present.
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        // Without a key, init logs and returns before configuring, leaving isInit false so ad
        // loads are skipped.
        if (TextUtils.isEmpty(initKey)) {
            LogUtil.sendMessageReceiver("AdColony application id.");
            return;
        }
        if (options == null) {
            options = new AdColonyAppOptions();
        }
        options.setKeepScreenOn(true).setTestModeEnabled(ApplicationContext.isIsDebug());
        AdColony.configure(ApplicationContext.getAppContext(), options, initKey);
        PlatformTemplate.ADCOLONY.setSdkVer(getSDKVersion());
        // Set only after configure, so loads never reach an unconfigured SDK.
        isInit = true;
        PlatformTemplate.ADCOLONY.setInit(true);
    }


    @Override
    public String getSDKVersion() {
        // Falls back to the base value when the SDK class is missing, so no call goes into an
        // absent library.
        if (isSdkValid()) {
            return AdColony.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    // Stored state: 0 = default, 1 = allow data sale, 2 = restrict data sale
    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()) {
            if (options == null) {
                options = new AdColonyAppOptions();
            }
            // Reads the stored state with default 0; values other than 1 and 2 change nothing, and
            // because options persists, a later 0 leaves an earlier CCPA setting in place.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch (state) {
                case 0:
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 默认处理");
                    break;
                case 1:
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 允许出售数据");
                    options.setPrivacyFrameworkRequired("CCPA", true)
                            .setPrivacyConsentString("CCPA", "1");
                    break;
                case 2:
                    LogUtil.sendMessageReceiver("AdColony 设置 CCPA: 限制出售数据");
                    options.setPrivacyFrameworkRequired("CCPA", true)
                            .setPrivacyConsentString("CCPA", "0");
                    break;
            }
            // Before init the values wait in options for configure; afterwards they are applied to
            // the running SDK.
            if (isInit) {
                AdColony.setAppOptions(options);
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            if (options == null) {
                options = new AdColonyAppOptions();
            }
            // Same scheme as CCPA under its own preference key; both frameworks accumulate on the
            // one options object.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (state) {
                case 0:
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 默认处理");
                    break;
                case 1:
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 允许出售数据");
                    options.setPrivacyFrameworkRequired("GDPR", true)
                            .setPrivacyConsentString("GDPR", "1");
                    break;
                case 2:
                    LogUtil.sendMessageReceiver("AdColony 设置 GDPR: 限制出售数据");
                    options.setPrivacyFrameworkRequired("GDPR", true)
                            .setPrivacyConsentString("GDPR", "0");
                    break;

            }
            if (isInit) {
                AdColony.setAppOptions(options);
            }
        }
    }
}
