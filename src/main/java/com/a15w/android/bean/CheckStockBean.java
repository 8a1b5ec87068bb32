package com.a15w.android.bean;

import java.util.List;

public class CheckStockBean {
    private String dataId;
    private String less;
    private List<CheckStockBean.PageListBean> pageList;

    public String getDataId() {
        return dataId;
    }

    public String getLess() {
        return less;
    }

    public List<CheckStockBean.PageListBean> getPageList() {
        return pageList;
    }

    public static class PageListBean {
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
