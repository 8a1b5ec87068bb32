package com.a15w.android.bean;

/**
 * Response data of GET app/jn/v1_3/video/list.
 */
public class VideoHotBean {

    public static class ListBean {
        private String extra;
        private String thumbnail;
        private String time;
        private String title;
        private String views;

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
    }
}
