// Part of the Google Play Billing stand-in: the store behind BillingClient. It holds the app's products (as
// a store console lists them: addProduct), the purchases the user owns, and the payment sheet (purchaseFlow),
// which answers unpaid: the user leaves without paying.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayStore {
    /** The payment sheet: the purchase the user makes, or null when the user does not pay. */
    public interface PurchaseFlow {
        Purchase buy(SkuDetails skuDetails, String accountId) throws Exception;
    }

    public static PurchaseFlow purchaseFlow = (skuDetails, accountId) -> null;
    static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    public static synchronized void addProduct(String productId, String type, String price, long priceAmountMicros,
                                               String currency, String title) throws Exception {
        products.put(productId, new SkuDetails(new JSONObject().put("productId", productId).put("type", type)
                .put("price", price).put("price_amount_micros", priceAmountMicros).put("price_currency_code", currency)
                .put("title", title).put("description", title).toString()));
    }

    static synchronized List<SkuDetails> products(String type, List<String> ids) {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : ids) {
            SkuDetails details = products.get(id);
            if (details != null && details.getType().equals(type)) list.add(details);
        }
        return list;
    }

    static List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            SkuDetails details = products.get(purchase.getSkus().get(0));
            if (details != null && details.getType().equals(type)) list.add(purchase);
        }
        return list;
    }

    static boolean owns(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return true;
        }
        return false;
    }

    static boolean consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return owned.remove(purchase);
        }
        return false;
    }
}
