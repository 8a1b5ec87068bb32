package com.a15w.android.bean;

import java.util.List;

/**
 * The gifts of the gift shop.
 */
public class GiftShopBean {
    private List<ShopBean> data;

    public List<ShopBean> getData() {
        return data;
    }
}
