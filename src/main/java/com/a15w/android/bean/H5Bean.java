package com.a15w.android.bean;

/**
 * A key and its content handed to an H5 page through its JavaScript bridge.
 */
public class H5Bean {
    private String content;
    private String key;

    public void setContent(String content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
