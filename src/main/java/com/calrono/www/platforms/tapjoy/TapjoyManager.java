/*
 * Singleton manager for the Tapjoy SDK. It reports whether the SDK classes are present and an init
 * key is set, connects the SDK with that key in init(), and writes stored consent choices into
 * Tapjoy's privacy policy. It also supplies the pieces used for bid ad spaces: Tapjoy's user token
 * as the bidder token, and an ext object carrying the SDK key. The connect callbacks record the
 * outcome on Platform.TAPJOY.
 */
package com.calrono.www.platforms.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyManager extends BasePlatfromManager{

    /**
     * Protected, so TapjoyInterstitialAd in the same package can pass it as the mediation name in
     * loadWithBid.
     */
    protected final static  String FACEBOOK_MEDIATION = "facebook";


    /**
     * Holder idiom: the JVM creates INSTANCE lazily, exactly once, on the first getInstance()
     * call, without explicit locking.
     */
    private static class TapjoyManagerHolder {
        private static final TapjoyManager INSTANCE = new TapjoyManager();
    }

    private TapjoyManager() { }

    public static final TapjoyManager getInstance() {
        return TapjoyManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The check uses the class name, and getSDKVersion and both consent setters call into
        // Tapjoy only after it returns true.
        return ClazzUtils.classIsValid("com.tapjoy.Tapjoy");
    }

    @Override
    public boolean isEnable() {
        // An empty or null initKey, which is held by the base class, disables the platform.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init(){
        super.init();
        // Only the logging option is set, and it follows the app's debug flag.
        Hashtable connectFlags = new Hashtable();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", ApplicationContext.isIsDebug() ); // 可选项，用于将调试日志记录到控制台

        // Connecting is asynchronous, so init() returns before either callback runs; loads
        // attempted before the connection completes take the not-connected path in
        // TapjoyInterstitialAd.
        Tapjoy.connect(ApplicationContext.getAppContext(), initKey,connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Platform.TAPJOY.setInit(true);
                isInit = true;
            }

            @Override
            public void onConnectFailure() {
                LogUtil.sendErrorMessage("Tapjoy init failed.");
                Platform.TAPJOY.setInit(false);
                // isInit becomes true on failure too, so it only marks that the connect attempt
                // has finished; success or failure is kept in Platform.TAPJOY's init flag.
                isInit = true;
            }
        });

    }



    @Override
    public String getSDKVersion(){
        // Falls back to the base class version when the Tapjoy classes are absent.
        if (isSdkValid()){
            return Tapjoy.getVersion();
        }
        return  super.getSDKVersion();
    }


    // 根据保存的 gad_rdp 状态设置 Tapjoy 的 US 隐私字符串：0 默认同意，1 允许，2 限制
    @Override
    public void setCcpaState(){

        // States 0 and 1 both allow the sale of data, and any other stored value changes nothing.
        // CCPA is written to the US privacy string, separate from the GDPR user-consent field.
        if (isSdkValid() && isEnable()){
            TJPrivacyPolicy privacy = Tapjoy.getPrivacyPolicy();
            // Read with 0 as the default, so a user who never made a choice gets the same string
            // as case 0.
            int ccpaState =   (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            switch (ccpaState ){
                case 0:
                    privacy.setUSPrivacy("1YNN");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 默认同意处理");
                    break;
                case 1:
                    privacy.setUSPrivacy("1YNN");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 允许出售数据");
                    break;

                case 2 :
                    privacy.setUSPrivacy("1YYN");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }



    // 根据保存的 gdpr_state 状态设置 Tapjoy 的用户同意：0 默认同意，1 允许，2 限制
    @Override
    public void setGdprState(){
        // Writes the GDPR user-consent field; the CCPA choice is kept separately by setCcpaState.
        if (isSdkValid() && isEnable()){
            TJPrivacyPolicy privacy = Tapjoy.getPrivacyPolicy();
            // Values other than 0, 1 and 2 leave the consent field untouched.
            int gdprState =   (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (gdprState ){
                case 0:
                    privacy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 默认同意处理");
                    break;
                case 1:
                    privacy.setUserConsent("1");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 允许出售数据");
                    break;

                case 2 :
                    privacy.setUserConsent("0");
                    LogUtil.sendMessageReceiver("Tapjoy 设置 GDPR: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public boolean supporBidding(){
        // Bidding support uses the same class-presence test as isSdkValid; it needs neither an
        // init key nor a connection.
        return ClazzUtils.classIsValid("com.tapjoy.Tapjoy");
    }

    @Override
    public String getBidderToken(Context context){
        // The context argument is unused; the token comes straight from Tapjoy.
        return Tapjoy.getUserToken();
    }


    // Bid 广告需要添加的额外数据，子类不同的定制
    @Override
    public void buildBidExt(PlatformBidAdSpace bid){
        try{
            // Sets ext to a new JSON object holding only the init key under "sdk_key"; if building
            // it throws, setExt is not called.
            bid.setExt(new JSONObject().put("sdk_key",initKey));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

}
