package com.taobao.hotfix.b;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for a class of the Aliyun HotFix SDK (not served), which the SDK files of the first commit use:
 * a request body of fixed bytes (a form-encoded query).
 */
public class b extends a {

    private final byte[] bytes;

    public b(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int a(OutputStream os) throws IOException {
        os.write(bytes);
        return bytes.length;
    }
}
