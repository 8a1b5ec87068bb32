/*
 * Wraps a list of ListBean items, read through getters only. Counts such as comments and views are
 * strings, so a caller must parse them before any arithmetic, while articleType is an int that
 * reads 0 when unset.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_2/video/list.
 */
public class VideoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int articleType;
        /**
         * Kept as raw text; this class does not parse or split it.
         */
        private String extra;
        private String comments;
        private String dataId;
        private String excerpt;
        private String thumbnail;
        private String time;
        private String title;
        /**
         * A separate string from time; neither is converted to a date here.
         */
        private String updateTime;
        private String views;

        public int getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getComments() {
            return comments;
        }

        public String getDataId() {
            return dataId;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getViews() {
            return views;
        }
    }
}
