/*
 * Holds the order data returned when a recharge or payment order is placed. Every field is a
 * String with only a getter, so values come in only through deserialization of the response and do
 * not change afterwards.
 */
package com.a15w.android.bean;

/**
 * Response data of POST api/pay/place/order, POST app/jn/v1_3/pay/add.
 */
public class RechargeBean {
    /**
     * amount and money are both kept as text exactly as sent; parse them before doing any
     * arithmetic.
     */
    private String amount;
    private String merchOrderId;
    private String merchantId;
    private String money;
    private String orderId;
    private String orderNo;
    private String sign;
    private String tradeTime;
    private String url;
    private String version;

    public String getAmount() {
        return amount;
    }

    public String getMerchOrderId() {
        return merchOrderId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
