package unnamed;

import android.util.Log;

/**
 * The app's log, under the tag "Logger". Messages with arguments are formatted with
 * String.format; a message without arguments is logged as it is.
 */
public class Logger {

    private static final String TAG = "Logger";

    private static String text(String message, Object... args) {
        if (message == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }

    public static void log(String message) {
        Log.d(TAG, text(message));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, text(message, args));
    }

    public static void info(String message) {
        Log.i(TAG, text(message));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, text(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, text(message));
    }

}
