/*
 * Builds and caches the Retrofit instances that the *Api classes in this package use to create
 * their service interfaces. Each getter creates its instance on first call and keeps it in a
 * static field, so later calls return the same object. The instances differ only in base URL, body
 * converter and the client type passed to HttpClientFactory, and all of them add the RxJava call
 * adapter, which lets service methods return rx.Observable. With only static members, subclasses
 * use these protected getters without ever creating an ApiClient.
 */
package unnamed;

import com.google.gson.GsonBuilder;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiClient {
    /**
     * Base for the client-path instances: Retrofit resolves a relative service path such as
     * app/jn/v1_3/bet/topiclist under /client/. A path starting with / or a full URL skips this
     * segment.
     */
    public static final String clientBaseUrl = "https://service-one.example/client/";
    public static final String payBaseUrl = "https://service-two.example/";

    /**
     * Host root without the client segment, used only by getRootRetrofit.
     */
    public static final String baseUrl= "https://service-one.example/";

    /**
     * Filled by getGsonRetrofit and getConverterRetrofit; each stays null until its getter first
     * runs.
     */
    private static Retrofit gsonRetrofit;
    private static Retrofit converterRetrofit;

    /**
     * Each field below is filled lazily by the getter of the matching name, except mainRetrofit,
     * which getMainRetrofit and getMainRetrofitWith share.
     */
    private static Retrofit apiRetrofit;
    private static Retrofit mainRetrofit;
    private static Retrofit downloadRetrofit;
    private static Retrofit payRetrofit;
    private static Retrofit rootRetrofit;
    private static Retrofit dataRetrofit;
    private static Retrofit mallRetrofit;

    protected static Retrofit getGsonRetrofit() {
        if (gsonRetrofit == null) {
            // Dates in responses are read with this pattern; the trailing Z reads a numeric zone
            // offset such as +0800.
            GsonConverterFactory converterFactory = GsonConverterFactory
                    .create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create());
            gsonRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return gsonRetrofit;
    }

    /**
     * This instance converts through ScalarsConverterFactory instead of Gson or
     * ApiConverterFactory.
     */
    protected static Retrofit getConverterRetrofit(){
        if(converterRetrofit == null){
            // Scalars converts String, primitive and boxed bodies as plain text, so services on
            // this instance need to declare such types.
            ScalarsConverterFactory converterFactory = ScalarsConverterFactory.create();
            converterRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return converterRetrofit;
    }

    protected static Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            // A separate ApiConverterFactory is created for each instance that uses one, here and
            // in the pay, root, data, mall and main getters.
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return apiRetrofit;
    }

    protected static Retrofit getPayRetrofit() {
        if (payRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            payRetrofit = new Retrofit.Builder()
                    .baseUrl(payBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return payRetrofit;
    }

    protected static Retrofit getRootRetrofit(){
        if (rootRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            rootRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return rootRetrofit;
    }

    protected static Retrofit getDataRetrofit(){
        if (dataRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            // The data host is written inline rather than as a constant. CompetitionApi, GameApi,
            // VideoApi and most calls in UserApi and GuessApi go through this instance.
            dataRetrofit = new Retrofit.Builder()
                    .baseUrl("https://service-three.example/")
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return dataRetrofit;
    }

    protected static Retrofit getMallRetrofit(){
        if (mallRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            mallRetrofit = new Retrofit.Builder()
                    .baseUrl("https://service-four.example")
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mallRetrofit;
    }

    /**
     * Unlike the getters, this builds a new, uncached instance on every call, using the client
     * base URL and the caller's converter.
     */
    protected static Retrofit createRetrofit(Converter.Factory converterFactory){
        return new Retrofit.Builder()
                .baseUrl(clientBaseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientFactory.getClient(ClientType.COMMON))
                .build();
    }

    // Shares its cached instance with getMainRetrofit(); the factory only applies when none exists yet
    protected static Retrofit getMainRetrofitWith(Converter.Factory converterFactory) {
        if (mainRetrofit == null) {
            // If getMainRetrofit ran first, converterFactory is ignored and the
            // ApiConverterFactory-based instance is returned.
            mainRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mainRetrofit;
    }

    protected static Retrofit getMainRetrofit() {
        if (mainRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            mainRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mainRetrofit;
    }

    protected static Retrofit getDownloadRetrofit() {
        if (downloadRetrofit == null) {
            // No converter factory is added, so only Retrofit's built-in converters apply, which
            // handle ResponseBody and Void results. It asks HttpClientFactory for the DOWNLOAD
            // client type instead of COMMON.
            downloadRetrofit = new Retrofit.Builder()
                    .baseUrl(clientBaseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(HttpClientFactory.getClient(ClientType.DOWNLOAD))
                    .build();
        }
        return downloadRetrofit;
    }

}
