/*
 * Wraps account and password under a data field for the login request. Unlike most request beans
 * here, it carries no token or uid.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/login.
 */
public class RequestLoginBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String account;
        private String passwd;

        public void setAccount(String account) {
            this.account = account;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }
    }
}
