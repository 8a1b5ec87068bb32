/*
 * Holds one serializable record with several text fields, a share link and a list of title/content
 * pairs in the nested MoreEntity type. All fields start null and are plain get/set pairs, so a
 * record filled from partial data keeps null for anything absent.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

public class TeamPlayerinfoBean implements Serializable{
    private String changyanSid;
    private String thumbnail;
    private String sname;
    /**
     * This list can be null as well as empty, so check for null before iterating.
     */
    private List<MoreEntity> more;
    private String goods;
    private String ranking;
    private String shareUrl;
    private String title;
    private String excerpt;

    public String getChangyanSid() {
        return changyanSid;
    }

    public void setChangyanSid(String changyanSid) {
        this.changyanSid = changyanSid;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setMore(List<MoreEntity> more) {
        this.more = more;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSname() {
        return sname;
    }

    public List<MoreEntity> getMore() {
        return more;
    }

    public String getGoods() {
        return goods;
    }

    public String getRanking() {
        return ranking;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }
    /**
     * MoreEntity is a non-static inner class, so each instance is tied to an enclosing
     * TeamPlayerinfoBean. Outside code creates one with outer.new MoreEntity(), and Java
     * serialization of a MoreEntity also writes that enclosing object.
     */
    public  class MoreEntity implements Serializable{
        private String title;
        private String content;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
