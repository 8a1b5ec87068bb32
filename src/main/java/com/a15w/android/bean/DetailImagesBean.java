/*
 * Holds a titled set of ListBean entries, each with content, image and title, plus top-level
 * strings for the excerpt, thumbnail and sharing. Every field except shareUrl has a setter, so the
 * object can be built or edited in code as well as filled by parsing.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_2/detail/images.
 */
public class DetailImagesBean {
    private String changyanSid;
    private String excerpt;
    private List<ListBean> list;
    private String shareUrl;
    private String thumbnail;
    private String title;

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

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given list reference directly, so the caller and this object then share one list.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Has no setter, so it keeps whatever value was filled in, or null.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class ListBean {
        private String content;
        private String image;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
