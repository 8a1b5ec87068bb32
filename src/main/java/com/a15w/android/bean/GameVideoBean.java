/*
 * Holds a list of video entries together with a requestId string returned alongside them. Entries
 * are read-only. source is an int, while every other entry value is a String, including playCount,
 * which is not parsed here.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v2/video/list.
 */
public class GameVideoBean {
    private List<ListBean> list;
    private String requestId;

    public List<ListBean> getList() {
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
        /**
         * Reads 0 if the value was absent.
         */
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
