/*
 * Builds a paged request for the user's own bets: a long itemDate, a page size and the session
 * credentials, all under a data field.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1/guess/me.
 */
public class RequestMyBetBean {
    private RequestBet data;

    public void setData(RequestBet data) {
        this.data = data;
    }

    public static class RequestBet {
        /**
         * Primitive fields default to 0, so an itemDate or pageSize that is never set stays 0
         * rather than null.
         */
        private long itemDate;
        private int pageSize;
        private String token;
        private String uid;

        public void setItemDate(long itemDate) {
            this.itemDate = itemDate;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
