package com.sohu.cyan.android.sdk.http.response;

/**
 * Stand-in for the Sohu Changyan comment SDK: the answer to an action on a comment. Its arrival
 * means the action was taken; callers read nothing from it.
 */
public class CommentActionResp {
}
