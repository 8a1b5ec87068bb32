package unnamed;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app at another backend. Every OkHttp client of the app passes
 * through REWRITE: when the system property a15w.server holds a base URL (such as
 * http://127.0.0.1:8080/), each request goes to that URL's scheme, host and port, with its path
 * and query unchanged. When a15w.server.key holds a Base64 X.509 RSA public key, the app
 * encrypts its form posts with that key (see CryptoUtils.getPublicKey). With the properties unset
 * the requests and the key are the ones the app has always used.
 */
public final class HttpClientProvider {

    public static final String SERVER_PROPERTY = "a15w.server";
    public static final String KEY_PROPERTY = "a15w.server.key";

    /** Rewrites scheme, host and port to the a15w.server setting; passes requests through when it is unset. */
    public static final Interceptor REWRITE = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = server();
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };

    private static OkHttpClient client;

    private HttpClientProvider() {
    }

    /** A shared client that has only the rewrite. */
    public static synchronized OkHttpClient get() {
        if (client == null) {
            client = builder().build();
        }
        return client;
    }

    /** A new builder that already has the rewrite, for clients that add settings of their own. */
    public static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder().addInterceptor(REWRITE);
    }

    /** The a15w.server base URL, or null when it is unset or not a URL. */
    public static HttpUrl server() {
        String value = System.getProperty(SERVER_PROPERTY);
        return value == null || value.trim().isEmpty() ? null : HttpUrl.parse(value.trim());
    }

    /** The a15w.server.key public key when it is set, else the given built-in key. */
    public static String publicKey(String builtIn) {
        String value = System.getProperty(KEY_PROPERTY);
        return value == null || value.trim().isEmpty() ? builtIn : value.trim();
    }
}
