/*
 * Holds the prepay fields as read-only strings; each getter returns its field exactly as parsed,
 * with no checking, and a field never filled comes back null.
 */
package com.a15w.android.bean;

/**
 * The prepay data of a WeChat payment.
 */
public class WechatPayBean {
    private String appid;
    private String noncestr;
    private String package_value;
    private String partner;
    private String prepay_id;
    private String sign;
    private String time;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getPartner() {
        return partner;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTime() {
        return time;
    }
}
