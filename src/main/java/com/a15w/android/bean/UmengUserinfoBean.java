package com.a15w.android.bean;

/**
 * User data of a third-party (Umeng) login.
 */
public class UmengUserinfoBean {
    private String gender;
    private String image;
    private String nickname;
    private String unionid;

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }
}
