package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1_3/pay/record.
 */
public class AccountRecordRes {
}
