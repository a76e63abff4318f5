/*
 * Supplies common request parameters through a lazily created, synchronized singleton: the user
 * tag under package_id, and an attribution JSON object under attribution. getParams refreshes both
 * entries in one static map on every call. In debug mode, attribution is read from a saved
 * shared-preferences value, falling back to the live attribution. Otherwise it comes from
 * PELDEVOLogical and is parsed, with an empty object whenever the value is missing or unparsable.
 */
package com.calrono.www.adstrategy.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.IFtHttpCommParams;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.SharedPreferencesHelper;
import com.peldevo.www.logical.PELDEVOLogical;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStrategyExtParams implements IFtHttpCommParams {

    private static AdStrategyExtParams mFTCommParams;
    /**
     * One static map shared by all calls; getParams returns this same map each time, so each call
     * overwrites the previous values.
     */
    private static Map<String,Object> commParams = new HashMap<String,Object>();

    private AdStrategyExtParams() {

    }

    public synchronized static AdStrategyExtParams getInstance(Context mContext){
        if (mFTCommParams == null){
            mFTCommParams = new AdStrategyExtParams();
            initCommParams(mContext);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {

        commParams.put("package_id", ApplicationContext.getUserTag());
        commParams.put("attribution",
                ApplicationContext.isIsDebug() ?
                        getDebugAttribute() : getAttribution());
        return commParams;
    }

    private static void initCommParams(Context mContext){
    }

    public JSONObject getAttribution(){

        // The method is looked up by reflection first. If getAttributionData(Activity, String) is
        // not found, PELDEVOLogical is never called and an empty object is returned.
        if (!ClazzUtils.methodIsValid("com.peldevo.www.logical.PELDEVOLogical",
                "getAttributionData", Activity.class, String.class)) {
            LogUtil.print("BI SDK不可用或BISDK版本低于2.7.0");
            return new JSONObject();
        }

        String s = null;
        try {
            s = PELDEVOLogical.getInstance().getAttributionData(
                    ApplicationContext.getActivity()
                    , "appsflyer");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or null result, including one left by a caught exception, yields an empty
        // object.
        if (TextUtils.isEmpty(s)){
            LogUtil.print("获得的归因为null");
            return new JSONObject();
        }

        JSONObject object = null;
        try {
            object = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Text that fails to parse leaves object null, which is also mapped to an empty object.
        if (object == null){
            return new JSONObject();
        }
        return object;
    }

    /**
     * debug模式下读取本地保存的归因信息，没有时使用正常的归因信息
     * @return 具体的归因信息
     */
    public JSONObject getDebugAttribute(){

        SharedPreferencesHelper sharedPreferencesHelper = FORADSSDKLogical.getSharedPreferencesHelper();
        if(sharedPreferencesHelper == null){
            // Without the preferences helper this returns null, and getParams stores that null
            // under attribution.
            return null;
        }

        String debug_attribution = (String) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("debug_attribution", "");
        JSONObject object = null;
        try {
            object = new JSONObject(debug_attribution);
        } catch (JSONException e) {
            LogUtil.sendMessageReceiver("没有debug 归因信息");
        }

        // When the saved text does not parse, the caught JSONException leaves object null and the
        // live attribution is used instead.
        if (object == null){
            return getAttribution();
        }

        return object;
    }

}
