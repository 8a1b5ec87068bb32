/*
 * Sends the session token and uid under a data field to end the session. Both setters only store
 * their values and do no checks, so null stays null.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/logout.
 */
public class RequestLoginoutBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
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
