package com.a15w.android.bean;

public class RequestUserMoneyBean {
    private RequestUserMoneyBean.ReMoneyBean data;

    public void setData(RequestUserMoneyBean.ReMoneyBean data) {
        this.data = data;
    }

    public static class ReMoneyBean {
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
