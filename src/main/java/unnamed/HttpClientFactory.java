package unnamed;

import android.content.Context;

import com.a15w.android.A15wApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Hands out one lazily built client per ClientType, reused on later calls.
 */
public class HttpClientFactory {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    public static final long CACHE_SIZE = 100 * 1024 * 1024;
    private static dhi commonClient;
    private static dhi downloadClient;
    private static dhi uploadClient;


    private static Context context;

    static {
        // Taken once at class load and used by RequestCacheInterceptor in the common client.
        context = A15wApplication.initPicasso().getApplicationContext();
    }

    public static dhi getClient(ClientType type) {
        dhi client = null;

        // Each branch builds its client only on first use and returns the cached one afterwards.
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

    private static dhi createUploadClient() {
        if (uploadClient == null) {
            dhi.a builder = new dhi.a();
            builder.a(30, TimeUnit.SECONDS);

            djr m = new djr();
            m.a(djr.a.NONE);

            builder.b(new LoggingInterceptor());
            uploadClient = builder.c();
        }
        return uploadClient;

    }

    private static dhi createDownloadClient() {
        if (downloadClient == null) {
            dhi.a builder = new dhi.a();
            builder.a(30, TimeUnit.SECONDS);

            djr m = new djr();
            m.a(djr.a.NONE);


            builder.a(m).b(new LoggingInterceptor());
            downloadClient = builder.c();


        }
        return downloadClient;

    }

    private static dhi createCommonClient() {
        if (commonClient == null) {
            dhi.a builder = new dhi.a();
            builder.a(30, TimeUnit.SECONDS);
            // Cookies are neither stored nor sent by this client.
            builder.a(new EmptyCookieJar());
            // 缓存路径
            File cacheDirectory = FileUtil.getCacheDir();

            builder.a(new dgm(cacheDirectory, CACHE_SIZE));

            djr m = new djr();
            m.a(djr.a.NONE);
            // Only the common client gets the cache, encryption, header and cache interceptors.
            // Download and upload clients skip them.
            builder
                    .a(new RequestCacheInterceptor(ClientType.COMMON, context))
                    .a(m)
                    .a(new EncryptionInterceptor())
                    .b(new HeaderInterceptor())
                    .b(new NetworkCacheInterceptor(ClientType.COMMON))
                    .b(new LoggingInterceptor());
            commonClient = builder.c();
        }

        return commonClient;
    }

}
