/*
 * A lazily created singleton. payingModel holds the single payment waiting for the Appstore's
 * purchase answer, and subsQueries ties each subscription query to its callback by request id.
 * getPurchaseUpdates serves two paths: a response whose request id is in subsQueries answers that
 * query, and any other response is handled as a reissue. init must run first, since its
 * getUserData answer sets isInit and, on success, reports earlier failed or canceled orders.
 */
package com.welvimex.www.amazonpay;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Amazon Appstore channel (Amazon In-App Purchasing). The Appstore answers every request through one
 * PurchasingListener. A payment: the order server gives the order id, the Appstore's purchase takes the
 * money, the paid order (status "1", its receipt id as the token) is stored and verified through the order
 * server, and finishProduct notifies the Appstore that it is fulfilled.
 */
public class AmazonPaySDK extends AFtPaySDK implements PurchasingListener {
    public static final int PLATFORM_CODE = 3;
    private static AmazonPaySDK instance;
    /**
     * Set in createOrder's callback just before the purchase and cleared by the first
     * onPurchaseResponse.
     */
    private PaymentModel payingModel;
    /** The subscription queries (getPurchaseUpdates) that wait for their answer, by request id. */
    private final Map<String, GetSubsOrdersCallbackForAll> subsQueries = new ConcurrentHashMap<>();

    private AmazonPaySDK() {
    }

    public static synchronized AmazonPaySDK getInstance() {
        if (instance == null) {
            instance = new AmazonPaySDK();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, BtgPayListenerManager callback) {
        super.init(activity, callback);
        // The listener is registered before any request so the Appstore has somewhere to send the
        // answers; the application context avoids holding the activity.
        PurchasingService.registerListener(activity.getApplicationContext(), this);
        PurchasingService.getUserData();
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // Any other status, such as FAILED or NOT_SUPPORTED, leaves isInit false and sends its
        // name as the message.
        isInit = response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL;
        callBackInitResult(isInit, isInit ? "amazon pay init success" : "amazon user data: " + response.getRequestStatus());
        if (isInit) {
            // orders that failed or were canceled before are reported to the order server now
            updateStatusByDb(false, null, true);
        }
    }

    @Override
    public String getPlatform() {
        return "amazon";
    }

    @Override
    public int getPlatformCode() {
        return PLATFORM_CODE;
    }

    @Override
    public void payImp(final Activity activity, final String productID, final String productType, final int usdBasePrice,
                       final String passThroughData) {
        super.payImp(activity, productID, productType, usdBasePrice, passThroughData);
        // A null model means the payment does not go on, and nothing more happens here.
        final PaymentModel model = startPayment(productID, productType, usdBasePrice, passThroughData);
        if (model == null) {
            return;
        }
        // payingModel is set only once the order server has given an order id, right before the
        // purchase, so the response can find it.
        createOrder(model, () -> {
            payingModel = model;
            PurchasingService.purchase(productID);
        });
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Taken and cleared at once, so each payment matches one response at most; a response with
        // no payment pending is logged and dropped.
        PaymentModel model = payingModel;
        payingModel = null;
        if (model == null) {
            LogUtil.e("<onPurchaseResponse> no payment is running");
            return;
        }
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Receipt receipt = response.getReceipt();
                // The receipt id is passed twice, and the receipt's JSON goes last.
                paymentPaid(model, receipt.getReceiptId(), receipt.getReceiptId(), receipt.toJSON().toString());
                break;
            case FAILED:
                // the Appstore answers a purchase that the user leaves as failed
                paymentUnpaid(model, "9", PaymentCode.PAY_CANCEL, "the purchase was not made");
                break;
            case INVALID_SKU:
                // An unknown SKU maps to status "2" and PRODUCT_NOT_FOUND, with the product id in
                // the message.
                paymentUnpaid(model, "2", PaymentCode.PRODUCT_NOT_FOUND, "product not found: " + model.getProductID());
                break;
            default:
                // Every other status, such as ALREADY_PURCHASED or NOT_SUPPORTED, maps to "2" and
                // PAY_FAIL with the status name.
                paymentUnpaid(model, "2", PaymentCode.PAY_FAIL, String.valueOf(response.getRequestStatus()));
        }
    }

    @Override
    protected void thirdPartyOrderFulfillment(PaymentModel paymentModel) {
        // The token stored at payment is the receipt id, and FULFILLED tells the Appstore the item
        // was delivered.
        PurchasingService.notifyFulfillment(paymentModel.getPurchaseToken(), FulfillmentResult.FULFILLED);
    }

    @Override
    public void getSubsOrdersInAccountImp(Activity activity, String subInfoRequestId, GetSubsOrdersCallbackForAll callback) {
        // true asks for every receipt, not only those since the last call; the returned request id
        // is the key onPurchaseUpdatesResponse looks up.
        subsQueries.put(PurchasingService.getPurchaseUpdates(true).toString(), callback);
    }

    /** Verifies the paid orders whose receipts the Appstore still holds and the order server has not confirmed. */
    @Override
    public void reissuePurchase(Activity activity) {
        // No callback is stored for this request, so its response takes the reissue path.
        PurchasingService.getPurchaseUpdates(true);
    }

    /** The receipts: a subscription query's answer, else a reissue's. */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Removing the entry answers each query once; a null callback marks a reissue.
        GetSubsOrdersCallbackForAll callback = subsQueries.remove(response.getRequestId().toString());
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            if (callback != null) {
                callback.onGetSubFailed(String.valueOf(PaymentCode.PAY_FAIL), String.valueOf(response.getRequestStatus()), "");
            }
            return;
        }
        List<SubsOrder> orders = new ArrayList<>();
        for (Receipt receipt : response.getReceipts()) {
            // A query collects only subscriptions that are not canceled, while a reissue looks
            // every receipt up by channel order id and verifies only local orders in status "1".
            if (callback != null && receipt.getProductType() == ProductType.SUBSCRIPTION && !receipt.isCanceled()) {
                orders.add(new SubsOrder(receipt.getReceiptId(), response.getUserData().getUserId(), receipt.getSku(),
                        receipt.getPurchaseDate().getTime()));
            } else if (callback == null) {
                PaymentModel model = FTPDBUtil.getInstance().selectOrderByOtherOrderId(receipt.getReceiptId());
                if (model != null && "1".equals(model.getStatus())) {
                    verifyPurchase(model);
                }
            }
        }
        if (callback != null) {
            callback.onGetSubSuccess(orders, "");
        }
    }

    /** The Appstore knows each product's type by its SKU. Each product in the keys of Google's product details. */
    @Override
    public void getProductItemsInfo(Activity activity, List<String> productIds, List<String> productTypes) {
        // When products can't be queried, nothing is requested and no callback comes.
        if (!canQueryProducts()) {
            return;
        }
        // The set drops duplicate ids.
        PurchasingService.getProductData(new HashSet<>(productIds));
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (response.getRequestStatus() != ProductDataResponse.RequestStatus.SUCCESSFUL) {
            // Any failed status is reported as PRODUCT_NOT_FOUND.
            mBtgPayListenerManager.OnProductItemsFailed(String.valueOf(PaymentCode.PRODUCT_NOT_FOUND), String.valueOf(response.getRequestStatus()));
            return;
        }
        JSONArray products = new JSONArray();
        // Only SKUs the Appstore knows come back, each as
        // {"productId","type":"subs"|"inapp","price","title","description"}, and an entry that
        // can't be built is logged and left out.
        for (Product product : response.getProductData().values()) {
            try {
                products.put(new JSONObject().put("productId", product.getSku())
                        .put("type", product.getProductType() == ProductType.SUBSCRIPTION ? "subs" : "inapp")
                        .put("price", product.getPrice()).put("title", product.getTitle()).put("description", product.getDescription()));
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        // The array can be empty.
        mBtgPayListenerManager.OnProductItemsSucceeded(products);
    }
}
