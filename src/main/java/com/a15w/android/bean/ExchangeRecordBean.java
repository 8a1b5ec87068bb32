package com.a15w.android.bean;

import java.util.List;

/**
 * Exchange records of the user.
 */
public class ExchangeRecordBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
