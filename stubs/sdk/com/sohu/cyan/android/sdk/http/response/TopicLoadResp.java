package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

/**
 * Stand-in for the Sohu Changyan comment SDK: a loaded topic with its first page of latest
 * comments and its most supported ones. The H5 pages receive it as JSON, so the field names are
 * what they read.
 */
public class TopicLoadResp {
    public long topic_id;
    public ArrayList<Comment> hots;
    public ArrayList<Comment> comments;
    public int total_page_no;
}
