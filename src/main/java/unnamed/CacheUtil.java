package unnamed;

import android.content.Context;

import com.a15w.android.A15wApplication;

/**
 * Cached data: texts (JSON of categories and the like) in the app's preferences, and objects as
 * PrefsUtil keeps them.
 */
public class CacheUtil extends PrefsUtil {

    /**
     * The cached text under the key, "" when there is none.
     */
    public static String getString(String key) {
        return (String) getValue(A15wApplication.getInstance(), key, "");
    }

    public static void putString(String key, String value) {
        putValue(A15wApplication.getInstance(), key, value);
    }

    /**
     * Caches a Serializable object under the key (a null object removes it).
     */
    public static void saveObject(Context context, Object object, String key) {
        putObject(context, object, key);
    }

    public static void save(Context context, Object object, String key) {
        putObject(context, object, key);
    }

    /**
     * The object cached under the key, or null.
     */
    public static Object readObject(Context context, String key) {
        return getObject(context, key);
    }

    public static Object read(Context context, String key) {
        return getObject(context, key);
    }

}
