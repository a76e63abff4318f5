// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): called members only.
// The purchase data that HMS gives as JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        json = new JSONObject(inAppPurchaseData);
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }
}
