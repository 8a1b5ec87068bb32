/*
 * Logs each request's URL, connection and headers before it proceeds, then logs the response
 * headers and the elapsed time, and returns the response unchanged.
 */
package unnamed;

import com.a15w.android.okhttp.interceptor.BaseInterceptor;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Connection;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Request
        long t1 = System.nanoTime();
        Request originRequest = chain.request();
        // chain.connection() is null when this runs as an application interceptor, and the log
        // then shows "null".
        Connection connection = chain.connection();
        Request request = originRequest;
        Logger.e(String.format(Locale.CHINA, "Sending request %s on %s%n%s",
                request.url(), connection, request.headers()));

        Response originResponse = chain.proceed(request);
        long t2 = System.nanoTime();
        // Elapsed nanoseconds divided by 1e6 give milliseconds; for example, 12,345,678 ns prints
        // as 12.3ms.
        Logger.e(String.format(Locale.CHINA, "Received response for %s in %.1fms%n%s",
                request.url(), (t2 - t1) / 1e6d, originResponse.headers()));

        return originResponse;
    }
}
