/*
 * Wraps Retrofit and OkHttp calls for the app. The two-argument constructor builds an OkHttp
 * client that adds app and device headers to every request, and a Retrofit whose converter returns
 * either the raw string or a Gson-parsed bean. request() and requestString() each take a Retrofit
 * interface class, one of its Method objects and that method's arguments; they create the service,
 * invoke the method by reflection and enqueue the resulting call. Both check connectivity first
 * and can show a loading dialog. On a response they close the dialog and sort the server's code
 * into success, session-expired (which clears stored user data) or failure, using 20000 for
 * transport and parse errors. A two-argument constructor must have run before either request
 * method, because that is the only place a Retrofit is built.
 */
package com.a15w.android.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.a15w.android.A15wApplication;
import com.a15w.android.util.NetDialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfo;
import unnamed.ApiConstants;
import unnamed.AppUtils;
import unnamed.HttpClientProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import okhttp3.Interceptor;
import unnamed.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Response;
import retrofit2.Retrofit;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

/**
 * okhttp公用请求
 */
public class RequestApi<T> {
    public static final int BACKSTRING = 1;//返回Data未解析的String
    public static final int BACKBEAN = 2;//返回Data的JavaBean

    /**
     * These fields are static, so every constructor call replaces them. An instance built with the
     * two-argument constructor keeps its own retrofit; the no-argument one uses the latest built.
     */
    private static RequestApi mInstance;
    /**
     * Shared OkHttp client, rebuilt by every two-argument constructor call; REWRITE is added
     * before MyInterceptor, so it runs first on each request.
     */
    private static OkHttpClient myCient;
    private static Retrofit retrofit;
    private static Gson mGson;
    /**
     * Chooses the converter in the constructor. BACKSTRING gives a scalars converter for the
     * Call<String> interfaces used by requestString(). BACKBEAN gives a Gson converter for the
     * Call<BaseModel<T>> interfaces used by request().
     */
    private static int backType;

    private Context context;
    public RequestCallback<T> callback;
    public RequestCallbackString<java.lang.String> callbackString;
    /**
     * Created on the first request with that request's context, then reused for every later
     * request on this instance, even when a different context is passed.
     */
    private NetDialogUtil netDialogUtil;
    /**
     * Retrofit kept by the two-argument constructor. It is null after the no-argument constructor,
     * and requests then use the static retrofit.
     */
    private Retrofit instanceRetrofit;

    /**
     * onError is called only when there is no network. Server-side failures and transport errors
     * both arrive through onFailure, transport errors with code 20000.
     */
    public interface RequestCallback<T> {
        void onSuccess(T t);

        void onFailure(String error, int errorCode);

        void onError();
    }

    /**
     * The type parameter is named String and hides java.lang.String inside this interface, so
     * onSuccess and onFailure both take the type argument; the field and requestString() bind it
     * to java.lang.String.
     */
    public interface RequestCallbackString<String> {
        void onSuccess(String string);

        void onFailure(String error, int errorCode);

        void onError();
    }

    public RequestApi() {
    }

    /**
     * If type is neither BACKSTRING nor BACKBEAN, backType is still set but no Retrofit is built,
     * and instanceRetrofit takes whatever the static field held, which is null if no earlier
     * instance built one.
     */
    public RequestApi(int type, String baseUrl) {
        this.backType = type;
        if (mGson == null) {
            synchronized (Gson.class) {
                if (mGson == null) {
                    mGson = new Gson();
                }
            }
        }

        myCient = new OkHttpClient.Builder().addInterceptor(HttpClientProvider.REWRITE)
                .addInterceptor(new MyInterceptor())//requestHeader
                .connectTimeout(ApiConstants.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(ApiConstants.readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
        if (backType == BACKSTRING) {
            // TextUtils.isEmpty also covers null, so a null or empty baseUrl falls back to the
            // default client base URL.
            retrofit = new Retrofit
                    .Builder()
                    .client(myCient)
                    .baseUrl(TextUtils.isEmpty(baseUrl) ? "https://api.example/client/" : baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        } else if (backType == BACKBEAN) {
            retrofit = new Retrofit
                    .Builder()
                    .client(myCient)
                    .baseUrl(TextUtils.isEmpty(baseUrl) ? "https://api.example/client/" : baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        instanceRetrofit = retrofit;
    }

    /**
     * 请求公用方法
     *
     * @param context        上下文
     * @param loadMsg        等待文字提示
     * @param clazz          retrofit接口类
     * @param interfaceMetod 接口方法
     * @param args           method对应方法的参数
     */
    public Call<BaseModel<T>> request(final Context context, final String loadMsg, final boolean dialog, final Class clazz, Method interfaceMetod, final RequestCallback<T> callback, Object... args) {
        // The callback is stored on the instance, but each response goes to the callback passed
        // with its own request, so overlapping requests on one instance each get their own
        // result.
        this.context = context;
        this.callback = callback;
        Call<BaseModel<T>> call = null;
        // Without a network the method returns before any dialog or call, so the caller gets null
        // and only onError fires.
        if (!AppInfo.isNetworkAvailable(context)) {
            ToastUtil.show("没有联网哦");
            callback.onError();
            return null;
        }
        if (netDialogUtil == null) netDialogUtil = new NetDialogUtil(context);
        if (dialog) {
            // When dialog is true, context must be an Activity for this cast. The loading view is
            // skipped if that Activity is already finishing.
            if (!((Activity) context).isFinishing()) {
                netDialogUtil.showLoading(loadMsg);
            }
        }

        //生成接口实现类
        Object userApiService = (instanceRetrofit != null ? instanceRetrofit : retrofit).create(clazz);
        try {
            // If the reflective call throws, the exception is only printed, no callback fires and
            // the method returns null.
            call = (Call<BaseModel<T>>) interfaceMetod.invoke(userApiService, args);
            Logger.debug("requestURL====" + call.request().url().toString());
            call.enqueue(new Callback<BaseModel<T>>() {
                @Override
                public void onResponse(Call<BaseModel<T>> call, Response<BaseModel<T>> response) {
                    if (dialog) {
                        netDialogUtil.dismissLoading();
                    }
                    // A missing body, or null data with a success code, counts as a connection
                    // error with code 20000.
                    if (response != null && response.body() != null && (response.body().getData() != null || (response.body().getCode() != 10000 && response.body().getCode() != 10020 && response.body().getCode() != 10024))) {
                        Logger.debug("responseBody====" + new Gson().toJson(response.body()).toString());
                        // The outer test already rejects code 10000 with null data, so this inner
                        // check always passes here. For example, code 10021 with null data still
                        // passes the outer test and reaches its own case.
                        if (response.body().getCode() == 10000) {
                            if (response.body().getData() != null) {
                                callback.onSuccess(response.body().getData());
                            }
                        } else if (response.body().getCode() == 10009) {
                            callback.onFailure("登录过期,请重新登录!", response.body().getCode());
                            ToastUtil.show("登录过期,请重新登录!");
                            UserPrefs.clearUserData(context);
                        } else if (response.body().getCode() == 10010) {
                            callback.onFailure("登录过期,请重新登录!", response.body().getCode());
                            ToastUtil.show("登录过期,请重新登录!");
                            UserPrefs.clearUserData(context);
                        } else if (response.body().getCode() == 10024) {
                            callback.onSuccess(response.body().getData());
                        } else if (response.body().getCode() == 10020) {
                            callback.onSuccess(response.body().getData());
                        } else if (response.body().getCode() == 10021) {
                            callback.onFailure(response.body().getMessage() == null ? "" : response.body().getMessage(), response.body().getCode());
                        } else {
                            // Any other code shows the server message if it is non-empty and
                            // passes it on unchanged, so onFailure can receive null here.
                            if (!TextUtils.isEmpty(response.body().getMessage())) {
                                ToastUtil.show(response.body().getMessage());
                            }
                            callback.onFailure(response.body().getMessage(), response.body().getCode());
                        }
                    } else {
                        callback.onFailure("数据连接错误,稍后再试!", 20000);
                        ToastUtil.show("数据连接错误,稍后再试!");
                    }
                }

                @Override
                public void onFailure(Call<BaseModel<T>> call, Throwable t) {
                    // A transport failure gives the throwable's message, which can be null, and
                    // code 20000; the callback fires before the dialog is dismissed.
                    callback.onFailure(t.getMessage(), 20000);
                    if (dialog) {
                        netDialogUtil.dismissLoading();
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return call;
    }

    /**
     * 请求公用方法(String数据返回不解析)
     *
     * @param context        上下文
     * @param loadMsg        等待文字提示
     * @param clazz          retrofit接口类
     * @param interfaceMetod 接口方法
     * @param args           method对应方法的参数
     */
    public void requestString(final Context context, final String loadMsg, final boolean dialog, final Class clazz, Method interfaceMetod, final RequestCallbackString<java.lang.String> callbackString, Object... args) {
        this.context = context;
        this.callbackString = callbackString;
        if (!AppInfo.isNetworkAvailable(context)) {
            ToastUtil.show("没有联网哦");
            callbackString.onError();
            return;
        }
        if (netDialogUtil == null) netDialogUtil = new NetDialogUtil(context);
        // The dialog is shown without the isFinishing check that request() makes.
        if (dialog) netDialogUtil.showLoading(loadMsg);

        //生成接口实现类
        Object userApiService = (instanceRetrofit != null ? instanceRetrofit : retrofit).create(clazz);
        try {
            Call<java.lang.String> call = (Call<java.lang.String>) interfaceMetod.invoke(userApiService, args);
            Logger.debug("requestURL====" + call.request().url().toString());
            call.enqueue(new Callback<java.lang.String>() {
                @Override
                public void onResponse(Call<java.lang.String> call, Response<java.lang.String> response) {
                    if (dialog) {
                        netDialogUtil.dismissLoading();
                    }
                    Logger.debug("responsn==" + response.body());
                    // A null body reports failure here; the try block below then skips parsing, so
                    // onFailure is called once.
                    if (response.body() == null) {
                        ToastUtil.show("数据连接错误,请稍后再试!");
                        callbackString.onFailure("异常", 20000);
                    }
                    try {
                        if (response != null && response.body() != null) {
                            // A body that is not a JSON object throws, and it is reported as a
                            // failure.
                            JSONObject json = new JSONObject(response.body().toString());
                            // isNull is true both for a missing code key and for a JSON null
                            // value. A code that cannot be read as an int throws into the outer
                            // catch and gives 20000.
                            if (json.isNull("code")) {
                                callbackString.onFailure("数据异常,稍后再试!", 20000);
                                ToastUtil.show("数据连接错误,稍后再试!");
                            } else {
                                int code = json.getInt("code");
                                if (code == 10000) {//code为10000，返回Data的数据
                                    // A string value comes through without quotes, and a JSON null
                                    // comes through as the text null rather than as a failure.
                                    try {
                                        // "data" is passed as JSON text. If the key is missing, the
                                        // request fails.
                                        callbackString.onSuccess(json.get("data").toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callbackString.onFailure("数据异常,稍后再试!", 20000);
                                    }
                                } else if (code == 10009 || code == 10010) {
                                    callbackString.onFailure("登录过期,请重新登录!", code);
                                    ToastUtil.show("登录过期,请重新登录!");
                                    UserPrefs.clearUserData(context);
                                } else {
                                    try {
                                        // The toast is skipped for a missing, null or empty
                                        // message. The callback below then gets an empty string
                                        // rather than null, unlike the matching branch in
                                        // request().
                                        if (!json.isNull("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                            ToastUtil.show(json.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callbackString.onFailure(json.isNull("message") ? "" : json.optString("message"), code);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackString.onFailure("数据异常,稍后再试!", 20000);
                    }
                }

                @Override
                public void onFailure(Call<java.lang.String> call, Throwable t) {
                    // As in request(), a transport failure reports code 20000 before the dialog is
                    // closed.
                    callbackString.onFailure(t.getMessage(), 20000);
                    if (dialog) {
                        netDialogUtil.dismissLoading();
                    }
                }
            });
        } catch (IllegalAccessException e) {
            // As in request(), a failed reflective invocation is printed and no callback fires.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加自定义请求头
     */
    final static class MyInterceptor implements Interceptor {

        /**
         * header() replaces any value the request already had under the same name, so these values
         * win over headers declared on the interface methods.
         */
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // The original request is logged before the headers are added. imei and push fall back
            // to an empty string when null. The time header and the input to t each read the clock
            // on their own, so they can differ.
            Logger.info(original.url() + "====" + original.method());
            // 设置requestHeader
            Request request = original.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("time", "" + System.currentTimeMillis())
                    .header("platform", "Android")
                    .header("version", AppUtils.getVersionName(A15wApplication.getInstance()))
                    .header("code", "" + AppUtils.getVersionCode(A15wApplication.getInstance()))
                    .header("imei", AppUtils.getDeviceId2(A15wApplication.getInstance())==null?"":AppUtils.getDeviceId2(A15wApplication.getInstance()))
                    .header("os", android.os.Build.VERSION.RELEASE)
                    .header("device", android.os.Build.MODEL)
                    .header("deviceId", AppUtils.getDeviceUniqueId(A15wApplication.getInstance()))
                    .header("channel", AppUtils.getMetaData(A15wApplication.getInstance(), "UMENG_CHANNEL"))
                    .header("push", A15wApplication.registrationId==null?"":A15wApplication.registrationId)
                    .header("t", AppUtils.pickOddChars(AppUtils.getMetaData(A15wApplication.getInstance(), "UMENG_CHANNEL") + System.currentTimeMillis() + AppUtils.getVersionName(A15wApplication.getInstance()) + android.os.Build.MODEL))
                    .build();
            // Only the rebuilt request is sent on, so these headers apply to every call made
            // through myCient.
            return chain.proceed(request);
        }
    }
}
