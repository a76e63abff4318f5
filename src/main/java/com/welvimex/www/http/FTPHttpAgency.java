/*
 * Sends the SDK's requests to the order server. Each public method builds a JSON body, adding the
 * user id from WELVIMEX where needed, and passes it to post. post stamps a new request id on the
 * callback and runs the HTTP call on a two-thread pool. The callback then gets either the answer's
 * "data" object or an error type and message, always on a pool thread rather than the caller's.
 * The base URL is a static that setHttpUrl can change, and each request reads it only when it
 * starts to run.
 */
package com.welvimex.www.http;

import com.welvimex.www.WELVIMEX;
import com.welvimex.www.callbacks.GetSubsOrdersCallbackForAll;
import com.welvimex.www.models.FTPConfig;
import com.welvimex.www.models.SubsOrder;
import com.welvimex.www.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The order server. Every request is a JSON POST to httpUrl + path with the headers app_id, sdk_token,
 * request_id and time; every answer is {"code": 0, "data": {...}}, a code other than 0 (with "msg") being an
 * error.
 */
public class FTPHttpAgency {
    /**
     * These paths are appended to httpUrl; for example, creating an order POSTs to httpUrl +
     * "/pay/order".
     */
    public static final String PATH_CREATE_ORDER = "/pay/order";
    public static final String PATH_VERIFY_ORDER = "/pay/verify";
    public static final String PATH_UPDATE_STATUS = "/pay/status";
    public static final String PATH_SUBS_ORDERS = "/pay/subs";

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final FTPHttpAgency instance = new FTPHttpAgency();
    /**
     * Static and read inside the runnable, so a setHttpUrl call affects every request that has not
     * started yet.
     */
    private static String httpUrl = "https://pay.welvimex.example";
    /**
     * At most two requests run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static FTPHttpAgency getInstance() {
        return instance;
    }

    /** Points the order server requests at another host. */
    public static void setHttpUrl(String url) {
        httpUrl = url;
    }

    /** Asks the server for an order id before the channel's payment starts; data: {"id"}. */
    public void createOrder(String productId, String productType, int usdBasePrice, String passThroughData,
                            BaseFTPHttpCallback callback) {
        JSONObject body = new JSONObject();
        // If a put throws, the error is logged and the body is still sent with the fields put so
        // far.
        try {
            body.put("user_id", WELVIMEX.getUserId()).put("product_id", productId).put("product_type", productType)
                    .put("base_price", usdBasePrice).put("ext", passThroughData);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        post(PATH_CREATE_ORDER, body, callback);
    }

    /** data: transaction_id, result (0 ok, -1 false), id, shipped, expiry_time, ... */
    public void verifyOrder(String id, String purchaseToken, String orderId, String platformCode, BaseFTPHttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // The platform code is sent as a string under "platform", for example "1" for Google
            // or "2" for Huawei.
            body.put("id", id).put("purchase_token", purchaseToken).put("order_id", orderId)
                    .put("platform", platformCode).put("user_id", WELVIMEX.getUserId());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        post(PATH_VERIFY_ORDER, body, callback);
    }

    /** orders: [{status, id, user_id}]; data: {"list": [{id, status: bool}]} */
    public void updateStatus(JSONArray orders, BaseFTPHttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("list", orders);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        post(PATH_UPDATE_STATUS, body, callback);
    }

    /** data: {"list": [SubsOrder], "message"} */
    public void getSubsOrders(String platformCode, final GetSubsOrdersCallbackForAll callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", WELVIMEX.getUserId()).put("platform", platformCode);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        post(PATH_SUBS_ORDERS, body, new BaseFTPHttpCallback() {
            @Override
            protected void onResponseSuccess(JSONObject response) {
                // The list array is turned into a string for SubsOrder.fromJSON; when "list" is
                // absent, the string passed is "null".
                callback.onGetSubSuccess(SubsOrder.fromJSON(response.optJSONArray("list") + ""), response.optString("message"));
            }

            @Override
            protected void onResponseError(String type, String msg) {
                // The error type and message are passed on unchanged, with an empty third
                // argument.
                callback.onGetSubFailed(type, msg, "");
            }
        });
    }

    private void post(final String path, final JSONObject body, final BaseFTPHttpCallback callback) {
        // The id is set before the request is queued, so the request_id header and the callback
        // carry the same value.
        callback.requestId = UUID.randomUUID().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The URL is built when the task runs, from the httpUrl current at that
                    // moment.
                    connection = (HttpURLConnection) new URL(httpUrl + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connect and read time out after 10 seconds each; a timeout throws and ends
                    // in the catch below as type "-1".
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("app_id", FTPConfig.getInstance().getAppId());
                    connection.setRequestProperty("sdk_token", FTPConfig.getInstance().getSdkToken());
                    connection.setRequestProperty("request_id", callback.requestId);
                    // Unix time in seconds.
                    connection.setRequestProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                    // try-with-resources closes the output stream, which completes the body before
                    // the response code is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // A non-200 status is reported without reading the body; for example, 500
                    // gives type "500" and message "http status 500".
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onResponseError(String.valueOf(status), "http status " + status);
                        return;
                    }
                    JSONObject reply = new JSONObject(read(connection.getInputStream()));
                    LogUtil.i("<FTPHttpAgency> " + path + " -> " + reply);
                    // A missing code counts as -1, an error. {"code":0} without "data" gives an
                    // empty object, and {"code":3,"msg":"x"} gives type "3" with message "x".
                    if (reply.optInt("code", -1) == 0) {
                        callback.onResponseSuccess(reply.optJSONObject("data") == null ? new JSONObject() : reply.optJSONObject("data"));
                    } else {
                        callback.onResponseError(reply.optString("code"), reply.optString("msg"));
                    }
                } catch (Exception e) {
                    // Network failures, unreadable JSON and any exception thrown inside
                    // onResponseSuccess all land here, so the same callback can then also get
                    // onResponseError with type "-1".
                    callback.onResponseError("-1", String.valueOf(e));
                } finally {
                    if (connection != null) {
                        // Runs on every path, including the early return for a non-200 status.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream, copying only the n bytes filled
        // each time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The whole body is decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
