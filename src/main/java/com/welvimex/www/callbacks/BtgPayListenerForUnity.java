package com.welvimex.www.callbacks;

/**
 * The payment listener that Unity implements (AndroidJavaProxy): the same callbacks as BtgPayListener,
 * with orders, products and subscriptions as JSON text.
 */
public interface BtgPayListenerForUnity {
    void onInitResult(String code, String msg);

    void onPaymentResult(String paymentJson);

    void onOrderVerifyResult(String paymentJson);

    void onProductItemsSucceeded(String productsJson);

    void onProductItemsFailed(String code, String msg);

    void onSubsOrdersSucceeded(String ordersJson, String message, String requestId);

    void onSubsOrdersFailed(String code, String msg, String message, String requestId);
}
