/*
 * Sends report events to the collection server and keeps failed ones for resending. The private
 * constructor runs once through the holder class. It picks the base URL, builds the FtRetrofit
 * connection with headers, a request filter and sendEventCallback as response aspect, and starts
 * the callback HandlerThread. Each response is handed to that thread, where onSendEventCallback
 * passes failed events to moveEventDataToDataSave. On success it stores attribution data, deletes
 * the saved copy and usually queues checkMiss2Send, which resends up to ten stored rows in
 * parallel. The static connection, handler and isMissTaskRunning flag are shared by all these
 * paths.
 */
package com.peldevo.www.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.constant.FTDConfigOptions;
import com.peldevo.www.db.FTDDBDataModel;
import com.peldevo.www.db.FTDDBUtil;
import com.calrono.www.httpcenter.FtHttpPostThread;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于上报的service
 */
public class FTDHttpAgency {

    private static final String TAG = "FTDHttpAgency";
    private static PELDEVOServiceApi api;
    private static FtRetrofit mFTRetrofit;
    private static HandlerThread handlerThread;
    private static CallBackHandler callBackHandler;

    /**
     * Set while checkMiss2Send runs and cleared when it finishes, so other code can see that a
     * resend pass is in progress.
     */
    public static AtomicBoolean isMissTaskRunning = new AtomicBoolean(false);

    private static String tmp_httpUrl;

    /** Points the reports at another host (a test server), from now on. */
    public static void setTmp_httpUrl(String url) {
        tmp_httpUrl = url;
        // Before the agency exists, only the field is stored and the constructor picks it up;
        // afterwards the live connection is switched directly.
        if (mFTRetrofit != null) {
            mFTRetrofit.setBaseUrl(url);
        }
    }

    private FTDHttpAgency() {
        String url = "https://report-cn.example";
        // Only NumberFormatException is caught; any other exception leaves the constructor and so
        // fails the holder class's static initialization.
        try {
            boolean isInternational = AdEventConfigManager.getInstance().isInternational();
            String ftPath =  isInternational ? "https://report-intl.example":"https://report-cn.example";
            if (FTDConfigOptions.isDebug()) {
                ftPath = AdEventConfigManager.getInstance().isInternational()? "https://report-test.example":"https://report-cn.example";
                LogUtil.toast("BISDK 当前是测试环境，上线时请确保改为正式环境！");
            }
            // A non-empty tmp_httpUrl wins over both hosts. Otherwise, international with debug on
            // uses the test host, and any non-international setup uses the cn host.
            url = TextUtils.isEmpty(tmp_httpUrl) ? ftPath : tmp_httpUrl;
            mFTRetrofit = FtRetrofit.getConnection(url)
                    .setConnectTimeoutMills(10 * 1000)
                    .setReadTimeoutMills(10 * 1000)
                    .addHttpHeader(HttpServiceHeader.getInstance())
                    .addRequestFilter(SaveEventRequestFilter.getInstance())
                    .setmAspectResponse(new sendEventCallback());
            api = mFTRetrofit.creatService(PELDEVOServiceApi.class);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The handler thread and handler are made once and shared, so every response callback and
        // resend trigger is processed on this one thread, in order.
        if (callBackHandler == null) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("ftd-callback-handler");
                handlerThread.start();
            }
            callBackHandler = new CallBackHandler(handlerThread.getLooper());
        }
    }

    /**
     * The holder class is initialized on the first getInstance, which the JVM does exactly once,
     * so the constructor runs once without explicit locking.
     */
    static class SingleInstanceModel {
        private static final FTDHttpAgency mFTDHttpAgency = new FTDHttpAgency();
    }

    public static FTDHttpAgency getInstance() {
        return SingleInstanceModel.mFTDHttpAgency;
    }

    public void init() {
    }

    /**
     * Runs on the class lock, so two resend passes never overlap; a second caller blocks until the
     * previous pass ends.
     */
    public static synchronized void checkMiss2Send() {
        isMissTaskRunning.compareAndSet(false, true);
        // At most ten rows are taken per pass; the remaining rows wait for a later success to
        // trigger another pass.
        ArrayList<FTDDBDataModel> allEventData = FTDDBUtil.getInstance().selectDataLimit(10);
        if (allEventData != null && allEventData.size() > 0) {
            // The latch starts at the row count, and each path below counts it down once per row:
            // skip, exception, or send callback.
            CountDownLatch mCountDownLatch = new CountDownLatch(allEventData.size());
            for (final FTDDBDataModel mFTDDBDataModel : allEventData) {
                try {
                    JSONObject requestJson = new JSONObject(mFTDDBDataModel.getBody());
                    String action = requestJson.getString("action");
                    if ("sendagentattribute".equals(action)
                            || "adjustsendagentattribute".equals(action)) {
                        String media_source = requestJson.getString("channel");
                        // The key is action plus channel, e.g. sendagentattribute with channel
                        // organic reads sendagentattributeorganic. A stored value means this
                        // attribution was already sent, so the row is deleted unsent.
                        String alreadyExistAttributionData = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference(action + media_source, "").toString();
                        if (!TextUtils.isEmpty(alreadyExistAttributionData)) {
                            try {
                                LogUtil.sendMessageReceiver("Attribution already exists, not need to report attribution.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("checkMiss2Send", "The--" + mFTDDBDataModel.getId() + "--Attribution already exists, not need to report attribution，delete"
                                    + "  [ThreadName=" + Thread.currentThread().getName() + "]");
                            FTDDBUtil.getInstance().deleteEventDataById(mFTDDBDataModel.getId());
                            mCountDownLatch.countDown();
                            continue;
                        }
                    }
                    if ("newuser".equals(action)) {
                        // Any stored new_user_data means the user was already reported, so the row
                        // is dropped the same way.
                        String user_data = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_data", "").toString();
                        if (!TextUtils.isEmpty(user_data)) {
                            try {
                                LogUtil.sendMessageReceiver("This user already exists, no need to report new user.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("checkMiss2Send", "The--" + mFTDDBDataModel.getId() + "--This user already exists, no need to report new user，delete"
                                    + "  [ThreadName=" + Thread.currentThread().getName() + "]");
                            FTDDBUtil.getInstance().deleteEventDataById(mFTDDBDataModel.getId());
                            mCountDownLatch.countDown();
                            continue;
                        }
                    }
                    Log.i("checkMiss2Send", "开始补报--" + mFTDDBDataModel.getId() + " [ThreadName=" + Thread.currentThread().getName() + "]");
                    String datastate = requestJson.optString("datastate");
                    // The body is marked with datastate "1" before sending and is only rewritten
                    // when the value differs.
                    if (!"1".equalsIgnoreCase(datastate)) {
                        requestJson.put("datastate", "1");
                        mFTDDBDataModel.setBody(requestJson.toString());
                    }

                    JSONObject body = new JSONObject(mFTDDBDataModel.getBody());
                    // The row id travels as the tag, so the callback can delete the row with
                    // Integer.parseInt(tag) after a 200.
                    FtHttpPostThread mSubThread = new FtHttpPostThread(mFTRetrofit, body, new IFtHttpCallBack() {
                        @Override
                        public void onResponse(int resultCode, FtRequest request, FtResponse response, String tag) {
                            try {
                                JSONObject jsonObject = new JSONObject(request.getBody());
                                String action = jsonObject.getString("action");
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("action: ").append(action).append("\n");
                                if (jsonObject.has("name")) {
                                    String event_name = jsonObject.getString("name");
                                    stringBuilder.append("Event Name:").append(event_name).append("\n");
                                }
                                if (resultCode == 200) {
                                    LogUtil.sendMessageReceiver(stringBuilder.append("数据补报成功.").append("\n").toString());
                                } else {

                                    LogUtil.sendErrorMessage(stringBuilder.append("数据补报失败.").append("code:").append(resultCode).append("\n").toString());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // On a non-200 reply the row is left in place for a later pass.
                            if (resultCode == 200) {
                                Log.i("checkMiss2Send", "The--" + tag + "--send success，delete"
                                        + "  [ThreadName=" + Thread.currentThread().getName() + "]");
                                try {
                                    JSONObject requestJson = new JSONObject(request.getBody());
                                    String actionSaveData = requestJson.getString("action");
                                    // Saving attribution data under the same action+channel key
                                    // makes later passes skip further copies of this event.
                                    if ("sendagentattribute".equals(actionSaveData)
                                            || "adjustsendagentattribute".equals(actionSaveData)) {
                                        String attributiondata = requestJson.getString("attributiondata");
                                        String media_source = requestJson.getString("channel");
                                        PELDEVOLogical.mSharedPreferencesHelper.put(actionSaveData + media_source, attributiondata);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FTDDBUtil.getInstance().deleteEventDataById(Integer.parseInt(tag));
                            }
                            mCountDownLatch.countDown();
                        }
                    }, null, mFTDDBDataModel.getId() + "");
                    FtThreadPoolUtils.execute(mSubThread);
                } catch (Exception e) {
                    // A body that is not JSON or lacks action or channel ends up here; the row is
                    // kept, and the latch still counts down so the wait is not held up.
                    e.printStackTrace();
                    mCountDownLatch.countDown();
                }
            }

            try {
                Log.i("checkMiss2Send", "线程等待补报任务执行完成。。。" + " [ThreadName=" + Thread.currentThread().getName() + "]");
                // Waits for all sends or 10 s, whichever comes first; sends that finish later
                // still delete their rows through the callback. When triggered from the callback
                // handler, this wait also holds back that thread's queued response messages.
                mCountDownLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i("checkMiss2Send", "补报任务完成，继续执行" + " [ThreadName=" + Thread.currentThread().getName() + "]");
            isMissTaskRunning.compareAndSet(true, false);
        } else {
            Log.i("checkMiss2Send", "没有补报任务，继续执行" + " [ThreadName=" + Thread.currentThread().getName() + "]");
            isMissTaskRunning.compareAndSet(true, false);
        }
    }

    /**
     * Registered as the connection's response aspect. It only logs and forwards, so the response
     * handling itself happens on the callback handler thread.
     */
    static class sendEventCallback implements IFtHttpCallBack {

        @Override
        public void onResponse(int resultCode, FtRequest request, FtResponse response, String tag) {
            LogUtil.i(TAG, FTDConfigOptions.getAppId() + "  " + FTDConfigOptions.getSignWay() + " request : " + request);
            LogUtil.i(TAG, FTDConfigOptions.getAppId() + "  " + FTDConfigOptions.getSignWay() + " response : " + response);
            try {
                JSONObject jsonObject = new JSONObject(request.getBody());
                String action = jsonObject.getString("action");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("action: ").append(action).append("\n");
                if (jsonObject.has("name")) {
                    String event_name = jsonObject.getString("name");
                    stringBuilder.append("Event Name:").append(event_name).append("\n");
                }
                if (resultCode == 200) {
                    LogUtil.sendMessageReceiver(stringBuilder.append("数据上报成功.").append("\n").toString());
                } else {

                    LogUtil.sendErrorMessage(stringBuilder.append("数据补报失败.").append("code:").append(resultCode).append("\n").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 跑线程池线程不会影响调用方，直接放到子线程来统一处理
            HashMap<String, Object> params = new HashMap<>();
            params.put("request", request);
            params.put("response", response);
            params.put("tag", tag);
            Message msg = Message.obtain();
            msg.what = CallBackHandler.SEND_DATACALLBACK;
            msg.obj = params;
            callBackHandler.sendMessage(msg);
        }
    }

    /**
     * Any non-200 code passes the event and its eventseq to moveEventDataToDataSave; eventseq is
     * null if the body is not JSON and empty if the field is missing.
     */
    private static void onSendEventCallback(FtRequest request, FtResponse response, String tag) {
        int resultCode = response.getCode();
        if (resultCode != 200) {
            Log.i(TAG, "send fail.");
            String eventseq = null;
            try {
                JSONObject jsonObject = new JSONObject(request.getBody());
                eventseq = jsonObject.optString("eventseq");
            } catch (Exception e) {
                e.printStackTrace();
            }
            FTDDBUtil.getInstance().moveEventDataToDataSave(eventseq, request.getHeaders().toString(), request.getBody());
        } else {
            try {
                Log.i(TAG, "send success.");
                JSONObject requestJson = new JSONObject(request.getBody());
                String action = requestJson.getString("action");
                if ("sendagentattribute".equals(action)
                        || "adjustsendagentattribute".equals(action)) {
                    String attributiondata = requestJson.getString("attributiondata");
                    String media_source = requestJson.getString("channel");
                    PELDEVOLogical.mSharedPreferencesHelper.put(action + media_source, attributiondata);
                }
                // A getonlinetime out event does not queue a resend pass, while every other
                // success does. A getonlinetime body without way throws here, so the catch skips
                // both the queueing and the save-table delete.
                if ("getonlinetime".equals(action) && requestJson.getString("way").equals("out")) {
                    LogUtil.print("getonlinetime>> out事件上报成功，不进行补报！");
                } else {
                    callBackHandler.sendEmptyMessage(CallBackHandler.SEND_MISSDATACALLBACK);
                }
                String eventSeq = requestJson.optString("eventseq");
                FTDDBUtil.getInstance().deleteEventDataByIdSaveTable(eventSeq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The app's own callback, if set, sees every response, success or failure, after the SDK's
        // handling.
        if (PELDEVOLogical.callback != null) {
            PELDEVOLogical.callback.onResponse(resultCode, request, response, tag);
        }
    }

    public void trackEvent(String eventJson) {
        // A null or empty JSON string is dropped without a request.
        if (TextUtils.isEmpty(eventJson))
            return;
        api.trackEventByJson(eventJson);
    }

    /**
     * Processes responses and resend passes one at a time on the ftd-callback-handler thread.
     */
    static class CallBackHandler extends Handler {
        public static final int SEND_DATACALLBACK = 1000;
        public static final int SEND_MISSDATACALLBACK = 1001;

        public CallBackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_DATACALLBACK:
                    if (msg.obj == null) {
                        return;
                    }
                    HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
                    FtRequest request = (FtRequest) params.get("request");
                    FtResponse response = (FtResponse) params.get("response");
                    // Appending "" turns a missing tag into the text "null".
                    String tag = params.get("tag") + "";
                    onSendEventCallback(request, response, tag);
                    break;
                case SEND_MISSDATACALLBACK:
                    // Runs the resend pass on this thread, so messages queued behind it wait until
                    // it returns.
                    checkMiss2Send();
                    break;
                default:
                    break;
            }
        }
    }

}
