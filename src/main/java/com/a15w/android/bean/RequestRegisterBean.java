package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_2/user/register.
 */
public class RequestRegisterBean {
}
