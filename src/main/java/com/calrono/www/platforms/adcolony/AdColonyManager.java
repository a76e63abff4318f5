/*
 * Holds process-wide AdColony setup: one lazily created instance, reached through getInstance,
 * owns the AdColonyAppOptions shared by init and the privacy setters. init configures the SDK with
 * the inherited initKey and sets the inherited isInit flag, which the ad adapters check before
 * requesting ads. The CCPA and GDPR setters write stored consent states into the same options.
 * Before init they only stage them; after init they push them with setAppOptions.
 */
package com.calrono.www.platforms.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class AdColonyManager extends BasePlatfromManager {
    /**
     * The JVM initializes the holder class on the first getInstance call, which gives lazy,
     * thread-safe creation without locking.
     */
    private static final class AdColonyManagerHolder {
        private static final AdColonyManager INSTANCE = new AdColonyManager();
    }

    private AdColonyAppOptions options;

    private AdColonyManager() {
    }

    public static final AdColonyManager getInstance() {
        return AdColonyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks for the SDK class by name, so presence can be tested without touching AdColony
        // classes; getSDKVersion relies on this guard.
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        if (TextUtils.isEmpty(initKey)) {
            // With no key the SDK is not configured and this method does not set isInit, so the ad
            // adapters send no requests.
            LogUtil.sendMessageReceiver("AdColony application id.");
        } else {
            // Reuses options a privacy setter may already have staged, so consent set before init
            // reaches configure.
            if (options == null) {
                options = new AdColonyAppOptions();
            }
            options.setKeepScreenOn(true).setTestModeEnabled(ApplicationContext.isIsDebug());
            AdColony.configure(ApplicationContext.getAppContext(), options, initKey);
            Platform.ADCOLONY.setSdkVer(getSDKVersion());
            isInit = true;
            Platform.ADCOLONY.setInit(true);
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            return AdColony.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid()) return;
        if (!isEnable()) return;
        if (options == null) {
            options = new AdColonyAppOptions();
        }
        // Stored 0 changes nothing, 1 marks CCPA required with consent "1", and 2 marks it
        // required with consent "0". Any other value matches no case. A 0 does not undo values an
        // earlier call put on the shared options.
        int ccpaState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (ccpaState) {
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
        // Before init the options are only staged, and init's configure call applies them.
        if (isInit) {
            AdColony.setAppOptions(options);
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid()) return;
        if (!isEnable()) return;
        if (options == null) {
            options = new AdColonyAppOptions();
        }
        // Same mapping as the CCPA setter, read from the gdpr_state preference and applied to the
        // GDPR framework.
        int gdprState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (gdprState) {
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
