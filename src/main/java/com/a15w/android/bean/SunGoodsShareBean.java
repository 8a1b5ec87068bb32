/*
 * Maps a page of shared-item posts: num is an int count and records is a list of GoodsShare
 * entries, each with text, user info, two image lists and ids. The fields are getter-only, so only
 * deserialization fills them, and records stays null if the server leaves it out.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/brand/bask.
 */
public class SunGoodsShareBean {
    private int num;
    private List<GoodsShare> records;

    public int getNum() {
        return num;
    }

    public List<GoodsShare> getRecords() {
        return records;
    }

    public static class GoodsShare {
        private String code;
        private String participate;
        /**
         * photolist and thumblist are separate lists; nothing here guarantees they have the same
         * size or order, so index each with its own bounds check.
         */
        private List<String> photolist;
        private String sd_content;
        private String sd_id;
        private String sd_qishu;
        /**
         * sd_shopid is the only int id here; sd_id and sd_qishu are Strings.
         */
        private int sd_shopid;
        private String sd_time;
        private List<String> thumblist;
        private String title;
        private String username;
        private String userthumb;

        public String getCode() {
            return code;
        }

        public String getParticipate() {
            return participate;
        }

        public List<String> getPhotolist() {
            return photolist;
        }

        public String getSd_content() {
            return sd_content;
        }

        public String getSd_id() {
            return sd_id;
        }

        public String getSd_qishu() {
            return sd_qishu;
        }

        public int getSd_shopid() {
            return sd_shopid;
        }

        public String getSd_time() {
            return sd_time;
        }

        public List<String> getThumblist() {
            return thumblist;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public String getUserthumb() {
            return userthumb;
        }
    }
}
