/*
 * Singleton that sets up the Mintegral SDK and applies privacy settings and bidding data to it.
 * init checks initKey after the base init, then on the UI thread fetches the SDK, reads the app
 * key from manifest metadata, builds the configuration map and starts init with this object as
 * listener. onInitSuccess marks the platform initialised and then applies the stored CCPA choice,
 * while the GDPR setter can fetch the SDK itself and run before init. Bidding support depends only
 * on the SDK class being present, and the bidder token is the SDK's buyer uid.
 */
package com.calrono.www.platforms.mintegral;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralManager extends BasePlatfromManager implements SDKInitStatusListener {
    //获取单例
    public static final MintegralManager getInstance(){
        return MintegralManagerHolder.INSTANCE;
    }
    private MintegralManager(){
    }
    private static class MintegralManagerHolder{
        private static final MintegralManager INSTANCE = new MintegralManager();
    }
    /**
     * SDK handle fetched lazily by init or setGdprState and shared by both privacy setters.
     */
    private MBridgeSDK sdk;

    @Override
    public void init() {
        // The base init runs before the initKey check below.
        super.init();
        // With a null or empty initKey a message is sent and the SDK is never initialised, so the
        // platform's init flag is never set here.
        if(TextUtils.isEmpty(initKey)){
            LogUtil.sendMessageReceiver("need Mintegral application id.");
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(sdk == null){
                    sdk = MBridgeSDKFactory.getMBridgeSDK();
                }
                // The app key comes from manifest metadata and may be null or empty; it is passed
                // on as is.
                String appkey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(),"mintegral_sdkkey");
                // A value starting with "BT_" loses those three characters, so "BT_abc" is passed
                // on as "abc".
                if(!TextUtils.isEmpty(appkey) && appkey.startsWith("BT_")){
                    appkey = appkey.substring(3);
                }
                LogUtil.print("Mintegral >> initkey="+ initKey);
                LogUtil.print("Mintegral >> appkey="+appkey);
                Map<String, String> map;
                map = sdk.getMBConfigurationMap(initKey,appkey) ;
                // The outcome arrives later through onInitSuccess or onInitFail, with this object
                // as the listener.
                sdk.init(map, ApplicationContext.getAppContext(),MintegralManager.this);
            }
        });
    }

    @Override
    public boolean supporBidding() {
        // Bidding counts as supported whenever the SDK class is present, even before init or when
        // initKey is empty.
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        // Without the SDK class the token is null. The context argument is not used; the buyer uid
        // is read through ApplicationContext's activity.
        if(!supporBidding()){
            return null;
        }
        String token = BidManager.getBuyerUid(ApplicationContext.getActivity());
        LogUtil.print("mintegral token="+token);
        return token;
    }

    /**
     * SDK（含 offer）初始化成功
     */
    @Override
    public void onInitSuccess() {
        // The flag must be set first, because setCcpaState returns early unless the platform is
        // marked initialised.
        Platform.MINTEGRAL.setInit(true);
        setCcpaState();
    }
    /**
     * SDK（含 offer） 初始失败
     * @param s 错误信息
     */
    @Override
    public void onInitFail(String s) {
        // Clearing the flag makes later setCcpaState calls return without touching the SDK.
        Platform.MINTEGRAL.setInit(false);
        LogUtil.sendErrorMessage("Mintegral init failed :"+s);
    }
    @Override
    public boolean isSdkValid() {
        // Presence is tested by class name, so this holds whenever the SDK library is on the
        // classpath.
        return ClazzUtils.classIsValid("com.mbridge.msdk.MBridgeSDK");
    }
    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void setCcpaState() {
        // Requiring the init flag means the SDK handle has already been assigned in init before
        // the success callback could set it.
        if(!isSdkValid()||!isEnable()||!Platform.MINTEGRAL.isInit()){
            return;
        }
        // The stored value defaults to 0, which only logs. A value of 1 clears do-not-track, and 2
        // sets it, so a stored 2 calls setDoNotTrackStatus(true). Any other value matches no case
        // and changes nothing.
        int ccpaState = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp",0);
        switch (ccpaState){
            case 0://默认处理
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 默认处理");
                break;
            case 1://允许出售数据
                sdk.setDoNotTrackStatus(false);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 允许出售数据");
                break;
            case 2://限制出售数据
                sdk.setDoNotTrackStatus(true);
                LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        // Unlike the CCPA setter, no init flag is required, so the SDK handle is fetched here if
        // init has not created it yet.
        if(!isSdkValid()||!isEnable()){
            return;
        }
        if(sdk == null){
            sdk = MBridgeSDKFactory.getMBridgeSDK();
        }
        // The stored value defaults to 0, which only logs. A value of 1 sets consent status 1, and
        // 2 sets consent status 0; other values do nothing.
        int ccpaState = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state",0);
        switch (ccpaState){
            case 0://默认处理
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 默认处理");
                break;
            case 1://允许出售数据
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 允许出售数据");
                sdk.setConsentStatus(ApplicationContext.getAppContext(),1);
                break;
            case 2://限制出售数据
                LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 限制出售数据");
                sdk.setConsentStatus(ApplicationContext.getAppContext(),0);
                break;
        }
    }

    @Override
    public String getSDKVersion() {
        // When the SDK class is present the fixed string is returned with its prefix stripped;
        // otherwise the base class answers.
        if(isSdkValid()){
            return "MAL_16.4.31".replace("MAL_","");
        } else {
            return super.getSDKVersion();
        }
    }
}
