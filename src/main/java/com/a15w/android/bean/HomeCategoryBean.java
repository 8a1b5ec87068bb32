/*
 * Holds a list of category entries, each with a name, an id and three thumbnail strings. Both
 * classes implement Serializable, but serialization succeeds only if the list held at runtime is
 * itself serializable, as ArrayList is. Otherwise writing throws NotSerializableException.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response data of GET app/jn/v1_2/game/category, GET app/jn/v1_2/video/category, GET
 * app/jn/v1_3/home/category.
 */
public class HomeCategoryBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the list reference as given, without copying.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String categoryName;
        private String categoryId;
        private String thumbBigD;
        private String thumbSmallD;
        private String thumbSmallS;

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getThumbBigD() {
            return thumbBigD;
        }

        public String getThumbSmallD() {
            return thumbSmallD;
        }

        public String getThumbSmallS() {
            return thumbSmallS;
        }
    }
}
