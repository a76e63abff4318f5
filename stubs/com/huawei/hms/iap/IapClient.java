// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only. Each call answers
// at once from IapStore; a purchase goes through the payment screen, whose result the game's activity gets.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Answers every call at once with an already finished task built from IapStore. There are no
 * account or network checks.
 */
public class IapClient {
    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
        int IN_APP_SUBSCRIPTION = 2;
    }

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always succeeds in this stub, whereas HMS fails when no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return new Task<>(new ProductInfoResult(IapStore.products(req.getPriceType(), req.getProductIds())), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (IapStore.product(req.getProductId(), req.getPriceType()) == null) {
            return new Task<>(null, new IllegalArgumentException("product not found: " + req.getProductId()));
        }
        Intent screen = new Intent(activity, IapPayActivity.class)
                .putExtra(IapPayActivity.PRODUCT_ID, req.getProductId()).putExtra(IapPayActivity.PRICE_TYPE, req.getPriceType())
                .putExtra(IapPayActivity.PAYLOAD, req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(screen)), null);
    }

    /**
     * A null intent counts as a cancel here, and no purchase signature is returned, unlike HMS.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return data == null ? new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, "no result")
                : new PurchaseResultInfo(data.getIntExtra(IapPayActivity.RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL),
                data.getStringExtra(IapPayActivity.PURCHASE_DATA), data.getStringExtra(IapPayActivity.ERR_MSG));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return IapStore.consume(req.getPurchaseToken()) ? new Task<>(new ConsumeOwnedPurchaseResult(), null)
                : new Task<>(null, new IllegalStateException("not owned: " + req.getPurchaseToken()));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(IapStore.owned(req.getPriceType())), null);
    }
}
