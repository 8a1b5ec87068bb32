/*
 * Holds a picture set: a title, excerpt, thumbnail and changyanSid, plus a list of pictures, each
 * with content, image, title and thumbnail.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response data of GET app/jn/v1_3/game/piclist.
 */
public class PlayerPictureBean implements Serializable {
    private String changyanSid;
    private String excerpt;
    private List<ListBean> list;
    private String thumbnail;
    private String title;

    public String getChangyanSid() {
        return changyanSid;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * ListBean is Serializable too, because serializing the outer object also writes every list
     * element. A non-serializable element would make that write throw NotSerializableException.
     */
    public static class ListBean implements Serializable {
        private String content;
        private String image;
        private String title;
        private String thumbnail;

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
