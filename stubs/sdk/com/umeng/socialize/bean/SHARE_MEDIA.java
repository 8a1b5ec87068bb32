package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the platforms the app offers for sharing and sign-in.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
