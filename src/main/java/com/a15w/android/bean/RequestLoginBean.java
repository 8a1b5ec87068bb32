package com.a15w.android.bean;

public class RequestLoginBean {
    private RequestLoginBean.DataEntity data;

    public void setData(RequestLoginBean.DataEntity data) {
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
