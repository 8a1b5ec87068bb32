package com.a15w.android.bean;

public class RequestUserBean {
    private RequestUserBean.DataBean data;

    public void setData(RequestUserBean.DataBean data) {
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
