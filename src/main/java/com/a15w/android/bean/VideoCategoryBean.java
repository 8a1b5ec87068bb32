package com.a15w.android.bean;

/**
 * A video category.
 */
public class VideoCategoryBean {
    private String name;

    public String getName() {
        return name;
    }
}
