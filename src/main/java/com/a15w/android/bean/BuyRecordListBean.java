/*
 * Wraps a count and a list of BuyRecordBean rows from one parsed response. No field has a setter,
 * so values come only from reflection. Getters hand back the stored list itself, so changes a
 * caller makes to it show up here too.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/brand/purchase.
 */
public class BuyRecordListBean {
    private int num;
    private List<BuyRecordBean> records;

    public int getNum() {
        return num;
    }

    public List<BuyRecordBean> getRecords() {
        return records;
    }

    /**
     * Mixes int fields (enume, shopid, buyid) with String fields. Unset ints read as 0 and unset
     * strings as null.
     */
    public static class BuyRecordBean {
        private int enume;
        private String nper;
        private String participate;
        private int shopid;
        private String tag;
        private String thumb;
        private String title;
        private String username;
        private int buyid;
        private String qq;

        public int getEnume() {
            return enume;
        }

        public String getNper() {
            return nper;
        }

        public String getParticipate() {
            return participate;
        }

        public int getShopid() {
            return shopid;
        }

        public String getTag() {
            return tag;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public int getBuyid() {
            return buyid;
        }

        public String getQq() {
            return qq;
        }
    }
}
