package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of videos; cached with CacheUtil.
 */
public class VideoDataBean implements Serializable {
    private String last_id;
    private List<ListBean> list;
    private String st;

    public String getLast_id() {
        return last_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getSt() {
        return st;
    }

    public static class ListBean implements Serializable {
        private String picture;
        private String vid;

        public String getPicture() {
            return picture;
        }

        public String getVid() {
            return vid;
        }
    }
}
