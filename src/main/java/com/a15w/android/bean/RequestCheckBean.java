package com.a15w.android.bean;

public class RequestCheckBean {
    private RequestCheckBean.DataBean data;

    public void setData(RequestCheckBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataId;
        private String total;

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
