/*
 * Keeps the signed-in user's profile and session as separate string or int entries under fixed
 * keys through PrefsUtil, with a setter and getter per field. isLoggedIn treats a non-empty token
 * as signed in, and buildUserLoginBean gathers the stored fields into one bean. clearUserData
 * drops the session and profile fields. Phone-number checks and a width-weighted character count
 * sit alongside.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.a15w.android.bean.UserLoginBean;

/**
 * 用户数据持久化工具类
 * 
 */
public class UserPrefs {

	/**
	 * matches needs the whole string to fit, so this accepts exactly 11 digits starting with 1;
	 * the looser pattern accepts exactly 10.
	 */
	private static String PHONE_REGEX = "1\\d{10}";
	private static String PHONE_REGEX_9 = "1\\d{9}";

	/**
	 * 验证电话格式
	 * @param phone
     * @return
     */
	public static boolean isPhoneNumber(String phone) {
		// A null phone throws NullPointerException rather than returning false.
		if(phone.matches(PHONE_REGEX)) {
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 *宽松验证
	 * @param phone
	 * @return
	 */
	public static boolean isPhoneNumberLoose(String phone) {
		if(phone.matches(PHONE_REGEX_9)) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean isLoggedIn(Context context) {
		// The empty string is passed as the default. Only a non-empty token counts as signed in,
		// so storing an empty token through setUserToken also reads as signed out.
		String token = (String)PrefsUtil.getValue(context, "user_token", "");
		if(TextUtils.isEmpty(token)) {
			return false;
		}
		else {
			return true;
		}
	}

	public static int countChineseWeighted(String str) {
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			// 按Unicode码点判断，0-255计1，其余计2
			int k = Character.codePointAt(str, i);
			// Skipping the second unit of a surrogate pair counts a supplementary character once:
			// a, a Chinese character and an emoji total 1 + 2 + 2 = 5.
			i += Character.charCount(k) - 1;
			if (k >= 0 && k <= 255) {
				num++;
			} else {
				num += 2;
			}
		}
		return num;
	}
	
	/**
	 * 设置用户token
	 * 
	 * @param context
	 * @param usertoken
	 */
	public static void setUserToken(Context context, String usertoken) {
		Log.d("fsdfsafdsfd", "setUserToken");
		PrefsUtil.putValue(context, "user_token", usertoken);
	}

	/**
	 * 设置用户密码: stored as the salted MD5 that the server is sent, not as typed.
	 * 
	 * @param context
	 * @param userpwd
	 */
	public static void setUserPwd(Context context, String userpwd) {
		// The stored value is the digest of the typed password joined with a fixed suffix, so
		// comparing it with new input means hashing that input the same way.
		PrefsUtil.putValue(context, "userpwd", Md5Utils.md5(userpwd + "PASSWORD_SALT"));
	}

	/**
	 * 设置用户余额
	 *
	 * @param context
	 * @param usermoney
     */
	public static void setUserMoney(Context context, String usermoney) {
		PrefsUtil.putValue(context, "usermoney", usermoney);
	}

	/**
	 * 设置用户身份标识
	 *
	 * @param context
	 * @param userId
	 */
	public static void setUserId(Context context, String userId) {
		Log.d("login--uid-get", "uid"+userId);
		PrefsUtil.putValue(context, "userid", userId);
	}

	/**
	 * 设置用户电话
	 * 
	 * @param context
	 * @param userphone
	 */
	public static void setUserPhone(Context context, String userphone) {
		PrefsUtil.putValue(context, "userphone", userphone);
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param context
	 * @param nickName
	 */
	public static void setUserNickname(Context context, String nickName) {
		PrefsUtil.putValue(context, "usernickname", nickName);
	}

	/**
	 * 设置用户是否绑定手机
	 * 
	 * @param context
	 * @param bindPhoneNum
	 */
	public static void setUserBindPhone(Context context, int bindPhoneNum) {
		// Stored as an Integer so it pairs with the Integer default that getUserBindPhone reads it
		// with.
		PrefsUtil.putValue(context, "userbindPhone", Integer.valueOf(bindPhoneNum));
	}

	/**
	 * 设置用户是否绑定密码
	 * 
	 * @param context
	 * @param bindPwdNum
	 */
	public static void setUserBindPwd(Context context, int bindPwdNum) {
		PrefsUtil.putValue(context, "userbindPwd", Integer.valueOf(bindPwdNum));
	}

	/**
	 * 设置用户email
	 * 
	 * @param context
	 * @param userEmail
	 */
	public static void setUserEmail(Context context, String userEmail) {
		PrefsUtil.putValue(context, "useremail", userEmail);
	}

	/**
	 * 设置用户是否绑定qq
	 * 
	 * @param context
	 * @param qqBind
	 */
	public static void setUserQqBind(Context context, String qqBind) {
		PrefsUtil.putValue(context, "userqq_bind", qqBind);
	}

	/**
	 * 设置用户头像
	 * 
	 * @param context
	 * @param userAvatar
	 */
	public static void setUserAvatar(Context context, String userAvatar) {
		PrefsUtil.putValue(context, "useravatar", userAvatar);
	}

	/**
	 * 设置币描述
	 * 
	 * @param context
	 * @param coindesc
	 */
	public static void setCoinDesc(Context context, String coindesc) {
		PrefsUtil.putValue(context, "coindesc", coindesc);
	}

	/**
	 * 设置币链接
	 * 
	 * @param context
	 * @param coinurl
	 */
	public static void setCoinUrl(Context context, String coinurl) {
		PrefsUtil.putValue(context, "coinurl", coinurl);
	}



	/**
	 * 获取用户密码, as its salted MD5
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPwd(Context context) {

		// Returns the hashed form written by setUserPwd; the empty string is passed as the
		// default.
		return (String) PrefsUtil.getValue(context, "userpwd", "");
	}

	public static String getUserToken(Context context) {

		return (String) PrefsUtil.getValue(context, "user_token", "");
	}

	public static String getUserId(Context context) {

		return (String) PrefsUtil.getValue(context, "userid", "");
	}

	public static String getUserMoney(Context context) {

		// Passes 0.00, not the empty string, as the default for a missing balance.
		return (String) PrefsUtil.getValue(context, "usermoney", "0.00");
	}
	public static String getUserPhone(Context context) {

		return (String) PrefsUtil.getValue(context, "userphone",
				"");
	}

	public static String getUserNickname(Context context) {

		return (String) PrefsUtil.getValue(context, "usernickname",
				"");
	}

	/**
	 * 获取用户是否绑定手机
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserBindPhone(Context context) {

		// The cast unboxes to int, so the value returned has to be an Integer; the default passed
		// is 0.
		return (Integer) PrefsUtil.getValue(context,
				"userbindPhone", Integer.valueOf(0));
	}

	/**
	 * 获取用户是否绑定密码
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserBindPwd(Context context) {

		return (Integer) PrefsUtil.getValue(context, "userbindPwd",
				Integer.valueOf(0));
	}

	/**
	 * 获取用户E-mail
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserEmail(Context context) {
		return (String) PrefsUtil.getValue(context, "useremail",
				"");
	}

	/**
	 * 获取用户是否绑定QQ
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserQqBind(Context context) {
		return (String) PrefsUtil.getValue(context, "userqq_bind",
				"");
	}

	/**
	 * 获取用户头像
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAvatar(Context context) {
		return (String) PrefsUtil.getValue(context, "useravatar",
				"");

	}

	/**
	 * 获取币描述
	 * 
	 * @param context
	 * @return
	 */
	public static String getCoinDesc(Context context) {
		return (String) PrefsUtil.getValue(context, "coindesc",
				"");
	}

	/**
	 * 获取币链接
	 * 
	 * @param context
	 * @return
	 */
	public static String getCoinUrl(Context context) {
		return (String) PrefsUtil.getValue(context, "coinurl", "");

	}
	public static String getUserAccount(Context context){
		// user_account is the entry LoginNavigator checks to choose login over registration.
		return (String) PrefsUtil.getValue(context, "user_account", "");
	}
	public static void setUserAccount(Context context, String userAccount) {
		PrefsUtil.putValue(context, "user_account", userAccount);
	}

	/**
	 * Unlike the rest this is an instance method, so it needs a UserPrefs object. It reads each
	 * field through the static getters, so the bean reflects whatever is stored at call time.
	 */
	public UserLoginBean buildUserLoginBean(Context context) {
		UserLoginBean bean = new UserLoginBean();
		bean.setToken(getUserToken(context));
		bean.setUid(getUserId(context));
		bean.setPhone(getUserPhone(context));
		bean.setAvatar(getUserAvatar(context));
		bean.setBindPhone(getUserBindPhone(context));
		bean.setBindPwd(getUserBindPwd(context));
		bean.setEmail(getUserEmail(context));
		bean.setNickname(getUserNickname(context));
		bean.setQq_bind(getUserQqBind(context));
		bean.setUsermoney(getUserMoney(context));
		return bean;
	}

	/**
	 * 清空用户信息
	 *
	 * @param ctx
	 */
	public static void clearUserData(Context ctx) {
		// userpwd and user_account are not in this list. After clearing, the hashed password and
		// the account name remain, and LoginNavigator still opens the login screen.
		PrefsUtil.removeValue(ctx, "userid");
		PrefsUtil.removeValue(ctx, "user_token");
		PrefsUtil.removeValue(ctx, "userphone");
		PrefsUtil.removeValue(ctx, "usernickname");
		PrefsUtil.removeValue(ctx, "userbindPhone");
		PrefsUtil.removeValue(ctx, "userbindPwd");
		PrefsUtil.removeValue(ctx, "useremail");
		PrefsUtil.removeValue(ctx, "userqq_bind");
		PrefsUtil.removeValue(ctx, "useravatar");
		PrefsUtil.removeValue(ctx, "usermoney");
		PrefsUtil.removeValue(ctx, "coindesc");
		PrefsUtil.removeValue(ctx, "coinurl");
	}
}
