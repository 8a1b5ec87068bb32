package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

/**
 * Stand-in for the Sohu Changyan comment SDK: one comment as the lists give it. For a reply,
 * {@link #comments} holds the comments it answers, the one it answers directly first and the
 * first comment of the thread last. Each answer carries fresh objects, so a caller may change
 * {@link #support_count} on its copy without touching the stored comment.
 */
public class Comment {
    public long comment_id;
    public String content;
    /** Milliseconds since the epoch. */
    public long create_time;
    public int support_count;
    public Passport passport;
    public ArrayList<Comment> comments;
}
