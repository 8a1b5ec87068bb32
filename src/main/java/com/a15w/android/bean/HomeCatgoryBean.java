package com.a15w.android.bean;

import java.io.Serializable;

/**
 * A news category of the home page; the list is cached with CacheUtil.
 */
public class HomeCatgoryBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
