package unnamed;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener2 progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener2 progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType a() {
        return responseBody == null ? MediaType.a("") : responseBody.a();
    }

    @Override
    public long b() {
        return responseBody == null ? 0 : responseBody.b();
    }

    @Override
    public BufferedSource c() {
        if (bufferedSource == null && responseBody != null) {
            bufferedSource = Okio.a(wrapSource(responseBody.c()));
        }
        return bufferedSource;
    }

    private Source wrapSource(final Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long a(Buffer sink, long byteCount) throws IOException {
                long bytes = super.a(sink, byteCount);
                // returns the number of bytes read, or -1 if this source is exhausted.
                bytesRead += (bytes == -1 ? 0 : bytes);


                if (progressListener != null)
                    progressListener.onProgress(bytesRead, ProgressResponseBody.this.b(), bytes == -1);

                return bytes;
            }
        };
    }
}
