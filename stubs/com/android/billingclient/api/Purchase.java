// Stand-in for Google Play Billing (a billing service, not rebuilt here): called members only.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as the store reports it (JSON: orderId, productId, purchaseTime, purchaseState, purchaseToken, acknowledged, obfuscatedAccountId). */
public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() { return json.optString("orderId"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
    /**
     * Gives the JSON value as stored, defaulting to PURCHASED, while the library maps the store's
     * raw state codes onto PurchaseState.
     */
    public int getPurchaseState() { return json.optInt("purchaseState", PurchaseState.PURCHASED); }
    public boolean isAcknowledged() { return json.optBoolean("acknowledged"); }
    public String getObfuscatedAccountId() { return json.optString("obfuscatedAccountId"); }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(json.optString("productId"));
        return skus;
    }
}
