package com.sohu.cyan.android.sdk.exception;

/**
 * Stand-in for the Sohu Changyan comment SDK: the error a comment request ends with. Callers read
 * {@link #error_msg} and show it.
 */
public class CyanException extends Exception {
    public String error_msg;

    public CyanException(String message) {
        super(message);
        this.error_msg = message;
    }
}
