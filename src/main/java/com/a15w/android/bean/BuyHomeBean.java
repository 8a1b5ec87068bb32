/*
 * Holds one parsed response as plain fields: a list of strings, a count, and lists of ShopBean and
 * SlideBean entries. No field has a setter, so outside this class the fields can only be filled by
 * reflection. Each getter returns the stored reference as is, or null if the field was never
 * filled.
 */
package com.a15w.android.bean;

import java.util.List;

/**
 * Response data of GET jn/app/v1/index/shoplist, GET jn/app/v1/index/slide.
 */
public class BuyHomeBean {
    private List<String> lottery;
    private int num;
    private List<ShopBean> shop;
    private List<SlideBean> slide;

    public List<String> getLottery() {
        return lottery;
    }

    public int getNum() {
        return num;
    }

    public List<ShopBean> getShop() {
        return shop;
    }

    public List<SlideBean> getSlide() {
        return slide;
    }

    /**
     * Each shop entry keeps all six values as strings, with no parsing or checks.
     */
    public static class ShopBean {
        private String shopid;
        private String is_ten;
        private String participation;
        private String thumb;
        private String title;
        private String total;

        public String getShopid() {
            return shopid;
        }

        public String getIs_ten() {
            return is_ten;
        }

        public String getParticipation() {
            return participation;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }
    }

    public static class SlideBean {
        private String title;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
