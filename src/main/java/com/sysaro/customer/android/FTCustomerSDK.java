/*
 * init must come first: it stores the application context, which is null before that, and the
 * message listener, and it loads the config. openWebView and getNewMessage both set mRoleId, the
 * player that queryNewMessage asks about, and FTCustomerExecutor's scheduler thread reads it as
 * well. openWebView stops the periodic check and getNewMessage restarts it, so automatic checks
 * only run after a getNewMessage that no openWebView has followed. Each query sends a request
 * event, posts on a new thread, and then sends a response event and calls the listener.
 */
package com.sysaro.customer.android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysaro.customer.android.activity.FTCustomerWebView;
import com.sysaro.customer.android.config.FTConst;
import com.sysaro.customer.android.config.FTCustomerConfig;
import com.sysaro.customer.android.config.FTInputParas;
import com.sysaro.customer.android.listener.FTMessageListener;
import com.sysaro.customer.android.listener.FTOpenWebViewListener;
import com.sysaro.customer.android.listener.HttpListener;
import com.sysaro.customer.android.track.FTEventConst;
import com.sysaro.customer.android.track.TrackServiceManage;
import com.sysaro.customer.android.utils.DefaultHttp;
import com.sysaro.customer.android.utils.FTLog;
import com.sysaro.customer.android.utils.FTSharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer service SDK: opens the customer web view and asks the feedback server for new messages.
 */
public class FTCustomerSDK {
    /**
     * The new-message query: GET FTConst.getQueryUrl() + this path + "?playerId=...", answered with
     * {"new_message": true|false}.
     */
    public static final String NEW_MESSAGE_PATH = "message/new";
    /**
     * Preferences key of the last player id openWebView saw, used to spot a change of player.
     */
    private static final String SP_PLAYER_ID = "player_id";
    private static final FTCustomerSDK instance = new FTCustomerSDK();

    private Context mContext;
    private FTMessageListener mMessageListener;
    private FTOpenWebViewListener mOpenWebViewListener;
    /**
     * Volatile because the caller's thread writes it and the executor's thread reads it in
     * queryNewMessage.
     */
    private volatile String mRoleId;

    public static FTCustomerSDK getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug, FTMessageListener messageListener) {
        FTLog.setDebug(debug);
        // The application context is kept, not the caller's activity.
        mContext = context.getApplicationContext();
        mMessageListener = messageListener;
        FTCustomerConfig.load(mContext);
        FTCustomerConfig.loadSysInfo(mContext);
        Map<String, Object> eventMap = new HashMap<String, Object>(2);
        eventMap.put("result", FTEventConst.STATUS_EVENT_SUCCESS);
        TrackServiceManage.getInstance(mContext).trackEvent(FTEventConst.EVENT_SDK_INI, eventMap);
    }

    public void setAPIEnvironment(FTConst.EnvironmentType environmentType) {
        // A static field shared by the whole process.
        FTConst.ENVIRONMENT_TYPE_CURRENT = environmentType;
    }

    /**
     * Opens FTCustomerWebView for the player; the periodic new-message check rests while it is open.
     */
    public void openWebView(FTInputParas paras, FTOpenWebViewListener listener) {
        // Stored before the checks, so onWebViewActionClose goes to the latest caller's listener
        // even when that open failed.
        mOpenWebViewListener = listener;
        if (mContext == null) {
            listener.onActionError(FTConst.ERROR_SDK_NOT_INIT, "sdk not init");
            return;
        }
        if (paras == null || TextUtils.isEmpty(paras.playerId)) {
            listener.onActionError(FTConst.ERROR_CODE_PARAMS_NULL, "playerId is empty");
            return;
        }
        // One timestamp serves as both the request event's req_ts and the activity's OPEN_TIME.
        long requestTime = System.currentTimeMillis();
        String lastPlayerId = FTSharedPreferences.readString(mContext, SP_PLAYER_ID);
        // Only a changed id is tracked and saved: with "p1" stored, a call for "p2" sends
        // player_id "p2" and old_player_id "p1" and stores "p2", and a second "p2" call sends
        // nothing.
        if (!paras.playerId.equals(lastPlayerId)) {
            Map<String, Object> updateMap = new HashMap<String, Object>(2);
            updateMap.put("player_id", paras.playerId);
            updateMap.put("old_player_id", lastPlayerId);
            TrackServiceManage.getInstance(mContext).trackEvent(FTEventConst.EVENT_SDK_PLAY_ID_UPDATE, updateMap);
            FTSharedPreferences.saveString(mContext, SP_PLAYER_ID, paras.playerId);
        }
        Map<String, Object> eventMap = new HashMap<String, Object>(2);
        eventMap.put("player_id", paras.playerId);
        eventMap.put("req_ts", requestTime);
        TrackServiceManage.getInstance(mContext).trackEvent(FTEventConst.EVENT_SDK_OPEN_WEB_REQUEST, eventMap);

        listener.onActionBeforeOpen();
        mRoleId = paras.playerId;
        // The check rests while the view is open, and only getNewMessage starts it again.
        FTCustomerExecutor.getInstance().update(false);
        Intent intent = new Intent(mContext, FTCustomerWebView.class);
        intent.putExtra(FTConst.FTINPUTCONFIG, paras);
        intent.putExtra(FTConst.OPEN_TIME, requestTime);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Asks the server whether the player has new messages; the answer goes to the message listener, and
     * the periodic check goes on for this player.
     */
    public void getNewMessage(String roleId) {
        mRoleId = roleId;
        queryNewMessage(FTEventConst.TYPE_MESSAGE_HAND);
        // Restarting cancels any running schedule, so the first automatic check comes a full
        // period after this manual one.
        FTCustomerExecutor.getInstance().update(true);
    }

    void queryNewMessage(final String type) {
        // Read once, so the event and the request name the same player even if another thread
        // changes mRoleId meanwhile.
        final String roleId = mRoleId;
        if (mContext == null || TextUtils.isEmpty(roleId)) {
            FTLog.e("getNewMessage: sdk not init or roleId is empty");
            return;
        }
        final long requestTime = System.currentTimeMillis();
        // The response event reuses this map, so it also carries player_id, type and req_ts, plus
        // the result fields added later.
        final Map<String, Object> eventMap = new HashMap<String, Object>(8);
        eventMap.put("player_id", roleId);
        eventMap.put("type", type);
        eventMap.put("req_ts", requestTime);
        TrackServiceManage.getInstance(mContext).trackEvent(FTEventConst.EVENT_SDK_MESSAGE_REQUEST, eventMap);
        final Map<String, String> params = new HashMap<String, String>(1);
        params.put("playerId", roleId);
        // The listener is called on whatever thread DefaultHttp answers on; nothing here posts it
        // to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DefaultHttp(new HttpListener() {
                    @Override
                    public void onRequestOk(int what, String data, long requestCode) {
                        boolean isNew = false;
                        try {
                            // optBoolean gives false when the key is missing, and a body that is
                            // not JSON throws and is recorded as CODE_WORK_ERROR with isNew false.
                            isNew = new JSONObject(data).optBoolean("new_message");
                            eventMap.put("result", FTEventConst.STATUS_EVENT_SUCCESS);
                        } catch (Exception e) {
                            eventMap.put("result", FTEventConst.STATUS_EVENT_FAIL);
                            eventMap.put("error_code", FTEventConst.CODE_WORK_ERROR);
                        }
                        respond(isNew);
                    }

                    @Override
                    public void onRequestError(int what, String data, long requestCode) {
                        eventMap.put("result", FTEventConst.STATUS_EVENT_FAIL);
                        eventMap.put("error_code", FTEventConst.CODE_NET_ERROR);
                        eventMap.put("error_des", data);
                        // A network error reaches the listener as "no new message".
                        respond(false);
                    }

                    private void respond(boolean isNew) {
                        eventMap.put("resp_ts", System.currentTimeMillis());
                        eventMap.put("new_message", isNew);
                        TrackServiceManage.getInstance(mContext).trackEvent(FTEventConst.EVENT_SDK_MESSAGE_RESPONSE, eventMap);
                        // Events are tracked even when there is no listener.
                        if (mMessageListener != null) {
                            mMessageListener.onReceiveNewMessage(isNew);
                        }
                    }
                }).post(FTConst.getQueryUrl() + NEW_MESSAGE_PATH, params, requestTime);
            }
        }).start();
    }

    /** Called when FTCustomerWebView closes. */
    public void onWebViewActionClose() {
        // Does nothing if openWebView has never been called.
        if (mOpenWebViewListener != null) {
            mOpenWebViewListener.onActionClose();
        }
    }
}
