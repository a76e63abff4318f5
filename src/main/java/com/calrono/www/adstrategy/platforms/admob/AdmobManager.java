/*
 * Singleton manager for the AdMob platform. It reports SDK presence by class lookup and enablement
 * by a non-empty initKey. It builds the static AdRequest that the banner and interstitial classes
 * read, with a network-extras bundle that setCcpaState and setGdprState fill. init runs on the UI
 * thread: in debug builds it registers the device as a test device, then builds the request and
 * initializes MobileAds. When initialization completes, both the ADMOB and REKLAMUP templates are
 * marked initialized and ReklamupManager gets the same request. Privacy flags written before init
 * reach the request built there.
 */
package com.calrono.www.adstrategy.platforms.admob;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.adstrategy.platforms.reklamup.ReklamupManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.dorsaren.remoteconfig.internal.httpcenter.util.MD5Util;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class AdmobManager extends PlatformAdBaseManager {

    /**
     * Holder-class idiom: INSTANCE is created on first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class AdmobManagerHolder {
        private static final AdmobManager INSTANCE = new AdmobManager();
    }

    public static final AdmobManager getInstance() {
        return AdmobManagerHolder.INSTANCE;
    }

    private AdmobManager() {
    }

    /**
     * Extras passed to AdMobAdapter on each request; init, setCcpaState or setGdprState creates
     * it, whichever runs first.
     */
    private Bundle networkExtrasBundle = null;

    @Override
    public boolean isSdkValid() {
        //检测sdk 依赖
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }

    @Override
    public boolean isEnable() {
        //检测 初始化数据
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //检测 初始化数据
                if (TextUtils.isEmpty(initKey)) {
                    LogUtil.sendMessageReceiver("没有配置Admob application id.");
                } else {
                    if (networkExtrasBundle == null) {
                        networkExtrasBundle = new Bundle();
                    }

                    if (ApplicationContext.isIsDebug()) {
                        // In debug builds the uppercased MD5 of ANDROID_ID from MD5Util.admobMd5
                        // is registered as the test device id and logged.
                        String android_id = Settings.Secure.getString(ApplicationContext.getActivity().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        String md5DeviceId = MD5Util.admobMd5(android_id).toUpperCase();
                        List<String> testDeviceIds = Arrays.asList(md5DeviceId);
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);

                        LogUtil.print("admob_DeviceId = " + md5DeviceId);
                    }
                    // Stored in the static request field that the ad classes read directly. It
                    // stays null until this branch runs, and each init replaces it.
                    request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle)
                            .build();
                    // Marks the ADMOB template as test when AdMob treats this device as a test
                    // device.
                    PlatformTemplate.ADMOB.setTest(request.isTestDevice(ApplicationContext.getActivity()));
                    MobileAds.initialize(ApplicationContext.getActivity(), new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            // Runs when MobileAds finishes initializing. REKLAMUP is marked
                            // initialized here too and reuses this manager's request.
                            PlatformTemplate.ADMOB.setInit(true);
                            isInit = true;

                            PlatformTemplate.REKLAMUP.setInit(true);
                            ReklamupManager.getInstance().setInit(true);
                            ReklamupManager.getInstance().setRequest(request);
                        }
                    });
                }
            }
        });
    }

    /**
     * Package-private static request shared by the ad classes in this package.
     */
    static AdRequest request;

    @Override
    public String getSDKVersion() {
        //sdk 版本号
        if (isSdkValid()) {
            // Uses the SDK's own version when the SDK is present, otherwise the base value.
            return MobileAds.getVersion().toString();
        } else {
            return super.getSDKVersion();
        }
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid()) {
            if (isEnable()) {
                try {
                    if (networkExtrasBundle == null) {
                        networkExtrasBundle = new Bundle();
                    }
                    // Reads "gad_rdp" with default 0. Only the value 2 puts rdp=1 into the extras;
                    // any other value leaves the bundle untouched and does not remove a key
                    // already set.
                    int ccpa_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
                    if (ccpa_state != 2) {
                        LogUtil.sendMessageReceiver("Admob 设置 CCPA: 默认处理");
                    } else {
                        networkExtrasBundle.putInt("rdp", 1);
                        LogUtil.sendMessageReceiver("Admob 设置 CCPA: 限制出售数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid()) {
            if (isEnable()) {
                try {
                    if (networkExtrasBundle == null) {
                        networkExtrasBundle = new Bundle();
                    }
                    // Reads "gdpr_state" with default 0. Only the value 2 puts npa="1"; any other
                    // value leaves the bundle unchanged.
                    int gdpr_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
                    if (gdpr_state != 2) {
                        LogUtil.sendMessageReceiver("Admob 设置 GDPR: 默认处理");
                    } else {
                        networkExtrasBundle.putString("npa", "1"); //1 代表不显示个性化广告
                        LogUtil.sendMessageReceiver("Admob 设置 GDPR: 限制出售数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
