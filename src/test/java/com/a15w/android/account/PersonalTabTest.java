/*
 * Checks the personal tab of MainActivity for three cases: a logged-in user, a logged-out user,
 * and a user whose token the server has ended. The first test waits for the service list and the
 * avatar request, then reads texts and follows each entry. The second clicks each gated entry and
 * expects LoginInActivity as the next start. The third ends the session through logInElsewhere and
 * waits for the tab to fall back to its logged-out view. text reads a TextView of the main
 * activity by id.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.BattleDetailActivity;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MyAccountInfoActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** The personal tab filled from the server, its entries and their login gates. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTabTest extends AccountTestBase {

	@Test
	public void tabShowsTheUserAndTheServicesThatOpenTheirPages() throws Exception {
		logIn("13800000001", "123456");
		final MainActivity main = openPersonalTab();
		final ListView services = (ListView) main.findViewById(R.id.lv_myscore);
		// Exactly two service rows must be present, because the clicks on positions 0 and 1 below
		// rely on that count.
		waitFor("the services", () -> services.getCount() == 2);
		assertEquals("老玩家一号", text(main, R.id.tv_nike_name));
		assertEquals("500.00竞币", text(main, R.id.tv_account_money));
		assertEquals("我的服务", text(main, R.id.tv_custom_title));
		assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
		// The avatar is requested from the test server under the user's id. The screenshot is
		// taken only after that request appears in the log.
		waitFor("the avatar", () -> !server.hits("static/img/avatar-10001.png").isEmpty());
		screenshot(main, "account-tab");

		// performItemClick gets the row view, its position and an id equal to the position. Row 0
		// must open BattleDetailActivity, and row 1 a single-URL page whose EXTRA_ID ends with the
		// ranking page.
		services.performItemClick(services.getChildAt(0), 0, 0);
		follow(main, BattleDetailActivity.class);
		services.performItemClick(services.getChildAt(1), 1, 1);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(H5SingleUrlActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra(H5SingleUrlActivity.EXTRA_ID).endsWith("static/ranking.html"));
		main.findViewById(R.id.rlayout_togo).performClick();
		follow(main, MyAccountInfoActivity.class);
	}

	@Test
	public void loggedOutEntriesLeadToLoginExceptEventsAndSettings() throws Exception {
		MainActivity main = openPersonalTab();
		assertEquals("未登录", text(main, R.id.tv_account_money));
		// Each of these four entries needs a login, so a click must start LoginInActivity instead
		// of its own screen. getNextStartedActivity also removes the intent from the queue, so
		// each pass of the loop checks only its own click.
		for (int id : new int[] {R.id.layout_my_guessing, R.id.layout_purchase_record, R.id.layout_market, R.id.rlayout_togo}) {
			main.findViewById(id).performClick();
			assertEquals(LoginInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Events and settings open without a login. Inside settings, however, the two entries in
		// the loop below still lead to LoginInActivity.
		main.findViewById(R.id.layout_prize_activity).performClick();
		follow(main, EventListActivity.class);
		main.findViewById(R.id.img_setup).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		for (int id : new int[] {R.id.layout_settings, R.id.layout_goods_ad}) {
			settings.findViewById(id).performClick();
			assertEquals(LoginInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aTokenTheServerEndedLogsTheUserOut() throws Exception {
		logIn("13800000003", "123456");
		final MainActivity main = openPersonalTab();
		// The tab must have requested the profile with the current token before that token is
		// ended elsewhere.
		waitFor("the profile", () -> server.hits("user/info").size() > 0);
		logInElsewhere("13800000003");
		// After returning to the main screen, the test waits for the login link to show again. It
		// then checks that the stored id is cleared and that the expiry toast was shown.
		backToMain();
		waitFor("the logout", () -> main.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
		assertEquals("未登录", text(main, R.id.tv_account_money));
		assertEquals(View.GONE, main.findViewById(R.id.name_account_layout).getVisibility());
		assertTrue(!UserPrefs.isLoggedIn(main) && UserPrefs.getUserId(main).isEmpty());
		assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
