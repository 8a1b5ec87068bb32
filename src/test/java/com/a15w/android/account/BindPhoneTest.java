/*
 * Binds a phone number from the account settings, for an account with a password and for one
 * without, and then logs in with that number. VerficationPhoneActivity or
 * VerficationPhoneWithPasswordActivity is started for a result. Its verification code is read from
 * the stub server, and the result is handed back with returnResult so that the settings screen
 * shows the bound number.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AccountSettingActivity;
import com.a15w.android.activity.VerficationPhoneActivity;
import com.a15w.android.activity.VerficationPhoneWithPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** Binding a phone from the account settings; the account then logs in with it. */
public class BindPhoneTest extends AccountTestBase {

	@Test
	public void anAccountWithAPasswordBindsAPhoneAndLogsInWithIt() throws Exception {
		// The account has no phone yet, so it logs in with its mail address.
		logIn("player4@mail.example", "123456");
		AccountSettingActivity account = openAccountSetting(openPersonalTab());
		TextView phone = (TextView) account.findViewById(R.id.tv_phone_num);
		// The phone row reads "绑定" while no phone is bound.
		assertEquals("绑定", phone.getText().toString());
		phone.performClick();
		final VerficationPhoneActivity bind = followForResult(account, VerficationPhoneActivity.class);
		// Seven digits are refused with a toast before a code is asked for, and no countdown
		// starts.
		type(bind, R.id.et_phone_num, "1390000");
		bind.findViewById(R.id.bt_nike_name).performClick();
		assertEquals("请输入数据", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_phone_num, "13900000004");
		bind.findViewById(R.id.bt_nike_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An accepted number starts a 60-second countdown on the same button right after the
		// click.
		assertEquals("倒计时(60)", ((TextView) bind.findViewById(R.id.bt_nike_name)).getText().toString());
		waitFor("the code", () -> server.lastCode("13900000004") != null);
		// The code is read from the stub server, just as a user would read it from the SMS.
		type(bind, R.id.et_verfication_code, server.lastCode("13900000004"));
		bind.findViewById(R.id.bt_sure).performClick();
		waitFor("the binding", () -> bind.isFinishing());
		assertEquals(1, UserPrefs.getUserBindPhone(bind));
		// The settings screen shows the new number only after it has received the result of the
		// bind screen.
		returnResult(bind, account);
		assertEquals("13900000004", phone.getText().toString());

		UserPrefs.clearUserData(bind);
		logIn("13900000004", "123456");
		// Logging in by the new phone gives back the same account, 10004.
		assertEquals("10004", UserPrefs.getUserId(bind));
	}

	@Test
	public void anAccountWithoutAPasswordSetsOneWhileBinding() throws Exception {
		// the state a third-party sign-in leaves: no phone, no password
		Context app = RuntimeEnvironment.getApplication();
		// Writing an id and a token straight into prefs makes the app treat this user as logged in
		// without going through the login screen.
		UserPrefs.setUserId(app, "10005");
		UserPrefs.setUserToken(app, "seed-token-10005");
		AccountSettingActivity account = openAccountSetting(openPersonalTab());
		account.findViewById(R.id.tv_phone_num).performClick();
		// Because this account has no password, a different screen opens, one with an extra
		// password field.
		final VerficationPhoneWithPasswordActivity bind = followForResult(account, VerficationPhoneWithPasswordActivity.class);
		type(bind, R.id.et_phone_num, "13900000005");
		bind.findViewById(R.id.bt_nike_name).performClick();
		waitFor("the code", () -> server.lastCode("13900000005") != null);
		type(bind, R.id.et_verfication_code, server.lastCode("13900000005"));
		type(bind, R.id.et_set_pw, "pw5555");
		bind.findViewById(R.id.bt_sure).performClick();
		waitFor("the binding", () -> bind.isFinishing());
		// One binding sets both flags, for the phone and for the password.
		assertTrue(UserPrefs.getUserBindPhone(app) == 1 && UserPrefs.getUserBindPwd(app) == 1);

		UserPrefs.clearUserData(app);
		// Only the password set while binding, not the seed password, opens the account now.
		logIn("13900000005", "pw5555");
		assertEquals("10005", UserPrefs.getUserId(app));
	}
}
