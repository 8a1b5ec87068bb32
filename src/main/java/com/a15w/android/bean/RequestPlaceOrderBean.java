/*
 * Wraps a single DataEntity under data. All nine DataEntity fields are strings that stay null
 * until set, and nothing here validates or combines them.
 */
package com.a15w.android.bean;

public class RequestPlaceOrderBean {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested class, so it can be built on its own with new
     * RequestPlaceOrderBean.DataEntity() and then passed to setData.
     */
    public static class DataEntity {

        private String uid;
        private String client;
        private String token;
        private String dataId;
        /**
         * goodNum is a String, so a count must be converted to text before it is set.
         */
        private String goodNum;
        private String version;
        private String type;
        private String shopid;
        /**
         * Passed through unchanged, like every other field here.
         */
        private String cpprivate;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public void setToken(String token) {
            this.token = token;
        }


        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUid() {
            return uid;
        }

        public String getClient() {
            return client;
        }

        public String getToken() {
            return token;
        }


        public String getDataId() {
            return dataId;
        }

        public String getGoodNum() {
            return goodNum;
        }

        public String getVersion() {
            return version;
        }

        public String getCpprivate() {
            return cpprivate;
        }

        public void setCpprivate(String cpprivate) {
            this.cpprivate = cpprivate;
        }
    }
}
