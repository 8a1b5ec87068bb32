/*
 * Holds five string values set one by one through setters. There are no getters, so only
 * reflection can read the values back, and any value not set stays null.
 */
package com.a15w.android.bean;

/**
 * User data handed to an H5 page through its JavaScript bridge.
 */
public class H5UserInfoBean {
    private String icon;
    private String money;
    private String token;
    private String userid;
    private String username;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
