package com.a15w.android.bean;

/**
 * A dynamic (news) item of the video list.
 */
public class DynamicBean {
}
