/*
 * Exercises the Jnapp JavaScript interface of the H5 screens by calling its methods from a thread
 * named JavaBridge, the way a page's script reaches them. open routes a page type through
 * AppUtils.openPage, builds the started screen and replays onPageStarted for the loaded URL. js
 * runs one call, rethrows any failure and idles the main looper, so the work the call posted has
 * run before the checks. The tests check which calls need a login, which screens they start and
 * with what extras, and that a page from another address gets no login data or stored values.
 */
package com.a15w.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.CommentListActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.PaymentSubmitActivity;
import com.a15w.android.activity.SingleImageDetailActivity;
import com.a15w.android.activity.VerficationPhoneActivity;
import com.a15w.android.activity.VerficationPhoneWithPasswordActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.UserPrefs;

/** The "Jnapp" JavaScript interface of the H5 screens, called the way a page's script calls it. */
public class BridgeTest extends AppTestBase {
	/** Opens a page through the app's page router and returns it. */
	private static <T extends Activity> T open(int type, String extra, Class<T> screen) {
		// The router starts its screen from the application context, so the intent is read from
		// the application's shadow and not from an activity.
		AppUtils.openPage(RuntimeEnvironment.getApplication(), type, extra);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T page = Robolectric.buildActivity(screen, intent).setup().get();
		WebView web = page.findViewById(R.id.web_view);
		// onPageStarted is invoked by hand with the last loaded URL, so the interface treats the
		// routed page as the one in view. Later tests show that the interface judges calls by the
		// page started last.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		return page;
	}

	private static Object jnapp(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("Jnapp");
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Returns the class name of the next started screen, or null when nothing was started. This
	 * lets a test assert that a call opened no screen.
	 */
	private static String started() {
		Intent next = next();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs a call as a page's script makes it: on the WebView's own bridge thread, not the main thread. */
	private static <T> T js(final Callable<T> call) throws Exception {
		// Slot 0 holds the call's value and slot 1 any Throwable it raised. The bridge thread
		// writes into this final array because a lambda cannot assign local variables.
		final Object[] result = new Object[2];
		Thread bridge = new Thread(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		}, "JavaBridge");
		bridge.start();
		// join waits until the call has completed. It also makes the array writes from the bridge
		// thread visible here before they are read.
		bridge.join();
		if (result[1] != null) {
			// A failure on the bridge thread is rethrown here as an AssertionError with the
			// failure as its cause, so it fails the test.
			throw new AssertionError("bridge call failed", (Throwable) result[1]);
		}
		// Idling afterwards runs whatever the call posted to the main thread, such as starting a
		// screen or showing a window.
		shadowOf(Looper.getMainLooper()).idle();
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/**
	 * Overload for calls without a result. It goes through the Callable form and returns null.
	 */
	private static void js(final Runnable call) throws Exception {
		js(() -> {
			call.run();
			return null;
		});
	}

	@Test
	public void newsPageCallsTheBridge() throws Exception {
		H5ContainerActivity page = open(0, "n1", H5ContainerActivity.class);
		H5ContainerActivity.JSNotify jn = (H5ContainerActivity.JSNotify) jnapp(page);
		// With no login, the JSON carries an empty token, and both the bet call and the login call
		// start the login screen.
		assertEquals("", new JSONObject(js(() -> jn.jn_login_info())).optString("token"));
		js(() -> jn.jn_betting("m1", 1, "紫方战队", "1.95"));
		assertEquals(LoginInActivity.class.getName(), started());
		js(() -> jn.jn_login());
		assertEquals(LoginInActivity.class.getName(), started());

		logIn("13800000001", "123456");
		JSONObject login = new JSONObject(js(() -> jn.jn_login_info()));
		assertEquals("10001", login.getString("userid"));
		assertEquals(server.tokenOf("10001"), login.getString("token"));
		assertEquals("10001", new JSONObject(js(() -> jn.jn_user_info(""))).getString("userid"));
		js(() -> jn.jn_setData("fontTab", "2"));
		// A value set with jn_setData is read back unchanged with jn_getData while the same page
		// is in view.
		assertEquals("2", js(() -> jn.jn_getData("fontTab")));
		// a page of another site that the WebView starts gets neither the login nor the stored values
		WebView web = page.findViewById(R.id.web_view);
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.org/", null);
		assertEquals("", new JSONObject(js(() -> jn.jn_login_info())).optString("token"));
		assertEquals("", js(() -> jn.jn_getData("fontTab")));
		// After a local asset page starts again, the stored value can be read again. Access
		// therefore follows the page started last.
		shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/detail-news.html", null);
		assertEquals("2", js(() -> jn.jn_getData("fontTab")));

		// Once logged in, the same bet call opens a popup window instead of the login screen. The
		// window is dismissed so it is not left over the later checks.
		js(() -> jn.jn_betting("m1", 1, "紫方战队", "1.95"));
		waitFor("the bet window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow bet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bet.isShowing());
		bet.dismiss();

		// jn_showPage with 200 starts H5RuleActivity with the title extra 竞猜规则.
		js(() -> jn.jn_showPage("200"));
		Intent rule = next();
		assertEquals(H5RuleActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals("竞猜规则", rule.getStringExtra("title"));
		js(() -> jn.jn_image(server.baseUrl() + "static/img/feed-1.png", "图", ""));
		Intent image = next();
		assertEquals(SingleImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/img/feed-1.png", image.getStringExtra("url"));
		js(() -> jn.jn_comment("cy-n1", "英雄联盟 新闻第1条"));
		Intent comments = next();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("cy-n1", comments.getStringExtra("topicSourceId"));
		// jn_buy takes a JSON string and passes it on in the pay_json extra. The goodsId g1 read
		// back from that extra shows the JSON is handed over intact.
		js(() -> jn.jn_buy("{\"goodsId\":\"g1\",\"money\":\"6\",\"extra\":\"\"}"));
		Intent buy = next();
		assertEquals(PaymentSubmitActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("g1", new JSONObject(buy.getStringExtra("pay_json")).getString("goodsId"));
	}

	/** personal.md §4: comments and bets need a login; page 204 binds the phone, with or without a password. */
	@Test
	public void loginAndPhoneGatesOfTheOtherPages() throws Exception {
		// Page type 5 with a full URL opens the single-URL screen. Without a login, both comments
		// and topic bets start the login screen.
		H5SingleUrlActivity single = open(5, server.baseUrl() + "static/event-1.html", H5SingleUrlActivity.class);
		H5SingleUrlActivity.JSNotify jn = (H5SingleUrlActivity.JSNotify) jnapp(single);
		js(() -> jn.jn_comment("cy-1", "标题"));
		assertEquals(LoginInActivity.class.getName(), started());
		js(() -> jn.jn_betting_topic("q1", "紫方战队", "1", "1.5"));
		assertEquals(LoginInActivity.class.getName(), started());
		// Page 204 gives a different result as the stored flags change. It starts the phone screen
		// with a password while no password is bound, and the plain phone screen once one is. Once
		// the phone is bound as well, it starts nothing.
		js(() -> jn.jn_showPage("204"));
		assertEquals(VerficationPhoneWithPasswordActivity.class.getName(), started());
		UserPrefs.setUserBindPwd(single, 1);
		js(() -> jn.jn_showPage("204"));
		assertEquals(VerficationPhoneActivity.class.getName(), started());
		UserPrefs.setUserBindPhone(single, 1);
		js(() -> jn.jn_showPage("204"));
		assertEquals(null, started());

		// the match page tells the login only to its own local page, not to a web address it shows
		logIn("13800000001", "123456");
		H5MatchDetailActivity match = open(18, "m1", H5MatchDetailActivity.class);
		WebView web = match.findViewById(R.id.web_view);
		H5MatchDetailActivity.JSNotify mj = (H5MatchDetailActivity.JSNotify) jnapp(match);
		// A foreign address started in the match page gets an empty token. Restarting the page's
		// own last loaded URL gives the user id back.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
		assertEquals("", new JSONObject(js(() -> mj.jn_login_info())).optString("token"));
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		assertEquals("10001", new JSONObject(js(() -> mj.jn_login_info())).getString("userid"));
	}
}
