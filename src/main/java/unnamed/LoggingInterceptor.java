package unnamed;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;
import java.util.Locale;

public class LoggingInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Request
        long t1 = System.nanoTime();
        Request originRequest = chain.a();
        Connection connection = chain.b();
        Request request = originRequest;
        Logger.e(String.format(Locale.CHINA, "Sending request %s on %s%n%s",
                request.a(), connection, request.c()));

        Response originResponse = chain.a(request);
        long t2 = System.nanoTime();
        Logger.e(String.format(Locale.CHINA, "Received response for %s in %.1fms%n%s",
                request.a(), (t2 - t1) / 1e6d, originResponse.g()));

        return originResponse;
    }
}
