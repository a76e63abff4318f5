// Stand-in for the Amazon Appstore In-App Purchasing library (a billing service, not rebuilt here): called
// members only. Each request answers the registered listener on the main thread, from Appstore, the store
// behind it; a purchase answers unpaid (FAILED: the user leaves it) unless the user pays.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Set;

public class PurchasingService {
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static RequestId answer(RequestId requestId, Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
        return requestId;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        return answer(id, () -> listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL,
                Appstore.user())));
    }

    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        return answer(id, () -> listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL,
                Appstore.products(skus))));
    }

    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        return answer(id, () -> {
            if (Appstore.products.get(sku) == null) {
                listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.INVALID_SKU, null));
                return;
            }
            Receipt receipt = Appstore.buy(sku);
            listener.onPurchaseResponse(new PurchaseResponse(receipt == null ? PurchaseResponse.RequestStatus.FAILED
                    : PurchaseResponse.RequestStatus.SUCCESSFUL, receipt));
        });
    }

    /**
     * The reset flag is ignored here, and every receipt still held is returned. The Amazon library
     * returns only the receipts since the last call unless reset is true.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        return answer(id, () -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, Appstore.user(), Appstore.receipts())));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            Appstore.fulfil(receiptId);
        }
    }
}
