/*
 * Holds the process-wide setup for the FTADSDK platform: whether its classes are present, whether
 * an app key exists, SDK initialization with an optional debug server address, and forwarding of
 * stored CCPA and GDPR choices. One instance is shared through a holder class. init marks both
 * this manager and PlatformTemplate.ARLINGTON as initialized. setCcpaState acts only after that
 * flag is set, while setGdprState checks only for SDK presence and the app key. The static
 * arlingtonUrl has to be set before init for the debug server redirection to apply.
 */
package com.calrono.www.adstrategy.platforms.arlington;

import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.http.FTADEventHttpAgency;
import com.ftadsdk.www.http.FTADHttpAgency;
import com.ftadsdk.www.logical.FTADSDKLogical;

public class ArlingtonManager extends PlatformAdBaseManager {

    private ArlingtonManager() {

    }

    public static final ArlingtonManager getInstance() {
        return ArlingtonManagerHolder.INSTANCE;
    }

    //单例模式 类加载机制实现
    private static class ArlingtonManagerHolder {
        /**
         * The JVM initializes the holder only when getInstance first reads INSTANCE, which gives
         * lazy, thread-safe creation without locking.
         */
        private static final ArlingtonManager INSTANCE = new ArlingtonManager();
    }

    @Override
    public boolean isSdkValid() {
        // Checks by fully qualified name whether the FTADSDK class can be loaded.
        return ClazzUtils.classIsValid("com.ftadsdk.www.FTADSDK");
    }

    @Override
    public boolean isEnable() {
        // A null or empty app key disables the platform.
        return !TextUtils.isEmpty(ApplicationContext.getAppKey());
    }

    @Override
    public void init() {
        super.init();
        platformTemplate.setInitKey(ApplicationContext.getAppKey());
        FTADSDK.init(ApplicationContext.getActivity(), ApplicationContext.getAppKey(), ApplicationContext.isIsDebug());

        // The SDK server addresses are redirected only in debug mode and only when a URL has been
        // set.
        if (ApplicationContext.isIsDebug() && !TextUtils.isEmpty(arlingtonUrl)) {
            if (arlingtonUrl.contains("192.168.") || arlingtonUrl.contains("10.0.")) {//内网
                FTADHttpAgency.getInstance().setHttpUrl(arlingtonUrl + ":40000");
                FTADEventHttpAgency.getInstance().setHttpUrl(arlingtonUrl + ":50000");
            } else {
                FTADHttpAgency.getInstance().setHttpUrl(arlingtonUrl);
                FTADEventHttpAgency.getInstance().setHttpUrl(arlingtonUrl);
            }
        }
        // Both flags are set only after SDK init and the URL setup have returned, so an exception
        // earlier leaves them false.
        isInit = true;
        PlatformTemplate.ARLINGTON.setInit(true);
    }

    @Override
    public String getSDKVersion() {
        // When the SDK classes are missing, the version falls back to the base implementation.
        if (isSdkValid()) {
            return FTADSDKLogical.getSDKVerison();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable() && PlatformTemplate.ARLINGTON.isInit()) {
            // The stored value is read with a default of 0. A value of 0 only logs and leaves the
            // SDK at its default, 1 and 2 are passed to the SDK unchanged, and any other value
            // does nothing.
            int doNotSell = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            if (doNotSell == 0) {
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 默认处理");
            } else if (doNotSell == 1) {
                FTADSDK.getApi().setIsAgreePrivacyAboutCcpa(ApplicationContext.getActivity(), doNotSell);
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 允许出售数据");
            } else if (doNotSell == 2) {
                FTADSDK.getApi().setIsAgreePrivacyAboutCcpa(ApplicationContext.getActivity(), doNotSell);
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 限制出售数据");
            }
        }
    }

    @Override
    public void setGdprState() {
        // Unlike setCcpaState, this does not require PlatformTemplate.ARLINGTON.isInit().
        if (isSdkValid() && isEnable()) {
            // Uses the same 0, 1, 2 branching as the CCPA value, read from the "gdpr_state"
            // preference.
            int gdprStatus = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            if (gdprStatus == 0) {
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 默认处理");
            } else if (gdprStatus == 1) {
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 允许出售数据");
                FTADSDK.getApi().setIsAgreePrivacyAboutGdpr(ApplicationContext.getActivity(), gdprStatus);
            } else if (gdprStatus == 2) {
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 限制出售数据");
                FTADSDK.getApi().setIsAgreePrivacyAboutGdpr(ApplicationContext.getActivity(), gdprStatus);
            }
        }
    }


    /**
     * Empty by default, which makes init leave the SDK's server addresses as they are.
     */
    private static String arlingtonUrl = "";

    public static String getArlingtonUrl() {
        return arlingtonUrl;
    }

    public static void setArlingtonUrl(String arlingtonUrl) {
        ArlingtonManager.arlingtonUrl = arlingtonUrl;
    }

}
