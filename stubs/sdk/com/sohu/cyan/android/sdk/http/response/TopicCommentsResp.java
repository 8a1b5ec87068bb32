package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * Stand-in for the Sohu Changyan comment SDK: one page of a topic's comments.
 */
public class TopicCommentsResp {
    public ArrayList<Comment> comments;
}
