/*
 * Wraps each response body in a ProgressResponseBody so the listener hears about bytes as the body
 * is read. Callbacks fire only while something reads the body, on that reader's thread, not while
 * the response arrives.
 */
package unnamed;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Response;

/**
 * 网络进度 拦截器
 */

public class ProgressInterceptor extends BaseInterceptor {
    private ProgressListener2 listener;

    public ProgressInterceptor(ProgressListener2 listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response orignalResponse = chain.proceed(chain.request());

        ProgressResponseBody progressResponseBody = new ProgressResponseBody(orignalResponse.body(), listener);

        Response newResponse = orignalResponse.newBuilder()
                .body(progressResponseBody)
                .build();

        return newResponse;
    }
}
