package com.taobao.hotfix.b;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for a class of the Aliyun HotFix SDK (not served), which the SDK files of the first commit use:
 * a request body, written to the connection's stream.
 */
public abstract class a {

    /** Writes the body and returns the number of bytes written. */
    public abstract int a(OutputStream os) throws IOException;
}
