package com.a15w.android.bean;

public class IAppPayBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
