/*
 * Holds an order response: a dataId, a less value and a single ListBean object, not a collection,
 * carrying code and countPrice. countPrice is a String and must be parsed before any arithmetic.
 */
package com.a15w.android.bean;

/**
 * Response data of POST api/pay/place/order.
 */
public class PlaceOrderBean {
    private String dataId;
    private String less;
    private ListBean list;

    public String getDataId() {
        return dataId;
    }

    public String getLess() {
        return less;
    }

    public ListBean getList() {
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
