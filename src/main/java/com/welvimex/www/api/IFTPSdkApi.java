package com.welvimex.www.api;

import android.app.Activity;

import java.util.List;

/**
 * Payment channel operations. startPurchase and endPurchase bracket a purchase flow. Product
 * queries come in a List form and a single String form, and the Info variants take either a single
 * type or one type per product id.
 */
public interface IFTPSdkApi {

    /**
     *
     * 开始购买流程
     */
    void startPurchase();

    /**
     *
     * 结束购买流程
     */
    void endPurchase();


    /**
     *
     * 商品购买
     *
     * @param activity
     * @param productId
     * @param extra
     * @param FTPOrderId
     * @param price
     */
    void pay(Activity activity, String productId, String extra, int FTPOrderId, String price);

    /**
     * 商品消耗
     *
     * @param orderId
     * @param isCompleted  是否发放道具
     */
    void finishProduct(String orderId, boolean isCompleted);

    /**
     * 获取商品信息（支付渠道一样，商品类型不一样）
     *
     * @param activity
     * @param productIds
     * @param productType
     */
    void getProductItems(Activity activity, List<String> productIds, String productType);

    /**
     * 获取商品信息（支付渠道或商品类型不一样）
     *
     * @param activity
     * @param productIds
     * @param productTypes
     */
    void getProductItemsInfo(Activity activity, List<String> productIds, List<String> productTypes);

    /**
     * 获取商品信息（支付渠道不一样）
     *
     * @param activity
     * @param productIds
     * @param productType
     */
    void getProductItems(Activity activity, String productIds, String productType);

    /**
     * 获取商品信息（支付渠道不一样）
     *
     * @param activity
     * @param productIds
     * @param productType
     */
    void getProductItemsInfo(Activity activity, String productIds, String productType);

    /**
     * 补单
     *
     * @param activity
     */
    void reissuePurchase(Activity activity);

    /**
     * 获取订阅订单
     *
     * @param activity
     */
    void getSubsOrders(Activity activity);

    /**
     * 获取账号内的订阅订单
     *
     * @param activity
     */
    void getSubsOrdersInAccount(Activity activity);

    /**
     * Hands a changed account id to the channel implementation. The id passed to WELVIMEX.init is
     * held separately in WELVIMEX.USER_ID.
     */
    void updateUserId(String newUserId);

}
