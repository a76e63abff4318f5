/*
 * Singleton manager for the FTADSDK platform. It reports the SDK as usable only when its entry
 * class is present, and as enabled only when an app key is configured. init starts the SDK with
 * the current activity, app key and debug flag, optionally redirects its HTTP endpoints in debug
 * builds, and then marks the platform initialised. The CCPA and GDPR setters push consent values
 * stored in shared preferences into the SDK. setArlingtonUrl must be called before init to affect
 * the endpoints.
 */
package com.calrono.www.platforms.arlington;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.ftadsdk.www.FTADSDK;
import com.ftadsdk.www.http.FTADEventHttpAgency;
import com.ftadsdk.www.http.FTADHttpAgency;
import com.ftadsdk.www.logical.FTADSDKLogical;

public class ArlingtonManager extends BasePlatfromManager{
    private ArlingtonManager(){}
    /**
     * The holder idiom creates INSTANCE on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class ArlingtonManagerHolder{
        private static final ArlingtonManager INSTANCE = new ArlingtonManager();
    }
    public static final ArlingtonManager getInstance(){
        return ArlingtonManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks for the class by name, so callers can test for the SDK without loading its
        // classes.
        return ClazzUtils.classIsValid("com.ftadsdk.www.FTADSDK");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(ApplicationContext.getAppKey());
    }

    @Override
    public void init() {
        super.init();
        platform.setInitKey(ApplicationContext.getAppKey());
        FTADSDK.init(ApplicationContext.getActivity(),ApplicationContext.getAppKey(), ApplicationContext.isIsDebug());

        if (ApplicationContext.isIsDebug() && !TextUtils.isEmpty(arlingtonUrl)){
            if (arlingtonUrl.contains("192.168.") || arlingtonUrl.contains("10.0.")){
                FTADHttpAgency.getInstance().setHttpUrl(arlingtonUrl + ":40000");
                FTADEventHttpAgency.getInstance().setHttpUrl(arlingtonUrl + ":50000");
            }else {
                FTADHttpAgency.getInstance().setHttpUrl(arlingtonUrl);
                FTADEventHttpAgency.getInstance().setHttpUrl(arlingtonUrl);
            }
        }

        // The init flags are set last, so setCcpaState, which requires Platform.ARLINGTON.isInit,
        // only acts after the SDK is initialised.
        isInit = true;
        Platform.ARLINGTON.setInit(true);
    }

    @Override
    public String getSDKVersion() {
        // Falls back to the base version when the SDK classes are absent, avoiding a call into
        // FTADSDKLogical.
        return isSdkValid()?FTADSDKLogical.getSDKVerison():super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) return;

        if (!Platform.ARLINGTON.isInit()) return;

        // Reads the "gad_rdp" preference with a default of 0; the cast requires the stored value
        // to be an Integer. 0 only logs, 1 and 2 are passed to the SDK unchanged, and any other
        // value does nothing.
        int state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (state){
            case 0:
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 默认处理");
                break;
            case 1:
                FTADSDK.getApi().setIsAgreePrivacyAboutCcpa(ApplicationContext.getActivity(), state);
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 允许出售数据");
                break;
            case 2:
                FTADSDK.getApi().setIsAgreePrivacyAboutCcpa(ApplicationContext.getActivity(), state);
                LogUtil.sendMessageReceiver("Arlington 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) return;

        // Same mapping as for CCPA, read from "gdpr_state"; unlike setCcpaState, there is no
        // Platform.ARLINGTON init check here.
        int state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        switch (state){
            case 0:
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 默认处理");
                break;
            case 1:
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 允许出售数据");
                FTADSDK.getApi().setIsAgreePrivacyAboutGdpr(ApplicationContext.getActivity(), state);
                break;
            case 2:
                LogUtil.sendMessageReceiver("Arlington 设置 Gdpr: 限制出售数据");
                FTADSDK.getApi().setIsAgreePrivacyAboutGdpr(ApplicationContext.getActivity(), state);
                break;
        }
    }

    /**
     * Endpoint override read by init; the empty default means the SDK keeps its own endpoints.
     */
    private static String arlingtonUrl = "";
    public static String getArlingtonUrl() {
        return arlingtonUrl;
    }
    public static void setArlingtonUrl(String arlingtonUrl) {
        ArlingtonManager.arlingtonUrl = arlingtonUrl;
    }
}
