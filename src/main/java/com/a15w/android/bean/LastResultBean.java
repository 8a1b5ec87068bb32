/*
 * Holder for a result with stime, num and a list of ShopEntity rows, all read and written through
 * plain getters and setters. The list is null until setShop is called.
 */
package com.a15w.android.bean;

import java.util.List;

public class LastResultBean  {

    /**
     * stime is an int here, while ShopEntity keeps its q_end_time as a String.
     */
    private int stime;
    private List<ShopEntity> shop;

    public void setShop(List<ShopEntity> shop) {
        this.shop = shop;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int  getNum() {
        return num;
    }

    /**
     * Declared after its accessors; it starts at 0 until setNum is called.
     */
    private int num;

    public void setStime(int stime) {
        this.stime = stime;
    }


    public List<ShopEntity> getShop() {
        return shop;
    }

    public int getStime() {
        return stime;
    }

    /**
     * Inner class, so new needs a LastResultBean instance. Every String field starts as the empty
     * string, so its getter returns "" instead of null unless a setter stores null. shopid starts
     * at 0.
     */
    public class ShopEntity {
        private String username = "";
        private String q_end_time = "";
        private String q_user = "";
        private String title = "";
        private String q_user_code = "";
        private String thumb = "";
        private String nper = "";
        private String message = "";

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Declared mid-class and initialised to "" like the other strings.
         */
        private  String tag = "";
        private int shopid;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setQ_end_time(String q_end_time) {
            this.q_end_time = q_end_time;
        }

        public void setQ_user(String q_user) {
            this.q_user = q_user;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }

        public void setQ_user_code(String q_user_code) {
            this.q_user_code = q_user_code;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setNper(String nper) {
            this.nper = nper;
        }

        public String getUsername() {
            return username;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getQ_user() {
            return q_user;
        }

        public String getTitle() {
            return title;
        }

        public int getShopid() {
            return shopid;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getThumb() {
            return thumb;
        }

        public String getNper() {
            return nper;
        }
    }

}
