/*
 * Connects the SDK's payment flow to HMS In-App Purchases. init registers this class for activity
 * results with WELVIMEX and sets isInit once isEnvReady succeeds. payImp has the base class create
 * the server order, keeps the model in payingModel and starts HMS's purchase screen under
 * REQ_CODE_BUY. onActivityResult takes that model, clears the field and reports the payment as
 * paid, canceled or failed. priceType maps the SDK's "subs"/"inapp" strings to HMS price types for
 * payment, consumption and product queries, and ownedPurchases wraps the owned-purchase query used
 * by the subscription listing and by reissuePurchase. iapClient is only set in init, so init must
 * run before any other call.
 */
package com.welvimex.www.huaweiPay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.welvimex.www.WELVIMEX;
import com.welvimex.www.callbacks.BtgPayListenerManager;
import com.welvimex.www.callbacks.GetSubsOrdersCallbackForAll;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.logical.AFtPaySDK;
import com.welvimex.www.logical.IActivityCallbackListener;
import com.welvimex.www.logical.PaymentCode;
import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.SubsOrder;
import com.welvimex.www.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Huawei AppGallery channel (HMS In-App Purchases). A payment: the order server gives the order id, the
 * HMS payment screen (started for a result) takes the money, its result comes back through the game
 * activity's onActivityResult (WELVIMEX.onActivityResult), the paid order (status "1") is stored and verified
 * through the order server, and finishProduct consumes it (a subscription is not consumed).
 */
public class HuaweiSDK extends AFtPaySDK implements IActivityCallbackListener {
    /**
     * Returned by getPlatformCode; the Google channel uses 1.
     */
    public static final int PLATFORM_CODE = 2;
    /** The request code of the HMS payment screen's activity result. */
    public static final int REQ_CODE_BUY = 4002;
    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static HuaweiSDK instance;
    private IapClient iapClient;
    /**
     * The payment whose HMS screen is open. It is set just before the purchase intent is requested
     * and taken, then cleared, by onActivityResult.
     */
    private PaymentModel payingModel;

    private HuaweiSDK() {
    }

    /**
     * Synchronized so that two threads making the first call still get the same instance.
     */
    public static synchronized HuaweiSDK getInstance() {
        if (instance == null) {
            instance = new HuaweiSDK();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, BtgPayListenerManager callback) {
        super.init(activity, callback);
        // Once registered, every activity result reaches onActivityResult, which ignores request
        // codes other than REQ_CODE_BUY.
        WELVIMEX.addActivityCallbackListener(this);
        // The client is bound to the activity given to init.
        iapClient = Iap.getIapClient(activity);
        // Only this success path sets isInit; the failure listener reports false and leaves isInit
        // as it was.
        iapClient.isEnvReady().addOnSuccessListener(result -> {
            isInit = true;
            callBackInitResult(true, "huawei pay init success");
            // orders that failed or were canceled before are reported to the order server now
            updateStatusByDb(false, null, true);
        }).addOnFailureListener(e -> callBackInitResult(false, e.getMessage()));
    }

    @Override
    public String getPlatform() {
        return "huawei";
    }

    @Override
    public int getPlatformCode() {
        return PLATFORM_CODE;
    }

    /** The SDK's product type ("inapp", "subs") as HMS's price type. */
    private static int priceType(String productType) {
        // Only the exact string "subs" maps to a subscription. "inapp", null and any other string
        // map to a consumable.
        return "subs".equals(productType) ? IapClient.PriceType.IN_APP_SUBSCRIPTION : IapClient.PriceType.IN_APP_CONSUMABLE;
    }

    @Override
    public void payImp(final Activity activity, final String productID, final String productType, final int usdBasePrice,
                       final String passThroughData) {
        super.payImp(activity, productID, productType, usdBasePrice, passThroughData);
        final PaymentModel model = startPayment(productID, productType, usdBasePrice, passThroughData);
        // A null model ends the call here.
        if (model == null) {
            return;
        }
        createOrder(model, () -> {
            // Set before the intent is requested so that onActivityResult can find the model.
            payingModel = model;
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(productID);
            req.setPriceType(priceType(productType));
            // The user id travels as the developer payload, and getSubsOrdersInAccountImp reads it
            // back as the SubsOrder user.
            req.setDeveloperPayload(model.getUserID());
            iapClient.createPurchaseIntent(req).addOnSuccessListener(result -> {
                try {
                    // Opens the HMS payment screen; its result comes back to the activity under
                    // REQ_CODE_BUY and is passed on to onActivityResult.
                    result.getStatus().startResolutionForResult(activity, REQ_CODE_BUY);
                } catch (IntentSender.SendIntentException e) {
                    // If the screen cannot be started, the payment ends with status "2" and
                    // PAY_FAIL.
                    paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, String.valueOf(e));
                }
            }).addOnFailureListener(e -> paymentUnpaid(model, "2", PaymentCode.PRODUCT_NOT_FOUND, e.getMessage()));
        });
    }

    /** The HMS payment screen's result, handed on by WELVIMEX.onActivityResult. */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to other listeners.
        if (requestCode != REQ_CODE_BUY) {
            return;
        }
        // The model is taken and cleared in one step, so a second result finds null and is only
        // logged.
        PaymentModel model = payingModel;
        payingModel = null;
        if (model == null) {
            LogUtil.e("<onActivityResult> no payment is running");
            return;
        }
        PurchaseResultInfo info = iapClient.parsePurchaseResultInfoFromIntent(data);
        // On success the purchase data is parsed for the order id and token; if parsing fails, the
        // payment ends with status "2" and PAY_FAIL.
        if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
            InAppPurchaseData purchase;
            try {
                purchase = new InAppPurchaseData(info.getInAppPurchaseData());
            } catch (JSONException e) {
                paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, String.valueOf(e));
                return;
            }
            // The unparsed purchase data string is passed on, not a re-serialized copy.
            paymentPaid(model, purchase.getOrderID(), purchase.getPurchaseToken(), info.getInAppPurchaseData());
        } else if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_CANCEL) {
            paymentUnpaid(model, "9", PaymentCode.PAY_CANCEL, info.getErrMsg());
        } else {
            paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, info.getErrMsg());
        }
    }

    @Override
    protected void thirdPartyOrderFulfillment(PaymentModel paymentModel) {
        // The type goes through priceType, so only a product type of "subs" skips consumption.
        if (priceType(paymentModel.getProductType()) == IapClient.PriceType.IN_APP_SUBSCRIPTION) {
            return;
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(paymentModel.getPurchaseToken());
        // Success and failure are only logged.
        iapClient.consumeOwnedPurchase(req).addOnSuccessListener(result -> LogUtil.i("<consume> " + paymentModel.getOrderID()))
                .addOnFailureListener(LogUtil::e);
    }

    /** The purchases that the user owns of a price type, as HMS's purchase data. */
    private void ownedPurchases(int priceType, OwnedPurchases then) {
        // One query covers one price type.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        iapClient.obtainOwnedPurchases(req).addOnSuccessListener(result -> {
            List<InAppPurchaseData> purchases = new ArrayList<>();
            try {
                // Each purchase string is parsed in turn. A single bad string sends the whole call
                // to failed, and owned receives nothing.
                for (String json : result.getInAppPurchaseDataList()) {
                    purchases.add(new InAppPurchaseData(json));
                }
            } catch (JSONException e) {
                then.failed(e);
                return;
            }
            then.owned(purchases);
        }).addOnFailureListener(then::failed);
    }

    /**
     * The two outcomes of ownedPurchases: each call ends in either owned or failed.
     */
    private interface OwnedPurchases {
        void owned(List<InAppPurchaseData> purchases);

        void failed(Exception e);
    }

    @Override
    public void getSubsOrdersInAccountImp(Activity activity, String subInfoRequestId, final GetSubsOrdersCallbackForAll callback) {
        // Lists the subscriptions only.
        ownedPurchases(IapClient.PriceType.IN_APP_SUBSCRIPTION, new OwnedPurchases() {
            @Override
            public void owned(List<InAppPurchaseData> purchases) {
                List<SubsOrder> orders = new ArrayList<>();
                for (InAppPurchaseData purchase : purchases) {
                    // The developer payload holds the user id set in payImp.
                    orders.add(new SubsOrder(purchase.getOrderID(), purchase.getDeveloperPayload(), purchase.getProductId(),
                            purchase.getPurchaseTime()));
                }
                callback.onGetSubSuccess(orders, "");
            }

            @Override
            public void failed(Exception e) {
                // Failures are reported with PAY_FAIL as the string "1004" and the exception's
                // message.
                callback.onGetSubFailed(String.valueOf(PaymentCode.PAY_FAIL), e.getMessage(), "");
            }
        });
    }

    /** Each product in the keys of Google's product details, so that the game reads every channel alike. */
    @Override
    public void getProductItemsInfo(Activity activity, List<String> productIds, List<String> productTypes) {
        if (!canQueryProducts()) {
            return;
        }
        // Groups the ids by HMS price type. For example, ids [a,b] with types ["subs","gold"] give
        // one subscription group [a] and one consumable group [b].
        final Map<Integer, List<String>> idsByType = new HashMap<>();
        for (int i = 0; i < productIds.size() && i < productTypes.size(); i++) {
            idsByType.computeIfAbsent(priceType(productTypes.get(i)), type -> new ArrayList<>()).add(productIds.get(i));
        }
        final JSONArray products = new JSONArray();
        // Both the success and the failure listener count down, so OnProductItemsSucceeded fires
        // once, after every query has returned; a failed group adds no products.
        final int[] pending = {idsByType.size()};
        if (pending[0] == 0) {
            mBtgPayListenerManager.OnProductItemsSucceeded(products);
            return;
        }
        for (Map.Entry<Integer, List<String>> entry : idsByType.entrySet()) {
            // Turns the price type back into the SDK's type string for the output.
            final String type = entry.getKey() == IapClient.PriceType.IN_APP_SUBSCRIPTION ? "subs" : "inapp";
            ProductInfoReq req = new ProductInfoReq();
            req.setPriceType(entry.getKey());
            req.setProductIds(entry.getValue());
            iapClient.obtainProductInfo(req).addOnSuccessListener(result -> {
                for (ProductInfo info : result.getProductInfoList()) {
                    try {
                        // Uses Google's detail keys; getMicrosPrice fills price_amount_micros.
                        products.put(new JSONObject().put("productId", info.getProductId()).put("type", type)
                                .put("price", info.getPrice()).put("price_amount_micros", info.getMicrosPrice())
                                .put("price_currency_code", info.getCurrency()).put("title", info.getProductName())
                                .put("description", info.getProductDesc()));
                    } catch (Exception e) {
                        // A product whose object cannot be built is logged and left out.
                        LogUtil.e(e);
                    }
                }
                if (--pending[0] == 0) {
                    mBtgPayListenerManager.OnProductItemsSucceeded(products);
                }
            }).addOnFailureListener(e -> {
                if (--pending[0] == 0) {
                    mBtgPayListenerManager.OnProductItemsSucceeded(products);
                }
            });
        }
    }

    /** Verifies the paid orders that the store still holds and the order server has not confirmed. */
    @Override
    public void reissuePurchase(Activity activity) {
        // Checks consumables only.
        ownedPurchases(IapClient.PriceType.IN_APP_CONSUMABLE, new OwnedPurchases() {
            @Override
            public void owned(List<InAppPurchaseData> purchases) {
                for (InAppPurchaseData purchase : purchases) {
                    // Matched to a stored order by the HMS order id; only orders still at status
                    // "1" are verified again.
                    PaymentModel model = FTPDBUtil.getInstance().selectOrderByOtherOrderId(purchase.getOrderID());
                    if (model != null && "1".equals(model.getStatus())) {
                        verifyPurchase(model);
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                // A failed query is only logged, and nothing is retried here.
                LogUtil.e(e);
            }
        });
    }
}
