/*
 * Request body that AccountRecordActivity fills: uid, token and lastId, which is "0" for the first
 * page or the recordId of the last record held. It has setters only.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_3/pay/record.
 */
public class AccountRecord {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String lastId;
        private String token;
        private String uid;

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
