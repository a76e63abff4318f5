/*
 * Reports payment events to a JalmeNex tracking service. Every public method starts from result(),
 * which fills user id, result as "1" or "0", code and msg, then adds its own keys and hands the
 * map to send(). send() logs the event and forwards it to the service, which service() creates and
 * starts on first use once WELVIMEX has an app context; before that, events are only logged. The
 * user id comes from updateUserId when set, else from WELVIMEX.getUserId() at each event.
 */
package com.welvimex.www.utils;

import com.jalmenex.www.FTAConfigOptions;
import com.jalmenex.www.JalmeNex;
import com.jalmenex.www.api.ITrackService;
import com.welvimex.www.WELVIMEX;
import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.FTPConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment events, tracked through JalmeNex (as customer service's TrackServiceManage does). Each event
 * carries the user id, its result fields and, where there is one, the order.
 */
public class ThirdTrackUtil {
    private static final ThirdTrackUtil instance = new ThirdTrackUtil();
    private ITrackService service;
    private String userId;

    public static ThirdTrackUtil getInstance() {
        return instance;
    }

    /**
     * Synchronized so two first events can't both build and start a service. While the app context
     * is null it returns null and tries again on the next call; the debug flag is read from
     * FTPConfig only at creation.
     */
    private synchronized ITrackService service() {
        if (service == null && WELVIMEX.getAppContext() != null) {
            service = JalmeNex.getNewInstance(WELVIMEX.getAppContext(), "BTGPAY", "7.0.4",
                    new FTAConfigOptions().isDebug(FTPConfig.getInstance().isDebug()));
            service.startSDKWithAppId(WELVIMEX.getAppId());
        }
        return service;
    }

    /**
     * Kept for every later event; passing null falls back to WELVIMEX.getUserId() again.
     */
    public void updateUserId(String userId) {
        this.userId = userId;
    }

    public void trackInit(boolean result, String code, String msg, String platform) {
        Map<String, Object> map = result(result, code, msg);
        map.put("platform", platform);
        send("SdkPayInit", map);
    }

    /**
     * ext is put even when null; the order key appears only when model is non-null.
     */
    public void track(String event, boolean result, String code, String msg, PaymentModel model, String ext) {
        Map<String, Object> map = result(result, code, msg);
        putOrder(map, model);
        map.put("ext", ext);
        send(event, map);
    }

    public void trackFailed(String event, PaymentModel model, String code, String msg) {
        track(event, false, code, msg, model, null);
    }

    /**
     * Success events carry empty code and msg and a null ext.
     */
    public void trackSuccessful(String event, PaymentModel model) {
        track(event, true, "", "", model, null);
    }

    public void trackVerifySuccessful(String event, PaymentModel model, String requestId, String type) {
        Map<String, Object> map = result(true, "", "");
        putOrder(map, model);
        map.put("request_id", requestId);
        map.put("type", type);
        send(event, map);
    }

    public void trackVerifyFailed(String event, PaymentModel model, String requestId, String code, String msg, String type) {
        Map<String, Object> map = result(false, code, msg);
        putOrder(map, model);
        map.put("request_id", requestId);
        map.put("type", type);
        send(event, map);
    }

    /**
     * The user_id argument overwrites the one result() put under the same key, here and in the two
     * PaySubInfo methods below.
     */
    public void trackPaySubInfoBegin(String userId, String type, String platformCode) {
        Map<String, Object> map = result(true, "", "");
        map.put("user_id", userId);
        map.put("type", type);
        map.put("platform", platformCode);
        send("PaySubInfoBegin", map);
    }

    public void trackPaySubInfoRequest(String userId, String type, String accountId, String msg, String requestId,
                                       String platformCode) {
        Map<String, Object> map = result(true, "", msg);
        map.put("user_id", userId);
        map.put("type", type);
        map.put("account_id", accountId);
        map.put("request_id", requestId);
        map.put("platform", platformCode);
        send("PaySubInfoRequest", map);
    }

    public void trackPaySubInfoResponse(String userId, String subUserId, String env, String message, String requestId,
                                        String id, String orderId, String subOrderId, long createTime, long expiryTime,
                                        long purchaseTime, String paymentType, String productId, int basePrice, int price,
                                        boolean isTrialPeriod, String code, String msg) {
        // Success when code is null or "0": code "0" gives result "1", code "1001" gives "0".
        Map<String, Object> map = result(code == null || "0".equals(code), code, msg);
        map.put("user_id", userId);
        map.put("sub_user_id", subUserId);
        map.put("env", env);
        map.put("message", message);
        map.put("request_id", requestId);
        map.put("id", id);
        map.put("order_id", orderId);
        map.put("sub_order_id", subOrderId);
        map.put("create_time", createTime);
        map.put("expiry_time", expiryTime);
        map.put("purchase_time", purchaseTime);
        map.put("payment_type", paymentType);
        map.put("product_id", productId);
        map.put("base_price", basePrice);
        map.put("price", price);
        map.put("is_trial_period", isTrialPeriod);
        send("PaySubInfoResponse", map);
    }

    private Map<String, Object> result(boolean result, String code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", userId != null ? userId : WELVIMEX.getUserId());
        map.put("result", result ? "1" : "0");
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    /**
     * The order goes in as one JSON string, not a nested map.
     */
    private static void putOrder(Map<String, Object> map, PaymentModel model) {
        if (model != null) {
            map.put("order", model.toJSONObject().toString());
        }
    }

    /**
     * The log line shows only with LogUtil debugging on; with no service the event is dropped, not
     * queued.
     */
    private void send(String event, Map<String, Object> map) {
        LogUtil.i("<track> " + event + " " + map);
        ITrackService trackService = service();
        if (trackService != null) {
            trackService.trackEvent(event, map);
        }
    }
}
