/*
 * Carries the editable profile fields nickname, qq, wechat and weibo, plus the session token and
 * uid, under a data field.
 */
package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/info_save.
 */
public class RequestUpdateUserinfoBean {
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Any setter not called leaves its field null in the outgoing body.
         */
        private String nickname;
        private String qq;
        private String token;
        private String uid;
        private String wechat;
        private String weibo;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }
    }
}
