/*
 * Walks a new phone number through the register screen reached from the login screen and checks
 * the account it creates. It then checks that a malformed phone number and a wrong code are
 * refused. The code is read back from the server with lastCode after it was requested, and the new
 * uid comes from uidOf, so the expected values follow the server's own records. RegisterActivity
 * is started for a result from LoginInActivity, and returnResult hands that result back so the
 * login screen closes.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.RegisterActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** A new user registers with a phone from the personal tab's login link, and can log in with it later. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AccountTestBase {

	@Test
	public void newUserRegistersWithACodeAndIsLoggedIn() throws Exception {
		MainActivity main = openPersonalTab();
		main.findViewById(R.id.tv_login).performClick();
		final LoginInActivity login = follow(main, LoginInActivity.class);
		login.findViewById(R.id.to_rregister).performClick();
		// Opened for a result, so the finished registration reports back to the login screen.
		// login.isFinishing after returnResult shows that the login screen acted on it.
		final RegisterActivity register = followForResult(login, RegisterActivity.class);
		type(register, R.id.et_phone_num, "13900000001");
		register.findViewById(R.id.bt_get_code).performClick();
		// The code appears on the server asynchronously, so the test waits until one is recorded
		// for this phone before typing it.
		waitFor("the code", () -> server.lastCode("13900000001") != null);
		type(register, R.id.et_verfication_code, server.lastCode("13900000001"));
		type(register, R.id.et_set_pw, "abc123");
		screenshot(register, "account-register");
		register.findViewById(R.id.bt_register).performClick();
		waitFor("the account", () -> register.isFinishing());
		String uid = server.uidOf("13900000001");
		assertEquals(uid, UserPrefs.getUserId(register));
		assertEquals(server.tokenOf(uid), UserPrefs.getUserToken(register));
		returnResult(register, login);
		assertTrue(login.isFinishing());

		backToMain();
		// The tab is filled from the server after returning, so the test waits for a non-empty
		// nickname. The expected name and the 100.00 balance are what the server gives this new
		// account.
		waitFor("the tab filled", () -> ((TextView) main.findViewById(R.id.tv_nike_name)).length() > 0);
		assertEquals("用户0001", ((TextView) main.findViewById(R.id.tv_nike_name)).getText().toString());
		assertEquals("100.00竞币", ((TextView) main.findViewById(R.id.tv_account_money)).getText().toString());
		screenshot(main, "account-registered");

		// the password hash the account was made with is the one the login screen sends
		UserPrefs.clearUserData(main);
		logIn("13900000001", "abc123");
		assertEquals(uid, UserPrefs.getUserId(main));
	}

	@Test
	public void aWrongPhoneOrCodeKeepsTheScreenOpen() throws Exception {
		final RegisterActivity register = buildRegister();
		// The number of code requests already in the server's log. A malformed number must be
		// refused by the screen with a toast and leave this count unchanged.
		int asked = server.hits("sms_code").size();
		type(register, R.id.et_phone_num, "12345");
		register.findViewById(R.id.bt_get_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(asked, server.hits("sms_code").size());

		type(register, R.id.et_phone_num, "13900000002");
		register.findViewById(R.id.bt_get_code).performClick();
		// Idling runs what the click posted, so the button already shows the countdown label when
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("倒计时(60)", ((TextView) register.findViewById(R.id.bt_get_code)).getText().toString());
		waitFor("the code", () -> server.lastCode("13900000002") != null);
		// Types a code that is sure to differ from the one the server sent. That is 111111 if the
		// sent code happens to be 000000, and 000000 otherwise.
		type(register, R.id.et_verfication_code, "000000".equals(server.lastCode("13900000002")) ? "111111" : "000000");
		type(register, R.id.et_set_pw, "abc123");
		register.findViewById(R.id.bt_register).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertFalse(UserPrefs.isLoggedIn(register));
	}

	/**
	 * Builds the register screen straight from an explicit intent, without going through the login
	 * screen. setup takes it through create, start and resume.
	 */
	private static RegisterActivity buildRegister() {
		return Robolectric.buildActivity(RegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
	}
}
