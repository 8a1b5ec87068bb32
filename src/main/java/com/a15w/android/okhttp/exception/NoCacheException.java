package com.a15w.android.okhttp.exception;

import java.io.IOException;

/**
 * Thrown by the cache interceptor when a request asks for the cache only (force_cache) and
 * nothing is cached for it; BaseSubscriber hands it to onNoCache.
 */
public class NoCacheException extends IOException {

    public NoCacheException(String message) {
        super(message);
    }

}
