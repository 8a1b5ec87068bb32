/*
 * One address held entirely as strings, including id and mobile, so nothing here parses numbers.
 * There are getters but no setters, so the values come from whatever fills the object from
 * outside. Serializable lets it travel in an Intent extra.
 */
package com.a15w.android.bean;

import java.io.Serializable;

/**
 * A delivery address of the user; it travels between the address screens in an Intent.
 */
public class AddressBean implements Serializable {
    private String addressid;
    private String jiedao;
    private String mobile;
    private String sheng;
    private String shi;
    private String shouhuoren;
    private String tag;
    private String xian;

    public String getAddressid() {
        return addressid;
    }

    public String getJiedao() {
        return jiedao;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getShouhuoren() {
        return shouhuoren;
    }

    public String getTag() {
        return tag;
    }

    public String getXian() {
        return xian;
    }
}
