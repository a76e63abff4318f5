// Stand-in for Google Play Billing (a billing service, not rebuilt here): called members only.
// It answers from PlayStore, the store behind it; its purchase flow answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even when no listener was set, whereas the library's builder throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always succeeds and never calls onBillingServiceDisconnected, unlike the library, whose
        // connection to the store service can fail or drop.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        // Answers OK even before startConnection, where the library reports SERVICE_DISCONNECTED.
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""),
                PlayStore.products(params.type, params.skus)));
    }

    /** Shows the store's payment sheet; its answer comes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.skuDetails == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "no product");
        }
        main.post(() -> {
            Purchase purchase;
            try {
                purchase = PlayStore.purchaseFlow.buy(params.skuDetails, params.accountId);
            } catch (Exception e) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, String.valueOf(e)), null);
                return;
            }
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "the user did not pay"), null);
                return;
            }
            PlayStore.owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), PlayStore.owned(skuType)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(() -> responseListener.onConsumeResponse(PlayStore.consume(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.purchaseToken));
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        // Only checks ownership: the stored purchase stays unacknowledged here, while the library
        // marks it acknowledged.
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(PlayStore.owns(params.purchaseToken)
                ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned")));
    }
}
