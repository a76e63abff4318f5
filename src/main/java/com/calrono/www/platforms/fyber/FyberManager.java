/*
 * Singleton manager that starts the Fyber marketplace SDK and passes stored privacy choices to it.
 * init() starts initialization only when the SDK classes are present and an init key is set. The
 * callback onFyberMarketplaceInitialized marks the platform initialized and only then applies the
 * CCPA and GDPR settings, because both setters return early until isInit() holds. Bidding is not
 * supported, so no bidder token is produced.
 */
package com.calrono.www.platforms.fyber;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class FyberManager extends BasePlatfromManager implements OnFyberMarketplaceInitializedListener {
    private FyberManager() {

    }

    public final static FyberManager getInstance() {
        return FyberManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The SDK counts as present only if the InneractiveAdManager class can be found at runtime
        // by name.
        return ClazzUtils.classIsValid("com.fyber.inneractive.sdk.external.InneractiveAdManager");
    }

    @Override
    public boolean isEnable() {
        // Enabled means an init key, the Fyber application id, is configured. An empty or null key
        // disables the platform.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        if (isSdkValid() && isEnable()) {
            if (TextUtils.isEmpty(initKey)) {
                LogUtil.sendMessageReceiver("need Fyber application id.");
                return;
            }
            // The outcome comes back through onFyberMarketplaceInitialized on this object.
            InneractiveAdManager.initialize(ApplicationContext.getAppContext(), initKey, this);
        }
    }

    @Override
    public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
        // Any status other than SUCCESSFULLY counts as failure. The platform is marked not
        // initialized and isInit is left as it was.
        if (FyberInitStatus.SUCCESSFULLY == fyberInitStatus) {
            Platform.FYBER.setInit(true);
            // Set before the two setters below, since each one checks isInit() and otherwise does
            // nothing.
            isInit = true;
            setCcpaState();
            setGdprState();
        } else {
            Platform.FYBER.setInit(false);
            LogUtil.sendErrorMessage("Fyber init failed :" + fyberInitStatus);
        }
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable() && isInit()) {
            // Reads the stored gad_rdp value, defaulting to 0. A value of 1 sets the US privacy
            // string 1YNN and 2 sets 1YYN. A value of 0, or any other value, leaves the SDK
            // untouched.
            int sta = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            // 0: default, 1: allow selling data, 2: restrict selling data
            switch (sta) {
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
            // Reads gdpr_state, defaulting to 0. A value of 1 passes consent true and 2 passes
            // false. A value of 0, or any other value, leaves the SDK default.
            int sta = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            // 0: default, 1: consent given, 2: consent denied
            switch (sta) {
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
        // Falls back to the base class version when the SDK classes are absent, so
        // InneractiveAdManager is not called without them.
        if (isSdkValid()) {
            return InneractiveAdManager.getVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null, matching supporBidding returning false.
        return null;
    }

    @Override
    public boolean supporBidding() {
        return false;
    }

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, on the first
     * getInstance call, and JVM class initialization makes that creation thread-safe.
     */
    private static class FyberManagerHolder {
        private final static FyberManager INSTANCE = new FyberManager();
    }
}
