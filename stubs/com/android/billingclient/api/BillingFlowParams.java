// Stand-in for Google Play Billing (a billing service, not rebuilt here): called members only.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        /**
         * The library's build throws without SkuDetails; here launchBillingFlow answers
         * ITEM_UNAVAILABLE instead.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
