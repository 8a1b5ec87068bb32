package com.a15w.android.bean;

public class RequestVcodeBean {
    private RequestVcodeBean.DataEntity data;

    public void setData(RequestVcodeBean.DataEntity data) {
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
