package com.a15w.android.bean;

/**
 * Request body of POST app/jn/v1_3/pay/record.
 */
public class AccountRecord {
}
