package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Stand-in for the Sohu Changyan comment SDK: receives the answer of one comment request, on the
 * main thread.
 */
public interface CyanRequestListener<T> {
    void onRequestSucceeded(T response);

    void onRequestFailed(CyanException exception);
}
