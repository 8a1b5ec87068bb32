/*
 * Forwards a response body through a counting source that reports the running byte total to a
 * ProgressListener2 on each read. The source is built on the first call to source() and reused
 * after that, so the count covers the whole body.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener2 progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener2 progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse returns null for an empty string, so a missing body gives a null content
        // type.
        return responseBody == null ? MediaType.parse("") : responseBody.contentType();
    }

    @Override
    public long contentLength() {
        // The wrapped body reports -1 when its length is unknown, and that value reaches the
        // listener as the total.
        return responseBody == null ? 0 : responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null && responseBody != null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(final Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Example: for a 10000-byte body, reads of 8192 bytes, then 1808, then -1 report
                // (8192, 10000, false), (10000, 10000, false), then (10000, 10000, true).
                long bytes = super.read(sink, byteCount);
                // returns the number of bytes read, or -1 if this source is exhausted.
                bytesRead += (bytes == -1 ? 0 : bytes);


                if (progressListener != null)
                    progressListener.onProgress(bytesRead, ProgressResponseBody.this.contentLength(), bytes == -1);

                return bytes;
            }
        };
    }
}
