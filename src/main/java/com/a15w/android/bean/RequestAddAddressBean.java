/*
 * Collects the fields of one saved address as a flat set of write-only Strings, with no nested
 * data wrapper, unlike most request beans in this package.
 */
package com.a15w.android.bean;

/**
 * Request body of POST jn/app/v1/member/saveaddress.
 */
public class RequestAddAddressBean {
    /**
     * Each field defaults to null, so any setter the caller skips leaves its field null when the
     * body is built; no setter checks or trims its value.
     */
    private String addressid;
    private String jiedao;
    private String mobile;
    private String sheng;
    private String shi;
    private String shouhuoren;
    private String tag;
    private String uid;
    private String xian;

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setJiedao(String jiedao) {
        this.jiedao = jiedao;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public void setShouhuoren(String shouhuoren) {
        this.shouhuoren = shouhuoren;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }
}
