/*
 * Sets up the Mintegral SDK and applies stored privacy choices to it. getInstance returns a lazily
 * created singleton. init() requires initKey; on the UI thread it then fetches the SDK, combines
 * initKey with the app key stored under the mintegral_sdkkey metadata name, and starts
 * initialization with this object as the listener. The result is recorded on
 * PlatformTemplate.MINTEGRAL, and a successful init applies the CCPA setting, which setCcpaState
 * refuses before that flag is set. Bidding support and the version string depend only on whether
 * the SDK class is present.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralManager extends PlatformAdBaseManager implements SDKInitStatusListener {

    private MBridgeSDK sdk;

    private MintegralManager() {}

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created at that
     * point, and class initialization makes that creation happen once.
     */
    private static class MintegralManagerHolder {
        private static final MintegralManager INSTANCE = new MintegralManager();
    }

    public static final MintegralManager getInstance() {
        return MintegralManagerHolder.INSTANCE;
    }

    @Override
    public void init() {
        super.init();
        // Without an init key the SDK is never initialized, so the init flag is not set by this
        // path and setCcpaState keeps returning early.
        if (TextUtils.isEmpty(initKey)) {
            LogUtil.sendMessageReceiver("need Mintegral application id.");
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk == null)
                    sdk = MBridgeSDKFactory.getMBridgeSDK();
                String appkey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "mintegral_sdkkey");
                // Drops the first three characters when "BT_" starts the key, e.g. "BT_abc" becomes
                // "abc".
                if (!TextUtils.isEmpty(appkey) && appkey.startsWith("BT_"))
                    appkey = appkey.substring(3);
                LogUtil.print("Mintegral >> initkey=" + initKey);
                LogUtil.print("Mintegral >> appkey=" + appkey);
                Map<String, String> map = sdk.getMBConfigurationMap(initKey, appkey);
                sdk.init(map, ApplicationContext.getAppContext(), MintegralManager.this);
            }
        });
    }

    @Override
    public boolean supporBidding() {
        // Bidding is offered whenever the SDK class can be found, whether or not init has
        // succeeded.
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null when the SDK class is absent; otherwise the token is the buyer uid from
        // BidManager.
        if (!supporBidding()) return null;
        String token = BidManager.getBuyerUid(ApplicationContext.getActivity());
        LogUtil.print("mintegral token=" + token);
        return token;
    }

    @Override
    public void onInitSuccess() {
        PlatformTemplate.MINTEGRAL.setInit(true);
        // CCPA is applied here because setCcpaState returns early until the init flag set on the
        // line above is true.
        setCcpaState();
    }

    @Override
    public void onInitFail(String msg) {
        PlatformTemplate.MINTEGRAL.setInit(false);
        LogUtil.sendErrorMessage("Mintegral init failed :" + msg);
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.mbridge.msdk.MBridgeSDK");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable() || !PlatformTemplate.MINTEGRAL.isInit()) return;
        // 0 = default, 1 = allow, 2 = restrict
        int cspState = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (cspState) {
            case 0:
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 默认处理");
                break;
            case 1:
                // Allow maps to do-not-track false and restrict maps to true; any stored value
                // other than 0, 1 or 2 changes nothing.
                sdk.setDoNotTrackStatus(false);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 允许出售数据");
                break;
            case 2:
                sdk.setDoNotTrackStatus(true);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 限制出售数据");
                break;
            default:
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) return;
        // Unlike the CCPA path, this does not wait for init, so the SDK object is fetched here if
        // init has not yet run.
        if (sdk == null)
            sdk = MBridgeSDKFactory.getMBridgeSDK();
        // 0 = default, 1 = allow, 2 = restrict
        int gdprState = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (gdprState) {
            case 0:
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 默认处理");
                break;
            case 1:
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 允许出售数据");
                // The consent status is the inverse of the stored value: allow passes 1 and
                // restrict passes 0.
                sdk.setConsentStatus(ApplicationContext.getAppContext(), 1);
                break;
            case 2:
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 限制出售数据");
                sdk.setConsentStatus(ApplicationContext.getAppContext(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            // Only the prefix is stripped from the literal; when the SDK class is missing, the
            // base class version is returned instead.
            return "MAL_16.4.31".replace("MAL_", "");
        }
        return super.getSDKVersion();
    }
}
