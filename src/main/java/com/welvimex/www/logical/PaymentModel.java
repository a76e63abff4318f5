/*
 * A mutable record of one order, passed between the channels, the local database and the order
 * server calls. Every string field starts as "" and every number as 0, so toJSONObject never
 * writes a null. toJSONObject builds the game's view of the order and leaves out purchaseToken,
 * originalJson and sdkPaymentTrackId. Both channels' reissuePurchase treat a status of "1" as a
 * stored order that should be verified again.
 */
package com.welvimex.www.logical;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order: id is the order server's order id, orderID the channel's (third-party) order id.
 */
public class PaymentModel {
    private String id = "";
    private String orderID = "";
    /**
     * A status string; reissuePurchase compares it against "1".
     */
    private String status = "";
    /**
     * The store's purchase token, which thirdPartyOrderFulfillment uses to consume or acknowledge;
     * it is not written by toJSONObject.
     */
    private String purchaseToken = "";
    /**
     * Not written by toJSONObject.
     */
    private String originalJson = "";
    private String channel = "";
    /**
     * The SDK's type string: Google compares it with SkuType.SUBS, and Huawei maps it through
     * priceType, where only "subs" counts as a subscription.
     */
    private String productType = "";
    private String productID = "";
    private String userID = "";
    private String shipped = "";
    private String paymentType = "";
    private String isTrialPeriod = "";
    private String currency = "";
    private String ext = "";
    private String sdkProductType = "";
    /**
     * Has accessors but is not written by toJSONObject.
     */
    private String sdkPaymentTrackId = "";
    private String receipt = "";
    /**
     * Held as a string, although the PaymentCode constants are ints.
     */
    private String errorCode = "";
    private String errorDesc = "";
    /**
     * A long; toJSONObject writes it as a number, 0 when it was never set.
     */
    private long expiryTime;
    /**
     * price and basePrice are ints, written as numbers.
     */
    private int price;
    private int basePrice;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getPurchaseToken() { return purchaseToken; }
    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
    public String getOriginalJson() { return originalJson; }
    public void setOriginalJson(String originalJson) { this.originalJson = originalJson; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public String getProductID() { return productID; }
    public void setProductID(String productID) { this.productID = productID; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getShipped() { return shipped; }
    public void setShipped(String shipped) { this.shipped = shipped; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    public String getIsTrialPeriod() { return isTrialPeriod; }
    public void setIsTrialPeriod(String isTrialPeriod) { this.isTrialPeriod = isTrialPeriod; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public String getSdkProductType() { return sdkProductType; }
    public void setSdkProductType(String sdkProductType) { this.sdkProductType = sdkProductType; }
    public String getSdkPaymentTrackId() { return sdkPaymentTrackId; }
    public void setSdkPaymentTrackId(String sdkPaymentTrackId) { this.sdkPaymentTrackId = sdkPaymentTrackId; }
    public String getReceipt() { return receipt; }
    public void setReceipt(String receipt) { this.receipt = receipt; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorDesc() { return errorDesc; }
    public void setErrorDesc(String errorDesc) { this.errorDesc = errorDesc; }
    public long getExpiryTime() { return expiryTime; }
    public void setExpiryTime(long expiryTime) { this.expiryTime = expiryTime; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getBasePrice() { return basePrice; }
    public void setBasePrice(int basePrice) { this.basePrice = basePrice; }

    /** The order as the game reads it. */
    public JSONObject toJSONObject() {
        // Builds a new object on every call, so changing the result does not change the model.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("orderID", orderID);
            json.put("status", status);
            json.put("productID", productID);
            json.put("productType", productType);
            json.put("userID", userID);
            json.put("channel", channel);
            json.put("shipped", shipped);
            json.put("paymentType", paymentType);
            json.put("isTrialPeriod", isTrialPeriod);
            // A JSON number, not a string, unlike most of the keys here.
            json.put("expiryTime", expiryTime);
            json.put("price", price);
            json.put("basePrice", basePrice);
            json.put("currency", currency);
            json.put("ext", ext);
            json.put("sdkProductType", sdkProductType);
            json.put("receipt", receipt);
            json.put("errorCode", errorCode);
            json.put("errorDesc", errorDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
