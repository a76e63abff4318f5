/*
 * The game implements this interface to receive init, payment, verification, product and
 * subscription results; BtgPayListenerManager calls it first and then the Unity listener.
 */
package com.welvimex.www.callbacks;

import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.SubsOrder;

import org.json.JSONArray;

import java.util.List;

/**
 * The game's payment listener in Java. code "1" is success, "0" failure.
 */
public interface BtgPayListener {
    void onInitResult(String code, String msg);

    void onPaymentResult(PaymentModel paymentModel);

    void onOrderVerifyResult(PaymentModel paymentModel);

    void onProductItemsSucceeded(JSONArray products);

    void onProductItemsFailed(String code, String msg);

    void onSubsOrdersSucceeded(List<SubsOrder> orders, String message, String requestId);

    void onSubsOrdersFailed(String code, String msg, String message, String requestId);
}
