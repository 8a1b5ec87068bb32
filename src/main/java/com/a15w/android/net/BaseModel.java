package com.a15w.android.net;

/**
 * The envelope of every backend answer: {"code": int, "message": string, "data": T}. Code 10000
 * is success.
 */
public class BaseModel<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

}
