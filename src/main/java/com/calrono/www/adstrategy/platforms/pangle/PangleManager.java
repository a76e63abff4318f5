/*
 * Holds the single Pangle SDK manager, which starts the SDK and passes privacy choices to it. One
 * PAGConfig.Builder, built from initKey, is shared by init(), setCcpaState() and setGdprState().
 * The two privacy methods read stored consent values from shared preferences and write them into
 * that builder, and init() builds the config from it. Consent written before init() therefore
 * reaches the SDK with that init. The init callback records success in isInit and in
 * PlatformTemplate.PANGLE; on failure it clears the template flag and logs the code and message.
 * The lifecycle hooks have empty bodies.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class PangleManager extends PlatformAdBaseManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The constructor is private, so getInstance() is the only source of the manager.
     */
    private PangleManager() {

    }

    public static final PangleManager getInstance() {
        return pangleManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which happens
     * on the first getInstance() call.
     */
    private static class pangleManagerHolder {
        private static final PangleManager INSTANCE = new PangleManager();
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name whether PAGSdk can be loaded, which tells whether the Pangle
        // library is present at runtime.
        return ClazzUtils.classIsValid("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
    }

    @Override
    public boolean isEnable() {
        boolean enable = false;
        // TextUtils.isEmpty treats both null and "" as empty, so enable is true only for a
        // non-empty initKey.
        if (!TextUtils.isEmpty(initKey)) {
            enable = true;
        }
        return enable;
    }


    /**
     * Created lazily by whichever of init(), setCcpaState() or setGdprState() runs first, each
     * time with the same appId and single-process setting. Later calls reuse it, so earlier
     * consent settings persist on it.
     */
    private PAGConfig.Builder ttAdConfigBuilder;


    @Override
    public void init() {
        super.init();
        // Registers this manager for activity lifecycle callbacks each time init() runs.
        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new PAGConfig.Builder()
                .appId(initKey)
                .supportMultiProcess(false);
        }
        // The config is built from the shared builder at this point, so consent values written to
        // the builder afterwards are not part of this init.
        PAGSdk.init(ApplicationContext.getAppContext(), ttAdConfigBuilder.build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // isInit is set only here; fail() leaves it unchanged.
                isInit = true;
                PlatformTemplate.PANGLE.setInit(true);
            }

            @Override
            public void fail(int code, String msg) {
                PlatformTemplate.PANGLE.setInit(false);
                LogUtil.sendErrorMessage("PANGLE" + " init failed :" + code + " : " + msg);
            }
        });
    }


    @Override
    public String getSDKVersion() {
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            try {
                // If the SDK class is absent or this call throws, the value from super is returned
                // instead.
                version = PAGSdk.getSDKVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()) {
            // A missing key reads as 0. The mapping is: 0 sends setDoNotSell(-1), 1 sends 0, and 2
            // sends 1; any other value leaves the builder unchanged.
            int rdp = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            if (ttAdConfigBuilder == null) {
                ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false);
            }
            switch (rdp) {
                case 0:
                    ttAdConfigBuilder.setDoNotSell(-1);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 默认处理");
                    break;
                case 1:
                    ttAdConfigBuilder.setDoNotSell(0);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    ttAdConfigBuilder.setDoNotSell(1);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            // This mapping differs from the CCPA one: 0 sends -1, 1 sends setGDPRConsent(1), and 2
            // sends 0; any other value changes nothing.
            int gdprConsent = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            if (ttAdConfigBuilder == null) {
                ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false);
            }
            switch (gdprConsent) {
                case 0:
                    ttAdConfigBuilder.setGDPRConsent(-1);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 默认处理");
                    break;
                case 1:
                    ttAdConfigBuilder.setGDPRConsent(1);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    ttAdConfigBuilder.setGDPRConsent(0);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 限制出售数据");
                    break;
            }
        }
    }


    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("no-bidding");
    }

    @Override
    public String getBidderToken(Context context) {
        String pangle = null;
        if (!supporBidding()) {
            return null;
        }
        return pangle;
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
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
