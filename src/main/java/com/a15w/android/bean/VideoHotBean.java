/*
 * Wraps a list of ListBean video items read through getters only; unlike VideoBean.ListBean it has
 * no comments, excerpt or articleType, and it adds createTime.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1_3/video/list.
 */
public class VideoHotBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String extra;
        private String thumbnail;
        private String time;
        private String title;
        private String views;
        /**
         * The only numeric field, a long that reads 0 when unset, while the string fields read
         * null.
         */
        private long createTime;
        private String dataId;

        public String getExtra() {
            return extra;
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

        public String getViews() {
            return views;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDataId() {
            return dataId;
        }
    }
}
