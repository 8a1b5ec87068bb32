package unnamed;

import android.content.Context;

/**
 * UserPrefs under the names some screens use.
 */
public class LoginChecker extends UserPrefs {

    public static String getAvatar(Context context) {
        return getUserAvatar(context);
    }

    public static String getNickname(Context context) {
        return getUserNickname(context);
    }

}
