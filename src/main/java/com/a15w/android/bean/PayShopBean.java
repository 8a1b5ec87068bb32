/*
 * Describes one purchase. The constructor fixes the goods' id, title, thumbnail, price, maxNumber,
 * isTen and coinUrl. number, money and payInfos stay at 0, 0.0 and null until their setters run.
 * Being Serializable lets the object travel in an Intent. Writing it also serializes the payInfos
 * list and its CheckStockBean.PageListBean items, so those must be serializable whenever the list
 * is set.
 */
package com.a15w.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods being paid for: what the buy popup hands to the payment screens in an Intent.
 */
public class PayShopBean implements Serializable {
    private String coinUrl;
    private int isTen;
    private int maxNumber;
    private double money;
    private int number;
    private List<CheckStockBean.PageListBean> payInfos;
    private double price;
    private String shopid;
    private String thumb;
    private String title;

    /**
     * Arguments go straight into fields with no checks, so a price or maxNumber of zero or below
     * is stored as given.
     */
    public PayShopBean(String shopid, String title, String thumb, double price, int maxNumber, int isTen, String coinUrl) {
        this.shopid = shopid;
        this.title = title;
        this.thumb = thumb;
        this.price = price;
        this.maxNumber = maxNumber;
        this.isTen = isTen;
        this.coinUrl = coinUrl;
    }

    public String getCoinUrl() {
        return coinUrl;
    }

    public int getIsTen() {
        return isTen;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<CheckStockBean.PageListBean> getPayInfos() {
        return payInfos;
    }

    public void setPayInfos(List<CheckStockBean.PageListBean> payInfos) {
        this.payInfos = payInfos;
    }

    public double getPrice() {
        return price;
    }

    public String getShopid() {
        return shopid;
    }

    /**
     * setShopid can replace the id that was given to the constructor.
     */
    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }
}
