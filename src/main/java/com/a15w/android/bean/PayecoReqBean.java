package com.a15w.android.bean;

/**
 * Request body of POST jn/app/v1/union/pay.
 */
public class PayecoReqBean {
}
