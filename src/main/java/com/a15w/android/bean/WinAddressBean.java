/*
 * Built by the caller rather than parsed: it has setters only and no getters, so whatever builds
 * the request body must read the fields directly, and any field never set stays null.
 */
package com.a15w.android.bean;

/**
 * Request body of POST jn/app/v1/brand/address.
 */
public class WinAddressBean {
    private String address;
    /**
     * Spelled consigne, the same as the field of that name in WinRecordBean.
     */
    private String consigne;
    private String mobile;
    private String product;
    private String qq;
    private String shopid;
    private String userid;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsigne(String consigne) {
        this.consigne = consigne;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
