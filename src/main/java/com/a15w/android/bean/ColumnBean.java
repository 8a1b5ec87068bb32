/*
 * Combines one ColumnDataBean header with a list of ListBean entries, both plain read-only
 * holders.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/column/list.
 */
public class ColumnBean {
    private ColumnDataBean columnData;
    private List<ListBean> list;

    public ColumnDataBean getColumnData() {
        return columnData;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * articleType is an int and updateTime a long, while every other entry value is a String. An
     * entry with no value reads 0 for the numeric fields and null for the strings.
     */
    public static class ListBean {
        private int articleType;
        private String extra;
        private String title;
        private String comments;
        private String dataId;
        private String tagName;
        private String thumbnail;
        /**
         * A long rather than an int, so values above 2147483647 are held without overflow.
         */
        private long updateTime;

        public int getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getTitle() {
            return title;
        }

        public String getComments() {
            return comments;
        }

        public String getDataId() {
            return dataId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * Header block with three string values. getColumnData returns null if it was never filled.
     */
    public static class ColumnDataBean {
        private String excerpt;
        private String thumbnail;
        private String title;

        public String getExcerpt() {
            return excerpt;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }
    }
}
