/*
 * Connects the SDK's payment flow to Google Play Billing. init opens a BillingClient connection
 * and sets isInit from the setup result. payImp finds the product's SkuDetails in a cache or by a
 * query, has the base class create the server order, then opens Play's billing flow on the UI
 * thread. The running payment waits in payingModel until onPurchasesUpdated takes it and reports
 * it as paid, canceled or failed. thirdPartyOrderFulfillment acknowledges a subscription or
 * consumes anything else, and the remaining methods list subscriptions, product details and owned
 * in-app purchases. billingClient is only set in init, so init must run before any other call.
 */
package com.welvimex.www.googlepay;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.welvimex.www.callbacks.BtgPayListenerManager;
import com.welvimex.www.callbacks.GetSubsOrdersCallbackForAll;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.logical.AFtPaySDK;
import com.welvimex.www.logical.PaymentCode;
import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.SubsOrder;
import com.welvimex.www.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google Play channel. A payment: the order server gives the order id, Play's payment sheet takes the
 * money, the paid order (status "1") is stored and verified through the order server, and finishProduct
 * consumes (or, for a subscription, acknowledges) it.
 */
public class GooglePaySDK extends AFtPaySDK implements PurchasesUpdatedListener {
    /**
     * Returned by getPlatformCode; the Huawei channel uses 2.
     */
    public static final int PLATFORM_CODE = 1;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GooglePaySDK instance;
    private BillingClient billingClient;
    /**
     * Cache of product details keyed by product id. Both payImp lookups and getProductItemsInfo
     * fill it, so a later payment of the same product skips the query.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * The payment whose Play sheet is open. It is set just before the launch and taken, then
     * cleared, by onPurchasesUpdated, so only one payment can be tracked at a time.
     */
    private PaymentModel payingModel;

    private GooglePaySDK() {
    }

    /**
     * Synchronized so that two threads making the first call still get the same instance.
     */
    public static synchronized GooglePaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePaySDK();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, BtgPayListenerManager callback) {
        super.init(activity, callback);
        // Registering this class as the listener routes every purchase result to
        // onPurchasesUpdated; the client is built on the application context, not the activity.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext()).setListener(this)
                .enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // isInit is true only for an OK setup result, and onBillingServiceDisconnected
                // sets it back to false.
                isInit = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                callBackInitResult(isInit, isInit ? "google pay init success" : billingResult.getDebugMessage());
                if (isInit) {
                    // orders that failed or were canceled before are reported to the order server now
                    updateStatusByDb(false, null, true);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isInit = false;
            }
        });
    }

    @Override
    public String getPlatform() {
        return "google";
    }

    @Override
    public int getPlatformCode() {
        return PLATFORM_CODE;
    }

    @Override
    public void payImp(final Activity activity, final String productID, final String productType, final int usdBasePrice,
                       final String passThroughData) {
        super.payImp(activity, productID, productType, usdBasePrice, passThroughData);
        // A null model ends the call here, with no query and no order.
        final PaymentModel model = startPayment(productID, productType, usdBasePrice, passThroughData);
        if (model == null) {
            return;
        }
        // A cache hit skips querySkuDetailsAsync and goes straight to the order.
        final SkuDetails skuDetails = skuDetailsMap.get(productID);
        if (skuDetails == null) {
            List<String> ids = new ArrayList<>();
            ids.add(productID);
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(ids).setType(productType).build(),
                    (billingResult, list) -> {
                        // Only the returned list is checked: a null or empty list ends the payment
                        // with status "2" and PRODUCT_NOT_FOUND.
                        if (list == null || list.isEmpty()) {
                            onPayResult(model, "2", PaymentCode.PRODUCT_NOT_FOUND, "product not found: " + productID);
                            return;
                        }
                        // Only one id was asked for, so the first entry is the product; it is
                        // cached for later payments.
                        skuDetailsMap.put(productID, list.get(0));
                        createOrder(activity, model, list.get(0));
                    });
        } else {
            createOrder(activity, model, skuDetails);
        }
    }

    private void createOrder(final Activity activity, final PaymentModel model, final SkuDetails skuDetails) {
        // The lambda is handed to the base class's createOrder; per the class comment, the order
        // server supplies the order id before Play's sheet opens.
        createOrder(model, () -> {
            // Set before the launch so that onPurchasesUpdated can find the model when the result
            // arrives.
            payingModel = model;
            // launchBillingFlow runs on the activity's UI thread, whatever thread the order
            // callback arrived on.
            activity.runOnUiThread(() -> {
                BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails).setObfuscatedAccountId(model.getUserID()).build());
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, result.getDebugMessage());
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The model is taken and cleared in one step, so a repeated or late callback finds null
        // and is logged and dropped.
        PaymentModel model = payingModel;
        payingModel = null;
        if (model == null) {
            LogUtil.e("<onPurchasesUpdated> no payment is running");
            return;
        }
        int code = billingResult.getResponseCode();
        // Only the first purchase is used. For example, USER_CANCELED gives status "9" with
        // PAY_CANCEL (1003), while ITEM_ALREADY_OWNED falls through to status "2" with PAY_FAIL
        // (1004).
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            paymentPaid(model, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getOriginalJson());
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            paymentUnpaid(model, "9", PaymentCode.PAY_CANCEL, billingResult.getDebugMessage());
        } else {
            paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, billingResult.getDebugMessage());
        }
    }

    @Override
    protected void thirdPartyOrderFulfillment(PaymentModel paymentModel) {
        // A subscription is acknowledged, so it stays owned; any other type is consumed, so it can
        // be bought again. In both cases the result is only logged.
        if (BillingClient.SkuType.SUBS.equals(paymentModel.getProductType())) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(paymentModel.getPurchaseToken()).build(),
                    billingResult -> LogUtil.i("<acknowledge> " + billingResult.getResponseCode()));
        } else {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(paymentModel.getPurchaseToken()).build(),
                    (billingResult, token) -> LogUtil.i("<consume> " + billingResult.getResponseCode()));
        }
    }

    @Override
    public void getSubsOrdersInAccountImp(Activity activity, String subInfoRequestId, final GetSubsOrdersCallbackForAll callback) {
        // A non-OK answer is passed to onGetSubFailed with the response code as a string;
        // otherwise every owned subscription becomes a SubsOrder.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onGetSubFailed(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(), "");
                return;
            }
            List<SubsOrder> orders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Each SubsOrder takes the Play order id, the account id set at launch, the first
                // sku only and the purchase time.
                orders.add(new SubsOrder(purchase.getOrderId(), purchase.getObfuscatedAccountId(), purchase.getSkus().get(0),
                        purchase.getPurchaseTime()));
            }
            callback.onGetSubSuccess(orders, "");
        });
    }

    @Override
    public void getProductItemsInfo(Activity activity, List<String> productIds, List<String> productTypes) {
        // When canQueryProducts returns false, this method calls no callback at all.
        if (!canQueryProducts()) {
            return;
        }
        // The ids are grouped by type, because one SkuDetailsParams carries one type. Ids and
        // types are paired by index, and entries beyond the shorter list are dropped. For example,
        // ids [a,b,c] with types [inapp,subs,inapp] give {inapp:[a,c], subs:[b]}, which means two
        // queries.
        final Map<String, List<String>> idsByType = new HashMap<>();
        for (int i = 0; i < productIds.size() && i < productTypes.size(); i++) {
            if (!idsByType.containsKey(productTypes.get(i))) {
                idsByType.put(productTypes.get(i), new ArrayList<>());
            }
            idsByType.get(productTypes.get(i)).add(productIds.get(i));
        }
        final JSONArray products = new JSONArray();
        // A one-element array lets the lambdas count down the open queries. A query that returns a
        // null list still counts down, so OnProductItemsSucceeded fires once, after the last
        // answer; with two types the count goes 2, 1, 0.
        final int[] pending = {idsByType.size()};
        // With no id/type pairs, an empty array is reported at once.
        if (pending[0] == 0) {
            mBtgPayListenerManager.OnProductItemsSucceeded(products);
            return;
        }
        for (Map.Entry<String, List<String>> entry : idsByType.entrySet()) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(entry.getValue()).setType(entry.getKey()).build(),
                    (billingResult, list) -> {
                        if (list != null) {
                            for (SkuDetails details : list) {
                                // Also fills the cache that payImp reads.
                                skuDetailsMap.put(details.getSku(), details);
                                try {
                                    // Each product is reported as Play's original JSON; one that
                                    // fails to parse is logged and left out.
                                    products.put(new JSONObject(details.getOriginalJson()));
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                }
                            }
                        }
                        if (--pending[0] == 0) {
                            mBtgPayListenerManager.OnProductItemsSucceeded(products);
                        }
                    });
        }
    }

    /** Verifies the paid orders that the store still holds and the order server has not confirmed. */
    @Override
    public void reissuePurchase(Activity activity) {
        // Only in-app purchases are checked. Each is matched to a stored order by its Play order
        // id, and only stored orders still at status "1" are sent for verification again.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            for (Purchase purchase : purchases) {
                PaymentModel model = FTPDBUtil.getInstance().selectOrderByOtherOrderId(purchase.getOrderId());
                if (model != null && "1".equals(model.getStatus())) {
                    verifyPurchase(model);
                }
            }
        });
    }
}
