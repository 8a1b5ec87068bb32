/*
 * Carries a list of ListBean entries whose articleType is an int and whose other values are
 * strings. All of them are read-only and read 0 or null when absent.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/event/list.
 */
public class EventsListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int articleType;
        private String extra;
        private String thumbnail;

        public int getArticleType() {
            return articleType;
        }

        public String getExtra() {
            return extra;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
