/*
 * Adapts the AppLovin SDK to the shared platform manager contract as a lazily created singleton.
 * init sets test devices and verbose logging from the debug flag, then starts the SDK. Both
 * Platform.APPLOVIN and the inherited isInit flag are set only when the SDK's initialization
 * callback fires. Whether the SDK class is present decides version reporting, bidding tokens and
 * the privacy setters, and the privacy setters also need a non-empty inherited initKey. CCPA and
 * GDPR choices are read from shared preferences as 0, 1 or 2 and passed to
 * AppLovinPrivacySettings.
 */
package com.calrono.www.platforms.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

public class ApplovinManager extends BasePlatfromManager{


    private ApplovinManager() {
    }

    public static final ApplovinManager getInstance(){
        return ApplovinManagerHolder.INSTANCE;
    }

    /**
     * The nested holder is initialized on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization creates it once even under concurrent first calls.
     */
    private static class ApplovinManagerHolder{
        private static final ApplovinManager INSTANCE=new ApplovinManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public boolean isEnable() {
        // An empty or null initKey counts as disabled, and both privacy setters below then do
        // nothing.
        if(TextUtils.isEmpty(initKey)){
            return false;
        }
        return true;
    }
    @Override
    public void init() {
        // Base setup runs before any AppLovin settings are touched.
        super.init();
        // Debug only: the Google advertising id arrives through a callback and is then set as a
        // one-element test device list, possibly after initializeSdk below has already started.
        if(ApplicationContext.isIsDebug()){
            FtUtil.getGoogleAdIdAndSetId(ApplicationContext.getActivity(), new FtUtil.GetGoogleAdidAndSetIdCallBack() {
                @Override
                public void onResult(String googleAdId, String context, int code) {
                    ArrayList<String> arrayList=new ArrayList<>();
                    arrayList.add(googleAdId);
                    AppLovinSdk.getInstance( ApplicationContext.getActivity() ).getSettings().setTestDeviceAdvertisingIds(arrayList);
                }
            });
        }
        AppLovinSdk.getInstance( ApplicationContext.getActivity() ).getSettings().setVerboseLogging(ApplicationContext.isIsDebug());
        // The platform's test flag mirrors the verbose-logging setting just applied, which follows
        // the debug flag.
        Platform.APPLOVIN.setTest(AppLovinSdk.getInstance( ApplicationContext.getActivity() ).getSettings().isVerboseLoggingEnabled());

        // Initialization is asynchronous, so isInit and the platform's init flag stay false until
        // onSdkInitialized runs.
        AppLovinSdk.initializeSdk(ApplicationContext.getActivity(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {

                LogUtil.print("ApplovinManager : "+appLovinSdkConfiguration);
                Platform.APPLOVIN.setInit(true);
                isInit=true;
            }
        });

    }

    @Override
    public String getSDKVersion() {
        // Falls back to the base class version when the SDK class is absent, so
        // AppLovinSdk.VERSION is read only when the SDK is present.
        String sdkversion=super.getSDKVersion();
        if(isSdkValid()){
            sdkversion= AppLovinSdk.VERSION;
        }
        return sdkversion;
    }

    @Override
    public boolean supporBidding() {
        return  isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        // Returns null instead of a token when the SDK class is absent, so callers must handle
        // null.
        if(!supporBidding()){
            return null;
        }
        String token = AppLovinSdk.getInstance(context).getAdService().getBidToken();
        return token;
    }

    @Override
    public void setCcpaState() {
        if(isSdkValid()&&isEnable()){
            // Preference gad_rdp defaults to 0, which leaves the SDK default. A value of 1 clears
            // do-not-sell and 2 sets it. Any other value changes nothing and logs nothing.
            int state= (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp",0);
            switch (state){
                case 0:{
                    //默认处理
                    LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 默认处理");
                    break;
                }
                case 1:{
                    //true 表示已选择退出数据销售，false 表示未选择退出。
                    AppLovinPrivacySettings.setDoNotSell(false,ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 允许出售数据");
                    break;
                }
                case 2:{
                    //true 表示已选择退出数据销售，false 表示未选择退出。
                    AppLovinPrivacySettings.setDoNotSell(true,ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 限制出售数据");
                    break;
                }
            }
        }
    }

    @Override
    public void setGdprState() {
        if(isSdkValid()&&isEnable()){
            try {
                // gdpr_state uses the same scheme: 1 grants consent and 2 withholds it, while 0
                // and unknown values leave the SDK default. Any exception from the read or the
                // cast is printed and swallowed.
                int state= (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state",0);
                switch (state){
                    case 0:{
                        //默认处理

                        LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 默认处理");
                        break;
                    }
                    case 1:{
                        AppLovinPrivacySettings.setHasUserConsent(true, ApplicationContext.getAppContext());
                        LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 允许出售数据");
                        break;
                    }
                    case 2:{
                        AppLovinPrivacySettings.setHasUserConsent(false, ApplicationContext.getAppContext());
                        LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 限制出售数据");
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
