/*
 * Singleton manager for the AdMob SDK that holds the AdRequest used by the AdMob ad classes in
 * this package. The consent setters put privacy flags into a network-extras bundle; init then, on
 * the UI thread, registers the debug test device, builds the shared request from that bundle and
 * starts MobileAds. The platform is marked initialized only when the SDK reports completion, and
 * init does nothing further when no initKey is configured.
 */
package com.calrono.www.platforms.admob;

import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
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

public class AdmobManager extends BasePlatfromManager {

    private AdmobManager() {
    }

    public static final AdmobManager getInstance() {
        return AdmobManagerHolder.INSTANCE;
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance on the first
     * getInstance call.
     */
    private static class AdmobManagerHolder {
        private static final AdmobManager INSTANCE = new AdmobManager();
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name whether MobileAds is available, so the platform can tell if the
        // AdMob SDK is bundled before touching its classes.
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }


    @Override
    public boolean isEnable() {
        // The platform counts as enabled only when initKey is non-empty.
        return !TextUtils.isEmpty(initKey);
    }


    @Override
    public void init() {
        super.init();
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(initKey)) {
                    LogUtil.sendMessageReceiver("没有配置Admob application id.");
                    return;
                }
                // The bundle may already hold flags from setCcpaState or setGdprState; it is
                // created empty only if neither ran.
                if (null == networkExtrasBundle) {
                    networkExtrasBundle = new Bundle();
                }
                // In debug builds the hashed, upper-cased device ID is registered as a test device
                // and logged.
                if (ApplicationContext.isIsDebug()) {
                    String admob_deviceid = Settings.Secure.getString(ApplicationContext.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String admob_md5_id = MD5Util.admobMd5(admob_deviceid).toUpperCase();
                    List<String> testDeviceIds = Arrays.asList(admob_md5_id);
                    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                    LogUtil.print("admob_DeviceId = " + admob_md5_id);
                }
                // The request is built here and kept in the static request field; until this
                // runnable runs, request stays null for the banner and interstitial loaders.
                request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build();
                Platform.ADMOB.setTest(request.isTestDevice(ApplicationContext.getActivity()));
                MobileAds.initialize(ApplicationContext.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Initialization is flagged only when the SDK calls back, not when
                        // initialize returns.
                        Platform.ADMOB.setInit(true);
                        isInit = true;
                    }
                });
            }
        });
    }

    @Override
    public String getSDKVersion() {
        // MobileAds is touched only when its class is present; otherwise the base version string
        // is returned.
        if (isSdkValid()) {
            return MobileAds.getVersion().toString();
        }
        return super.getSDKVersion();
    }

    /**
     * Shared by the AdMob ad classes in this package; package-private and assigned by init.
     */
    static AdRequest request;

    private Bundle networkExtrasBundle = null;

    @Override
    public void setCcpaState() {
        // Both consent setters return early when the SDK is missing or no initKey is set.
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        try {
            if (null == networkExtrasBundle) {
                networkExtrasBundle = new Bundle();
            }
            // Only a stored gad_rdp value of 2 adds the rdp extra; any other value, including the
            // default 0, leaves the bundle unchanged.
            int gad_rdp_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            if (gad_rdp_state != 2) {//默认处理
                LogUtil.sendMessageReceiver("Admob 设置 CCPA: 默认处理");
            } else {//限制出售数据
                networkExtrasBundle.putInt("rdp", 1);
                LogUtil.sendMessageReceiver("Admob 设置 CCPA: 限制出售数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        try {
            if (null == networkExtrasBundle) {
                networkExtrasBundle = new Bundle();
            }
            // Likewise only a stored gdpr_state of 2 adds npa set to "1"; flags put here before
            // init are already in the bundle when init builds the request.
            int gdpr_state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            if (gdpr_state != 2) {//默认处理
                LogUtil.sendMessageReceiver("Admob 设置 GDPR: 默认处理");
            } else {//限制出售数据
                networkExtrasBundle.putString("npa", "1");
                LogUtil.sendMessageReceiver("Admob 设置 GDPR: 限制出售数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
