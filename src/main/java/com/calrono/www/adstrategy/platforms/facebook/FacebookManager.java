/*
 * Holds the process-wide Facebook Audience Network setup: SDK presence checks, bidder token
 * lookup, SDK initialisation, version lookup and CCPA data-processing options. Presence is tested
 * by class name through ClazzUtils, and getBidderToken and setCcpaState return early when that
 * test fails. init applies debug-driven test settings before starting the SDK, and its listener
 * records the result on PlatformTemplate.FACEBOOK and marks isInit once the SDK answers.
 * setGdprState is empty, so only CCPA settings are passed to the SDK.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class FacebookManager extends PlatformAdBaseManager {

    private FacebookManager() {

    }

    /**
     * Holder class idiom: INSTANCE is built when FacebookManagerHolder is first used, and JVM
     * class initialisation runs that only once.
     */
    public static final FacebookManager getInstance() {
        return FacebookManager.FacebookManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Tests for the SDK's init class by name, so callers can check before any SDK class is
        // touched.
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.facebook.ads.BidderTokenProvider");
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null rather than a token when the bidding class is absent.
        if (!supporBidding()) {
            return null;
        }

        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public void init() {
        super.init();

        // Puts the SDK in its integration-error callback mode.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        // Test mode, the debug build flag and the template's test flag all follow the same debug
        // flag.
        AdSettings.setTestMode(ApplicationContext.isIsDebug());

        AdSettings.setDebugBuild(ApplicationContext.isIsDebug());

        PlatformTemplate.FACEBOOK.setTest(ApplicationContext.isIsDebug());

        AudienceNetworkAds
                .buildInitSettings(ApplicationContext.getAppContext())
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        if (result.isSuccess()) {
                            PlatformTemplate.FACEBOOK.setInit(true);
                        } else {
                            PlatformTemplate.FACEBOOK.setInit(false);
                        }

                        // isInit is set on failure too, so it only means the SDK has answered;
                        // whether initialisation succeeded is kept on PlatformTemplate.FACEBOOK.
                        isInit = true;
                    }
                })
                .initialize();

    }

    @Override
    public String getSDKVersion() {
        String sdkVersion = super.getSDKVersion();

        if (isSdkValid()) {
            try {
                // Reads VERSION_NAME by reflection; if the SDK is absent or the read throws, the
                // base value is kept. Appending an empty string turns a null result into the text
                // "null".
                sdkVersion = ClazzUtils.getStaticProperty("com.facebook.ads.BuildConfig", "VERSION_NAME") + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sdkVersion;
    }

    @Override
    public void setGdprState() {
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid()) {
            return;
        }

        if (isEnable()) {
            // gad_rdp defaults to 0 when unset; 0 and 1 both set an empty options array, 2 sets
            // LDU with 0 for both location arguments, and any other value changes nothing.
            int gadRdp = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);

            ////遵循默认设置
            if (gadRdp == 0) {
                AdSettings.setDataProcessingOptions(new String[]{});

                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 默认处理");
            }
            ////允许所有出售数据
            else if (gadRdp == 1) {
                AdSettings.setDataProcessingOptions(new String[]{});

                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 允许出售数据");
            }
            ////限制所有出售数据
            else if (gadRdp == 2) {
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);

                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 限制出售数据");
            }
        }
    }

    private static class FacebookManagerHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }
}
