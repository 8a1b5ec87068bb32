/*
 * Follows a push notification into the web match page and drives the page's JavaScript bridge. The
 * push is a JPush broadcast whose extra JSON has type 18 and extra "g2", and the intent it starts
 * is then launched by hand. Robolectric's WebView shadow only records loads, so the test fires the
 * client's page callbacks itself and watches getLastLoadedUrl for the javascript: calls the app
 * sends back. Betting, comments and the live stream are driven by calling the object registered as
 * "Jnapp" directly.
 */
package com.a15w.android.stadium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5LiveActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web match page, opened by a push (type 18: on its guesses), with its bridge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5MatchDetailTest extends StadiumTestBase {

	@Test
	public void pushedMatchPageLoadsItsDetailBetsAndOpensTheLive() throws Exception {
		logIn("13800000001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// setPackage makes the broadcast explicit to the app, and idling the main looper
		// afterwards lets the receiver run and start the activity.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":{\"type\":\"18\",\"extra\":\"g2\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent pushed = shadowOf(app).getNextStartedActivity();
		assertEquals(H5MatchDetailActivity.class.getName(), pushed.getComponent().getClassName());
		final H5MatchDetailActivity page = start(H5MatchDetailActivity.class, pushed);

		// the page (an asset) asks the app for the match once it has loaded, and is shown its guesses
		final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_view));
		assertEquals("file:///android_asset/detail-game.html", web.getLastLoadedUrl());
		WebView view = (WebView) page.findViewById(R.id.web_view);
		// The shadow never loads the asset, so the test calls onPageStarted and onPageFinished
		// itself, and the finished callback is what makes the app request the match.
		web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		// The app answers by loading javascript:Jn.showGameTab(2), and the push's extra "g2"
		// reaches game/detail as dataId.
		waitFor("the match", () -> "javascript:Jn.showGameTab(2)".equals(web.getLastLoadedUrl()));
		assertEquals("g2", server.hits("game/detail").get(0).params.get("dataId"));

		// a bet placed through the page's bridge (q2, the first kill: its options are numbers too)
		H5MatchDetailActivity.JSNotify bridge = (H5MatchDetailActivity.JSNotify) web.getJavascriptInterface("Jnapp");
		final String uid = server.uidOf("13800000001");
		// Because the count is taken before betting, bets(uid).get(before) is exactly the bet this
		// bridge call places.
		final int before = server.bets(uid).size();
		bridge.jn_betting("q2", 1, "绿方首杀", "1.70");
		shadowOf(Looper.getMainLooper()).idle();
		// The latest popup is the bet window: the first child of number_line1 picks a number and
		// guess_match_tv submits the bet.
		PopupWindow bet = shadowOf(app).getLatestPopupWindow();
		((LinearLayout) bet.getContentView().findViewById(R.id.number_line1)).getChildAt(0).performClick();
		bet.getContentView().findViewById(R.id.guess_match_tv).performClick();
		waitFor("the bet", () -> server.bets(uid).size() > before);
		JsonObject placed = server.bets(uid).get(before).getAsJsonObject();
		assertEquals("q2", placed.get("guessId").getAsString());
		// The recorded optionId equals the 1 passed to jn_betting, and guessId equals its "q2".
		assertEquals("1", placed.get("optionId").getAsString());
		// The confirmation dialog appears only after the server answers, so the test polls until
		// going_guess_des exists before reading it.
		waitFor("the bet's dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.going_guess_des) != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.going_guess_des)).getText().toString().contains("绿方首杀"));

		// the comments of the match's topic, handed to the page
		bridge.jn_getComment("game-g2", "绿方 vs 紫方");
		// Comments reach the page as a javascript:Jn.addComment call whose JSON begins with code
		// "10000".
		waitFor("the comments", () -> web.getLastLoadedUrl().startsWith("javascript:Jn.addComment({\"code\":\"10000\""));

		// the live stream of a platform
		bridge.jn_live("stub", "live-g1");
		waitFor("the live", () -> shadowOf(page).peekNextStartedActivity() != null);
		// started(page) takes the intent queued by jn_live, which must be H5LiveActivity with the
		// server's m3u8 address for "live-g1".
		Intent live = started(page);
		assertEquals(H5LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/live-g1.m3u8", live.getStringExtra("url"));
	}
}
