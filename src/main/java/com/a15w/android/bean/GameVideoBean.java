package com.a15w.android.bean;

import java.util.List;

public class GameVideoBean {
    private List<GameVideoBean.ListBean> list;
    private String requestId;

    public List<GameVideoBean.ListBean> getList() {
        return list;
    }

    public String getRequestId() {
        return requestId;
    }

    public static class ListBean {
        private String author;
        private String playCount;
        private String thumbnail;
        private String title;
        private String atomAddress;
        private int source;
        private String videoId;

        public String getAuthor() {
            return author;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getAtomAddress() {
            return atomAddress;
        }

        public int getSource() {
            return source;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
