package com.a15w.android.bean;

import java.util.List;

public class GuessCategoryBean {
    private List<GuessCategoryBean.ListBean> list;

    public List<GuessCategoryBean.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String categoryName;
        private String catetoryId;

        public String getCategoryName() {
            return categoryName;
        }

        public String getCatetoryId() {
            return catetoryId;
        }
    }
}
