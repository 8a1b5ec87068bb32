package com.a15w.android.bean;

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
