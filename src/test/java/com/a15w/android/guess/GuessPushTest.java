package com.a15w.android.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMatchListActivity;
import com.a15w.android.activity.MyAccountActivity;
import com.a15w.android.activity.TopicGuessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;
import unnamed.UserPrefs;

/** The guess screens that only a push opens: match winners (type 16) and topic guesses (type 19), both betting in the popup. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuessPushTest extends GuessTestBase {

	/** Taps a push notification of the given type, as JPush reports it, and starts the screen it opens. */
	private static <T extends Activity> T tapPush(int type, Class<T> expected) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":{\"type\":\"" + type + "\",\"extra\":\"\"}}"));
		waitFor("the push", () -> true);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Match winners by day; a team's odds open the popup, and the bet goes to that side and leaves the balance. */
	@Test
	public void matchListPushLeadsToAMatchWinnerBet() throws Exception {
		logIn("13800000001", "123456");
		GuessMatchListActivity list = tapPush(16, GuessMatchListActivity.class);
		View root = list.findViewById(R.id.match_content);
		waitForText(root, "紫方战队胜 1.95").performClick();
		View popup = popup();
		text(popup, "100").performClick();
		text(popup, "立即竞猜").performClick();
		waitFor("the bet", () -> server.balance("10001") == 400.0);
		StubServer.Hit bet = server.hits("guess/bet").get(0);
		assertEquals("q1", bet.params.get("guessId"));
		assertEquals("2", bet.params.get("optionId"));
		waitFor("the new balance", () -> "400.00".equals(UserPrefs.getUserMoney(RuntimeEnvironment.getApplication())));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screenshot(list, "guess-push-matches");
	}

	/** Topic guesses with their remaining time and share bars; a stake in the popup above the balance leads to the account screen to get coins. */
	@Test
	public void topicPushLeadsToThePopupWhichSendsAShortBalanceToGetCoins() throws Exception {
		logIn("13800000002", "123456");
		TopicGuessActivity topics = tapPush(19, TopicGuessActivity.class);
		View list = topics.findViewById(R.id.lv);
		TextView odds = waitForText(list, "赔率2.50");
		// tq1 ends in a week (less the seconds gone), tq2's two bets split its bar
		assertTrue(text(list, "剩余时间:6天") != null);
		assertEquals("50.0%", ((TextView) ((View) text(list, "选手二号").getParent()).findViewById(R.id.baifen)).getText().toString());
		screenshot(topics, "guess-push-topics");
		odds.performClick();
		View popup = popup();
		waitForText(popup, "20.00竞币");
		text(popup, "50").performClick();
		text(popup, "立即充值").performClick();
		Intent next = shadowOf(topics).getNextStartedActivity();
		assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(50, next.getIntExtra("money", 0));
		assertTrue(server.hits("guess/bet").isEmpty());
	}
}
