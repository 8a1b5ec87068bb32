/*
 * Puts the verification code, password and phone under a data field for registration. The fields
 * are write-only and have no validation here, so any format checks are the caller's job.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/register.
 */
public class RequestRegisterBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String code;
        private String passwd;
        private String phone;

        public void setCode(String code) {
            this.code = code;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
