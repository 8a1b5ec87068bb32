/*
 * Wraps a num string and a shop list of WinRecordBean records. Each record is filled from the
 * response, but msg and tag also have setters, so a caller can overwrite those two after parsing,
 * and every holder of the same record object sees the change. All other fields are read-only and
 * stay null until filled.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/brand/winning, GET jn/app/v1/brand/winninginfo.
 */
public class WinRecordListBean {
    /**
     * A string, not an int: a caller must parse it before comparing it with the size of shop, and
     * nothing here keeps the two in step.
     */
    private String num;
    private List<WinRecordBean> shop;

    public String getNum() {
        return num;
    }

    public List<WinRecordBean> getShop() {
        return shop;
    }

    public static class WinRecordBean {
        /**
         * address, consigne, mobile, qq, shopid and userid have the same names as WinAddressBean's
         * fields.
         */
        private String address;
        private String consigne;
        private String detailsurl;
        private String mobile;
        private String msg;
        private String nper;
        private String participate;
        private String product_type;
        private String q_end_time;
        private String q_user_code;
        private String qq;
        private String shopid;
        private String tag;
        private String thumb;
        private String title;
        private String userid;
        private String username;
        private String userthumb;

        public String getAddress() {
            return address;
        }

        public String getConsigne() {
            return consigne;
        }

        public String getDetailsurl() {
            return detailsurl;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * One of only two setters in the record; it replaces the parsed text in place.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getNper() {
            return nper;
        }

        public String getParticipate() {
            return participate;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getQq() {
            return qq;
        }

        public String getShopid() {
            return shopid;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getUserthumb() {
            return userthumb;
        }
    }
}
