package com.a15w.android.bean;

public class UserMoneyBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
