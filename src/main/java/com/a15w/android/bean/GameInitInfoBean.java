/*
 * Holds a list of key/value HeadersBean pairs, a list of strings and one string, exposed only
 * through getters. Nothing enforces unique or non-null keys, so duplicate headers are kept in list
 * order.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Request data of the game statistics service used by the test screen.
 */
public class GameInitInfoBean {
    private List<HeadersBean> headers;
    private List<String> p_list;
    private String qquin;

    public List<HeadersBean> getHeaders() {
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
