package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the progress of a download on the main thread. ProgressHelper hands it the bytes read
 * so far, the body's length and whether the body is finished, from the thread that reads the
 * body; each report is passed on to onProgress on the main thread, in the order they came, so
 * onProgress may update views.
 */
public abstract class DownloadProgressHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread for each report.
     *
     * @param currentBytes  bytes of the body read so far
     * @param contentLength the body's length as the response gives it (-1 when unknown)
     * @param done          whether the body has been read to its end
     */
    protected abstract void onProgress(long currentBytes, long contentLength, boolean done);

    /**
     * Queues one report for onProgress on the main thread.
     */
    void post(final long currentBytes, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(currentBytes, contentLength, done);
            }
        });
    }
}
