/*
 * Carries the signed-in user's profile and tokens as strings with getters only, so callers can
 * read them but not change them. Every field starts null except the two bind flags, which start as
 * "0"; UserLoginBean holds the same flags as ints.
 */
package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1/user/info, POST app/jn/v1_2/user/info.
 */
public class UserInfo {
    /**
     * Returned exactly as stored; this class does no parsing or checking of it or of refreshToken.
     */
    private String accessToken;
    private String authType;
    private String avatar;
    // A flag the answer leaves out means not bound: the screens parse these as numbers.
    private String bindPhone = "0";
    /**
     * Same default as bindPhone, for the same reason: a missing flag must still parse as a number.
     */
    private String bindPwd = "0";
    private String coinDesc;
    private String coinUrl;
    private String email;
    private String expTime;
    private String money;
    private String nickname;
    private String openid;
    private String phone;
    private String qq_bind;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthType() {
        return authType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindPwd() {
        return bindPwd;
    }

    public String getCoinDesc() {
        return coinDesc;
    }

    public String getCoinUrl() {
        return coinUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getExpTime() {
        return expTime;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq_bind() {
        return qq_bind;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
