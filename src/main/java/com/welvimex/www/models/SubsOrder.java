/*
 * Maps the order server's snake_case subscription records onto camelCase fields through Gson's
 * SerializedName, and converts whole lists to and from JSON arrays. Keys missing from the JSON
 * leave their fields at null or 0.
 */
package com.welvimex.www.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A subscription order, as the order server lists them (times in ms, prices in cents).
 */
public class SubsOrder {
    private String id;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("sub_order_id")
    private String subOrderId;
    @SerializedName("user_id")
    private String userId;
    private String env;
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("is_trial_period")
    private String isTrialPeriod;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("expiry_time")
    private long expiryTime;
    @SerializedName("purchase_time")
    private long purchaseTime;
    @SerializedName("base_price")
    private int basePrice;
    private int price;

    /**
     * Gson builds instances through this no-argument constructor, then fills the fields.
     */
    public SubsOrder() {
    }

    /**
     * Sets only four fields; the others stay null or 0, so getPrice() and getExpiryTime() return
     * 0.
     */
    public SubsOrder(String orderId, String userId, String productId, long purchaseTime) {
        this.orderId = orderId;
        this.userId = userId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }

    /**
     * The anonymous TypeToken keeps the element type at runtime; without it Gson would produce
     * maps, not SubsOrder objects. A null or empty string gives null, not an empty list.
     */
    public static List<SubsOrder> fromJSON(String jsonArray) {
        return new Gson().fromJson(jsonArray, new TypeToken<List<SubsOrder>>() {}.getType());
    }

    /**
     * Gson leaves out null fields by default, so an order from the four-argument constructor has
     * no id or env keys.
     */
    public static String toJSON(List<SubsOrder> orders) {
        return new Gson().toJson(orders);
    }

    public String getId() { return id; }
    public String getOrderId() { return orderId; }
    public String getSubOrderId() { return subOrderId; }
    public String getUserId() { return userId; }
    public String getEnv() { return env; }
    public String getPaymentType() { return paymentType; }
    public String getProductId() { return productId; }
    public String getIsTrialPeriod() { return isTrialPeriod; }
    public long getCreateTime() { return createTime; }
    public long getExpiryTime() { return expiryTime; }
    public long getPurchaseTime() { return purchaseTime; }
    public int getBasePrice() { return basePrice; }
    public int getPrice() { return price; }
}
