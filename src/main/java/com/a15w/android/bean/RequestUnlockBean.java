package com.a15w.android.bean;

public class RequestUnlockBean {
    private RequestUnlockBean.DataBean data;

    public void setData(RequestUnlockBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataId;
        private String orderNo;

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
