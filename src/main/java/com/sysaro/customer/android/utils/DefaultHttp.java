/*
 * Sends HTTP requests synchronously on the calling thread, with any parameters appended to the URL
 * as a query string. Every request carries headers signed from FTCustomerConfig and computed
 * fresh. The outcome goes to the HttpListener together with the caller's messageId: code 0 with
 * the body on HTTP 200, -2 for other status codes, and -1 for exceptions.
 */
package com.sysaro.customer.android.utils;

import com.sysaro.customer.android.api.IHttp;
import com.sysaro.customer.android.config.FTCustomerConfig;
import com.sysaro.customer.android.listener.HttpListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultHttp implements IHttp {

    private HttpListener listener;

    public DefaultHttp(HttpListener listener){
        this.listener = listener;
    }

    @Override
    public void post(String url, long messageId) {
        FTLog.d("请求URL: \n" + url);
        PostData(url, messageId);
    }

    @Override
    public void post(String url, Map<String, String> params, long messageId) {
        // Each entry becomes "&key=value" without URL encoding, in the map's iteration order. Then
        // the first character is replaced by "?". For {a=1, b=2} that gives url + "?a=1&b=2". An
        // empty map gives an empty builder, where replace inserts "?", so the URL ends in a bare
        // "?".
        StringBuilder paramsStr = new StringBuilder();
        for (String t : params.keySet()) {
            paramsStr.append("&").append(t).append("=").append(params.get(t));
        }

        url += paramsStr.replace(0, 1, "?");

        FTLog.d("请求URL: \n" + url);
        PostData(url, messageId);
    }

    private void PostData(String url, long messageId) {
        HttpURLConnection conn = null;
        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            // Both connecting and reading time out after 5 seconds, and a timeout ends in the
            // exception branch with code -1.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setInstanceFollowRedirects(true);

            // Headers are rebuilt for each request so the timestamp and signature match the moment
            // of sending.
            Map<String, String> header = getHeader();
            for (Map.Entry<String, String> me : header.entrySet()) {
                conn.setRequestProperty(me.getKey(), me.getValue());
            }


            //发起请求
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Only status 200 counts as success, so codes such as 204 are reported as errors. The
            // body is decoded with the platform default charset by FTUtils.inputStreamToString.
            if (responseCode == 200) {
                String returnData = FTUtils.inputStreamToString(conn.getInputStream());
                if(listener != null){
                    listener.onRequestOk(0, returnData, messageId);
                }
            } else {
                FTLog.d("网络请求失败[状态码:" + responseCode + "][错误信息:]" + conn.getResponseMessage());
                if(listener != null){
                    listener.onRequestError(-2 , "http code is "+responseCode, messageId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed URLs, timeouts and I/O failures all share code -1 and a fixed message. The
            // exception detail only reaches the printed stack trace.
            if(listener != null){
                listener.onRequestError(-1, "http is Exception", messageId);
            }
        } finally {
            // Runs on every path, so the connection is released whether the request succeeded or
            // threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //组装系统参数
    private Map<String, String> getHeader() {

        //获取系统时间
        long timestamp = System.currentTimeMillis() / 1000;

        // The signature input is the game id, the app secret and the seconds timestamp, sorted as
        // strings and joined with "|". For example, "g1", "s9" and "1000" sort to "1000|g1|s9"
        // because digits order before letters. The MD5 hex of that string becomes the sign header.
        List<String> sign = new ArrayList<String>();
        sign.add(FTCustomerConfig.Game_ID);
        sign.add(FTCustomerConfig.APP_SECRET);
        sign.add("" + timestamp);
        Collections.sort(sign);

        String headerSignStr = "";
        for (int i = 0; i < sign.size(); i++) {
            if (headerSignStr == "") {
                headerSignStr = sign.get(i);
            } else {
                headerSignStr = headerSignStr + "|" + sign.get(i);
            }
        }

        String headerSign = FTUtils.md5(headerSignStr);
        // The server receives game_id and timestamp in plain form next to sign. The secret itself
        // is never sent, only its contribution to the hash.
        Map<String, String> header = new HashMap<String, String>(4);

        header.put("Content-Type", "application/json");
        header.put("game_id", FTCustomerConfig.Game_ID);
        header.put("timestamp", "" + timestamp);
        header.put("sign", headerSign);
        header.put("customer_sdk_version", "2.0.3");

        FTLog.d("Request Header Sign(MD5):" + headerSign);

        return header;
    }
}
