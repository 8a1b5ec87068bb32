package com.a15w.android.bean;

/**
 * Response data of GET jn/app/pay/type.
 */
public class PayTypeBean {
    private String type;

    public String getType() {
        return type;
    }
}
