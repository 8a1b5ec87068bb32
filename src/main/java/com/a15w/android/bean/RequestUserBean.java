/*
 * Sends only the session token and uid under a data field, the same minimal credential pair that
 * several other request beans here include.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1/user/info, POST app/jn/v1_2/user/info.
 */
public class RequestUserBean {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private String uid;

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
