package com.a15w.android.bean;

/**
 * Login data (user id and token) handed to an H5 page through its JavaScript bridge.
 */
public class H5LoginBean {
    private String token;
    private String userid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
