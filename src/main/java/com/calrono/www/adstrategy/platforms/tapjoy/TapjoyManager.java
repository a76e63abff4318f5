/*
 * Process-wide singleton that starts the Tapjoy SDK and hands it the settings the ad layer needs.
 * init() connects with the stored init key and a debug-logging flag, and the connect callbacks
 * record the outcome on PlatformTemplate.TAPJOY. The consent setters read stored choices from
 * shared preferences and write them to Tapjoy's privacy policy; they do nothing when the Tapjoy
 * class is absent or no init key is set. The bidding support check, the bidder token and the bid
 * extension, which carries the SDK key, serve the bidding flow used by the Tapjoy ad classes.
 */
package com.calrono.www.adstrategy.platforms.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyManager extends PlatformAdBaseManager {

    /**
     * Tapjoy 竞价请求使用的 mediation 名称
     */
    protected static final String FACEBOOK_MEDIATION = "facebook";

    private TapjoyManager() {
    }

    public static final TapjoyManager getInstance() {
        return TapjoyManagerHolder.INSTANCE;
    }

    private static class TapjoyManagerHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static final TapjoyManager INSTANCE = new TapjoyManager();
    }

    @Override
    public boolean isSdkValid() {
        // The check goes by class name, so the manager can still run when the Tapjoy library is
        // not on the classpath.
        return ClazzUtils.classIsValid("com.tapjoy.Tapjoy");
    }

    @Override
    public boolean isEnable() {
        // Enabled only when a non-empty init key is configured; initKey is inherited from the base
        // manager.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        Hashtable<String, Object> connectFlags= new Hashtable<String, Object>();
        // Tapjoy's SDK logging follows the app's debug flag.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING",ApplicationContext.isIsDebug());
        Tapjoy.connect(ApplicationContext.getAppContext(), initKey,connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                PlatformTemplate.TAPJOY.setInit(true);
                isInit = true;
            }

            @Override
            public void onConnectFailure() {
                LogUtil.sendErrorMessage("Tapjoy init failed.");
                PlatformTemplate.TAPJOY.setInit(false);
                // isInit is set on failure as well, so it only marks that the connect attempt has
                // finished; whether it succeeded is kept solely in PlatformTemplate.TAPJOY.
                isInit = true;
            }
        });
    }

    @Override
    public String getSDKVersion() {
        // Falls back to the base version when the SDK class is absent, so no call reaches the
        // missing Tapjoy classes.
        if (isSdkValid()) {
            return Tapjoy.getVersion();
        } else {
            return super.getSDKVersion();
        }
    }

    /**
     * Stored gad_rdp 0 (no choice) and 1 both map to US privacy "1YNN", and 2 maps to "1YYN". Any
     * other value leaves it unchanged.
     */
    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // CCPA is written to the US privacy string, separate from the GDPR user-consent field.
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
        // gad_rdp defaults to 0 when unset, and the stored value is cast to int, so it must be
        // kept as an integer.
        int rdp = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        // In the US privacy string the third letter is the opt-out-of-sale flag, so only value 2
        // sets it to Y.
        switch (rdp) {
            case 0:
                privacyPolicy.setUSPrivacy("1YNN");
                LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 默认同意处理");
                break;
            case 1:
                privacyPolicy.setUSPrivacy("1YNN");
                LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 允许出售数据");
                break;
            case 2:
                privacyPolicy.setUSPrivacy("1YYN");
                LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 限制出售数据");
                break;
        }
    }

    /**
     * Stored gdpr_state 0 (no choice) and 1 both map to user consent "1", and 2 maps to "0".
     */
    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
        // gdpr_state defaults to 0 when unset; a stored value outside 0 to 2 matches no case, so
        // no consent is written.
        int state = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (state) {
            case 0:
                privacyPolicy.setUserConsent("1");
                LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 默认同意处理");
                break;
            case 1:
                privacyPolicy.setUserConsent("1");
                LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 允许出售数据");
                break;
            case 2:
                privacyPolicy.setUserConsent("0");
                LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 限制出售数据");
                break;
        }
    }

    @Override
    public boolean supporBidding() {
        // Bidding is reported as supported whenever the Tapjoy class is present, whatever the init
        // key or connection state.
        return ClazzUtils.classIsValid("com.tapjoy.Tapjoy");
    }

    @Override
    public String getBidderToken(Context context) {
        // Calls the SDK directly, so callers should check supporBidding() first.
        return Tapjoy.getUserToken();
    }

    @Override
    public void buildBidExt() {
        try {
            // ext is built only once and later calls keep it, so a changed init key is not picked
            // up; if the put throws, ext stays a non-null empty object and is never rebuilt.
            if (null == this.ext) {
                this.ext = new JSONObject();
                this.ext.put("sdk_key", this.initKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
