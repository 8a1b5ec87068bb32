/*
 * Adds device, app and timing headers to every request before passing it down the chain, and
 * returns the response as received.
 */
package unnamed;

import android.os.Build;

import com.a15w.android.A15wApplication;
import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头参数拦截器
 */
public class HeaderInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request newRequest = addHeaders(request);

        Response response = chain.proceed(newRequest);

        response = markResponse(response);


        return response;
    }

    /**
     * 添加请求头
     */
    private Request addHeaders(Request request) {
        Request.Builder requestBuilder = null;
        // A null request is returned as it is, with no headers added.
        if (request != null) {
            String channel = AppInfo.getChannel();
            String time = System.currentTimeMillis() + "";
            String version = AppInfo.getVersion();
            String model = AppInfo.getDevice();
            // addHeader appends rather than replaces, so a header the caller already set is sent
            // twice.
            requestBuilder = request.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("time", time)
                    .addHeader("platform", "Android")
                    .addHeader("version", version)
                    .addHeader("code", String.valueOf(AppUtils.getVersionCode(A15wApplication.getInstance())))
                    .addHeader("imei", AppUtils.getDeviceId2(A15wApplication.getInstance()) == null ? "" : AppUtils.getDeviceId2(A15wApplication.getInstance()))
                    .addHeader("os", android.os.Build.VERSION.RELEASE)
                    .addHeader("device", model)
                    .addHeader("deviceId", AppUtils.getDeviceUniqueId(A15wApplication.getInstance()))
                    .addHeader("channel", channel)
                    .addHeader("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId)
                    .addHeader("t", AppUtils.pickOddChars(channel + time + version + model));

            request = requestBuilder.build();
        }

        return request;
    }

    private Response markResponse(Response response) {
        if (null != response) {
            response.header("test");
        }

        return response;
    }
}
