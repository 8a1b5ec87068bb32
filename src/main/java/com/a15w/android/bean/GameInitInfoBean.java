package com.a15w.android.bean;

import java.util.List;

public class GameInitInfoBean {
    private List<GameInitInfoBean.HeadersBean> headers;
    private List<String> p_list;
    private String qquin;

    public List<GameInitInfoBean.HeadersBean> getHeaders() {
        return headers;
    }

    public List<String> getP_list() {
        return p_list;
    }

    public String getQquin() {
        return qquin;
    }

    public static class HeadersBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
