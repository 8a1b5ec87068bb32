/*
 * Rewrites each request's cache control according to its CachePolicy before sending it, and falls
 * back to a cached response when the network call throws. applyCachePolicy chooses FORCE_CACHE or
 * FORCE_NETWORK by probing the client's cache or checking the device's network state. On an
 * IOException, intercept asks NetworkCacheInterceptor.applyNetworkCache for a cached copy and
 * rethrows the original error if none comes back. The response itself passes through unchanged.
 */
package unnamed;

import android.content.Context;

import com.a15w.android.okhttp.exception.NoCacheException;
import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor.Chain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求阶段拦截器：
 * 此拦截器主要根据request cache control执行缓存策略
 */

public class RequestCacheInterceptor extends BaseInterceptor {

    private Context context;
    private ClientType cacheStore;

    public RequestCacheInterceptor(ClientType cacheStore, Context context) {
        this.cacheStore = cacheStore;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        // A NoCacheException from this call is thrown outside the try below, so a FORCE_CACHE miss
        // gets no fallback.
        Request newRequest = applyCachePolicy(originRequest, cacheStore);
        Response originResponse;
        try {
            originResponse = chain.proceed(newRequest);
        } catch (IOException e) {
            //请求失败时,就拿缓存
            originResponse = new NetworkCacheInterceptor(cacheStore).applyNetworkCache(null, cacheStore, newRequest);
            if (null == originResponse) {
                throw e;
            }
        }
        Response newResponse = passThrough(originResponse, cacheStore, newRequest);

        return newResponse;
    }

    private Response passThrough(Response response,
                                 ClientType cacheStore,
                                 Request request) {
        return response;
    }

    /**
     * 此method比较特别,有抛出异常,唯有cache only允许cache miss
     */
    private Request applyCachePolicy(Request request,
                                     ClientType cacheStore) throws NoCacheException {
        OkHttpClient okHttpClient = null;

        CachePolicy policy = getRequestCacheType(request);
        // The client for cacheStore supplies the cache to probe. If the client is null,
        // FORCE_CACHE skips the miss check and CACHE_ELSE_NETWORK leaves the request as it was.
        okHttpClient = HttpClientFactory.getClient(cacheStore);
        Response response;
        Request newRequest = request;
        switch (policy) {
            case FORCE_CACHE:
                //cache
                newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                if (null != okHttpClient) {
                    Cache cache = okHttpClient.cache();
                    response = getResponseByCache(cache, newRequest);
                    if (null == response) {
                        throw new NoCacheException("NO CACHE!");
                    }
                }

                break;
            case FORCE_NETWORK:
                //network
                newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                break;
            case CACHE_ELSE_NETWORK:
                //先缓存
                if (null != okHttpClient) {
                    Cache cache = okHttpClient.cache();
                    // The cache is probed with the original request, and the outcome decides
                    // whether the call is served from cache or forced to the network.
                    response = getResponseByCache(cache, newRequest);

                    if (null != response) {
                        newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    } else {
                        newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                    }
                }

                break;
            case NETWORK_ELSE_CACHE:
                //先网络
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
                if (networkAvailable) {
                    newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                } else {
                    newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }

                break;
            // DEFAULT is handled exactly like NETWORK_ELSE_CACHE here.
            case DEFAULT:
                //按照请求
                networkAvailable = NetworkUtils.isNetworkAvailable(context);
                if (networkAvailable) {
                    newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                } else {
                    newRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }

                break;
        }
        return newRequest;
    }
}
