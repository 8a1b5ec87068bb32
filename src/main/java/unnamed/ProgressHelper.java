package unnamed;

import okhttp3.OkHttpClient;

/**
 * Reports the download progress of response bodies. addProgress gives an OkHttp client builder a
 * ProgressInterceptor; whatever such a client reads is reported to the handler last given to
 * setProgressHandler (looked up at each report, so it may be set after the client is built).
 */
public class ProgressHelper {

    private static volatile DownloadProgressHandler progressHandler;

    /**
     * Adds the progress interceptor to builder, or to a new builder when builder is null, and
     * returns that builder.
     */
    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.addNetworkInterceptor(new ProgressInterceptor(new ProgressListener2() {
            @Override
            public void onProgress(long readBytes, long totalBytes, boolean done) {
                DownloadProgressHandler handler = progressHandler;
                if (handler != null) {
                    handler.post(readBytes, totalBytes, done);
                }
            }
        }));
        return builder;
    }

    /**
     * Sets the handler that gets the progress of bodies read by clients from addProgress; null
     * stops the reports.
     */
    public static void setProgressHandler(DownloadProgressHandler handler) {
        progressHandler = handler;
    }
}
