package com.a15w.android.okhttp.interceptor;

import java.lang.reflect.Method;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.CachePolicy;

/**
 * Base of the interceptors: reads the cache policy a request asks for and looks a request up in
 * the client's cache.
 */
public abstract class BaseInterceptor implements Interceptor {

    /**
     * Request header naming the cache policy, as CachePolicy.toString() gives it.
     */
    private static final String HEADER_CACHE_TYPE = "ok_header_cache_type";

    /**
     * The cache policy named by the request's {@value #HEADER_CACHE_TYPE} header; DEFAULT when
     * the header is missing or names no policy.
     */
    protected CachePolicy getRequestCacheType(Request request) {
        String value = request.header(HEADER_CACHE_TYPE);
        if (value != null) {
            for (CachePolicy policy : CachePolicy.values()) {
                if (policy.toString().equals(value)) {
                    return policy;
                }
            }
        }
        return CachePolicy.DEFAULT;
    }

    /**
     * The cached response for the request, or null when there is no cache or nothing cached for
     * it. OkHttp keeps its Cache lookup package-private, so it is reached by reflection.
     */
    protected Response getResponseByCache(Cache cache, Request request) {
        if (cache == null || request == null) {
            return null;
        }
        try {
            Method get = Cache.class.getDeclaredMethod("get", Request.class);
            get.setAccessible(true);
            return (Response) get.invoke(cache, request);
        } catch (Exception e) {
            return null;
        }
    }

}
