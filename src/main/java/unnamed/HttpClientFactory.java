/*
 * Supplies three OkHttp clients, one per ClientType, each built on first request and then reused
 * from a static field. All three share a URL-rewrite interceptor and a 30-second connect timeout.
 * Only the common client adds a 100 MiB disk cache, disables cookies, and chains cache,
 * encryption, header and logging interceptors. The application context is captured once when the
 * class loads, so the application object must exist before this class is first used.
 */
package unnamed;

import android.content.Context;

import com.a15w.android.A15wApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the disk cache limit for the common client.
     */
    public static final long CACHE_SIZE = 100 * 1024 * 1024;
    private static OkHttpClient commonClient;
    private static OkHttpClient downloadClient;
    private static OkHttpClient uploadClient;


    private static Context context;

    static {
        // Runs once when the class loads; if A15wApplication.getInstance() is null at that point,
        // class initialization fails.
        context = A15wApplication.getInstance().getApplicationContext();
    }

    public static OkHttpClient getClient(ClientType type) {
        OkHttpClient client = null;

        // A null type throws NullPointerException at the switch, because switching on a null enum
        // fails in Java.
        switch (type) {
            case COMMON:
                client = createCommonClient();
                break;
            case DOWNLOAD:
                client = createDownloadClient();
                break;
            case UPLOAD:
                client = createUploadClient();
                break;
        }

        return client;
    }

    private static OkHttpClient createUploadClient() {
        if (uploadClient == null) {
            // The rewrite interceptor goes first, so every later interceptor sees the rewritten
            // request.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(HttpClientProvider.REWRITE);
            builder.connectTimeout(30, TimeUnit.SECONDS);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            builder.addNetworkInterceptor(new LoggingInterceptor());
            uploadClient = builder.build();
        }
        return uploadClient;

    }

    private static OkHttpClient createDownloadClient() {
        if (downloadClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(HttpClientProvider.REWRITE);
            builder.connectTimeout(30, TimeUnit.SECONDS);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


            // The logging interceptor is registered as an application interceptor, while
            // LoggingInterceptor runs at network level.
            builder.addInterceptor(loggingInterceptor).addNetworkInterceptor(new LoggingInterceptor());
            downloadClient = builder.build();


        }
        return downloadClient;

    }

    private static OkHttpClient createCommonClient() {
        if (commonClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(HttpClientProvider.REWRITE);
            builder.connectTimeout(30, TimeUnit.SECONDS);
            // NO_COOKIES means the common client neither stores nor sends cookies.
            builder.cookieJar(CookieJar.NO_COOKIES);
            // 缓存路径
            File cacheDirectory = FileUtil.getCacheDir();

            // The directory comes from FileUtil; the cache is created each time the common client
            // is built, which happens only once.
            builder.cache(new Cache(cacheDirectory, CACHE_SIZE));

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Application interceptors run in the order added, before any cache lookup. Network
            // interceptors run only when a request actually reaches the network, so a response
            // served from the cache skips the header, network cache and logging steps.
            builder
                    .addInterceptor(new RequestCacheInterceptor(ClientType.COMMON, context))
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(new EncryptionInterceptor())
                    .addNetworkInterceptor(new HeaderInterceptor())
                    .addNetworkInterceptor(new NetworkCacheInterceptor(ClientType.COMMON))
                    .addNetworkInterceptor(new LoggingInterceptor());
            commonClient = builder.build();
        }

        return commonClient;
    }

}
