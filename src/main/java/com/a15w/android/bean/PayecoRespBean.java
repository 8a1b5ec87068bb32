/*
 * Holder for a response made of seven strings, Version, MerchantId, MerchOrderId, Amount,
 * TradeTime, OrderId and Sign, with plain getters and setters.
 */
package com.a15w.android.bean;

public class PayecoRespBean {

    /**
     * Field names start with an uppercase letter, unlike the setter parameters. Anything that maps
     * by field name must use these exact spellings.
     */
    private String Version;

    private String MerchantId;

    private String MerchOrderId;

    /**
     * Amount is kept as text. No numeric form or currency is handled here.
     */
    private String Amount;

    private String TradeTime;

    private String OrderId;

    /**
     * Stored exactly as given. Nothing in this class computes or verifies it.
     */
    private String Sign;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        this.MerchantId = merchantId;
    }

    public String getMerchOrderId() {
        return MerchOrderId;
    }

    public void setMerchOrderId(String merchOrderId) {
        this.MerchOrderId = merchOrderId;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        this.OrderId = orderId;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        this.Sign = sign;
    }

    public String getTradeTime() {
        return TradeTime;
    }

    public void setTradeTime(String tradeTime) {
        TradeTime = tradeTime;
    }

}
