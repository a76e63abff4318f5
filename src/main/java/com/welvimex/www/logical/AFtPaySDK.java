/*
 * Abstract base for the store-specific payment channels. It checks a pay request, keeps each order
 * in the local order database while its string status code changes, asks the order server to
 * create, verify and close orders, and reports outcomes to the BtgPayListenerManager given to
 * init. A payment runs pay, then the subclass's payImp, which is meant to call startPayment,
 * createOrder and then paymentPaid or paymentUnpaid; paymentPaid goes on to verifyPurchase, and
 * the server's answer decides the stored status. finishProduct later marks paid or verified orders
 * "21", has the subclass fulfil them with the store, and syncs them through updateStatusByDb,
 * which deletes local rows the server reports as done. The activity field and the purchasing and
 * isConnect flags are state shared across these calls, and init must come first because it
 * supplies the listener and activity that the callbacks use.
 */
package com.welvimex.www.logical;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welvimex.www.WELVIMEX;
import com.welvimex.www.api.IFTPSdkApi;
import com.welvimex.www.callbacks.BtgPayListenerManager;
import com.welvimex.www.callbacks.GetSubsOrdersCallbackForAll;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.http.BaseFTPHttpCallback;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.models.SubsOrder;
import com.welvimex.www.utils.JSONUtil;
import com.welvimex.www.utils.LogUtil;
import com.welvimex.www.utils.ThirdTrackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象类, 第三方渠道SDK控制类继承使用
 *
 */

public abstract class AFtPaySDK implements IFTPSdkApi {
    /**
     * Only read here, through isInit(), which gates pay, finishProduct, getSubsOrders and
     * canQueryProducts.
     */
    protected boolean isInit;//检查是否初始化了
    /**
     * Receives init, payment, verification, product and subscription results; it is set by init
     * and is null until then.
     */
    protected BtgPayListenerManager mBtgPayListenerManager;

    /**
     * Its UI thread carries the listener callbacks; init sets it, and each pay replaces it through
     * payImp.
     */
    protected Activity activity;

    /**
     * True while one updateStatusByDb request is in flight; a call made during that time returns
     * at once without syncing, and both server callbacks clear it again.
     */
    private volatile boolean isConnect = false;// 防止同时发起多次订单状态同步

    /**
     * Static, so it is shared by every channel instance: once any instance reports an init result,
     * later results from any instance are only logged.
     */
    private static boolean isCallback;

    /**
     * 初始化
     */
    public void init(Activity activity, BtgPayListenerManager callback) {
        // Only stores the activity and listener; the isInit flag is left untouched.
        this.activity = activity;
        mBtgPayListenerManager = callback;
    }

    /**
     * 查询是否初始化
     */
    public boolean isInit() {
        // Logs an error naming the platform each time it is asked while not inited, then returns
        // the flag unchanged.
        if (!isInit) {
            Log.e(LogUtil.TAG, ">>>>>>>>>" + getPlatform() + " not init！<<<<<<<<<");
        }
        return isInit;
    }

    /**
     * 验证订单
     */
    protected void verifyPurchase(final PaymentModel verifyPaymentModel) {
        LogUtil.i("<verifyOrders> 发起验单");

        // Only a model with status "1", as paymentPaid sets it, is sent to the server; any other
        // model is tracked as not started, and nothing reaches the listener.
        if (!"1".equals(verifyPaymentModel.getStatus())) {
            ThirdTrackUtil.getInstance().trackFailed("SdkPayCheckNoStart", verifyPaymentModel, "", "不是支付成功的订单");
            return;
        }
        ThirdTrackUtil.getInstance().trackVerifySuccessful("PayCheckRequest", verifyPaymentModel, null, "1");
        LogUtil.print("<verifyOrders> 开始验证订单：" + verifyPaymentModel.getId());
        // Sends the local order id, the store purchase token, the store order id and the platform
        // code as a string; the answer comes back to one of the two callbacks below.
        FTPHttpAgency.getInstance().verifyOrder(verifyPaymentModel.getId(), verifyPaymentModel.getPurchaseToken(), verifyPaymentModel.getOrderID(), String.valueOf(getPlatformCode()), new BaseFTPHttpCallback() {
            @Override
            protected void onResponseSuccess(JSONObject mResponse) {
                String orderID = JSONUtil.optString(mResponse, "transaction_id");
                // A missing "result" reads as -2 and falls into the unknown branch below, like any
                // value other than 0 or -1.
                int result = mResponse.optInt("result", -2);
                // Filled from the response in the success branch; the other two branches replace
                // it with the stored row found by the store order id, when there is one.
                PaymentModel verifyModel = new PaymentModel();
                if (result == 0) {
                    verifyModel.setId(JSONUtil.optString(mResponse, "id"));
                    verifyModel.setOrderID(orderID);
                    verifyModel.setShipped(JSONUtil.optString(mResponse, "shipped"));
                    verifyModel.setPaymentType(JSONUtil.optString(mResponse, "is_test_order"));
                    verifyModel.setExpiryTime(mResponse.optLong("expiry_time"));
                    verifyModel.setIsTrialPeriod(JSONUtil.optString(mResponse, "is_trial_period"));
                    verifyModel.setUserID(JSONUtil.optString(mResponse, "user_id"));
                    verifyModel.setProductID(JSONUtil.optString(mResponse, "product_id"));
                    verifyModel.setPrice(mResponse.optInt("price"));
                    verifyModel.setCurrency(JSONUtil.optString(mResponse, "currency"));
                    verifyModel.setExt(JSONUtil.optString(mResponse, "ext"));
                    verifyModel.setBasePrice(mResponse.optInt("base_price"));
                    verifyModel.setSdkProductType(JSONUtil.optString(mResponse, "order_type"));

                    // Shipped "1": status becomes "22", the stored row is fulfilled with the store
                    // if it holds a purchase token, and the row is then deleted by store order id.
                    // Example: shipped "1" and a stored row with a token means
                    // thirdPartyOrderFulfillment runs and the row is removed.
                    if ("1".equals(verifyModel.getShipped())) {
                        verifyModel.setStatus("22");
                        PaymentModel pm = FTPDBUtil.getInstance().selectOrderByOtherOrderId(verifyModel.getOrderID());
                        if (pm != null && !TextUtils.isEmpty(pm.getPurchaseToken())) {
                            thirdPartyOrderFulfillment(pm);
                        }
                        FTPDBUtil.getInstance().deleteOtherOrderById(verifyModel.getOrderID());
                    } else {
                        // Not shipped: status "0". The model takes the token, raw JSON, channel
                        // and, when empty, the product type from the stored row, and is inserted
                        // so that finishProduct later finds it as verified.
                        verifyModel.setStatus("0");
                        PaymentModel pm = FTPDBUtil.getInstance().selectOrderByOtherOrderId(verifyModel.getOrderID());
                        if (pm != null) {
                            verifyModel.setPurchaseToken(pm.getPurchaseToken());
                            verifyModel.setOriginalJson(pm.getOriginalJson());
                            verifyModel.setChannel(pm.getChannel());
                            if (TextUtils.isEmpty(verifyModel.getProductType())) {
                                verifyModel.setProductType(pm.getProductType());
                            }
                        }
                        verifyModel.setSdkPaymentTrackId(verifyPaymentModel.getSdkPaymentTrackId());
                        FTPDBUtil.getInstance().insertOrder(verifyModel);
                    }
                    verifyModel.setErrorCode(PaymentCode.ORDER_VERIFY_SUCCESS + "");
                    verifyModel.setErrorDesc("订单校验成功");
                } else if (result == -1) {
                    PaymentModel pm = FTPDBUtil.getInstance().selectOrderByOtherOrderId(orderID);
                    verifyModel = null != pm ? pm : new PaymentModel();
                    verifyModel.setOrderID(orderID);
                    if (!TextUtils.isEmpty(verifyModel.getPurchaseToken())) {
                        thirdPartyOrderFulfillment(verifyModel);
                    }
                    verifyModel.setStatus("3");
                    FTPDBUtil.getInstance().deleteOtherOrderById(verifyModel.getOrderID());
                    verifyModel.setErrorCode(PaymentCode.PAYMENT_VERIFY_FALSE + "");
                    verifyModel.setErrorDesc("Payment verify failed.Verify as false.");
                } else {
                    // Any other result leaves the local row as it is and only reports status "4"
                    // with the unknown-reason code.
                    PaymentModel pm = FTPDBUtil.getInstance().selectOrderByOtherOrderId(orderID);
                    verifyModel = null != pm ? pm : new PaymentModel();
                    verifyModel.setOrderID(orderID);
                    verifyModel.setStatus("4");
                    verifyModel.setErrorCode(PaymentCode.PAYMENT_VERIFY_UNKNOWN + "");
                    verifyModel.setErrorDesc("Payment verify failed.Reason unknown.");
                }

                // Copies the request's track id and receipt onto whichever model is reported,
                // since the branches above may have swapped it for a stored row.
                verifyModel.setSdkPaymentTrackId(verifyPaymentModel.getSdkPaymentTrackId());
                verifyModel.setReceipt(verifyPaymentModel.getReceipt());

                // Only status "0" is tracked as a successful check; every other status, "22"
                // included, goes to the failure tracker with its error description.
                if ("0".equals(verifyModel.getStatus())) {
                    ThirdTrackUtil.getInstance().trackVerifySuccessful("PayCheckResponse", verifyModel, requestId, "1");
                } else {
                    ThirdTrackUtil.getInstance().trackVerifyFailed("PayCheckResponse", verifyModel, requestId, verifyModel.getErrorDesc(), verifyModel.getErrorDesc(), "1");
                }

                // Posted to the listener on the activity's UI thread.
                OnOrderVerifyResult(verifyModel);
                LogUtil.print("<verifyOrders> 订单验证完成：" + verifyModel.getId() + " | mResponse.getBody() = " + mResponse);
            }

            @Override
            protected void onResponseError(String errortype, String message) {
                // On a transport or server error, the original request model is reported with
                // status "4" and the service-fail code. The database is not touched, so the order
                // keeps its stored status "1".
                verifyPaymentModel.setStatus("4");
                verifyPaymentModel.setErrorCode(PaymentCode.PAYMENT_VERIFY_SERVICE_FAIL + "");
                verifyPaymentModel.setErrorDesc("验证订单失败:errorCode:" + errortype + " errorMessage:" + message);
                ThirdTrackUtil.getInstance().trackVerifyFailed("PayCheckResponse", verifyPaymentModel, requestId, verifyPaymentModel.getErrorDesc(), verifyPaymentModel.getErrorDesc(), "1");
                OnOrderVerifyResult(verifyPaymentModel);
            }
        });
    }

    /**
     * 支付初始化失败时,立刻返回失败结果
     */
    protected void onPayInitError(int errorcode, String errorMsg, String productID, final String ext) {
        // Builds a failure model with status "2" without touching the database, so nothing is
        // stored or synced for it.
        final PaymentModel paymentModel = new PaymentModel();
        paymentModel.setExt(ext);
        paymentModel.setProductID(productID);
        paymentModel.setUserID(WELVIMEX.USER_ID);
        paymentModel.setStatus("2");
        paymentModel.setErrorCode(errorcode + "");
        paymentModel.setErrorDesc(errorMsg);
        LogUtil.i("<CallBack> <支付> = " + paymentModel.toJSONObject().toString());

        ThirdTrackUtil.getInstance().trackFailed("SdkPayInitError", paymentModel, "" + errorcode, errorMsg);

        // Tracking runs before this check, so the failure is recorded even when there is no
        // listener.
        if (null == mBtgPayListenerManager) {
            LogUtil.e("<onPayInitError> listener is null");
            return;
        }
        // Without an activity, the listener is called on the current thread; otherwise the call is
        // posted to the UI thread.
        if (null == activity) {
            mBtgPayListenerManager.OnPaymentResult(paymentModel, false);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtgPayListenerManager.OnPaymentResult(paymentModel, false);
            }
        });
    }

    protected void onPayResult(PaymentModel paymentModel, String newStatus, int erroCode, String msg) {
        // Clears the purchasing flag first, so a new startPayment can run once any result, success
        // or failure, has been reported.
        endPurchase();

        PaymentModel paymentReturn = paymentModel;
        // A null model is replaced by an empty one for the listener, while the tracking below
        // still receives the original, possibly null, value.
        if (paymentReturn == null) {
            paymentReturn = new PaymentModel();
        }
        ThirdTrackUtil.getInstance().track("SdkPayResultCallBack", true, "", "", paymentModel, "支付结果回调");
        LogUtil.i("<onPayResult> status = " + newStatus + " | code=" + erroCode + " | msg = " + msg);
        // The status, code and message are written onto the model only when a listener exists;
        // with no listener, the caller's model keeps its previous status.
        if (null != mBtgPayListenerManager) {
            paymentReturn.setStatus(newStatus);
            paymentReturn.setErrorCode(erroCode + "");
            paymentReturn.setErrorDesc(msg);
            LogUtil.i("<CallBack> <支付> = " + paymentReturn.toJSONObject().toString());
            final PaymentModel finalPaymentReturn = paymentReturn;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtgPayListenerManager.OnPaymentResult(finalPaymentReturn, true);
                }
            });
        }
    }

    protected void OnOrderVerifyResult(final PaymentModel verifyPaymentModel) {
        // Always posts to the activity's UI thread, using the activity and listener as init or pay
        // left them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtgPayListenerManager.OnOrderVerifyResult(verifyPaymentModel);
            }
        });
    }

    /**
     * 初始化结果
     */
    public synchronized void callBackInitResult(boolean result, String msg) {
        // Synchronized together with the static isCallback, so that of repeated or concurrent init
        // results only the first reaches the listener, as "1" or "0".
        if (null == mBtgPayListenerManager) {
            LogUtil.e("<callBackInitResult> InitCallbackForUnity is null");
            return;
        }
        if (isCallback) {
            LogUtil.v("<callBackInitResult> InitCallbackForUnity already callback , now is " + msg);
            return;
        }
        LogUtil.i("<CallBack> <初始化> = " + (result ? "成功" : "失败"));
        mBtgPayListenerManager.onInitResult(result ? "1" : "0", msg);
        // Set only after the listener returns; an early return for a missing listener leaves the
        // next call free to report.
        isCallback = true;

        String payChannelType = "";
        // The tracked channel name comes from the runtime class's simple name; any other subclass
        // name is tracked as an empty string.
        if (getClass().getSimpleName().equals("GooglePaySDK")) {
            payChannelType = "google";
        } else if (getClass().getSimpleName().equals("HuaweiSDK")) {
            payChannelType = "huawei";
        }else if (getClass().getSimpleName().equals("AmazonPaySDK")) {
            payChannelType = "amazon";
        }

        ThirdTrackUtil.getInstance().trackInit(result, "", msg, payChannelType);
    }

    /**
     * 检查本地数据库订单状态并同步到服务器
     */
    public void updateStatusByDb(boolean isNotifyServer, ArrayList<PaymentModel> succesList, boolean isDeleteCancelOrder) {
        LogUtil.i("<updateStatusByDb>");
        // appContext is set by pay, so before the first pay this returns without syncing.
        if (WELVIMEX.appContext == null) {
            LogUtil.e("<updateStatusByDb> Context is null!");
            return;
        }
        // Only one sync runs at a time; a call made while a request is in flight is dropped, not
        // queued.
        if (isConnect) {
            return;
        }
        isConnect = true;
        JSONArray jsonArrayAll;
        // With isNotifyServer, the list holds the given orders plus stored fail and cancel rows.
        // Without it, the list holds stored fail, cancel and finished rows, after the optional
        // cleanup of "6" and "-1" rows.
        if (isNotifyServer) {
            jsonArrayAll = getJsonArrayAll(succesList);
        } else {
            jsonArrayAll = getJsonArrayByFailedAndCancel(isDeleteCancelOrder);
        }

        // Nothing to send: the flag is released here, since no server callback will run.
        if (jsonArrayAll.length() == 0) {
            isConnect = false;
            LogUtil.v("<updateStatusByDb> 没有订单信息可同步状态");
            return;
        }

        try {
            ThirdTrackUtil.getInstance().track("SdkPayBuyUpdateOrder", true, "", "", null, new JSONObject().put("updateOrder", jsonArrayAll).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks release the flag, but only success deletes local rows; after an error the
        // rows stay and are sent again on a later sync.
        FTPHttpAgency.getInstance().updateStatus(jsonArrayAll, new BaseFTPHttpCallback() {
            @Override
            protected void onResponseSuccess(JSONObject jsonObject) {
                isConnect = false;
                deleteOrder(jsonObject);
            }

            @Override
            protected void onResponseError(String s, String s1) {
                isConnect = false;
                ThirdTrackUtil.getInstance().trackFailed("SdkPayBuyUpdateOrder", null, s, s1);
            }
        });
    }

    private JSONArray getJsonArrayAll(ArrayList<PaymentModel> succesList) {
        // Orders in succesList are always sent as finish, whatever their stored status; a null or
        // empty list adds none.
        JSONArray jsonArray = new JSONArray();
        try {
            if (succesList != null && succesList.size() > 0) {
                for (PaymentModel paymentModel : succesList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", FTPConstant.PayStatus.finish.name());
                    jsonObject.put("id", paymentModel.getId());
                    jsonObject.put("user_id", TextUtils.isEmpty(paymentModel.getUserID()) ? "" : paymentModel.getUserID());
                    jsonArray.put(jsonObject);
                }
            }

            // Only orders of the current WELVIMEX.USER_ID are read.
            ArrayList<PaymentModel> list = FTPDBUtil.getInstance().selectOrderByUserId(WELVIMEX.USER_ID);
            for (PaymentModel paymentModel : list) {
                // Stored rows with status "2" or "9" are appended. Example: two orders in
                // succesList and one stored "9" row give three entries: two finish and one cancel.
                if ("2".equalsIgnoreCase(paymentModel.getStatus()) || "9".equalsIgnoreCase(paymentModel.getStatus())) {
                    jsonArray.put(ftOrderConversionJSONObject(paymentModel));
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the filling, and whatever was built so far is returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    private JSONArray getJsonArrayByFailedAndCancel(boolean isDeleteCancelOrder) {
        ArrayList<PaymentModel> list = FTPDBUtil.getInstance().selectOrderByUserId(WELVIMEX.USER_ID);
        JSONArray jsonArray = new JSONArray();
        for (PaymentModel paymentModel : list) {
            // Example with isDeleteCancelOrder set and stored statuses "-1", "2", "21" and "1":
            // the "-1" row is deleted and tracked, "2" and "21" are sent, and "1" is left alone.
            // Without the flag, "-1" and "6" rows are only skipped.
            if (isDeleteCancelOrder) {
                if ("6".equalsIgnoreCase(paymentModel.getStatus())) {
                    FTPDBUtil.getInstance().deletePOrderById(paymentModel.getId());
                    ThirdTrackUtil.getInstance().trackSuccessful("SdkPayDeleteUnneededOrders", paymentModel);
                    continue;
                }

                if ("-1".equalsIgnoreCase(paymentModel.getStatus())) {
                    FTPDBUtil.getInstance().deletePOrderById(paymentModel.getId());
                    ThirdTrackUtil.getInstance().trackSuccessful("SdkPayDeleteUnneededOrders", paymentModel);
                    continue;
                }
            } else {
                if ("6".equalsIgnoreCase(paymentModel.getStatus()) || "-1".equalsIgnoreCase(paymentModel.getStatus())) {
                    continue;
                }
            }

            if ("2".equalsIgnoreCase(paymentModel.getStatus())  //失败订单
                    || "9".equalsIgnoreCase(paymentModel.getStatus()) //取消订单
                    || "21".equalsIgnoreCase(paymentModel.getStatus())) {   //完成订单
                jsonArray.put(ftOrderConversionJSONObject(paymentModel));
            }
        }
        return jsonArray;
    }

    private JSONObject ftOrderConversionJSONObject(PaymentModel paymentModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only statuses "2", "9" and "21" get a status key; the callers pass only rows with
            // those statuses.
            if ("2".equalsIgnoreCase(paymentModel.getStatus())) {
                jsonObject.put("status", FTPConstant.PayStatus.fail.name());
            } else if ("9".equalsIgnoreCase(paymentModel.getStatus())) {
                jsonObject.put("status", FTPConstant.PayStatus.cancel.name());
            } else if ("21".equalsIgnoreCase(paymentModel.getStatus())) {
                jsonObject.put("status", FTPConstant.PayStatus.finish.name());
            }
            jsonObject.put("id", paymentModel.getId());
            // A null or empty user id is sent as "" so that the key is always present.
            jsonObject.put("user_id", TextUtils.isEmpty(paymentModel.getUserID()) ? "" : paymentModel.getUserID());
        } catch (JSONException e) {
            LogUtil.e(e);
        }

        return jsonObject;
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final JSONObject o) {
        // 删除数据库中订单
        try {
            // "list" is read as a string and parsed again; if the key is missing, the exception is
            // caught below and nothing is deleted.
            JSONArray jsonArray = new JSONArray(o.getString("list"));

            try {
                ThirdTrackUtil.getInstance().track("SdkPayBuyUpdateOrder", true, "", "", null, new JSONObject().put("deleLocalOrder", jsonArray).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry's boolean "status" decides: true deletes the row with that id, and false
            // keeps it for the next sync. Example:
            // [{"id":"a","status":true},{"id":"b","status":false}] deletes only "a". One catch
            // surrounds the whole loop, so a bad entry stops the rest from being handled.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                boolean isOrderFinish = jsonObject.optBoolean("status");
                if (isOrderFinish) {
                    FTPDBUtil.getInstance().deletePOrderById(jsonObject.getString("id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Platform name, used in logs and stored as each new order's channel.
     */
    public abstract String getPlatform();

    /**
     * Numeric code, sent as a string with verify and subscription requests and tracking.
     */
    public abstract int getPlatformCode();

    /**
     * Called here for an order that carries a purchase token: after the server reports it shipped,
     * after the server rejects it, and for each order that finishProduct finishes.
     */
    protected abstract void thirdPartyOrderFulfillment(PaymentModel paymentModel);

    public void payImp(Activity activity, String productID, String productType, int usdBasePrice, String passThroughData) {
        // The base version only remembers the activity; channels override it to run the purchase,
        // which pay calls on the UI thread.
        this.activity = activity;
    }

    /** Whether a channel's payment runs: a second one fails until its result. */
    private boolean purchasing;

    @Override
    public void startPurchase() {
        // Only startPayment calls this here; the flag stays true until onPayResult calls
        // endPurchase, so later payments fail until a result is reported.
        purchasing = true;
    }

    @Override
    public void endPurchase() {
        purchasing = false;
    }

    /**
     * A channel's new payment of the product (tracked as started), or null when one runs already (that
     * failure is reported).
     */
    protected PaymentModel startPayment(String productID, String productType, int usdBasePrice, String passThroughData) {
        // A second payment fails with PAY_FAIL through onPayInitError, which does not call
        // endPurchase, so the running payment keeps the flag.
        if (purchasing) {
            onPayInitError(PaymentCode.PAY_FAIL, "a payment is in progress", productID, passThroughData);
            return null;
        }
        startPurchase();
        PaymentModel model = new PaymentModel();
        model.setProductID(productID);
        model.setProductType(productType);
        model.setBasePrice(usdBasePrice);
        model.setExt(passThroughData);
        model.setUserID(WELVIMEX.getUserId());
        model.setChannel(getPlatform());
        // A fresh random track id links this payment's tracking events and is copied onto its
        // verification result.
        model.setSdkPaymentTrackId(UUID.randomUUID().toString());
        ThirdTrackUtil.getInstance().trackSuccessful("SdkPayStart", model);
        return model;
    }

    /**
     * Asks the order server for the payment's order id, stores the order (status "-1"), then lets the store
     * take the money.
     */
    protected void createOrder(final PaymentModel model, final Runnable pay) {
        // Sends the product id, type, base price and pass-through data from the model built by
        // startPayment.
        FTPHttpAgency.getInstance().createOrder(model.getProductID(), model.getProductType(), model.getBasePrice(), model.getExt(),
                new BaseFTPHttpCallback() {
                    @Override
                    protected void onResponseSuccess(JSONObject response) {
                        model.setId(JSONUtil.optString(response, "id"));
                        // "-1" marks an order created on the server but not yet paid; rows with
                        // this status are deleted by the cleanup in getJsonArrayByFailedAndCancel
                        // when isDeleteCancelOrder is set.
                        model.setStatus("-1");
                        FTPDBUtil.getInstance().insertOrder(model);
                        // The store purchase starts only after the row is stored, so the later
                        // paid or unpaid step can find it by id.
                        pay.run();
                    }

                    @Override
                    protected void onResponseError(String type, String msg) {
                        // A failure reports status "2" and clears the purchasing flag through
                        // onPayResult; nothing is stored.
                        onPayResult(model, "2", PaymentCode.ORDER_CREATE_FAIL, "order not created: " + type + " " + msg);
                    }
                });
    }

    /** The store took the money: the order is stored as paid (status "1"), reported and verified. */
    protected void paymentPaid(PaymentModel model, String orderID, String purchaseToken, String originalJson) {
        model.setOrderID(orderID);
        model.setPurchaseToken(purchaseToken);
        model.setOriginalJson(originalJson);
        // The receipt carries the store's raw JSON only when isReturnReceipt is set; otherwise it
        // is empty.
        model.setReceipt(WELVIMEX.isReturnReceipt ? originalJson : "");
        // Deleting and then inserting by id replaces the "-1" row with the full paid record.
        FTPDBUtil.getInstance().deletePOrderById(model.getId());
        model.setStatus("1");
        FTPDBUtil.getInstance().insertOrder(model);
        // The listener hears of the payment before verification; the verify result arrives later
        // through OnOrderVerifyResult.
        onPayResult(model, "1", PaymentCode.PAY_SUCCESS, "paid");
        // Passes the check at the start of verifyPurchase, because the status is now "1".
        verifyPurchase(model);
    }

    /** An unpaid end: the order keeps its new status until the order server is told. */
    protected void paymentUnpaid(PaymentModel model, String status, int code, String msg) {
        // The row takes the caller's status code; the sync below sends "2" as fail and "9" as
        // cancel.
        FTPDBUtil.getInstance().updateOrderByPOrderId(model.getId(), status);
        onPayResult(model, status, code, msg);
        // Syncs without notify and with cleanup: the current user's stored "-1" and "6" rows are
        // deleted, and fail, cancel and finished rows are sent.
        updateStatusByDb(false, null, true);
    }

    @Override
    public void pay(final Activity activity, final String productID, final String productType, final int usdBasePrice, final String passThroughData) {
        LogUtil.i("<pay>" +
                "\nActivity:" + ((null == activity) ? "null" : activity.getLocalClassName()) +
                "\n用户ID:" + WELVIMEX.getUserId() +
                "\n商品ID:" + productID +
                "\n商品类型:" + productType +
                "\n商品定价:" + usdBasePrice +
                "\n透传数据:" + passThroughData);

        // Checks run in this order: inited, activity, user id. Each failure goes through
        // onPayInitError with status "2" and leaves the purchasing flag untouched.
        if (!isInit()) {// 是否初始化
            LogUtil.sendMessageReceiver("<pay>: 必须先进行初始化");
            onPayInitError(PaymentCode.INIT_ERROR, "WELVIMEX not init.", productID, passThroughData);
            return;
        }
        if (activity == null) {
            onPayInitError(PaymentCode.INIT_ERROR, "WELVIMEX pay param activity is null.", productID, passThroughData);
            return;
        }

        if (TextUtils.isEmpty(WELVIMEX.getUserId())) {
            onPayInitError(PaymentCode.ERROR_USERID, "userId is null", productID, passThroughData);
            return;
        }

        // Set before payImp, since updateStatusByDb returns early while appContext is null.
        WELVIMEX.appContext = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted so that payImp runs on the UI thread, whatever thread called pay.
                payImp(activity, productID, productType, usdBasePrice, passThroughData);
            }
        });
    }

    @Override
    public void getProductItemsInfo(Activity activity, String productIds, String productTypes) {
        LogUtil.i("<getProductItemsInfo><unity>");
        // Both strings are parsed as Unity JSON lists, and the list overload receives them,
        // pairing ids with types by index.
        List<String> productIdList = JSONUtil.convertUnityJsonList(productIds);
        List<String> productTypeList = JSONUtil.convertUnityJsonList(productTypes);
        getProductItemsInfo(activity, productIdList, productTypeList);
    }

    @Override
    public void getProductItems(Activity activity, String productIds, String productType) {
        LogUtil.i("<getProductItems><unity>");
        // Only the ids are a list; the list overload below repeats the one type for each id.
        List<String> productIdList = JSONUtil.convertUnityJsonList(productIds);
        getProductItems(activity, productIdList, productType);
    }

    @Override
    public void getSubsOrders(Activity activity) {
        // The begin event is tracked before any check, with "1" where getSubsOrdersInAccount
        // passes "2".
        ThirdTrackUtil.getInstance().trackPaySubInfoBegin(WELVIMEX.USER_ID, "1", String.valueOf(getPlatformCode()));
        LogUtil.i("<getSubsOrders>");

        // 检查初始化
        if (mBtgPayListenerManager == null) {
            // Without a listener there is nobody to tell, so it returns silently after tracking
            // the begin event.
            return;
        }
        if (!isInit()) {
            LogUtil.e("<CallBack> <用户订阅> = 渠道SDK未初始化！");
            mBtgPayListenerManager.OnSubsOrdersFailed("-999", "渠道SDK未初始化",null,null);
            return;
        }

        //空判断
        if (TextUtils.isEmpty(WELVIMEX.USER_ID)) {
            LogUtil.e("<CallBack> <用户订阅> = 用户id不能为空！");
            mBtgPayListenerManager.OnSubsOrdersFailed(PaymentCode.ERROR_USERID + "", "用户id不能为空",null,null);
            return;
        }

        // One random id links the request and response tracking events and is handed to the
        // listener with the result.
        final String subInfoRequestId = UUID.randomUUID().toString();

        ThirdTrackUtil.getInstance().trackPaySubInfoRequest(WELVIMEX.USER_ID, "1", WELVIMEX.USER_ID, null, subInfoRequestId, String.valueOf(getPlatformCode()));

        FTPHttpAgency.getInstance().getSubsOrders(String.valueOf(getPlatformCode()), new GetSubsOrdersCallbackForAll() {
            @Override
            public void onGetSubSuccess(List<SubsOrder> result, String message) {
                List<SubsOrder> resultList;
                // A null result is turned into an empty list, so the listener never receives null.
                if (result == null) {
                    resultList = new ArrayList<SubsOrder>();
                } else {
                    resultList = result;
                }

                // An empty list is tracked once as having no subscription, with code "0";
                // otherwise one response event is tracked per order, with the trial flag true only
                // for "1".
                if (resultList.isEmpty()) {
                    ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, null, null, message, subInfoRequestId, null, null, null, 0, 0, 0, null, null, 0, 0, false, "0", "用户无订阅");
                } else {
                    for (SubsOrder subsOrder : resultList) {
                        boolean isTrialPeriod = "1".equals(subsOrder.getIsTrialPeriod());
                        ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, subsOrder.getUserId(), subsOrder.getEnv(), message, subInfoRequestId, subsOrder.getId(), subsOrder.getOrderId(), subsOrder.getSubOrderId(), subsOrder.getCreateTime(), subsOrder.getExpiryTime(), subsOrder.getPurchaseTime(), subsOrder.getPaymentType(), subsOrder.getProductId(), subsOrder.getBasePrice(), subsOrder.getPrice(), isTrialPeriod, null, null);
                    }
                }

                // Called directly from the HTTP callback; unlike verify results, it is not posted
                // to the UI thread here.
                mBtgPayListenerManager.OnSubsOrdersSucceeded(resultList, message, subInfoRequestId);
            }

            @Override
            public void onGetSubFailed(String errorCode, String errorMessage, String message) {
                ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, null, null, message, subInfoRequestId, null, null, null, 0, 0, 0, null, null, 0, 0,false, errorCode, errorMessage);
                mBtgPayListenerManager.OnSubsOrdersFailed(errorCode, errorMessage, message, subInfoRequestId);
            }
        });
    }

    @Override
    public void getSubsOrdersInAccount(Activity activity) {
        // Unlike getSubsOrders, it checks neither init, listener nor user id; the subclass
        // implementation produces the list, and the result handling below matches getSubsOrders.
        ThirdTrackUtil.getInstance().trackPaySubInfoBegin(WELVIMEX.USER_ID, "2", String.valueOf(getPlatformCode()));
        final String subInfoRequestId = UUID.randomUUID().toString();

        getSubsOrdersInAccountImp(activity, subInfoRequestId, new GetSubsOrdersCallbackForAll() {

            @Override
            public void onGetSubSuccess(List<SubsOrder> result, String message) {
                List<SubsOrder> resultList;
                // As in getSubsOrders, a null result becomes an empty list before tracking and the
                // listener call.
                if (result == null) {
                    resultList = new ArrayList<SubsOrder>();
                } else {
                    resultList = result;
                }

                if (resultList.isEmpty()) {
                    ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, null, null, message, subInfoRequestId, null, null, null, 0, 0, 0, null, null, 0, 0, false, "0", "用户无订阅");
                } else {
                    for (SubsOrder subsOrder : resultList) {
                        boolean isTrialPeriod = "1".equals(subsOrder.getIsTrialPeriod());
                        ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, subsOrder.getUserId(), subsOrder.getEnv(), message, subInfoRequestId, subsOrder.getId(), subsOrder.getOrderId(), subsOrder.getSubOrderId(), subsOrder.getCreateTime(), subsOrder.getExpiryTime(), subsOrder.getPurchaseTime(), subsOrder.getPaymentType(), subsOrder.getProductId(), subsOrder.getBasePrice(), subsOrder.getPrice(), isTrialPeriod, null, null);
                    }
                }

                mBtgPayListenerManager.OnSubsOrdersSucceeded(resultList, message, subInfoRequestId);
            }

            @Override
            public void onGetSubFailed(String errorCode, String errorMessage, String message) {
                ThirdTrackUtil.getInstance().trackPaySubInfoResponse(WELVIMEX.USER_ID, null, null, message, subInfoRequestId, null, null, null, 0, 0, 0, null, null, 0, 0, false, errorCode, errorMessage);
                mBtgPayListenerManager.OnSubsOrdersFailed(errorCode, errorMessage, message, subInfoRequestId);
            }
        });
    }

    /**
     * The subclass fetches the subscriptions for this request id and reports through the callback,
     * whose handlers track the result and forward it to the listener.
     */
    public abstract void getSubsOrdersInAccountImp(Activity activity, final String subInfoRequestId, GetSubsOrdersCallbackForAll callback);

    @Override
    public void updateUserId(String userId) {
        LogUtil.i("<updateUserId> userId = " + userId);
        // An empty id is ignored, and the current one is kept.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        ThirdTrackUtil.getInstance().updateUserId(userId);
        // The event carries the previous USER_ID, since the assignment comes after it. Example:
        // switching from "u1" to "u2" tracks "u1", while the tracker already holds "u2".
        ThirdTrackUtil.getInstance().track("SdkPayUpdateUserId", true, "", "", null, WELVIMEX.USER_ID);

        WELVIMEX.USER_ID = userId;
    }

    @Override
    public void finishProduct(String productId, boolean isNotifyServer) {
        // Tracked before the init and product id checks, so rejected calls are recorded too.
        ThirdTrackUtil.getInstance().track("SdkPayClientFinish", true, "", "", null, productId);
        LogUtil.i("<finishProduct> productId = " + productId + " | isNotifyServer = " + isNotifyServer);
        if (!isInit()) {
            LogUtil.e("<getSubsOrders> 渠道SDK未初始化！");
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            LogUtil.e("<finishProduct> finishProduct error because productId is null");
            return;
        }

        ArrayList<PaymentModel> list = FTPDBUtil.getInstance().selectOrderByProductId(productId);
        ArrayList<PaymentModel> success = new ArrayList<PaymentModel>();
        if (list == null || list.size() == 0) {
            LogUtil.i("<finishProduct> 没有可消耗的订单");
            return;
        }

        for (PaymentModel order : list) {
            // Only paid ("1") or verified ("0") orders are finished: each is marked "21", tracked
            // as ended and passed to thirdPartyOrderFulfillment.
            if (order.getStatus().equals("1") || order.getStatus().equals("0")) {
                LogUtil.i("<finishProduct> 查找到用户id'" + order.getUserID() + "'的'支付成功'和'验证成功'的订单 : 预订单号 = " + order.getId() + " | 三方订单号 = " + order.getOrderID() + " | 商品类型 = " + order.getProductType());
                FTPDBUtil.getInstance().updateOrderByPOrderId(order.getId(), "21");
                success.add(order);
                ThirdTrackUtil.getInstance().trackSuccessful("PayEnd", order);

                thirdPartyOrderFulfillment(order);

                // Without server notice, the row is deleted at once; with it, the row stays "21"
                // until deleteOrder sees the server confirm it.
                if (!isNotifyServer) {
                    FTPDBUtil.getInstance().deletePOrderById(order.getId());
                }
            }
        }
        if (isNotifyServer) {
            // If a sync is already running, this call is dropped, and the "21" rows go out with a
            // later sync without notify, which includes "21". Example: orders "1" and "0" of
            // product p are both marked "21" and sent as finish, along with stored fail and cancel
            // rows.
            updateStatusByDb(true, success, false);
        }
    }

    @Override
    public abstract void getProductItemsInfo(Activity activity, List<String> productIds, List<String> productTypes);

    /** Products all of one type: the channel's query of each product with its type. */
    @Override
    public void getProductItems(Activity activity, List<String> productIds, String productType) {
        // Example: ids ["a","b"] with type "t" give types ["t","t"].
        List<String> types = new ArrayList<>();
        for (int i = 0; i < productIds.size(); i++) {
            types.add(productType);
        }
        getProductItemsInfo(activity, productIds, types);
    }

    /** Whether the channel can ask its store for products; when not, the listener hears that it is not inited. */
    protected boolean canQueryProducts() {
        // When not inited, the listener, if any, gets INIT_ERROR through OnProductItemsFailed, and
        // the caller must stop.
        if (!isInit()) {
            if (mBtgPayListenerManager != null) {
                mBtgPayListenerManager.OnProductItemsFailed(String.valueOf(PaymentCode.INIT_ERROR), "WELVIMEX not init.");
            }
            return false;
        }
        return true;
    }

    @Override
    public abstract void reissuePurchase(Activity activity);


    public interface IMakeMissOrder {
        PaymentModel makeOrder(PaymentModel payModel);
    }
}
