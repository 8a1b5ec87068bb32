/*
 * Bundles the name, excerpt, thumbnail and links used when sharing a topic guess, plus an int type
 * and a changyanSid string. It implements Serializable with no explicit serialVersionUID, so the
 * runtime computes one from the shape of the class.
 */
package com.a15w.android.bean;

import java.io.Serializable;

/**
 * Share data of a topic guess; it travels to the H5 screens in an Intent.
 */
public class ShareTopicGuessBean implements Serializable {
    /**
     * Every field is a String or an int. Adding a field whose type is not Serializable, and not
     * marking it transient, would make writing this object into an Intent extra throw.
     */
    private String changyanSid;
    private String excerpt;
    private String name;
    private String shareUrl;
    private String thumbnail;
    private int type;
    private String url;

    public String getChangyanSid() {
        return changyanSid;
    }

    public void setChangyanSid(String changyanSid) {
        this.changyanSid = changyanSid;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
