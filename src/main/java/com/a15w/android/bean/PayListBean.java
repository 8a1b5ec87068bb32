/*
 * Holds a list of pay options, each with an icon, a name, an int type and a selection flag.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET api/pay/paylist, POST api/pay/paylist.
 */
public class PayListBean {
    private List<PageListBean> pageList;

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public static class PageListBean {
        private String icon;
        private String name;
        /**
         * seleted is false until setSeleted is called, and it is the only field a caller can
         * change.
         */
        private boolean seleted;
        private int type;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public boolean isSeleted() {
            return seleted;
        }

        /**
         * Setting one option's flag leaves the flags of the other options untouched.
         */
        public void setSeleted(boolean seleted) {
            this.seleted = seleted;
        }

        public int getType() {
            return type;
        }
    }
}
