package unnamed;

import com.google.gson.GsonBuilder;

/**
 * Base for the API classes. Each getter builds its client on first call, caches it in a static
 * field and returns that same instance afterwards.
 */
public abstract class ApiClient {
    public static final String clientBaseUrl = "https://service-one.example/client/";
    public static final String payBaseUrl = "https://service-two.example/";

    /**
     * This is the host root, without the "client/" segment used by clientBaseUrl.
     */
    public static final String baseUrl= "https://service-one.example/";

    private static RetrofitBuilder gsonRetrofit;
    private static RetrofitBuilder converterRetrofit;

    private static RetrofitBuilder apiRetrofit;
    private static RetrofitBuilder mainRetrofit;
    private static RetrofitBuilder downloadRetrofit;
    private static RetrofitBuilder payRetrofit;
    private static RetrofitBuilder rootRetrofit;
    private static RetrofitBuilder dataRetrofit;
    private static RetrofitBuilder mallRetrofit;

    /**
     * Parses dates with a numeric zone offset, such as "...T12:00:00+0800". A date in another
     * layout fails conversion.
     */
    protected static RetrofitBuilder getGsonRetrofit() {
        if (gsonRetrofit == null) {
            ConverterFactory converterFactory = ConverterFactory
                    .create(new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create());
            gsonRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return gsonRetrofit;
    }

    /**
     * This instance converts through StringConverterFactory instead of Gson or
     * ApiConverterFactory.
     */
    protected static RetrofitBuilder getConverterRetrofit(){
        if(converterRetrofit == null){
            StringConverterFactory converterFactory = StringConverterFactory.create();
            converterRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return converterRetrofit;
    }

    protected static RetrofitBuilder getApiRetrofit() {
        if (apiRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            apiRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return apiRetrofit;
    }

    /**
     * Same setup as getApiRetrofit, but resolves paths against payBaseUrl.
     */
    protected static RetrofitBuilder getPayRetrofit() {
        if (payRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            payRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(payBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return payRetrofit;
    }

    protected static RetrofitBuilder getRootRetrofit(){
        if (rootRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            rootRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return rootRetrofit;
    }

    /**
     * The host is written inline here rather than held in a constant, so changing it means editing
     * this literal.
     */
    protected static RetrofitBuilder getDataRetrofit(){
        if (dataRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            dataRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl("https://service-three.example/")
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return dataRetrofit;
    }

    protected static RetrofitBuilder getMallRetrofit(){
        if (mallRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            mallRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl("https://service-four.example")
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mallRetrofit;
    }

    /**
     * Builds a new, uncached instance on every call. Callers that want reuse must keep the result
     * themselves.
     */
    protected static RetrofitBuilder createRetrofit(Converter.Factory converterFactory){
        return new RetrofitBuilder.Builder()
                .baseUrl(clientBaseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(HttpClientFactory2.create())
                .client(HttpClientFactory.getClient(ClientType.COMMON))
                .build();
    }

    // Shares its cached instance with getMainRetrofit(); the factory only applies when none exists yet
    protected static RetrofitBuilder getMainRetrofitWith(Converter.Factory converterFactory) {
        if (mainRetrofit == null) {
            mainRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mainRetrofit;
    }

    /**
     * Shares mainRetrofit with getMainRetrofitWith(). Whichever of the two runs first fixes the
     * converter for both.
     */
    protected static RetrofitBuilder getMainRetrofit() {
        if (mainRetrofit == null) {
            ApiConverterFactory apiConverterFactory = ApiConverterFactory.create();
            mainRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addConverterFactory(apiConverterFactory)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.COMMON))
                    .build();
        }
        return mainRetrofit;
    }

    /**
     * No converter factory is added, and it uses the DOWNLOAD client type instead of COMMON.
     */
    protected static RetrofitBuilder getDownloadRetrofit() {
        if (downloadRetrofit == null) {
            downloadRetrofit = new RetrofitBuilder.Builder()
                    .baseUrl(clientBaseUrl)
                    .addCallAdapterFactory(HttpClientFactory2.create())
                    .client(HttpClientFactory.getClient(ClientType.DOWNLOAD))
                    .build();
        }
        return downloadRetrofit;
    }

}
