package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_3/bet/makebet, POST app/jn/v1_3/bet/topicmakebet.
 */
public class RequestGuessBean {
}
