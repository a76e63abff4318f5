/*
 * Singleton that starts the IronSource SDK in demand-only mode for rewarded video and interstitial
 * units. It applies the CCPA and GDPR choices stored in shared preferences, returns bidding
 * tokens, and forwards activity resume and pause to the SDK. init registers the lifecycle
 * callbacks, so forwarding starts only after init. The consent setters and the lifecycle
 * forwarding first check that the SDK class is present and that an init key is set.
 */
package com.calrono.www.platforms.ironsource;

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
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

public class IronSourceManager extends BasePlatfromManager implements Application.ActivityLifecycleCallbacks{

    private IronSourceManager(){}

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class IronSourceManagerHolder{
        private final static IronSourceManager INSTANCE = new IronSourceManager();
    }

    public static final IronSourceManager getInstance(){
        return IronSourceManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name, so the app can run without the IronSource library on the
        // classpath.
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public boolean isEnable() {
        // Enabled only when initKey, inherited from the base manager, is non-empty.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();

        // Registered on the application context, so every activity in the app reports here.
        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);

        // initKey is passed as the app key, and only the rewarded video and interstitial units are
        // initialized.
        IronSource.initISDemandOnly(ApplicationContext.getAppContext(), initKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setMediationType("btg_beehive_sdk"); // 要上报到ironSource的初始化标识值

        IronSource.setAdaptersDebug(ApplicationContext.isIsDebug());

        // Both the manager flag and the Platform enum flag are set after the SDK calls.
        this.isInit = true;

        Platform.IRONSOURCE.setInit(true);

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

    @Override
    public String getSDKVersion() {
        // Falls back to the base class version when the SDK class is absent.
        if (isSdkValid()) {
            return IronSourceUtils.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    /**
     * CCPA: 加州隐私(仅限美国本地)
     */
    @Override
    public void setCcpaState() {

        if (!isSdkValid()) return;
        if (!isEnable()) return;

        // The preference defaults to 0 when unset. 0 leaves the SDK alone, 1 sets do_not_sell to
        // false, 2 sets it to true, and any other value does nothing.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (state) {
            case 0:

                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 默认处理");
                break;
            case 1:

                IronSource.setMetaData("do_not_sell", "false");

                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 允许出售数据");
                break;
            case 2:

                IronSource.setMetaData("do_not_sell", "true");

                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 限制出售数据");
                break;
        }
    }

    /**
     * GDPR: 欧盟通用数据保护条例
     */
    @Override
    public void setGdprState() {

        if (!isSdkValid()) return;
        if (!isEnable()) return;

        // Same scheme as CCPA: 0 is left alone, 1 grants consent, 2 denies it, and other values
        // are ignored.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (state) {
            case 0:

                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 默认处理");
                break;
            case 1:

                IronSource.setConsent(true);

                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 允许出售数据");
                break;
            case 2:

                IronSource.setConsent(false);

                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 限制出售数据");
                break;
        }

    }

    @Override
    public boolean supporBidding() {
        // Same class check as isSdkValid, so bidding counts as supported whenever the SDK is
        // present.
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public String getBidderToken(Context context) {

        // Returns null only when the SDK is absent. No init key or init check is made before
        // asking for the token.
        if (!supporBidding()) return null;

        String iSDemandOnlyBiddingData = IronSource.getISDemandOnlyBiddingData();
        LogUtil.print("IronSource token="+iSDemandOnlyBiddingData);
        return iSDemandOnlyBiddingData;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Events from the SDK's own ControllerActivity are skipped, so showing an ad does not
        // pause or resume the SDK.
        if ("com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())) { // 过滤 ironSource 专属Activity
            return;
        }
        if (!isSdkValid()) return;
        if (!isEnable()) return;

        // Passes ApplicationContext.getActivity() rather than the activity that triggered the
        // callback.
        IronSource.onResume(ApplicationContext.getActivity());
    }

    @Override
    public void onActivityPaused(Activity activity) {

        if ("com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())) { // 过滤 ironSource 专属Activity
            return;
        }
        if (!isSdkValid()) return;
        if (!isEnable()) return;

        // Mirrors onActivityResumed, with the same filter and guards.
        IronSource.onPause(ApplicationContext.getActivity());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
