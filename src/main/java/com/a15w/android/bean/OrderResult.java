package com.a15w.android.bean;

/**
 * Response data of POST app/jn/v1_2/game/reserve.
 */
public class OrderResult {
    private int type;

    public int getType() {
        return type;
    }
}
