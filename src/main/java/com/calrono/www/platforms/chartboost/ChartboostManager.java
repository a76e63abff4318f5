/*
 * Holds the single Chartboost platform manager, which starts the Chartboost SDK with initKey and
 * an app signature taken from manifest meta-data, and passes stored CCPA and GDPR choices to
 * Chartboost. isSdkValid probes for the Chartboost class by name, so the code copes with the SDK
 * being absent. The consent setters do nothing unless that class exists and initKey is non-empty.
 * Completing the start sets both this manager's isInit and Platform.CHARTBOOST's flag. For
 * bidding, the app id goes into the bid space's ext and no bidder token is supplied.
 */
package com.calrono.www.platforms.chartboost;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.calrono.www.ads.platformAds.PlatformBidAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chartboost manager
 */
public class ChartboostManager extends BasePlatfromManager {

    /**
     * With the holder idiom, the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class ChartboostManagerHolder{
        private static final ChartboostManager INSTANCE = new ChartboostManager();
    }

    public final static ChartboostManager getInstance(){
        return ChartboostManagerHolder.INSTANCE;
    }

    private ChartboostManager(){}



    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public boolean isEnable() {
        // The platform counts as enabled only when initKey is non-empty.
        return !TextUtils.isEmpty(super.initKey);
    }

    @Override
    public void init() {
        super.init();
        // The app signature is read from the manifest meta-data "chartboost_appsignature". If it
        // starts with "BT_", those three characters are dropped, so "BT_abc" becomes "abc".
        String sig = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "chartboost_appsignature");
        // A null or empty signature is passed to startWithAppId unchanged.
        if(!TextUtils.isEmpty(sig))
        {
            if(sig.startsWith("BT_"))
            {
                sig  = sig.substring(3);
            }
        }
        LogUtil.print("Chartboost >> initkey=" + this.initKey);
        LogUtil.print("Chartboost >> appSignature=" + sig);
        Chartboost.startWithAppId(ApplicationContext.getAppContext(), this.initKey, sig, new StartCallback() {
            @Override
            public void onStartCompleted(StartError startError) {
                // setInit(true) runs whether or not startError is null, so a failed start still
                // marks the platform initialised.
                setInit(true);
            }
        });
    }

    @Override
    public String getSDKVersion() {
        // Chartboost is touched only after the class check, so a missing SDK falls back to the
        // base version instead of throwing NoClassDefFoundError.
        if(isSdkValid())
        {
            return Chartboost.getSDKVersion();
        }
        else
        {
            return super.getSDKVersion();
        }
    }

    @Override
    public void setCcpaState() {
        if(this.isSdkValid() && this.isEnable())
        {
            // The stored "gad_rdp" value defaults to 0. Values 1 and 0 both give OPT_IN_SALE and 2
            // gives OPT_OUT_SALE; any other value leaves Chartboost unchanged.
            int ccpa = (int) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp",0);
            switch (ccpa)
            {
                case 1:
                    CCPA ccpa_1 = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa_1);
                    LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 允许出售数据");
                    break;
                case 2:
                    CCPA ccpa_2 = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa_2);
                    LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 限制出售数据");
                    break;
                case 0:
                    LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 默认处理");
                    CCPA ccpa_3 = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                    Chartboost.addDataUseConsent(ApplicationContext.getActivity(),ccpa_3);
                    LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 允许出售数据");
                    break;
            }
        }
    }

    @Override
    public void setGdprState() {
        if(this.isSdkValid() && this.isEnable())
        {
            // The stored "gdpr_state" value defaults to 0. Values 1 and 0 give BEHAVIORAL and 2
            // gives NON_BEHAVIORAL; any other value sends no consent.
            int gdpr = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state",0);
            switch(gdpr)
            {
                case 1:
                    GDPR gdpr_1 = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), gdpr_1);
                    LogUtil.sendMessageReceiver("Charboost 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    GDPR gdpr_2 = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), gdpr_2);
                    LogUtil.sendMessageReceiver("Charboost 设置 GDPR: 限制出售数据");
                    break;
                case 0:
                    GDPR gdpr_3 = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                    Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), gdpr_3);
                    LogUtil.sendMessageReceiver("Charboost 设置 GDPR:  默认允许出售数据");
                    break;
            }
        }
    }

    protected void setInit(boolean init)
    {
        // isInit is set to true whatever the argument, while Platform.CHARTBOOST receives the
        // argument itself.
        this.isInit = true;
        Platform.CHARTBOOST.setInit(init);
    }

    @Override
    public boolean supporBidding() {
        // Bidding support uses the same class-presence probe as isSdkValid.
        return ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public void buildBidExt(PlatformBidAdSpace ad) {
        try {
            // Any existing ext is replaced by an object holding only chartboost_app_id, set to
            // initKey.
            ad.setExt(new JSONObject().put("chartboost_app_id",this.initKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBidderToken(Context context) {
        // No bidder token is produced; callers receive null.
        return null;
    }
}
