package unnamed;

import android.os.Build;

import com.a15w.android.A15wApplication;
import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

/**
 * 公共请求头参数拦截器
 */
public class HeaderInterceptor extends BaseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.a();

        Request newRequest = addHeaders(request);

        Response response = chain.a(newRequest);

        response = markResponse(response);


        return response;
    }

    /**
     * 添加请求头
     */
    private Request addHeaders(Request request) {
        Request.Builder requestBuilder = null;
        if (request != null) {
            String channel = AppInfo.getChannel();
            String time = System.currentTimeMillis() + "";
            String version = AppInfo.getVersion();
            String model = AppInfo.getDevice();
            requestBuilder = request.f()
                    .b("Content-Type", "application/json")
                    .b("time", time)
                    .b("platform", "Android")
                    .b("version", version)
                    .b("code", String.valueOf(AppUtils.getVersionCode(A15wApplication.getInstance())))
                    .b("imei", AppUtils.getDeviceId2(A15wApplication.getInstance()) == null ? "" : AppUtils.getDeviceId2(A15wApplication.getInstance()))
                    .b("os", android.os.Build.VERSION.RELEASE)
                    .b("device", model)
                    .b("deviceId", AppUtils.getDeviceUniqueId(A15wApplication.getInstance()))
                    .b("channel", channel)
                    .b("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId)
                    .b("t", AppUtils.pickOddChars(channel + time + version + model));

            request = requestBuilder.d();
        }

        return request;
    }

    private Response markResponse(Response response) {
        if (null != response) {
            response.b("test");
        }

        return response;
    }
}
