package com.a15w.android.bean;

public class RequestLoginoutBean {
    private RequestLoginoutBean.DataEntity data;

    public void setData(RequestLoginoutBean.DataEntity data) {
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
