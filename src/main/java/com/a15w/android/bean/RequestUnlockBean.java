/*
 * Pairs an item id with an order number and the session credentials under a data field for the
 * unlock call.
 */
package com.a15w.android.bean;

/**
 * Request body of POST jn/app/v1/order/unlock.
 */
public class RequestUnlockBean {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataId;
        /**
         * All four are plain Strings stored as given; no setter trims or checks them.
         */
        private String orderNo;
        private String token;
        private String uid;

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
