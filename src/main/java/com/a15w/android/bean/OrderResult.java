package com.a15w.android.bean;

public class OrderResult {
    private int type;

    public int getType() {
        return type;
    }
}
