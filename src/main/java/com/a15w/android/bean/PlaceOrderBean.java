package com.a15w.android.bean;

public class PlaceOrderBean {
    private String dataId;
    private String less;
    private PlaceOrderBean.ListBean list;

    public String getDataId() {
        return dataId;
    }

    public String getLess() {
        return less;
    }

    public PlaceOrderBean.ListBean getList() {
        return list;
    }

    public static class ListBean {
        private String code;
        private String countPrice;

        public String getCode() {
            return code;
        }

        public String getCountPrice() {
            return countPrice;
        }
    }
}
