/*
 * Performs one GET request on the thread that runs it and reports the outcome through IFTACallBack
 * when one is set. Success passes the response's data field, and each failure passes an error code
 * and message. run opens and configures the connection, adds identifying headers, hands off to
 * parseResponse, and always disconnects in finally. I/O and JSON parse failures map to "-101",
 * non-200 statuses to the HTTP code, and server-side errors to the body's own code.
 */
package com.jalmenex.www.net;

import com.jalmenex.www.model.APiConfig;
import com.jalmenex.www.utils.LogUtil;
import com.jalmenex.www.utils.MD5Util;
import com.jalmenex.www.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行HTTP(S)的GET请求，获取服务器响应数据，解析并通过回调返回解析结果
 */
public class FTAHttpGetRunnable implements Runnable {
    private final String url;
    private final String appId;

    private final IFTACallBack<String> mIFTACallBack;

    public FTAHttpGetRunnable(String url, String appId,
                              IFTACallBack<String> callBack) {
        this.mIFTACallBack = callBack;
        this.url = url;
        this.appId = appId;
    }

    /**
     * Held in a field so that addCommonHeader, parseResponse and the finally block all work on the
     * same connection.
     */
    private HttpURLConnection conn;

    private static final String PREFIX = "FTA.<FTAHttpGetRunnable> ";

    @Override
    public void run() {
        try {
            URL u = new URL(url);
            URLConnection connection = u.openConnection();
            if (connection instanceof HttpsURLConnection) {
                conn = (HttpsURLConnection) connection;
            } else {
                conn = (HttpURLConnection) connection;
            }
            conn.setRequestMethod("GET");
            // Both timeouts are 100000 ms, i.e. 100 seconds each.
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(100000);
            conn.setDoInput(true);
            addCommonHeader();
            LogUtil.i(PREFIX + " headers:" + conn.getRequestProperties());
            LogUtil.i(PREFIX + " url:" + conn.getURL());
            conn.connect();
            parseResponse();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            LogUtil.i(PREFIX + " exception:" + e.getMessage());
            if (mIFTACallBack != null) {
                // "-101" marks a local failure, such as a bad URL, an I/O error or malformed JSON,
                // as opposed to an HTTP status or a server code.
                mIFTACallBack.onResponseError("-101", e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void addCommonHeader() {
        // Each request gets a fresh random UUID and the current time in whole seconds
        // (milliseconds divided by 1000). The stored SDK id is read from SPUtils under the
        // sp_sdk_id key.
        String random = UUID.randomUUID().toString();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String fotoableSdkId = SPUtils.getInstance().getString("sp_sdk_id");
        conn.setRequestProperty("Fotoable-App-ID", appId);
        conn.setRequestProperty("Fotoable-App-Version", APiConfig.appVersion);
        conn.setRequestProperty("Fotoable-Sdk-Version", "1.2.0");
        conn.setRequestProperty("Fotoable-Sdk-ID", fotoableSdkId);
        conn.setRequestProperty("timestamp", timeStamp);
        conn.setRequestProperty("random", random);
    }

    /**
     * 解析响应数据
     */
    private void parseResponse() throws IOException, JSONException {

        // Only status 200 reads the body. Any other status, including other 2xx codes such as 204,
        // takes the HTTP error branch.
        if (conn.getResponseCode() == 200) {
            String responseMsg = streamToString(conn.getInputStream());
            // If reading the body fails, streamToString returns null and the error callback is invoked.
            if (responseMsg == null) {
                if (mIFTACallBack != null) {
                    mIFTACallBack.onResponseError("-101", "read response failed");
                }
            } else {
                LogUtil.i(PREFIX + " response:" + responseMsg);
                JSONObject json = new JSONObject(responseMsg);
                // optString yields an empty string for a missing key, so a body without a code is
                // treated as a server error.
                String result = json.optString("code");
                String errorMsg = json.optString("message");
                String valueStr = json.optString("data");

                // The body is parsed before this check, so malformed JSON still throws into run's
                // catch even when there is no callback.
                if (mIFTACallBack == null) {
                    return;
                }

                // The code is compared as a string. A numeric 0 in the JSON also matches, because
                // optString converts numbers to text.
                if ("0".equals(result)) {
                    //成功
                    mIFTACallBack.onResponseSuccess(valueStr);
                } else {
                    //服务器异常
                    mIFTACallBack.onResponseError(result, errorMsg);
                }
            }
        } else {
            //HTTP 异常 404 / 500
            int code = conn.getResponseCode();
            // For example, a 404 reports code "404" together with the status line's reason text.
            String errorMsg = conn.getResponseMessage();
            LogUtil.i(PREFIX + " code:" + code + "   errorMsg:" + errorMsg);
            if (mIFTACallBack != null) {
                mIFTACallBack.onResponseError(String.valueOf(code), errorMsg);
            }
        }

    }

    /**
     * Sorts the five parts lexicographically, joins them with no separator and hashes the result
     * with MD5Util. For example, the parts b, a, c, 2, 1 join as 12abc, because digits sort before
     * letters. A null part makes the sort throw NullPointerException.
     */
    public String getSignStr(String apiKey, String appSecret,
                             String language, String timeStamp, String random) {
        List<String> paramList = new ArrayList<String>(5);
        paramList.add(apiKey);
        paramList.add(appSecret);
        paramList.add(language);
        paramList.add(timeStamp);
        paramList.add(random);
        // 字典排序使用了String的compareTo 方法。
        Collections.sort(paramList);
        StringBuilder signMsg = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            signMsg.append(paramList.get(i));
        }
        return MD5Util.toMD5(signMsg.toString());
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes it with ByteArrayOutputStream.toString,
     * which uses the platform's default charset. Any exception is logged and turned into null.
     */
    private String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            return baos.toString();
        } catch (Exception e) {
            LogUtil.e(PREFIX + e);
            return null;
        }
    }
}
