/*
 * Sets up and configures the Pangle SDK as one of the platform managers. A single, lazily created
 * instance shares one PAGConfig.Builder. setCcpaState and setGdprState write stored consent
 * choices into it, and init builds the config from that same builder, so consent set before init
 * is part of that build. The platform counts as enabled when initKey is non-empty and as available
 * when the PAGSdk class can be found. Init success sets isInit and marks Platform.PANGLE
 * initialized; failure marks it uninitialized and sends an error message.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class PangleManager extends BasePlatfromManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared by init and both consent setters; whichever runs first creates it with initKey as the
     * app id and multi-process support off, and later calls reuse it so earlier settings are kept.
     */
    private PAGConfig.Builder ttAdConfigBuilder;

    private PangleManager() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class pangleManagerHolder {
        private final static PangleManager INSTANCE = new PangleManager();
    }

    public final static PangleManager getInstance() {
        return pangleManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The check is done by class name, so it works without calling into the Pangle library.
        return ClazzUtils.classIsValid("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
    }

    @Override
    public boolean isEnable() {
        if (!TextUtils.isEmpty(initKey)) {
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        super.init();

        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);

        // The builder is only created here when missing, so consent values set earlier by the
        // setters are carried into the build below.
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false);
        }

        PAGSdk.init(ApplicationContext.getAppContext(), ttAdConfigBuilder.build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // isInit is set only in this callback, so it stays false until the SDK reports
                // success.
                isInit = true;
                Platform.PANGLE.setInit(true);
            }

            @Override
            public void fail(int code, String msg) {
                Platform.PANGLE.setInit(false);
                LogUtil.sendErrorMessage("PANGLE init failed :" + code + " : " + msg);
            }
        });
    }


    @Override
    public String getSDKVersion() {
        // The base class value is kept when the SDK class is missing or the version call throws.
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            try {
                version = PAGSdk.getSDKVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void setCcpaState() {
        // Both guards return before the builder is touched, so nothing is recorded while the SDK
        // class is missing or initKey is empty.
        if (!isSdkValid()) {
            return;
        }
        if (!isEnable()) {
            return;
        }
        // The stored "gad_rdp" value defaults to 0 and maps to setDoNotSell as 0 to -1, 1 to 0 and
        // 2 to 1; for example, a stored 2 gives setDoNotSell(1). Any other value leaves the
        // builder unchanged.
        int cpa  = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false);
        }
        switch (cpa) {
            case 0: {
                // 若不处理：默认处理
                ttAdConfigBuilder.setDoNotSell(-1);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 默认处理");
            }
            break;
            case 1: {
                // 允许出售数据：允许展示个性化广告
                ttAdConfigBuilder.setDoNotSell(0);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 允许出售数据");
            }
            break;
            case 2: {
                // 限制出售数据：限制展示个性化广告
                ttAdConfigBuilder.setDoNotSell(1);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 限制出售数据");
            }
            break;
        }

    }

    @Override
    public void setGdprState() {
        if (!isSdkValid()) {
            return;
        }
        if (!isEnable()) {
            return;
        }
        // The stored "gdpr_state" value maps the other way round from CCPA: 0 to -1, 1 (allowed)
        // to setGDPRConsent(1) and 2 (restricted) to 0. Any other value leaves the builder
        // unchanged.
        int gdpr  = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false);
        }
        switch (gdpr) {
            case 0: {
                // 若不处理：默认处理
                ttAdConfigBuilder.setGDPRConsent(-1);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 默认处理");
            }
            break;
            case 1: {
                // 允许出售数据：允许展示个性化广告
                ttAdConfigBuilder.setGDPRConsent(1);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 允许出售数据");
            }
            break;
            case 2: {
                // 限制出售数据：限制展示个性化广告
                ttAdConfigBuilder.setGDPRConsent(0);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 限制出售数据");
            }
            break;
        }

    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("no-bidding");
    }

    @Override
    public String getBidderToken(Context context) {
        String bidderToken = null;
        if (!supporBidding()) {
            return bidderToken;
        }

        return bidderToken;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationExit() {

    }
}
