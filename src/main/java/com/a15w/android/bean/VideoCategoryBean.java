package com.a15w.android.bean;

public class VideoCategoryBean {
    private String name;

    public String getName() {
        return name;
    }
}
