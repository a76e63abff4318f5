/*
 * Manages Chartboost's SDK for the ad strategy as a lazily created singleton. It decides whether
 * the SDK is usable from class presence and a non-empty initKey. It starts the SDK with initKey as
 * the app id and a signature read from manifest meta-data. It also pushes CCPA and GDPR consent,
 * read from stored preferences, into Chartboost. The start callback sets both this manager's
 * isInit and the CHARTBOOST template's init flag. Bidding is reported as available whenever the
 * SDK class exists; the bid extension carries only the app id, and no bidder token is supplied.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostManager extends PlatformAdBaseManager {


    private ChartboostManager() {
    }


    public static final ChartboostManager getInstance() {
        return ChartboostManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call. JVM class initialization
     * then creates exactly one instance, even under concurrent calls.
     */
    private static class ChartboostManagerHolder {
        private static final ChartboostManager INSTANCE = new ChartboostManager();
    }

    @Override
    public boolean isSdkValid() {
       // Checks the class by name, so no Chartboost type is touched when the library is absent.
       // getSDKVersion relies on this guard before calling Chartboost.
       return  ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public boolean isEnable() {
        if(TextUtils.isEmpty(initKey)){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void init(){

        // The base class's init runs before the Chartboost start call.
        super.init();

        String appSignature = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "chartboost_appsignature");
        if(!TextUtils.isEmpty(appSignature)){
            // A "BT_" prefix is stripped, so "BT_abc" becomes "abc". A value that is empty or has
            // no prefix is passed on unchanged.
            if(appSignature.startsWith("BT_")){
                appSignature = appSignature.substring(3); // BT_appSignature
            }
        }

        LogUtil.print("Chartboost >> initkey=" + initKey);
        LogUtil.print("Chartboost >> appSignature=" + appSignature);

        Chartboost.startWithAppId(ApplicationContext.getAppContext(), initKey, appSignature, new StartCallback() {
            @Override
            public void onStartCompleted(StartError startError) {
                // Both flags are set even when startError is non-null. They therefore mean that
                // start completed, not that it succeeded.
                isInit = true;
                PlatformTemplate.CHARTBOOST.setInit(true);
            }
        });

    }

    @Override
    public String getSDKVersion(){
        if(isSdkValid()){
            return Chartboost.getSDKVersion();
        }else{
            return super.getSDKVersion();
        }
    }


    @Override
    public void setCcpaState(){
        if(isSdkValid()&&isEnable()){
            // The preference defaults to 0 and is cast to Integer, so it must be stored as an
            // integer. States 0 and 1 both opt in to sale and 2 opts out. Any other value matches
            // no case and adds no consent.
            Integer rdpState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp",0);
            switch (rdpState) {
                case 0:
                    LogUtil.sendMessageReceiver( "Chartboost 设置 CCPA: 默认处理");
                    CCPA ccpa0 = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa0);
                    LogUtil.sendMessageReceiver( "Chartboost 设置 CCPA: 允许出售数据");
                    break;
                case 1:
                    CCPA ccpa1 = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa1);
                    LogUtil.sendMessageReceiver( "Chartboost 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    CCPA ccpa2 = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa2);
                    LogUtil.sendMessageReceiver( "Chartboost 设置 CCPA: 限制出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState(){
        if(isSdkValid()&&isEnable()){
            // Works the same way as the CCPA switch: 0 and 1 give behavioral consent, 2 gives
            // non-behavioral consent, and any other value adds nothing. This path passes the
            // application context, where the CCPA path passes the activity.
            Integer gdprState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state",0);
            switch (gdprState) {
                case 0:
                    GDPR gdpr1 = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(),gdpr1);
                    LogUtil.sendMessageReceiver( "Charboost 设置 GDPR:  默认允许出售数据");
                    break;
                case 1:
                    GDPR gdpr0 = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(),gdpr0);
                    LogUtil.sendMessageReceiver( "Charboost 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    GDPR gdpr2 = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(),gdpr2);
                    LogUtil.sendMessageReceiver( "Charboost 设置 GDPR: 限制出售数据");
                    break;
            }
        }
    }


    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public void buildBidExt() {

        try {
            // The extension is built only once. Later calls keep the first initKey, even if it has
            // changed since.
            if (ext == null) {
                ext = new JSONObject();
                ext.put("chartboost_app_id", initKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBidderToken(Context context) {
        // No bidder token is produced, so callers always receive null from this manager.
        return null;
    }

}
