/*
 * Builds the bind-phone request: the caller fills a BindPhoneBean with the code, phone, session
 * token, uid and password, then passes it to setData so it is sent under the data field.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/bind_phone.
 */
public class RequestBindPhoneBean {
    private BindPhoneBean data;

    public void setData(BindPhoneBean data) {
        this.data = data;
    }

    /**
     * Write-only holder whose values leave the app only through serialization of the outer object.
     */
    public static class BindPhoneBean {
        private String code;
        private String phone;
        private String token;
        private String uid;
        private String password;

        public void setCode(String code) {
            this.code = code;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
