/*
 * Wraps the recharge request fields in a nested Data object, so the serialized body carries them
 * under a single field named data. The fields are write-only here and are read only when the
 * object is serialized.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_3/pay/add.
 */
public class RechargeBeanReq {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String money;
        private String paytype;
        private String token;
        private String uid;

        public void setMoney(String money) {
            this.money = money;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
