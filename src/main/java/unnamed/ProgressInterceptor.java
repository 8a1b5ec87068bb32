package unnamed;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;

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
        Response orignalResponse = chain.a(chain.a());

        ProgressResponseBody progressResponseBody = new ProgressResponseBody(orignalResponse.h(), listener);

        Response newResponse = orignalResponse.i()
                .a(progressResponseBody)
                .a();

        return newResponse;
    }
}
