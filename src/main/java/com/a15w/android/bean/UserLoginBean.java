/*
 * Carries the user record returned after login or registration, with getters and setters, so a
 * caller can change fields after parsing and reuse the bean. Unlike UserInfo, the bind flags are
 * ints that read 0 when never set, and the record holds token and uid instead of an access and
 * refresh token pair.
 */
package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1_2/user/login, POST app/jn/v1_2/user/register, POST
 * app/jn/v1_2/user/register_third.
 */
public class UserLoginBean {
    private String avatar;
    private int bindPhone;
    private int bindPwd;
    private String email;
    /**
     * There is no setMoney; setUsermoney is the setter that writes this field.
     */
    private String money;
    private String nickname;
    private String phone;
    private String qq_bind;
    private String token;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getBindPwd() {
        return bindPwd;
    }

    public void setBindPwd(int bindPwd) {
        this.bindPwd = bindPwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq_bind() {
        return qq_bind;
    }

    public void setQq_bind(String qq_bind) {
        this.qq_bind = qq_bind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Named for usermoney but stores into money, so getMoney() returns whatever this last wrote.
     */
    public void setUsermoney(String usermoney) {
        this.money = usermoney;
    }
}
