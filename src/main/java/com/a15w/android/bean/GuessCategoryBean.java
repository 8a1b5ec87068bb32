/*
 * Holds a list of entries, each with a name and an id stored as strings and exposed through
 * getters named after the fields as they stand.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET app/jn/v1/guess/game/category.
 */
public class GuessCategoryBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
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
