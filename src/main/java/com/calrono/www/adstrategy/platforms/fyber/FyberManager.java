/*
 * Singleton that starts the Fyber marketplace SDK and pushes stored privacy choices into it. init
 * runs the base initialization first. It then starts the SDK, with this object as the completion
 * listener, only when the SDK classes are present and an init key is set. A successful completion
 * marks the platform and manager as initialized, then applies the CCPA and GDPR settings read from
 * shared preferences. A failed completion marks the platform as not initialized. Bidding is not
 * supported, so no bidder token is produced.
 */
package com.calrono.www.adstrategy.platforms.fyber;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class FyberManager extends PlatformAdBaseManager implements OnFyberMarketplaceInitializedListener {

    private FyberManager() {
        super();
    }

    public final static FyberManager getInstance() {
        return FyberManager.FyberManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so JVM class initialization
     * creates the single instance lazily and exactly once.
     */
    private static class FyberManagerHolder {
        private static final FyberManager INSTANCE = new FyberManager();
    }

    @Override
    public boolean isSdkValid() {
        // Checks for the SDK class by name, so the manager can still run when the Fyber library is
        // absent from the build.
        return ClazzUtils.classIsValid("com.fyber.inneractive.sdk.external.InneractiveAdManager");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        if (isSdkValid() && isEnable()) {
            if (TextUtils.isEmpty(initKey)){
                LogUtil.sendMessageReceiver("need Fyber application id.");
            }else{
                InneractiveAdManager.initialize(ApplicationContext.getAppContext(), initKey, this);
            }
        }
    }

    @Override
    public void onFyberMarketplaceInitialized(FyberInitStatus status) {
        if (FyberInitStatus.SUCCESSFULLY == status) {
            PlatformTemplate.FYBER.setInit(true);
            // isInit must be set before the two setters run, because each of them does nothing
            // unless isInit() is true.
            isInit = true;
            setCcpaState();
            setGdprState();
        } else {
            PlatformTemplate.FYBER.setInit(false);
            LogUtil.sendErrorMessage("Fyber init failed :" + status);
        }
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable() && isInit()) {
            // A stored value of 0 leaves the SDK default, while 1 and 2 set different US privacy
            // strings. Any other value falls through the switch and changes nothing.
            int ccpa_type = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch (ccpa_type) {
                case 0:
                    LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 默认处理");
                    break;
                case 1:
                    InneractiveAdManager.setUSPrivacyString("1YNN");
                    LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    InneractiveAdManager.setUSPrivacyString("1YYN");
                    LogUtil.sendMessageReceiver("Fyber 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable() && isInit()) {
            // Uses the same 0/1/2 scheme as CCPA: 1 grants GDPR consent, 2 withholds it, and 0 or
            // any other value sends nothing to the SDK.
            int gdpr_type = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (gdpr_type) {
                case 0:
                    LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 默认处理");
                    break;
                case 1:
                    LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 允许出售数据");
                    InneractiveAdManager.setGdprConsent(true);
                    break;
                case 2:
                    LogUtil.sendMessageReceiver("Fyber 设置 Gdpr: 限制出售数据");
                    InneractiveAdManager.setGdprConsent(false);
                    break;
            }
        }
    }

    @Override
    public String getSDKVersion() {
        // Calls into the SDK only when its class is present; otherwise it falls back to the base
        // class's version string.
        return isSdkValid() ? InneractiveAdManager.getVersion() : super.getSDKVersion();
    }

    @Override
    public String getBidderToken(Context context) {
        return null;
    }

    @Override
    public boolean supporBidding() {
        return false;
    }
}
