package com.a15w.android.bean;

/**
 * A recharge amount offered on the recharge screen.
 */
public class AccountRechargeBean {
    private String ischoose;
    private String money;

    public String getIschoose() {
        return ischoose;
    }

    public void setIschoose(String ischoose) {
        this.ischoose = ischoose;
    }

    public String getMoney() {
        return money;
    }
}
