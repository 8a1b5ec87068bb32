/*
 * Holds a baseIcon string and a title, each null until set, with plain getters and setters.
 */
package com.a15w.android.bean;

public class RetrunShareBean {

    private String baseIcon;
    private String title;

    public String getBaseIcon() {
        return baseIcon;
    }

    public void setBaseIcon(String baseIcon) {
        this.baseIcon = baseIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
