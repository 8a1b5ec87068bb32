/*
 * Holds a count and a list of shop entries, shaped like the JSON sample in the field comment
 * below. Each ShopEntity keeps its numeric fields as ints but its price as a String, so arithmetic
 * on price needs parsing by the caller. Nothing links num to the list: in the sample num is 5 and
 * the list has 5 entries, but the class does not check that.
 */
package com.a15w.android.bean;

import java.util.List;

public class TenyuanSectionBean  {
    /**
     * shop : [{"total":"1","is_ten":1,"shopid":2,"title":"50万金币(省钱神器)","price":"10","participation":4},{"total":"1","is_ten":1,"shopid":3,"title":"50元q币","price":"50","participation":0},{"total":"1","is_ten":1,"shopid":4,"title":"100元q币","price":"100","participation":0},{"total":"1","is_ten":1,"shopid":5,"title":"500元q币","price":"500","participation":0},{"total":"1000","is_ten":2,"shopid":29,"title":"20元京东E卡(注明为能量石)","price":"20","participation":0}]
     * num : 5
     */

    private int num;
    /**
     * total : 1
     * is_ten : 1
     * shopid : 2
     * title : 50万金币(省钱神器)
     * price : 10
     * participation : 4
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
     * A non-static inner class, so each instance holds a reference to an enclosing
     * TenyuanSectionBean. Unlike TeamPlayerinfoBean's entries, it is not Serializable.
     */
    public class ShopEntity {
        private int total;
        private int is_ten;
        private int shopid;
        /**
         * thumb does not appear in the sample, so it stays null for entries that lack it.
         */
        private String thumb;
        private String title;
        /**
         * price is kept as text, "10" in the sample, while total and participation are ints.
         */
        private String price;
        private int participation;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShopid(int shopid) {
            this.shopid = shopid;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setIs_ten(int is_ten) {
            this.is_ten = is_ten;
        }

        public void setParticipation(int participation) {
            this.participation = participation;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getTotal() {
            return total;
        }

        public String getTitle() {
            return title;
        }

        public int getShopid() {
            return shopid;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_ten() {
            return is_ten;
        }

        public int getParticipation() {
            return participation;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
