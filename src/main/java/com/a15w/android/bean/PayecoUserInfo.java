/*
 * Mutable holder for an idCard, mobile, payNo and userName. Each is a String with its own getter
 * and setter, and each is null until set.
 */
package com.a15w.android.bean;

/**
 * Card holder data for the bank card payment.
 */
public class PayecoUserInfo {
    private String idCard;
    private String mobile;
    private String payNo;
    private String userName;

    public String getIdCard() {
        return idCard;
    }

    /**
     * Setters store the value as given, with no format or length check.
     */
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
