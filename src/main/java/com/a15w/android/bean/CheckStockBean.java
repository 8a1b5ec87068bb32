/*
 * Holds an id, a value named less and a list of PageListBean entries, all read-only through
 * getters.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response data of POST jn/app/v1/balance/pay, POST jn/app/v1/order/check.
 */
public class CheckStockBean {
    private String dataId;
    private String less;
    private List<PageListBean> pageList;

    public String getDataId() {
        return dataId;
    }

    public String getLess() {
        return less;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    /**
     * Only this nested type implements Serializable, so one entry can go through Java
     * serialization while the outer object cannot.
     */
    public static class PageListBean implements Serializable {
        private String icon;
        private String name;
        private int type;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
