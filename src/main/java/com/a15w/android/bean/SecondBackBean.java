package com.a15w.android.bean;

public class SecondBackBean {
    private SecondBackBean.DataBean data;

    public SecondBackBean.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
