/*
 * Holds a count and a list of shop entries, each with an id, a title and an int nper, shaped like
 * the JSON sample below. num is stored separately from the list size; the sample shows 1 with one
 * entry, but nothing keeps the two in step.
 */
package com.a15w.android.bean;

import java.util.List;

public class WinPrizeBean {
    /**
     * shop : [{"shopid":5,"title":"500元q币","nper":40}]
     * num : 1
     */

    private int num;
    /**
     * shopid : 5
     * title : 500元q币
     * nper : 40
     */

    private List<ShopEntity> shop;

    public void setShop(List<ShopEntity> shop) {
        this.shop = shop;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<ShopEntity> getShop() {
        return shop;
    }

    public int getNum() {
        return num;
    }

    /**
     * A non-static inner class that is not Serializable; each instance refers to an enclosing
     * WinPrizeBean.
     */
    public class ShopEntity {
        private int shopid;
        private String title;
        private int nper;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }

        public void setNper(int nper) {
            this.nper = nper;
        }

        public String getTitle() {
            return title;
        }

        public int getShopid() {
            return shopid;
        }

        public int getNper() {
            return nper;
        }
    }
}
