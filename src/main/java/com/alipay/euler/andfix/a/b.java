/*
 * Abstract leveled logger: each public method compares the threshold g with one level constant and
 * either forwards to that level's abstract sink or returns -1 without calling it. Levels a through
 * e each have three entry points, for a message, a message plus throwable, and a throwable alone,
 * and all three funnel into one abstract method. Throwables are first turned into text by the
 * static a(Throwable). The threshold is changed through a(int), which range-checks it.
 */
package com.alipay.euler.andfix.a;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Leveled logger; subclasses do the actual printing.
 */
public abstract class b {
    // log levels, from verbose (2) to assert (7)
    public final static int a = 2;
    public final static int b = 3;
    public final static int c = 4;
    public final static int d = 5;
    public final static int e = 6;
    public final static int f = 7;

    /**
     * The threshold starts at the lowest level, so every message passes until it is raised; at f
     * every method returns -1, since none checks level f.
     */
    int g = a;

    public void a(int level) {
        // Out-of-range values throw and leave the threshold unchanged.
        if (level < a || level > f)
            throw new RuntimeException("level should between [" + a + " , " + f + "]");
        this.g = level;
    }

    public int f(String tag, String msg) {
        // Example with g set to 4: f and g (levels 2 and 3) return -1, while h reaches c because 4
        // <= 4.
        return g <= a ? a(tag, msg) : -1;
    }

    public int a(String tag, String msg, Throwable tr) {
        // A trace that comes back empty still adds the newline, so the message then ends with a
        // line break.
        return g <= a ? a(tag, msg + '\n' + a(tr)) : -1;
    }

    public int a(String tag, Throwable tr) {
        return g <= a ? a(tag, a(tr)) : -1;
    }

    public int g(String tag, String msg) {
        return g <= b ? b(tag, msg) : -1;
    }

    public int b(String tag, String msg, Throwable tr) {
        return g <= b ? b(tag, msg + '\n' + a(tr)) : -1;
    }

    public int b(String tag, Throwable tr) {
        return g <= b ? b(tag, a(tr)) : -1;
    }

    public int h(String tag, String msg) {
        return g <= c ? c(tag, msg) : -1;
    }

    public int c(String tag, String msg, Throwable tr) {
        return g <= c ? c(tag, msg + '\n' + a(tr)) : -1;
    }

    public int c(String tag, Throwable tr) {
        return g <= c ? c(tag, a(tr)) : -1;
    }

    public int i(String tag, String msg) {
        return g <= d ? d(tag, msg) : -1;
    }

    public int d(String tag, String msg, Throwable tr) {
        return g <= d ? d(tag, msg + '\n' + a(tr)) : -1;
    }

    public int d(String tag, Throwable tr) {
        return g <= d ? d(tag, a(tr)) : -1;
    }

    public int j(String tag, String msg) {
        return g <= e ? e(tag, msg) : -1;
    }

    public int e(String tag, String msg, Throwable tr) {
        return g <= e ? e(tag, msg + '\n' + a(tr)) : -1;
    }

    public int e(String tag, Throwable tr) {
        return g <= e ? e(tag, a(tr)) : -1;
    }

    // Stack trace as text; empty when any cause is an UnknownHostException
    public static String a(Throwable t) {
        String result = "";
        if (t != null) {
            Throwable rootCause = t;
            while (rootCause != null) {
                if (rootCause instanceof UnknownHostException) {
                    return "";
                }
                rootCause = rootCause.getCause();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Prints the full trace of t with its causes, not just the deepest cause.
            t.printStackTrace(pw);
            pw.flush();
            result = sw.toString();
        }
        return result;
    }

    /**
     * Uses level c with a fixed tag, so it is dropped once the threshold is above c.
     */
    public int a(String msg) {
        return h("footprint", msg);
    }

    public abstract int a(String tag, String msg);
    public abstract int b(String tag, String msg);
    public abstract int c(String tag, String msg);
    public abstract int d(String tag, String msg);
    public abstract int e(String tag, String msg);
}
