package com.a15w.android.bean;

/**
 * Second answer of the game statistics service used by the test screen.
 */
public class SecondBackBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
