package com.a15w.android.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMoneyActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.MyGuessActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.ApiConstants;
import unnamed.MatchGuessFragment2;
import unnamed.UserPrefs;

/** Placing a bet from the stake screen, its rules and refusals, and my guesses. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BetTest extends GuessTestBase {

	/** The stake screen for topic tq1's option "蓝方战队" (odds 3.00), reached from the guess tab. */
	private static GuessMoneyActivity openStakeScreen(MainActivity main) throws Exception {
		showTab(main, R.id.rlyt_four, "tabFragment4").findViewById(R.id.topic_tv).performClick();
		View option = (View) waitForText(page(main, MatchGuessFragment2.class), "蓝方战队").getParent();
		option.findViewById(R.id.tv_bet_button).performClick();
		return follow(main, GuessMoneyActivity.class);
	}

	private static String shown(GuessMoneyActivity stake, int id) {
		return ((TextView) stake.findViewById(id)).getText().toString();
	}

	/** A bet leaves the balance on the server, and the new balance shows on the stake screen and the personal tab. */
	@Test
	public void betChangesTheBalanceOnTheServerAndOnScreen() throws Exception {
		logIn("13800000003", "123456");
		final MainActivity main = startMain();
		showTab(main, R.id.rlyt_five, "tabFragment5");
		final TextView personalMoney = (TextView) main.findViewById(R.id.tv_account_money);
		waitFor("balance on the personal tab", () -> "1000.00竞币".contentEquals(personalMoney.getText()));
		GuessMoneyActivity stake = openStakeScreen(main);
		assertEquals("1000.00竞币", shown(stake, R.id.my_balance_tv));

		text(stake.findViewById(R.id.number_line2), "100").performClick();
		assertEquals("300.0 竞币", shown(stake, R.id.guess_des));
		stake.findViewById(R.id.guess_match_tv).performClick();
		waitFor("the new balance on screen", () -> "900.00竞币".contentEquals(personalMoney.getText()));
		assertEquals(900.0, server.balance("10003"), 0.001);
		assertEquals("900.00竞币", shown(stake, R.id.my_balance_tv));
		StubServer.Hit bet = server.hits("guess/bet").get(0);
		assertTrue(bet.encrypted);
		assertEquals("o2", bet.params.get("optionId"));
		screenshot(stake, "guess-bet-success");

		Dialog success = ShadowDialog.getLatestDialog();
		success.findViewById(R.id.going_guess_tv).performClick();
		waitFor("the stake screen to close", stake::isFinishing);
	}

	/** Stakes are 1..1000 (typed ones are capped, a leading 0 clears), and a stake above the balance leads to getting coins. */
	@Test
	public void stakeBoundsAndAStakeAboveTheBalanceLeadToGettingCoins() throws Exception {
		logIn("13800000002", "123456");
		GuessMoneyActivity stake = openStakeScreen(startMain());
		assertEquals("立即竞猜", shown(stake, R.id.guess_match_tv));
		EditText typed = (EditText) stake.findViewById(R.id.guess_other_number);
		typed.setText("1500");
		assertEquals("1000", typed.getText().toString());
		assertEquals("获取竞币", shown(stake, R.id.guess_match_tv));
		typed.setText("05");
		assertEquals("", typed.getText().toString());

		text(stake.findViewById(R.id.number_line1), "50").performClick();
		assertEquals("获取竞币", shown(stake, R.id.guess_match_tv));
		stake.findViewById(R.id.guess_match_tv).performClick();
		H5GuessShopActivity shop = follow(stake, H5GuessShopActivity.class);
		assertEquals(server.baseUrl() + "static/coin-shop.html", shop.getIntent().getStringExtra("url"));
		assertEquals(GuessMoneyActivity.class.getName(), ApiConstants.returnActivityName);
		assertTrue(server.hits("guess/bet").isEmpty());
	}

	/** A bet the server refuses (the balance was spent elsewhere, so the cached one is stale) shows why and changes nothing. */
	@Test
	public void refusedBetShowsWhy() throws Exception {
		logIn("13800000002", "123456");
		MainActivity main = startMain();
		waitFor("the balance fetched at the start", () -> "20.00".equals(UserPrefs.getUserMoney(main)));
		UserPrefs.setUserMoney(main, "500");
		GuessMoneyActivity stake = openStakeScreen(main);
		text(stake.findViewById(R.id.number_line2), "100").performClick();
		stake.findViewById(R.id.guess_match_tv).performClick();
		waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20.0, server.balance("10002"), 0.001);
		assertFalse(stake.isFinishing());
	}

	/** My guesses: the profit summary and won, lost, void and pending bets; none shows the empty view. */
	@Test
	public void myGuessesShowTheSummaryAndEveryKindOfBet() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = openGuessTab();
		main.findViewById(R.id.my_guess_img).performClick();
		MyGuessActivity mine = follow(main, MyGuessActivity.class);
		View list = mine.findViewById(R.id.lv_my_guess);
		waitForText(list, "获得： 160.00竞币");
		assertEquals("4", ((TextView) mine.findViewById(R.id.tv_time_guess)).getText().toString());
		assertEquals("50%", ((TextView) mine.findViewById(R.id.tv_win_rate)).getText().toString());
		assertTrue(text(list, "退还： 20.00竞币") != null);
		assertTrue(text(list, "本周最佳选手") != null && text(list, "绿方 vs 紫方 胜负") != null);
		screenshot(mine, "guess-mine");

		// a user with no guesses sees the empty view
		logIn("player4@mail.example", "123456");
		main.findViewById(R.id.my_guess_img).performClick();
		MyGuessActivity none = follow(main, MyGuessActivity.class);
		waitFor("the empty view", () -> none.findViewById(R.id.no_comment_view).isShown());
		screenshot(none, "guess-mine-empty");
	}
}
