/*
 * Applies a caching policy to each response. A 200 response gets a Cache-Control header chosen by
 * the request's CachePolicy, which decides whether OkHttp's cache keeps it. Any other response, or
 * no response at all, may be swapped for a cached copy, found through the client that
 * HttpClientFactory returns for cacheStore. RequestCacheInterceptor also calls applyNetworkCache
 * directly with a null response after a network failure.
 */
package unnamed;

import android.text.TextUtils;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor.Chain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求后拦截器：
 * 此拦截器注要是根据response cache control执行缓存策略
 */

public class NetworkCacheInterceptor extends BaseInterceptor {

    /**
     * Selects which client, and so which cache, applyNetworkCache looks in.
     */
    private ClientType cacheStore;

    public NetworkCacheInterceptor(ClientType cacheStore) {
        this.cacheStore = cacheStore;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request newRequest = passRequest(originRequest, cacheStore);
        Response originResponse = chain.proceed(newRequest);
        Response finalResponse = applyNetworkCache(originResponse, cacheStore, newRequest);
        return finalResponse;
    }

    private Request passRequest(Request request, ClientType cacheStore) {
        return request;
    }

    /**
     * Package-private, and RequestCacheInterceptor calls it with a null response; the result is
     * null when no cached copy replaces a null response.
     */
    Response applyNetworkCache(Response response,
                                       ClientType cacheStore,
                                       Request request) {
        CachePolicy responseCacheType = getRequestCacheType(request);

        Logger.e("network cache interceptor,response, cache control '" + responseCacheType.toString() + "'");
        String method = request.method();
        String cacheControl = null;
        boolean isMethodGet = TextUtils.isEmpty(request.method());
        Response finaleResponse = response;
        Response cacheResponse = null;

        if (null != response && response.code() == 200) {
            switch (responseCacheType) {
                case DEFAULT:
                    // Under DEFAULT a successful POST is marked no-cache; every other combination
                    // is marked cacheable.
                    if (!TextUtils.isEmpty(method)
                            && method.equalsIgnoreCase("POST")) {

                        cacheControl = "no-cache";
                    } else {
                        // Integer.MAX_VALUE seconds (2147483647, about 68 years) makes the stored
                        // entry count as fresh, and as usable when stale, for as long as it is
                        // kept.
                        cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    }

                    break;
                case FORCE_CACHE:
                    cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    break;
                case FORCE_NETWORK:
                    cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    break;
                case CACHE_ELSE_NETWORK:
                    cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    break;
                case NETWORK_ELSE_CACHE:
                    cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    break;
                default:
                    cacheControl = "public,max-age=" + Integer.MAX_VALUE + ",max-stale=" + Integer.MAX_VALUE;
                    break;
            }

            finaleResponse = response.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .build();

        } else {
            switch (responseCacheType) {
                // DEFAULT falls through to NETWORK_ELSE_CACHE, so both look for a cached copy on
                // failure; every other policy returns the response unchanged.
                case DEFAULT:

                case NETWORK_ELSE_CACHE:
                    //请求失败时,就拿缓存
                    OkHttpClient okHttpClient = HttpClientFactory.getClient(cacheStore);
                    Cache cache = okHttpClient.cache();
                    cacheResponse = getResponseByCache(cache, request);

                    if (null != cacheResponse) {
                        Logger.e("network cache interceptor,response, has cache result");

                        if (null != response && null != response.body()) {
                            // The failed network body is closed because the cached response
                            // replaces it.
                            response.body().close();
                        }
                        finaleResponse = cacheResponse;
                    } else {
                        Logger.e("network cache interceptor,response, no cache result");
                    }
                    break;
            }
        }
        return finaleResponse;
    }
}
