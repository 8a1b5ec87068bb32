/*
 * Has the same credential-only shape as RequestUserBean, with token and uid under a data field,
 * but uses its own nested type ReMoneyBean, so the two are not interchangeable in code.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_3/user/money.
 */
public class RequestUserMoneyBean {
    private ReMoneyBean data;

    public void setData(ReMoneyBean data) {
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
