/*
 * Wraps one ZanBean under data, which holds four strings: uid, voteType, voteId and token.
 */
package com.a15w.android.bean;

public class RequestZanBean {

    /**
     * Public and also exposed through accessors, so callers can assign it either way.
     */
    public ZanBean data;


    public ZanBean getData() {
        return data;
    }

    public void setData(ZanBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a RequestZanBean instance.
     */
    public static class ZanBean {
        private String uid;
        private String voteType;
        private String voteId;
        private String token;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVoteType(String voteType) {
            this.voteType = voteType;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public String getVoteType() {
            return voteType;
        }

        public String getVoteId() {
            return voteId;
        }

        public String getToken() {
            return token;
        }
    }

}
