package com.a15w.android.bean;

public class PayTypeBean {
    private String type;

    public String getType() {
        return type;
    }
}
