/*
 * Holds the single Vungle platform manager, which checks whether the Vungle SDK is present and
 * configured, starts it, and passes privacy choices to it. init() starts the SDK with initKey if
 * it is not already running. On success it marks both the manager and Platform.VUNGLE as
 * initialized, then calls load() again for each ad in needLoadAds, which holds the ads that asked
 * to load before the SDK was ready. setCcpaState() and setGdprState() read stored consent values
 * and pass them to the SDK. Both do nothing when the SDK classes are absent or no key is set.
 */
package com.calrono.www.platforms.vungle;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleManager extends BasePlatfromManager {

    private VungleManager() {
    }

    /**
     * The holder class creates INSTANCE on first use of getInstance(), and JVM class
     * initialization ensures only one instance is built.
     */
    private static class VungleManagerHolder {
        private static final VungleManager INSTANCE = new VungleManager();
    }

    public static final VungleManager getInstance() {
        return VungleManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The SDK counts as present when its BuildConfig class can be found.
        return ClazzUtils.classIsValid("com.vungle.warren.BuildConfig");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        // Without an app key the SDK is never started, so ads queued in needLoadAds stay queued.
        if (TextUtils.isEmpty(initKey)) {
            LogUtil.sendMessageReceiver("vungle init failed. no vungle app id.");
            return;
        }
        LogUtil.print("isInitialized - isInitialized - isInitialized");
        // If the SDK is already initialized, no callback is registered, so isInit and the queue
        // are left untouched.
        if (!Vungle.isInitialized()) {
            Vungle.init(initKey, ApplicationContext.getAppContext(), new InitCallback() {
                @Override
                public void onSuccess() {

                    LogUtil.print("VungleInitCallback - Vungle初始化成功InitCallback - onSuccess");

                    isInit = true;
                    Platform.VUNGLE.setInit(true);
                    // Each ad queued by load() before initialization is loaded now; the queue is
                    // then emptied so each one is replayed once.
                    if (needLoadAds != null && !needLoadAds.isEmpty()) {
                        for (PlatformBaseAd ad : needLoadAds
                        ) {
                            ad.load();
                        }
                    }
                    needLoadAds.clear();
                }

                @Override
                public void onError(VungleException e) {
                    LogUtil.print("VungleInitCallback - onError: " + e.getLocalizedMessage() + " | appId..." + initKey);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    LogUtil.print("VungleInitCallback needSendLoadEventAds key = " + Platform.VUNGLE.getName());
                    // Records, under the platform name as key, that Vungle has an auto-cached ad
                    // available.
                    needSendLoadEventAds.put("" + Platform.VUNGLE.getName(), true);
                }
            });
        }
    }

    @Override
    public String getSDKVersion() {
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            try {
                // The base class version is kept when the SDK is absent or the VERSION_NAME lookup
                // throws.
                version = "" + ClazzUtils.getStaticProperty("com.vungle.warren.BuildConfig", "VERSION_NAME");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) return;
        try {
            // A stored value of 0 leaves the SDK default, 1 opts in, 2 opts out, and any other
            // value is ignored; the preference defaults to 0.
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch (state) {
                case 0:
                    LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 默认处理");
                    break;
                case 1:
                    Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
                    LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
                    LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 限制出售数据");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) return;
        try {
            int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (state) {
                case 0:
                    LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 默认处理");
                    break;
                case 1:
                    // The second argument is the consent message version sent along with the
                    // choice.
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
                    LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
                    LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 限制出售数据");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by the Vungle ad classes' load() while the SDK is not initialized, and drained by the
     * init success callback.
     */
    protected ArrayList<PlatformBaseAd> needLoadAds = new ArrayList<PlatformBaseAd>();


}
