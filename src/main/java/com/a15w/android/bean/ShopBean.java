package com.a15w.android.bean;

import java.io.Serializable;

/**
 * A gift of the gift shop; it travels to the gift detail screen in an Intent.
 */
public class ShopBean implements Serializable {
    private String content;
    private String explain;
    private String id;
    private String img;
    private String price;
    private String title;

    public String getContent() {
        return content;
    }

    public String getExplain() {
        return explain;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
