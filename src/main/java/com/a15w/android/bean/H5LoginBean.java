package com.a15w.android.bean;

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
