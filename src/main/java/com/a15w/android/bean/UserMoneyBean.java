package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1_3/user/money.
 */
public class UserMoneyBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
