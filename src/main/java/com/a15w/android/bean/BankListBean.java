/*
 * Bank card list answer. Both the wrapper and each ListBean are Serializable, so a card or the
 * whole list can be put in an Intent extra.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response data of GET jn/app/v1/bank/banklist.
 */
public class BankListBean implements Serializable {
    /**
     * Can be null when the answer has no list, so readers check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String IDcard;
        private String bank_name;
        private String bank_type;
        private String cardnum;
        private String mobile;
        private String tag;
        private String uname;

        public String getIDcard() {
            return IDcard;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_type() {
            return bank_type;
        }

        public String getCardnum() {
            return cardnum;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTag() {
            return tag;
        }

        /**
         * tag is the one field with a setter, so it is the only value callers can change after the
         * card list is loaded.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getUname() {
            return uname;
        }
    }
}
