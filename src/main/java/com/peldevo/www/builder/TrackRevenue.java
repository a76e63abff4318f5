/*
 * Builds a purchase event as a chainable value object: the constructor fixes the inherited action
 * to trackrevenue, and each setter stores one field and returns the same instance. Every field
 * starts null until set; the three boolean getters turn an unset flag into false, while the two
 * price getters unbox directly and so need their setter called first. setParams replaces the
 * inherited params map and keeps the chain typed as TrackRevenue.
 */
package com.peldevo.www.builder;

import java.util.Map;

/**
 * 支付事件<br>
 * [_action] 固定为 ‘trackrevenue’<br>
 * ex.
 * <code>
 * TrackRevenue obj = new TrackRevenue();<br>obj.setXxx();
 * </code>
 */
public class TrackRevenue extends EventDataBase {

    /**
     * Boxed types let an unset field stay null, apart from a real zero or false.
     */
    private String channel;
    private String itemid;
    private String itemname;
    private Integer usdprice;
    private Integer price;
    private String currency;
    private Boolean istrial;
    private Boolean istest;
    private Boolean isscalp;

    public TrackRevenue() {
        // The action is fixed here at construction, and no setter in this class changes it.
        this.action = "trackrevenue";
    }

    public String getChannel() {
        return channel;
    }

    /**
     * [_params][必填] 付款渠道
     * note:
     *  必须穷举，需要与客户端共同规定字段个数，以不使用 ‘other’ 为最终目标
     *
     * @param channel 付款渠道 (不为空)
     */
    public TrackRevenue setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getItemid() {
        return itemid;
    }

    /**
     * [_params][必填] 内购商品（SKU）（不为空）
     *
     * @param itemid 内购商品（SKU）（不为空）
     */
    public TrackRevenue setItemid(String itemid) {
        this.itemid = itemid;
        return this;
    }

    public String getItemname() {
        return itemname;
    }

    /**
     * [_params][必填] 商品名称，例如10.00USD的产品名称命名为"$10"（不为空）
     *
     * @param itemname 商品名称（不为空）
     */
    public TrackRevenue setItemname(String itemname) {
        this.itemname = itemname;
        return this;
    }

    public int getUsdprice() {
        // Unboxes the Integer field, so reading it before setUsdprice has stored a value throws
        // NullPointerException.
        return usdprice;
    }

    /**
     * [_params][必填]​ 本地货币到美元汇率的1:1000的结果（不为空）
     *
     * @param usdprice 本地货币到美元汇率的1:1000的结果（不为空）
     */
    public TrackRevenue setUsdprice(int usdprice) {
        this.usdprice = usdprice;
        return this;
    }

    public int getPrice() {
        // Same unboxing rule as getUsdprice: setPrice must come first.
        return price;
    }

    /**
     * [_params][必填]价格 (不为空) * 100
     * 例如 10.00 $ 则传入1000
     *
     * @param price 价格 (不为空) * 100
     */
    public TrackRevenue setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * [_params][必填] 货币种类（不为空）
     * 请采用大写，例如 USD
     *
     * @param currency 货币种类（不为空）
     */
    public TrackRevenue setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public boolean isIstrial() {
        // An unset flag reads as false, so unset and an explicit false give the same answer.
        if (istrial == null) return false;
        return istrial;
    }

    /**
     * [_params][false] 是否试玩性质
     */
    public TrackRevenue setIstrial(boolean istrial) {
        this.istrial = istrial;
        return this;
    }

    public boolean isIstest() {
        if (istest == null) return false;
        return istest;
    }

    /**
     * [_params][false] 是否为测试
     */
    public TrackRevenue setIstest(boolean istest) {
        this.istest = istest;
        return this;
    }

    public boolean isIsscalp() {
        if (isscalp == null) return false;
        return isscalp;
    }

    /**
     * [_params][false] 是否为剥头皮小额交易
     */
    public TrackRevenue setIsscalp(boolean isscalp) {
        this.isscalp = isscalp;
        return this;
    }

    @Override
    public TrackRevenue setParams(Map<String, Object> params) {
        // Keeps the caller's map reference itself and returns this subtype, so new
        // TrackRevenue().setParams(m).setPrice(1000) still compiles.
        this.params = params;
        return this;
    }
}
