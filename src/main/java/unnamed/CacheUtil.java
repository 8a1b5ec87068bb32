package unnamed;

import com.a15w.android.A15wApplication;

/**
 * Cached data: texts (JSON of categories and the like) in the app's preferences.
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

}
