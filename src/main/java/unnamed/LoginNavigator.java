/*
 * Opens the login screen, either directly or, in startLoginOrRegister, only when UserPrefs holds a
 * saved account name; without one it opens registration instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.RegisterActivity;

public class LoginNavigator {

	public static void startLoginActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, LoginInActivity.class));
	}

	public static void startLoginOrRegister(Context ctx) {
		if(!TextUtils.isEmpty(UserPrefs.getUserAccount(ctx))) {
			ctx.startActivity(new Intent(ctx, LoginInActivity.class));
		}
		else {
			ctx.startActivity(new Intent(ctx, RegisterActivity.class));
		}
	}
}
