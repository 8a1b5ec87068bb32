package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryBean implements Serializable {
    private List<HomeCategoryBean.ListBean> list;

    public List<HomeCategoryBean.ListBean> getList() {
        return list;
    }

    public void setList(List<HomeCategoryBean.ListBean> list) {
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
