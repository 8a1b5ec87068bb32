package com.a15w.android.bean;

import java.util.List;

public class ExchangeRecordBean {
    private List<ExchangeRecordBean.DataBean> data;

    public List<ExchangeRecordBean.DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
