package com.a15w.android.bean;

/**
 * Response data of POST jn/app/v3/order/h5add.
 */
public class IAppPayBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
