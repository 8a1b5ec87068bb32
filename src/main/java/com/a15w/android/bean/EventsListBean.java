package com.a15w.android.bean;

import java.util.List;

public class EventsListBean {
    private List<EventsListBean.ListBean> list;

    public List<EventsListBean.ListBean> getList() {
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
