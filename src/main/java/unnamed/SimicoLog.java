/*
 * Thin wrappers over android.util.Log that write under the shared tag SIMICO, or under a
 * caller-given tag in infoWithTag, and print nothing unless ApiConstants.debugEnabled is true.
 */
package unnamed;

import android.util.Log;

/**
 * 日志封装类
 */
public class SimicoLog {

    /** 日志TAG */
    public static final String TAG = "SIMICO";

    /** Log.d */
    public static final void debug(String msg) {
        // The flag is read on every call, so changing it takes effect from the next message.
        if (ApiConstants.debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    /** Log.e */
    public static final void error(String msg) {
        if (ApiConstants.debugEnabled) {
            // Prefixing the empty string turns a null message into the text null before it reaches
            // Log.e.
            Log.e(TAG, "" + msg);
        }
    }

    /** Log.i */
    public static final void info(String msg) {
        if (ApiConstants.debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    /** Log.i with TAG */
    public static final void infoWithTag(String tag, String msg) {
        if (ApiConstants.debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /** Log.v */
    public static final void verbose(String msg) {
        if (ApiConstants.debugEnabled) {
            Log.v(TAG, msg);
        }
    }

    /** Log.w */
    public static final void warn(String msg) {
        if (ApiConstants.debugEnabled) {
            Log.w(TAG, msg);
        }
    }

}
