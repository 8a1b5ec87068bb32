/*
 * Builds a request body: a caller creates a DataBean, fills it through its setters, then passes it
 * to setData on the outer bean. Neither class has getters, so nothing in this code reads the
 * values back.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/register_third.
 */
public class LoginInRequestBean {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Any setter left uncalled leaves its field null.
     */
    public static class DataBean {
        private String accessToken;
        private String expTime;
        private String nickname;
        private String refreshToken;
        private String thirdUid;
        private String type;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setExpTime(String expTime) {
            this.expTime = expTime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setThirdUid(String thirdUid) {
            this.thirdUid = thirdUid;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
