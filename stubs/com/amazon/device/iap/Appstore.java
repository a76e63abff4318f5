// Part of the Amazon Appstore IAP stand-in (a billing service, not rebuilt here): the store behind
// PurchasingService. It holds the app's products (as the Appstore's console lists them: addProduct) and the
// receipts of the user's purchases; a purchase is unpaid unless userPays, which only test code sets. A
// consumable's receipt is gone once it is fulfilled.
package com.amazon.device.iap;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Appstore {
    public static volatile boolean userPays;
    static final Map<String, Product> products = new LinkedHashMap<>();
    static final List<Receipt> receipts = new CopyOnWriteArrayList<>();
    private static final UserData user = new UserData("amzn1.account." + UUID.randomUUID());

    /** type: the ProductType's name (CONSUMABLE, ENTITLED, SUBSCRIPTION). */
    public static synchronized void addProduct(String sku, String type, String price, String title) {
        products.put(sku, new Product(sku, ProductType.valueOf(type), price, title));
    }

    static UserData user() {
        return user;
    }

    static synchronized Map<String, Product> products(Set<String> skus) {
        Map<String, Product> found = new LinkedHashMap<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) found.put(sku, products.get(sku));
        }
        return found;
    }

    static List<Receipt> receipts() {
        return new ArrayList<>(receipts);
    }

    /** The purchase: its receipt, or null when the user does not pay. */
    static Receipt buy(String sku) {
        if (!userPays) return null;
        Receipt receipt = new Receipt(UUID.randomUUID().toString(), sku, products.get(sku).getProductType(), new Date());
        receipts.add(receipt);
        return receipt;
    }

    static void fulfil(String receiptId) {
        for (Receipt receipt : receipts) {
            if (receipt.getReceiptId().equals(receiptId) && receipt.getProductType() == ProductType.CONSUMABLE) {
                receipts.remove(receipt);
            }
        }
    }
}
