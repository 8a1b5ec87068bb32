package unnamed;

import android.content.Context;

import com.a15w.android.bean.UserInfoBean;

/**
 * UserPrefs under the names some screens use.
 */
public class LoginChecker extends UserPrefs {

    public static String getUid(Context context) {
        return getUserId(context);
    }

    public static String getAvatar(Context context) {
        return getUserAvatar(context);
    }

    public static String getNickname(Context context) {
        return getUserNickname(context);
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static void saveAvatar(Context context, String avatar) {
        setUserAvatar(context, avatar);
    }

    public static void saveNickname(Context context, String nickname) {
        setUserNickname(context, nickname);
    }

    public static void saveToken(Context context, String token) {
        setUserToken(context, token);
    }

    public static void saveUid(Context context, String uid) {
        setUserId(context, uid);
    }

    /**
     * Stores the logged-in user of a login answer: id, token, nickname, avatar and the coin
     * balance (game_money).
     */
    public static void saveUserInfo(Context context, UserInfoBean info) {
        if (info == null || info.getUser() == null) {
            return;
        }
        UserInfoBean.UserBean user = info.getUser();
        setUserId(context, user.getUid());
        setUserToken(context, user.getToken());
        setUserNickname(context, user.getNickname());
        setUserAvatar(context, user.getAvatar());
        setUserMoney(context, user.getGame_money());
    }

}
