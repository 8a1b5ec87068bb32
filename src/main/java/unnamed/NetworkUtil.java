package unnamed;

import android.content.Context;

/**
 * NetworkUtils under the name some screens use.
 */
public class NetworkUtil extends NetworkUtils {

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

}
