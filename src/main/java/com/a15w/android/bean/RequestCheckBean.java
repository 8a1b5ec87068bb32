/*
 * Carries an item id, a total and the session credentials under a data wrapper for the order check
 * call; nothing reads the values back in code.
 */
package com.a15w.android.bean;

/**
 * Request body of POST jn/app/v1/order/check.
 */
public class RequestCheckBean {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataId;
        /**
         * total is a String, so the caller formats the number itself before setting it.
         */
        private String total;
        private String token;
        private String uid;

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
