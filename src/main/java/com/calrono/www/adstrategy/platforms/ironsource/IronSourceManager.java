/*
 * Holds the process-wide IronSource setup as a lazily created singleton. It checks whether the SDK
 * classes are present, initializes demand-only rewarded video and interstitial with initKey, and
 * registers itself for activity lifecycle callbacks so that resumes and pauses are forwarded to
 * the SDK. Privacy choices stored in shared preferences are mapped to SDK metadata and consent,
 * and bidding tokens are read from the SDK. Most SDK calls are guarded by isSdkValid and isEnable,
 * so a build without the SDK or without a key skips them.
 */
package com.calrono.www.adstrategy.platforms.ironsource;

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
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

public class IronSourceManager extends PlatformAdBaseManager implements Application.ActivityLifecycleCallbacks {

    /**
     * INSTANCE is built on the first getInstance call, and class initialization guarantees it is
     * created only once.
     */
    private static final class IronSourceManagerHolder {

        private static final IronSourceManager INSTANCE = new IronSourceManager();
    }

    private IronSourceManager() {

    }

    public static final IronSourceManager getInstance() {
        return IronSourceManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Probes by class name, so the manager still works when the IronSource library is not
        // bundled.
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public boolean isEnable(){
        // A null or empty initKey disables the platform.
        return !TextUtils.isEmpty(initKey);
    }


    @Override
    public void init() {
        super.init();
        // This registration is what routes onActivityResumed and onActivityPaused to the SDK; it
        // is repeated on each init call.
        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);
        // Only the rewarded video and interstitial units are initialized, in demand-only mode.
        IronSource.initISDemandOnly(ApplicationContext.getAppContext(),
                initKey,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setMediationType("btg_beehive_sdk");
        IronSource.setAdaptersDebug(ApplicationContext.isIsDebug());

        // Both the manager flag and the PlatformTemplate entry are set only after the SDK setup
        // calls return.
        this.isInit = true;
        PlatformTemplate.IRONSOURCE.setInit(true);
    }



    @Override
    public String getSDKVersion() {
        // Falls back to the base version string when the SDK classes are absent.
        if (isSdkValid()) {
            return IronSourceUtils.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (!this.isSdkValid() || !this.isEnable()) {
            return;
        }

        // A stored value of 0 leaves the SDK default, 1 sets do_not_sell to false, and 2 sets it
        // to true. Any other value matches no case and does nothing, not even a log.
        int gad_rdp = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (gad_rdp) {
            // 默认
            case 0:

                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 默认处理");
                break;
            // 允许出售数据
            case 1:
                IronSource.setMetaData("do_not_sell", "false");
                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 允许出售数据");
                break;
            // 限制出售数据
            case 2:
                IronSource.setMetaData("do_not_sell", "true");
                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!this.isSdkValid() || !this.isEnable()) {
            return;
        }

        // Same mapping on the gdpr_state key: 1 grants consent and 2 withholds it, while 0 or any
        // other value calls no SDK method.
        int gdpr_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (gdpr_state) {
            // 默认
            case 0:

                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 默认处理");
                break;
            // 允许出售数据
            case 1:
                IronSource.setConsent(true);
                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 允许出售数据");
                break;
            // 限制出售数据
            case 2:
                IronSource.setConsent(false);
                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 限制出售数据");
                break;
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null when the SDK is absent; otherwise the token string comes straight from the
        // SDK and is also logged.
        if (!supporBidding()) return null;

        String tokenString = IronSource.getISDemandOnlyBiddingData();
        LogUtil.print("IronSource token=" + tokenString);
        return tokenString;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Skipped for the activity whose local class name matches this string. Otherwise the SDK
        // receives ApplicationContext's activity, which is not necessarily the one passed in.
        if(!"com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())) {
            if (!isSdkValid() || !isEnable()) {
                return;
            }
            IronSource.onResume(ApplicationContext.getActivity());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Mirrors onActivityResumed, with the same exclusion and the same guards.
        if(!"com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())) {
            if (!isSdkValid() || !isEnable()) {
                return;
            }
            IronSource.onPause(ApplicationContext.getActivity());
        }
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
    public void onActivityDestroy(Activity activity){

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
