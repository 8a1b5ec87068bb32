/*
 * Sends the phone number that should receive an SMS code, along with token and uid, under a data
 * field. Each setter stores its value without checks.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/sms_code.
 */
public class RequestVcodeBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String phone;
        private String token;
        private String uid;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
