/*
 * Builds the "ext" common parameters. Each getParams call writes the user tag as package_id and an
 * attribution JSON object. In debug mode that object comes from shared preferences, with the live
 * value as fallback; otherwise it comes from the optional PELDEVOLogical SDK. initCommParams adds
 * nothing, so the map holds only what getParams writes.
 */
package com.calrono.www.http;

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

/**
 * ext 字段
 */
public class FtExtParams implements IFtHttpCommParams {
    private static FtExtParams mFTCommParams;

    private static Map<String, Object> commParams = new HashMap<>();

    private FtExtParams() {
    }

    public synchronized static FtExtParams getInstance(Context context) {
        if (mFTCommParams == null) {
            mFTCommParams = new FtExtParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        commParams.put("package_id", ApplicationContext.getUserTag());

        commParams.put("attribution", ApplicationContext.isIsDebug() ? getDebugAttribute() : getAttribution());

        return commParams;
    }

    private static void initCommParams(Context context) {

    }


    public JSONObject getAttribution() {
        // This reflection check runs before the direct call, so an absent or older BI SDK does not
        // reach PELDEVOLogical.
        if (!ClazzUtils.methodIsValid("com.peldevo.www.logical.PELDEVOLogical", "getAttributionData", Activity.class, String.class)) {
            LogUtil.print("BI SDK不可用或BISDK版本低于2.7.0");
            return new JSONObject();
        }
        // Any exception here leaves json_ext null, which the empty check below turns into an empty
        // object.
        String json_ext = null;
        try {
            json_ext = PELDEVOLogical.getInstance().getAttributionData(ApplicationContext.getActivity(), "appsflyer");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (TextUtils.isEmpty(json_ext)) {
            LogUtil.print("获得的归因为null");
            return new JSONObject();
        }
        // Text that is not a JSON object makes the constructor throw, leaving jsonObject null so
        // it is replaced by an empty object.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json_ext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 获得Debug中传入的归因
     */
    public JSONObject getDebugAttribute() {
        // Returns null rather than an empty object when no helper exists, so the attribution put
        // by getParams can be null.
        SharedPreferencesHelper sharedPreferencesHelper = FORADSSDKLogical.getSharedPreferencesHelper();
        if (sharedPreferencesHelper == null) {
            return null;
        }
        // The empty default makes new JSONObject throw, so with nothing stored the method falls
        // through to getAttribution.
        String stringAttribution = (String) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("debug_attribution", "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(stringAttribution);
        } catch (JSONException e) {
            LogUtil.sendMessageReceiver("没有debug 归因信息");
        }
        if (jsonObject == null) {
            jsonObject = getAttribution();
        }
        return jsonObject;
    }
}
