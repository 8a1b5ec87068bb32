package com.sohu.cyan.android.sdk.entity;

/**
 * Stand-in for the Sohu Changyan comment SDK: the author of a comment as the comment lists show it.
 */
public class Passport {
    public String nickname;
    public String img_url;
}
