/*
 * Every method forwards the same result first to the Java listener and then to the Unity listener,
 * skipping whichever is null. The Java listener gets the objects, and the Unity listener gets JSON
 * text made from them: an order through toJSONObject, products through JSONArray.toString, and
 * subscriptions through SubsOrder.toJSON.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.SubsOrder;
import com.welvimex.www.utils.LogUtil;

import org.json.JSONArray;

import java.util.List;

/**
 * Hands each result to the listeners that the game set at init: the Java one and the Unity one.
 */
public class BtgPayListenerManager {
    /**
     * Either listener may be null and is then skipped.
     */
    private final BtgPayListener listener;
    private final BtgPayListenerForUnity unityListener;

    public BtgPayListenerManager(BtgPayListener listener, BtgPayListenerForUnity unityListener) {
        this.listener = listener;
        this.unityListener = unityListener;
    }

    public void onInitResult(String code, String msg) {
        if (listener != null) listener.onInitResult(code, msg);
        if (unityListener != null) unityListener.onInitResult(code, msg);
    }

    /**
     * @param payStarted false when the payment could not start (bad state or arguments), true for the
     *                   result of a payment flow
     */
    public void OnPaymentResult(PaymentModel paymentModel, boolean payStarted) {
        // paymentModel must not be null, because it is logged and serialized before either
        // listener is checked; payStarted is only logged.
        LogUtil.i("<OnPaymentResult> payStarted = " + payStarted + " | " + paymentModel.toJSONObject());
        if (listener != null) listener.onPaymentResult(paymentModel);
        if (unityListener != null) unityListener.onPaymentResult(paymentModel.toJSONObject().toString());
    }

    public void OnOrderVerifyResult(PaymentModel paymentModel) {
        if (listener != null) listener.onOrderVerifyResult(paymentModel);
        if (unityListener != null) unityListener.onOrderVerifyResult(paymentModel.toJSONObject().toString());
    }

    public void OnProductItemsSucceeded(JSONArray products) {
        if (listener != null) listener.onProductItemsSucceeded(products);
        if (unityListener != null) unityListener.onProductItemsSucceeded(products.toString());
    }

    public void OnProductItemsFailed(String code, String msg) {
        if (listener != null) listener.onProductItemsFailed(code, msg);
        if (unityListener != null) unityListener.onProductItemsFailed(code, msg);
    }

    public void OnSubsOrdersSucceeded(List<SubsOrder> orders, String message, String requestId) {
        if (listener != null) listener.onSubsOrdersSucceeded(orders, message, requestId);
        // The Unity listener gets the list as JSON text, while the Java listener gets the
        // SubsOrder objects.
        if (unityListener != null) unityListener.onSubsOrdersSucceeded(SubsOrder.toJSON(orders), message, requestId);
    }

    public void OnSubsOrdersFailed(String code, String msg, String message, String requestId) {
        if (listener != null) listener.onSubsOrdersFailed(code, msg, message, requestId);
        if (unityListener != null) unityListener.onSubsOrdersFailed(code, msg, message, requestId);
    }
}
