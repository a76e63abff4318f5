/*
 * A singleton that initializes the Vungle SDK with the base-class initKey and replays ad loads
 * queued before initialization. It also applies stored CCPA and GDPR consent, reports the SDK
 * version and supplies bidder tokens. VungleInterstitialAd.load() adds itself to needLoadAds while
 * the SDK is uninitialized, and the InitCallback success handler calls load() on each queued ad
 * and then empties the list. The consent setters read integer preferences: 1 opts in, 2 opts out,
 * and 0 only logs default handling.
 */
package com.calrono.www.adstrategy.platforms.vungle;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Plugin;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleApiClient;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleManager extends PlatformAdBaseManager {
    /**
     * Protected so ad classes in this package can queue themselves. Entries are removed only by
     * init success.
     */
    protected ArrayList<PlatformAdBase> needLoadAds = new ArrayList<>();
    private VungleManager(){

    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance() call, when this holder class
     * initializes.
     */
    private static class VungleManagerHolder {
        private static final VungleManager INSTANCE = new VungleManager();
    }

    public static final VungleManager getInstance() {
        return VungleManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // SDK presence is detected by checking whether the Vungle BuildConfig class can be found.
        return ClazzUtils.classIsValid("com.vungle.warren.BuildConfig");
    }

    @Override
    public boolean isEnable() {
        // The platform counts as enabled only when a non-empty init key is configured.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        // Returns before touching the SDK, so any queued ads stay queued.
        if (TextUtils.isEmpty(initKey)){
            LogUtil.sendMessageReceiver("vungle init failed. no vungle app id.");
            return;
        }
        LogUtil.print("isInitialized - isInitialized - isInitialized");
        // When the SDK is already initialized, no callback is registered, and this call neither
        // drains the queue nor sets isInit.
        if (!Vungle.isInitialized()){
            Plugin.addWrapperInfo(VungleApiClient.WrapperFramework.vunglehbs, "25");
            Vungle.init(initKey, ApplicationContext.getAppContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.print("VungleInitCallback - Vungle初始化成功InitCallback - onSuccess");
                    isInit = true;
                    PlatformTemplate.VUNGLE.setInit(true);
                    if (needLoadAds!=null && !needLoadAds.isEmpty()){
                        // Queued ads are loaded in the order they were added.
                        for (PlatformAdBase adBase:needLoadAds){
                            adBase.load();
                        }
                    }
                    // The list is cleared after the loop, so a later success callback does not
                    // load these ads again.
                    needLoadAds.clear();
                }

                @Override
                public void onError(VungleException e) {
                    // On failure, the queue is left intact and isInit is not changed here.
                    PlatformTemplate.VUNGLE.setInit(false);
                    LogUtil.print("VungleInitCallback - onError: " + e.getLocalizedMessage() + " | appId..." + initKey);
                }

                @Override
                public void onAutoCacheAdAvailable(String id) {
                    LogUtil.print("VungleInitCallback needSendLoadEventAds key = "+PlatformTemplate.VUNGLE.getName());
                    // Every auto-cache callback stores true under the platform name key, whatever
                    // id it carries.
                    needSendLoadEventAds.put(PlatformTemplate.VUNGLE.getName()+"",true);
                }
            });
        }
    }

    @Override
    public String getSDKVersion() {
        // The base-class version is kept when the SDK class is missing or reading VERSION_NAME
        // throws. A null property becomes the string "null".
        String version = super.getSDKVersion();
        if (isSdkValid()){
            try {
                version = ClazzUtils.getStaticProperty("com.vungle.warren.BuildConfig","VERSION_NAME")+"";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()){
            try {
                // A missing preference defaults to 0. A stored value that is not an Integer throws
                // and is caught below. Values other than 0, 1 or 2 match no case and do nothing.
                int ccpaData = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp",0);
                switch (ccpaData){
                    case 1:
                    {
                        Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
                        LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 允许出售数据");
                    }
                        break;
                    case 2:
                    {
                        Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
                        LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 限制出售数据");
                    }
                        break;
                    case 0:
                    {
                        LogUtil.sendMessageReceiver("Vungle 设置 CCPA: 默认处理");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            try {
                // Uses the same mapping as the CCPA preference, but calls updateConsentStatus with
                // the consent version string "1.0.0".
                int gdprData = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
                switch (gdprData) {
                    case 1: {
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN,"1.0.0");
                        LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 允许出售数据");
                    }
                    break;
                    case 2: {
                        Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT,"1.0.0");
                        LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 限制出售数据");
                    }
                    break;
                    case 0: {
                        LogUtil.sendMessageReceiver("Vungle 设置 GDPR: 默认处理");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean supporBidding() {
        // Bidding support is detected through the Vungle class rather than BuildConfig.
        return ClazzUtils.classIsValid("com.vungle.warren.Vungle");
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null when the SDK class is absent or the SDK is not initialized.
        if (supporBidding() && Vungle.isInitialized()){
            return Vungle.getAvailableBidTokens(context);
        }
        return null;
    }
}
