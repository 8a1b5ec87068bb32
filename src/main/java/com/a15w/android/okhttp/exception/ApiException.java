package com.a15w.android.okhttp.exception;

/**
 * An answer of the server whose code is not the success code: the converter throws it with the
 * code, the message and the parsed data, and BaseSubscriber hands them to onApiError.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

}
