/*
 * Fetches encrypted remote config over HTTP in two steps: requestSecret obtains an RSA-encrypted
 * AES secret, then requestConfig asks for the config, which onResponse decrypts with that secret
 * and hands to an IHttpCallback. initialize must succeed first, building the HTTP client and API
 * once and adding identity headers. requestSecret must then run at least once, since requestConfig
 * refuses while the secret state is still default. Both requests get fresh signature headers from
 * makeSign and carry a tag that onResponse uses to route the reply. The secret's progress lives in
 * aesSecretState and in a task completed on success or failure, which a config fetch started
 * meanwhile waits on. Config failures reach the caller as FTAError codes from 8000 to 8015, while
 * secret failures only set the state.
 */
package com.dorsaren.remoteconfig.internal.https;

import android.app.Activity;
import android.text.TextUtils;

import com.dorsaren.remoteconfig.FTAError;
import com.dorsaren.remoteconfig.internal.ConfigMetadataClient;
import com.dorsaren.remoteconfig.internal.encrypt.AESUtil;
import com.dorsaren.remoteconfig.internal.encrypt.RSAUtil;
import com.calrono.www.httpcenter.FtRequest;
import com.calrono.www.httpcenter.FtResponse;
import com.calrono.www.httpcenter.FtRetrofit;
import com.calrono.www.httpcenter.IFtHttpCallBack;
import com.dorsaren.remoteconfig.internal.httpcenter.util.MD5Util;
import com.dorsaren.remoteconfig.internal.track.TrackServiceManage;
import com.dorsaren.remoteconfig.internal.util.FRCUtil;
import com.dorsaren.remoteconfig.internal.util.SDKLog;
import com.dorsaren.remoteconfig.internal.util.TaskWait;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FTAHttp implements IFtHttpCallBack{
    /**
     * Read only when initialize first builds the client, so it must be set through setHttpUrl
     * beforehand; changing it later does not move an existing client.
     */
    public static String httpUrl = "";
    public static final String httpUrl_debug = "https://test-application-cn.sdk-host.example";
    public static final String httpUrl_product = "https://application-us.sdk-host.example";
    public static final String httpUrl_product_cn = "https://application-cn.sdk-host.example";
    //AES 用于配置解密
    private String aesSecret = "";
    /**
     * Goes from action_default to action_ing in requestSecret, to action_end on a 200 secret
     * reply, then to action_success or action_fail; a non-200 reply or an exception goes straight
     * from action_ing to action_fail.
     */
    private AesSecretState aesSecretState;

    /**
     * Handle tags sent with each call and read back through getHandleTag so onResponse can tell a
     * secret reply from a config reply.
     */
    public static final int REQUEST_SERCRET = 9001;
    public static final int REQUEST_CONFIG = 9002;
    private RemoteConfigApi api;
    private HttpInitParas mHttpInitParas;

    private boolean isInit = false;

    private static final String TAG = "[HTTP]";

    private Activity mActivity;
    /**
     * Holds only the handler from the latest requestConfig call; every later config reply or
     * failure is delivered to it.
     */
    private IHttpCallback callback;
    private FtRetrofit mFTRetrofit;

    private final ConfigMetadataClient metadataClient;

    //AES 密钥请求进行中时，拉取配置前等待其完成
    private TaskCompletionSource<Boolean> aesTaskResult;

    public FTAHttp(ConfigMetadataClient metadataClient) {
        // The context must be an Activity or this cast throws; initialize later refuses to run
        // once that activity is finishing.
        this.mActivity = (Activity) metadataClient.getContext();
        this.metadataClient = metadataClient;
        // Only action_fail and action_success touch aesTaskResult, so setting the default state
        // here does not touch the task, which does not exist yet.
        setAesSecretState(AesSecretState.action_default);
    }

    public static void setHttpUrl(String httpUrl) {
        FTAHttp.httpUrl = httpUrl;
    }

    /**
     * @param initParas 初始化参数
     */
    synchronized public void initialize(HttpInitParas initParas) {
        // The parameters are stored before any check, so a rejected call still replaces the values
        // that makeSign reads.
        this.mHttpInitParas = initParas;

        if (mActivity == null || mActivity.isFinishing()) {
            SDKLog.e(TAG + "<initialize> current activity is invalid!");
            return;
        }

        if (mHttpInitParas == null) {
            SDKLog.e(TAG + "<initialize> HttpInitParas is null!");
            return;
        }

        if (TextUtils.isEmpty(this.mHttpInitParas.getAppId()) ||
                TextUtils.isEmpty(this.mHttpInitParas.getAppVersion()) ||
                TextUtils.isEmpty(this.mHttpInitParas.getSdkId()) ||
                TextUtils.isEmpty(this.mHttpInitParas.getSdkVersion()) ||
                TextUtils.isEmpty(this.mHttpInitParas.getSdkToken())
        ) {
            SDKLog.e(TAG + "<initialize> HttpInitParas has parameters empty!");
            return;
        }

        // The client and API are built only once, from httpUrl as it stands now; if building
        // throws, api stays null, so requestConfig fails with 8004 and requestSecret returns
        // without doing anything.
        if (mFTRetrofit == null) {
            try {
                mFTRetrofit = FtRetrofit.getConnection(httpUrl).
                        setConnectTimeoutMills(initParas.getConfig_Timeout()).
                        setReadTimeoutMills(initParas.getConfig_Timeout());
                api = mFTRetrofit.creatService(RemoteConfigApi.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            //更新最新timeout
            mFTRetrofit.setConnectTimeoutMills(initParas.getConfig_Timeout()).
                    setReadTimeoutMills(initParas.getConfig_Timeout());
        }
        // The identity headers are added on every initialize call that passes the checks; the
        // signature headers are added separately before each request by makeSign.
        mFTRetrofit.addHttpHeader("Fotoable-App-ID", mHttpInitParas.getAppId());
        mFTRetrofit.addHttpHeader("Fotoable-App-Version", mHttpInitParas.getAppVersion());
        mFTRetrofit.addHttpHeader("Fotoable-Sdk-ID", mHttpInitParas.getSdkId());
        mFTRetrofit.addHttpHeader("Fotoable-Sdk-Version", mHttpInitParas.getSdkVersion());
    }

    /**
     * 请求远程配置的入口
     */
    public void requestConfig(ConfigRequestBody body, IHttpCallback txnHandler) {
        SDKLog.v(TAG + "<requestConfig>");

        // Stored before validation, so even the early failures below reach this handler.
        this.callback = txnHandler;
        if (api == null) {
            callbackFail(8004, "SDK didn't initialize");
            return;
        }

        // Reports not-initialized until requestSecret has run at least once, because nothing else
        // in this class moves the state away from action_default.
        if(aesSecretState.name().equals(AesSecretState.action_default.name())){
            callbackFail(8004, "SDK didn't initialize");
            return;
        }

        // The checks run in a fixed order and stop at the first problem; for example, a body with
        // a null device reports only the Device message with code 8003.
        if (body == null) {
            callbackFail(8003, "ConfigRequestBody Class 不可为空！");
            return;
        }

        if (body.getDevice() == null) {
            callbackFail(8003, "Device Class 不可为空！");
            return;
        }
        if (TextUtils.isEmpty(body.getDevice().getLng())) {
            callbackFail(8003, "Device lng 不可为空！");
            return;
        }
        if (TextUtils.isEmpty(body.getDevice().getNw())) {
            callbackFail(8003, "Device nw 不可为空！");
            return;
        }
        if (TextUtils.isEmpty(body.getDevice().getOs())) {
            callbackFail(8003, "Device os 不可为空！");
            return;
        }
        // The secret's answer is marked action_end before it is decrypted and kept, so a fetch then
        // waits for it as it does while the request is under way.
        if (aesSecretState == AesSecretState.action_ing || aesSecretState == AesSecretState.action_end) {
            try {
                // An exception from the wait is only logged; the flow then falls through to the
                // secret check below, which decides whether to go on.
                TaskWait.await(aesTaskResult.getTask());
            } catch (Exception e) {
                SDKLog.e(TAG + "<await aes task exception>" + e.getMessage());
                e.printStackTrace();
            }
            SDKLog.i(TAG + "<await aes task complete>：" + aesSecretState);
        }
        // With no secret, the fetch fails with 8001 and a new secret request starts, so the caller
        // has to call requestConfig again once the secret arrives.
        if (TextUtils.isEmpty(aesSecret)) {
            callbackFail(8001, "secret key is null");
            requestSecret();
            return;
        }
        // Signature headers are rebuilt right before each call, so their timestamp and random
        // value are current.
        makeSign();

        // The reply comes back through onResponse with tag REQUEST_CONFIG.
        api.getConfig(body.getUser_id(), body.getModule(), body.getDevice().convertToJSONObject(), body.isTestEnv(), REQUEST_CONFIG, this);
    }

    /**
     * 请求失败回调
     */
    private void callbackFail(int code, String msg) {
        SDKLog.i(TAG + "<callbackFail>：" + code + " msg:" + msg);
        if (callback == null) {
            SDKLog.i(TAG + "<callbackFail>：IHttpCallback is null");
            return;
        }
        // Exceptions thrown by the handler are caught here, so they do not propagate into
        // onResponse.
        try {
            callback.onFailRemote(new FTAError(code,msg));
            SDKLog.i(TAG + "<callbackFail>：finish");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求成功回调
     */
    private void callbackSuccess(String json) {
        SDKLog.i(TAG + "<callbackSuccess>：" + json);
        if (callback == null) {
            SDKLog.i(TAG + "<callbackSuccess>：IHttpCallback is null");
            return;
        }
        try {
            callback.onSuccessRemote(json);
            SDKLog.i(TAG + "<callbackSuccess>：finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步回调
     */
    @Override
    public void onResponse(int httpCode, FtRequest request, FtResponse response, String message) {
        SDKLog.v(TAG + "<onResponse> ：" + httpCode);

        // A null response returns at once: no callback runs and the secret state stays as it was.
        if (response == null) {

            return;
        }
        // The request id is read before branching, so every tracking call below can include it
        // along with the tag and HTTP code.
        String UniqueID = getRequestId(response.getHeaders());

        SDKLog.v(TAG + "<onResponse> ：" + response.getHandleTag());

        JSONObject jo;

        switch (httpCode) {
            case HttpURLConnection.HTTP_OK://200
                try {
                    // A non-JSON body, a missing code or message, and any exception other than a
                    // JSONException inside the inner blocks all fall to the outer catch, where
                    // they become 8014 or action_fail.
                    jo = new JSONObject(response.getBody());

                    int code = jo.getInt("code");
                    // Success replies use the "message" key, while the non-200 branch reads "msg".
                    String msg = jo.getString("message");

                    switch (response.getHandleTag()) {
                        case REQUEST_SERCRET:

                            TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                    trackNetWork("RemoteConfigSdkRequestResult", REQUEST_SERCRET, UniqueID, String.valueOf(httpCode), null);
                            // Every exit below ends in action_fail or, through setAesSecret,
                            // action_success, so the task a waiting requestConfig is blocked on is
                            // completed in each case.
                            setAesSecretState(AesSecretState.action_end);
                            if (code != 0) {
                                setAesSecretState(AesSecretState.action_fail);
                                return;
                            }
                            try {
                                String aesSecretKey = jo.getString("data");

                                if (TextUtils.isEmpty(aesSecretKey)) {
                                    setAesSecretState(AesSecretState.action_fail);
                                    return;
                                }

                                // The data field is RSA-decrypted with the metadata client's
                                // private key to give the AES secret.
                                String aesSecret = rsa().decrypt(aesSecretKey);

                                if (TextUtils.isEmpty(aesSecret)) {
                                    setAesSecretState(AesSecretState.action_fail);
                                    return;
                                }
                                setAesSecret(aesSecret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setAesSecretState(AesSecretState.action_fail);
                            }
                            break;
                        case REQUEST_CONFIG:
                            TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                    trackNetWork("RemoteConfigSdkRequestResult", REQUEST_CONFIG, UniqueID, String.valueOf(httpCode), null);
                            // A nonzero server code is reported as 8013; for example, code 3 with
                            // message "x" gives "server code is :3, msg: x".
                            if (code != 0) {
                                callbackFail(8013, "server code is :" + code + ", msg: " + msg);
                                return;
                            }
                            try {
                                String sEnData = jo.getString("data");
                                if (TextUtils.isEmpty(sEnData)) {
                                    callbackFail(8015, "request remote response data null");
                                    return;
                                }
                                // Without a secret the payload can't be decrypted, so the fetch
                                // fails with 8001 and a new secret request starts.
                                if (TextUtils.isEmpty(getAesSecret())) {
                                    callbackFail(8001, "secret key is null,cannot decrypt remote data");
                                    requestSecret();
                                    return;
                                }
                                // aes() uses the secret currently held; an empty result is
                                // reported as 8012 and a new secret is requested.
                                String deData = aes().decrypt(sEnData);

                                if (TextUtils.isEmpty(deData)) {
                                    callbackFail(8012, "decrypt remote data null");
                                    requestSecret();
                                    return;
                                }

                                // Only text that FRCUtil.isJson accepts reaches onSuccessRemote;
                                // anything else is reported as 8011.
                                if (FRCUtil.isJson(deData)) {
                                    callbackSuccess(deData);
                                } else {
                                    callbackFail(8011, "remote data is bad");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing data field lands here and is reported as 8010 with the
                                // JSON error's message.
                                callbackFail(8010, e.getMessage());
                            }
                            break;
                    }
                } catch (Exception e) {

                    // The tag picks the outcome again: a secret reply becomes action_fail, a
                    // config reply becomes 8014, and any other tag is ignored.
                    switch (response.getHandleTag()) {
                        case REQUEST_SERCRET:
                            TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                    trackNetWork("RemoteConfigSdkRequestResult", REQUEST_SERCRET, UniqueID, String.valueOf(httpCode), new FTAError(8014,e.toString()));
                            setAesSecretState(AesSecretState.action_fail);
                            break;
                        case REQUEST_CONFIG:
                            TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                    trackNetWork("RemoteConfigSdkRequestResult", REQUEST_CONFIG, UniqueID, String.valueOf(httpCode), new FTAError(8014,e.toString()));
                            callbackFail(8014, e.getMessage());
                            break;
                    }
                    e.printStackTrace();
                }
                break;

            default:
                // Stays empty when the body isn't JSON or has no msg field, so the error then
                // carries an empty message.
                String errMsg = "";
                try {
                    JSONObject errJsb = new JSONObject(response.getBody());
                    if (!errJsb.isNull("msg")) {
                        errMsg = errJsb.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Non-200 secret replies only set action_fail, while config replies are tracked
                // and reported as 8000 with the server's msg.
                switch (response.getHandleTag()) {
                    case REQUEST_SERCRET:
                        TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                trackNetWork("RemoteConfigSdkRequestResult", REQUEST_SERCRET, UniqueID, String.valueOf(httpCode), new FTAError(8000,errMsg));
                        setAesSecretState(AesSecretState.action_fail);
                        break;
                    case REQUEST_CONFIG:
                        TrackServiceManage.getInstance(mHttpInitParas.getAppId()).
                                trackNetWork("RemoteConfigSdkRequestResult", REQUEST_CONFIG, UniqueID, String.valueOf(httpCode), new FTAError(8000,errMsg==null? "" : errMsg));
                        callbackFail(8000, errMsg==null? "" : errMsg);
                        break;
                }
                break;
        }

    }

    /*
        获取请求的uniqueId
     */
    private String getRequestId(Map<String, List<String>> headerFields) {
        // Tries the lower-case header name, then the mixed-case one, and returns the first value;
        // for example, X-Request-Id: [abc, def] gives abc. Otherwise it returns an empty string.
        if (headerFields != null) {
            try {
                List<String> list = null;
                if (headerFields.containsKey("x-request-id")) {
                    list = headerFields.get("x-request-id");
                } else if (headerFields.containsKey("X-Request-Id")) {
                    list = headerFields.get("X-Request-Id");
                }
                if (list != null && list.size() > 0) {
                    SDKLog.v("[HTTP]onResponse  RequestId: " + list.get(0));
                    return list.get(0);
                }
            } catch (Exception e) {
                SDKLog.e(TAG + "<onResponse> Exception:" + e);
            }
        }
        return "";
    }

    public void requestSecret() {
        SDKLog.v(TAG + "<requestSecret>");

        if (api == null) {
            return;
        }

        // Only action_ing blocks a new request, so a secret can be requested again after success,
        // failure or action_end.
        if (getAesSecretState() == AesSecretState.action_ing) {
            SDKLog.v(TAG + "<requestSecret> is already request！");
            return;
        }
        // A new task is made before the state changes and the call goes out, so the reply
        // completes this request's task and requestConfig waits on the new one.
        aesTaskResult = new TaskCompletionSource<>();

        setAesSecretState(AesSecretState.action_ing);

        makeSign();
        api.getSecret(REQUEST_SERCRET, this);
    }

    private void makeSign() {
        if (mFTRetrofit == null) {
            return;
        }
        // Seconds since the epoch as text; the random value may be negative.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        int random = new SecureRandom().nextInt();
        Map<String, String> signMaps = new HashMap<>();
        signMaps.put("timestamp", timestamp);
        signMaps.put("random", random + "");
        signMaps.put("Fotoable-App-ID", mHttpInitParas.getAppId());
        signMaps.put("Fotoable-Sdk-ID", mHttpInitParas.getSdkId());
        signMaps.put("SDKToken", mHttpInitParas.getSdkToken());

        mFTRetrofit.addHttpHeader("sign", getSignmap(signMaps));
        mFTRetrofit.addHttpHeader("timestamp", timestamp);
        mFTRetrofit.addHttpHeader("random", random + "");
    }

    private String getSignmap(Map<String, String> signMaps) {
        // Values, not keys, are sorted as strings, so "10" comes before "9"; for example, values
        // b, a, c are joined as "abc" and then hashed with MD5Util.toMD5.
        Object[] signArrays = signMaps.values().toArray();
        Arrays.sort(signArrays);
        return MD5Util.toMD5(TextUtils.join("", signArrays).toString());
    }

    private RSAUtil rsa() {
        // Looked up on each call with the metadata client's private key.
        return RSAUtil.getInstance(metadataClient.getPrivateKey());
    }

    private AESUtil aes;
    private AESUtil aes() {
        // Compares by identity: when getInstance returns a different object than the cached one,
        // that object is cached and given the fixed IV; otherwise the cached one is reused as is.
        if (!(aes == AESUtil.getInstance(aesSecret))) {
            aes = AESUtil.getInstance(aesSecret);
            aes.iv("A05B16C27D38E49F");
        }
        return aes;
    }

    public String getAesSecret() {
        return aesSecret;
    }

    public void setAesSecret(String aesSecret) {
        SDKLog.v(TAG + "<setAesSecret>");
        // The secret is stored before the state turns action_success, so a requestConfig woken by
        // the completed task already sees it.
        this.aesSecret = aesSecret;
        setAesSecretState(AesSecretState.action_success);
    }

    public AesSecretState getAesSecretState() {
        return aesSecretState;
    }

    public void setAesSecretState(AesSecretState aesSecretState) {
        SDKLog.v(TAG + "<setAesSercretEnum>：" + aesSecretState.name());
        this.aesSecretState = aesSecretState;
        // Only the two end states complete aesTaskResult, with true for success and false for
        // failure; the other states leave it pending.
        if (aesSecretState == AesSecretState.action_fail) {
            this.aesTaskResult.setResult(false);
        } else if (aesSecretState == AesSecretState.action_success) {
            this.aesTaskResult.setResult(true);
        }
    }


    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        SDKLog.v(TAG + "<setInit>" );
        isInit = init;
    }

}
