// Part of the Huawei IAP stand-in (a billing service, not rebuilt here): the store behind IapClient. It holds
// the app's products (as the AppGallery console lists them: addProduct) and the purchases the user owns; its
// payment screen answers unpaid (the user cancels) unless userPays, which only test code sets.
package com.huawei.hms.iap;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class IapStore {
    public static volatile boolean userPays;
    static final Map<String, ProductInfo> products = new LinkedHashMap<>();
    static final List<JSONObject> owned = new CopyOnWriteArrayList<>();

    public static synchronized void addProduct(String productId, int priceType, String price, long microsPrice,
                                               String currency, String name) {
        products.put(productId, new ProductInfo(productId, priceType, price, microsPrice, currency, name));
    }

    static synchronized ProductInfo product(String productId, int priceType) {
        ProductInfo product = products.get(productId);
        return product != null && product.getPriceType() == priceType ? product : null;
    }

    static synchronized List<ProductInfo> products(int priceType, List<String> ids) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : ids) {
            if (product(id, priceType) != null) list.add(products.get(id));
        }
        return list;
    }

    /** The purchase data (JSON) of the purchases owned of a price type. */
    static List<String> owned(int priceType) {
        List<String> list = new ArrayList<>();
        for (JSONObject purchase : owned) {
            if (purchase.optInt("kind") == priceType) list.add(purchase.toString());
        }
        return list;
    }

    static boolean consume(String purchaseToken) {
        for (JSONObject purchase : owned) {
            if (purchase.optString("purchaseToken").equals(purchaseToken)) return owned.remove(purchase);
        }
        return false;
    }

    /** The payment screen: the purchase data of what the user buys, or null when the user does not pay. */
    static String buy(String productId, int priceType, String developerPayload) throws Exception {
        if (!userPays) return null;
        JSONObject purchase = new JSONObject().put("orderId", "HW." + UUID.randomUUID()).put("purchaseToken", UUID.randomUUID().toString())
                .put("productId", productId).put("kind", priceType).put("purchaseTime", System.currentTimeMillis())
                .put("developerPayload", developerPayload);
        owned.add(purchase);
        return purchase.toString();
    }
}
