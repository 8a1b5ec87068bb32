/*
 * Drives the login screen from the personal tab and checks what a login stores in the user
 * preferences and shows on the tab, and what an empty form, a wrong password or the third-party
 * buttons leave behind. The test registers itself on the default EventBus only around the login
 * click, so onEvent collects the LoginEvent posts of that span alone into events. The later checks
 * read the stored user back through UserPrefs and compare it with the server's token and hit log.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoginEvent;
import unnamed.UserPrefs;

/** Logging in with account and password from the personal tab. */
public class LoginTest extends AccountTestBase {
	private final List<LoginEvent> events = new ArrayList<>();

	@Subscribe
	public void onEvent(LoginEvent event) {
		events.add(event);
	}

	@Test
	public void loginStoresTheUserAndFillsTheTab() throws Exception {
		MainActivity main = openPersonalTab();
		main.findViewById(R.id.tv_login).performClick();
		final LoginInActivity login = follow(main, LoginInActivity.class);
		type(login, R.id.et_account_name, "13800000002");
		type(login, R.id.et_password, "123456");
		// Registration starts only here, so anything posted while the tab was being opened is not
		// counted. The finally block unregisters even when the wait throws, so no later test finds
		// this instance still on the default bus.
		EventBus.getDefault().register(this);
		try {
			login.findViewById(R.id.bt_login).performClick();
			waitFor("the login", () -> login.isFinishing());
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals(1, events.size());
		assertEquals("10002", UserPrefs.getUserId(login));
		assertEquals(server.tokenOf("10002"), UserPrefs.getUserToken(login));
		assertEquals("20.00", UserPrefs.getUserMoney(login));
		assertEquals("13800000002", UserPrefs.getUserAccount(login));
		assertEquals(1, UserPrefs.getUserBindPhone(login));
		// The stored password must not hold the typed text in plain form. The check covers only
		// that the substring is absent, not what is stored instead.
		assertFalse(UserPrefs.getUserPwd(login).contains("123456"));
		backToMain();
		assertEquals("竞猜达人", ((TextView) main.findViewById(R.id.tv_nike_name)).getText().toString());
		assertEquals("20.00竞币", ((TextView) main.findViewById(R.id.tv_account_money)).getText().toString());
	}

	@Test
	public void emptyInputWrongPasswordAndThirdPartyLeaveTheUserOut() throws Exception {
		final LoginInActivity login = buildLogin();
		// The number of login requests already in the server's log. The empty-form click is then
		// shown to send none by comparing with this number rather than with zero.
		int logins = server.hits("user/login").size();
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("请输入数据", ShadowToast.getTextOfLatestToast());
		assertEquals(logins, server.hits("user/login").size());

		type(login, R.id.et_account_name, "13800000003");
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.bt_login).performClick();
		// The refusal toast follows a server round trip, so the test waits for it. After the
		// refusal the screen must stay open and no login may be stored.
		waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserPrefs.isLoggedIn(login));

		// the sign-in service is a stand-in that reports a cancelled sign-in
		login.findViewById(R.id.weixin).performClick();
		login.findViewById(R.id.qq).performClick();
		login.findViewById(R.id.sina).performClick();
		// Idling the main looper runs whatever the three clicks posted, so any result is delivered
		// before the checks. After that, no register_third request may appear and no login may be
		// stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertTrue(server.hits("register_third").isEmpty());
		assertFalse(UserPrefs.isLoggedIn(login));
	}
}
