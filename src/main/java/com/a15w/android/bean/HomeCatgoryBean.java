package com.a15w.android.bean;

import java.io.Serializable;

public class HomeCatgoryBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
