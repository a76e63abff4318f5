/*
 * Inspects the JSON body of each outgoing event request, filling in missing device identifiers and
 * recording events locally. UserIdIniProxy.isFTATrackAvailable() picks which of two near-identical
 * paths runs; the newer one also requires a userid_ini. Requests with datastate "1" are only
 * patched, never stored. Other events are interrupted and written to one table until the ad id
 * lookup has been tried, or else patched and written to another table keyed by eventseq. Any
 * exception is printed and the request is returned as it stands.
 */
package com.peldevo.www.http;

import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.IFtRequestFilter;
import com.peldevo.www.logical.FTDApplication;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.UserIdIniProxy;

import org.json.JSONObject;

public class SaveEventRequestFilter implements IFtRequestFilter {

    private SaveEventRequestFilter(){
    }

    /**
     * The holder class is loaded, and the instance created, only on the first call; JVM class
     * initialization makes that creation happen once.
     */
    public static SaveEventRequestFilter getInstance(){
        return SaveEventRequestFilterFilterHolder.INSTANCE;
    }

    @Override
    public FtRequest dealWithRequest(FtRequest request) {
        if (UserIdIniProxy.isFTATrackAvailable()){
            return invokeNewLogic(request);
        }
        try {
            if (request != null && request.getHeaders() != null) {
                JSONObject json = new JSONObject(request.getBody());
                JSONObject device = json.optJSONObject("device");
                boolean isDataState = "1".equalsIgnoreCase(json.optString("datastate"));
                if (isDataState) {
                    //补报数据不进行存储
                    if (device != null) {
                        String gpsAdid = device.optString("gps_adid");
                        if (TextUtils.isEmpty(gpsAdid)) {
                            // Before the ad id lookup has been tried, a resent event is
                            // interrupted but, unlike a normal event, not written to the database.
                            if (!FTDApplication.isIsTryGetAdId()){
                                request.setInterruptHttp(true);
                                return request;
                            }
                            device.put("gps_adid", FTCommParams.getAdid());
                            device.put("app_set_id", FTCommParams.getApp_set_id());
                            device.put("app_set_scope", FTCommParams.getApp_set_scope());
                            String sharedPreference_userid_ini = null;
                            // isNull is true both for a missing key and for JSON null, so either
                            // case is read as null and takes the fallback below.
                            String userid_ini = device.isNull("userid_ini") ? null : device.optString("userid_ini");
                            if (TextUtils.isEmpty(userid_ini)){
                                // Falls back to the stored FIRST_GAID preference, defaulting to
                                // the current ad id, and writes that one value to both userid_ini
                                // and userid.
                                sharedPreference_userid_ini = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("FIRST_GAID", FTCommParams.getAdid());
                                device.put("userid_ini", sharedPreference_userid_ini);
                                device.put("userid", sharedPreference_userid_ini);
                            }
                            request.setBody(json.toString());
                        }
                    }
                    LogUtil.print("补报数据不进行存储.");
                    return request;
                }
                // getString throws when action is absent, which ends the filter in the catch block
                // with the request neither patched nor stored.
                String action = json.getString("action");
                // Without a device object no identifiers are checked or filled, and the event goes
                // straight to the save table.
                if (device != null) {
                    String gpsAdid = device.optString("gps_adid");
                    if (TextUtils.isEmpty(gpsAdid)) {
                        // 未尝试获取广告id时，中断请求并先存入数据库
                        if (!FTDApplication.isIsTryGetAdId()){
                            request.setInterruptHttp(true);
                            // The headers are stored as the map's toString text and the body as it
                            // came in, still without a gps_adid.
                            FTDDBUtil.getInstance().insertEventData(request.getHeaders().toString(), request.getBody());
                            this.updateNewUserData(action, request.getBody());
                            return request;
                        }
                        device.put("gps_adid", FTCommParams.getAdid());
                        device.put("app_set_id", FTCommParams.getApp_set_id());
                        device.put("app_set_scope", FTCommParams.getApp_set_scope());
                        request.setBody(json.toString());
                    }
                }
                // getString throws again if eventseq is missing, so such an event reaches neither
                // table.
                String eventseq = json.getString("eventseq");
                FTDDBUtil.getInstance().insertEventDataSaveTable(eventseq, request.getHeaders().toString(), request.getBody());
                this.updateNewUserData(action, request.getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private FtRequest invokeNewLogic(FtRequest request){
        try {
            if (request != null && request.getHeaders() != null) {
                JSONObject json = new JSONObject(request.getBody());
                JSONObject device = json.optJSONObject("device");
                boolean isDataState = "1".equalsIgnoreCase(json.optString("datastate"));
                if (isDataState) {
                    //补报数据不进行存储
                    if (device != null) {
                        String gpsAdid = device.optString("gps_adid");
                        String userid_ini = device.isNull("userid_ini") ? null : device.optString("userid_ini");
                        // Here an empty userid_ini also triggers patching, and the request is
                        // interrupted unless the ad id lookup has been tried and a userid_ini is
                        // known. For example, a device holding gps_adid "x" but no userid_ini,
                        // with a known userid_ini "u", leaves with gps_adid overwritten by the
                        // current ad id and both userid_ini and userid set to "u".
                        if (TextUtils.isEmpty(gpsAdid) || TextUtils.isEmpty(userid_ini)) {
                            if (!FTDApplication.isIsTryGetAdId() || TextUtils.isEmpty(FTCommParams.getUserid_ini())){
                                request.setInterruptHttp(true);
                                return request;
                            }
                            device.put("gps_adid", FTCommParams.getAdid());
                            device.put("app_set_id", FTCommParams.getApp_set_id());
                            device.put("app_set_scope", FTCommParams.getApp_set_scope());
                            device.put("userid_ini", FTCommParams.getUserid_ini());
                            device.put("userid", FTCommParams.getUserid_ini());
                            request.setBody(json.toString());
                        }
                    }
                    LogUtil.print("补报数据不进行存储.");
                    return request;
                }
                String action = json.getString("action");
                if (device != null) {
                    String gpsAdid = device.optString("gps_adid");
                    String userid_ini = device.isNull("userid_ini") ? null : device.optString("userid_ini");
                    if (TextUtils.isEmpty(gpsAdid) || TextUtils.isEmpty(userid_ini)) {
                        // Same rule as for resent data, but the interrupted event is first saved
                        // to the pending table and a newuser body is recorded.
                        if (!FTDApplication.isIsTryGetAdId() || TextUtils.isEmpty(FTCommParams.getUserid_ini())){
                            request.setInterruptHttp(true);
                            FTDDBUtil.getInstance().insertEventData(request.getHeaders().toString(), request.getBody());
                            this.updateNewUserData(action, request.getBody());
                            return request;
                        }
                        device.put("gps_adid", FTCommParams.getAdid());
                        device.put("app_set_id", FTCommParams.getApp_set_id());
                        device.put("app_set_scope", FTCommParams.getApp_set_scope());
                        device.put("userid_ini", FTCommParams.getUserid_ini());
                        device.put("userid", FTCommParams.getUserid_ini());
                        request.setBody(json.toString());
                    }
                }
                String eventseq = json.getString("eventseq");
                FTDDBUtil.getInstance().insertEventDataSaveTable(eventseq, request.getHeaders().toString(), request.getBody());
                this.updateNewUserData(action, request.getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Only a newuser action is kept; each such call overwrites the body previously stored under
     * new_user_data.
     */
    private void updateNewUserData(String action, String body) {
        if ("newuser".equals(action)) {
            PELDEVOLogical.mSharedPreferencesHelper.put("new_user_data", body);
        }
    }

    private static class SaveEventRequestFilterFilterHolder{
        private static final SaveEventRequestFilter INSTANCE = new SaveEventRequestFilter();
    }
}
