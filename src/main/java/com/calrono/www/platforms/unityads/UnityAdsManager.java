/*
 * Singleton manager for the Unity Ads SDK. It reports whether the SDK is on the classpath and an
 * init key is set, initializes UnityAds in init(), and writes stored GDPR and CCPA choices into
 * Unity Ads metadata. init() handles three cases: an SDK that is already initialized is recorded
 * as ready at once; a non-empty key starts asynchronous initialization, whose callbacks record the
 * result; and a missing key is recorded as a failed init. In every case isInit ends up true, after
 * the callback in the asynchronous case, and Platform.UNITY's init flag tells success from
 * failure.
 */
package com.calrono.www.platforms.unityads;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsManager extends BasePlatfromManager {


    /**
     * The same lazy holder singleton pattern as TapjoyManager.
     */
    private static class UnityManagerHolder {
        private static final UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    private UnityAdsManager() { }

    public static final UnityAdsManager getInstance() {
        return UnityManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.unity3d.ads.UnityAds");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }


    @Override
    public void init(){
        super.init();
        // Checked first so that a repeated init(), or initialization done elsewhere, does not call
        // initialize again; the debug mode read back from the SDK is what gets recorded.
        if (UnityAds.isInitialized()){
            isInit = true;
            Platform.UNITY.setInit(true);
            Platform.UNITY.setTest(UnityAds.getDebugMode());
            LogUtil.sendMessageReceiver("UnityAds init success.TestModel=" + UnityAds.getDebugMode());
        }else if (!TextUtils.isEmpty(initKey)){
            // Debug mode is set before initialization and the same debug flag is also passed as
            // initialize's test-mode argument.
            UnityAds.setDebugMode(ApplicationContext.isIsDebug()); //是否开启调试模式
            UnityAds.initialize(
                    ApplicationContext.getAppContext(),
                    initKey,
                    ApplicationContext.isIsDebug(),
                    new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            isInit = true;
                            Platform.UNITY.setInit(true);
                            Platform.UNITY.setTest(UnityAds.getDebugMode());
                            LogUtil.sendMessageReceiver("UnityAds init success.TestModel=" + UnityAds.getDebugMode());
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            // isInit is set on failure as well, marking the attempt as finished,
                            // while setInit(false) records the failure.
                            isInit = true;
                            Platform.UNITY.setInit(false);
                            Platform.UNITY.setTest(UnityAds.getDebugMode());
                            LogUtil.sendErrorMessage("UnityAds init error: " + error.toString() + "msg : " + message);
                        }
                    }
            );

        }else {
            isInit = true;
            Platform.UNITY.setInit(false);
            LogUtil.sendErrorMessage("UnityAds init error: init key is null");
        }
    }


    @Override
    public String getSDKVersion(){
        if (isSdkValid()){

            return UnityAds.getVersion();
        }
        // Falls back to the base class version when the Unity Ads classes are absent.
        return  super.getSDKVersion();
    }


    // 根据保存的 gad_rdp 状态写入 "privacy.consent"：0 不设置，1 允许，2 限制
    @Override
    public void setCcpaState(){

        if (isSdkValid() && isEnable()){
            try{
                // A new MetaData object is built on every call and committed even in case 0 or for
                // an unknown stored value, when nothing has been set on it.
                MetaData ccpaMetaData = new MetaData(ApplicationContext.getAppContext());
                int ccpaState =   (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
                switch (ccpaState ){
                    case 0:
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 默认处理");
                        break;
                    case 1:
                        ccpaMetaData.set("privacy.consent", true);
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 允许出售数据");
                        break;

                    case 2 :
                        ccpaMetaData.set("privacy.consent", false);
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 限制出售数据");
                        break;
                }
                ccpaMetaData.commit();
            }catch (Exception e){
                // Any exception while reading the stored state or writing the metadata is printed
                // and swallowed, and the previous consent stays in effect.
                e.printStackTrace();
            }
        }
    }

    // 根据保存的 gdpr_state 状态写入 "gdpr.consent"：0 不设置，1 允许，2 限制
    @Override
    public void setGdprState(){

        if (isSdkValid() && isEnable()){
            try{
                // Same flow as setCcpaState, but it reads gdpr_state and writes the "gdpr.consent"
                // key.
                MetaData gdprMetaData = new MetaData(ApplicationContext.getAppContext());
                int gdprState =   (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
                switch (gdprState ){
                    case 0:
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 默认处理");
                        break;
                    case 1:
                        gdprMetaData.set("gdpr.consent", true);
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 允许出售数据");
                        break;

                    case 2 :
                        gdprMetaData.set("gdpr.consent", false);
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 限制出售数据");
                        break;
                }
                // Committed whatever the stored value was, including 0 and values other than 0, 1
                // and 2, when no key has been set.
                gdprMetaData.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
