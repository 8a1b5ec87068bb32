/*
 * Checks the guess tab of MainActivity against the stub server's fixtures: the match guess list
 * and its category filter, topic guesses and the stake screen they lead to, a guess's detail tabs,
 * and the header buttons. Each test opens the tab through GuessTestBase, finds pages of the tab's
 * pager by fragment class and views by their text, taps them and reads the next started activity
 * from the shadow. Logging in happens partway through a test, so the same button is tapped before
 * and after the login to show the login gate.
 */
package com.a15w.android.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMoneyActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.activity.MatchGuessCompetionDetailActvity;
import com.a15w.android.activity.MyGuessActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BuyFragment;
import unnamed.MatchGuessFragment;
import unnamed.MatchGuessFragment2;

/** The guess tab: match guesses, topic guesses, a guess's detail and the header buttons. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuessTabTest extends GuessTestBase {

	/** Match guesses of every category (also after a visit to the shop page), then of the chosen one; a row opens the match on its guess tab. */
	@Test
	public void matchGuessesByCategoryOpenTheMatchGuessTab() throws Exception {
		MainActivity main = openGuessTab();
		// A visit to the shop page before the match page checks that the match list still loads
		// after switching back.
		main.findViewById(R.id.hot_tv).performClick();
		waitFor("the shop page", () -> page(main, BuyFragment.class).isShown());
		main.findViewById(R.id.column_tv).performClick();
		View page = page(main, MatchGuessFragment.class);
		waitForText(page, "绿方 vs 紫方");
		// Choosing a category reloads the list: a match of that category appears, and the earlier
		// match from another category is gone.
		text(page, "王者荣耀").performClick();
		View row = row(waitForText(page, "白方 vs 黑方"));
		assertNull(text(page, "绿方 vs 紫方"));
		screenshot(main, "guess-matches");

		row.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), next.getComponent().getClassName());
		// The row opens the match detail on its guess tab, with the match's game id.
		assertTrue(next.getBooleanExtra("tab_guess", false));
		assertEquals("g7", next.getStringExtra("gameId"));
	}

	/** Topic guesses with their options; choosing an option asks for a login first, then opens the stake screen. */
	@Test
	public void topicOptionLeadsToLoginThenToTheStakeScreen() throws Exception {
		MainActivity main = openGuessTab();
		main.findViewById(R.id.topic_tv).performClick();
		View page = page(main, MatchGuessFragment2.class);
		View option = (View) waitForText(page, "蓝方战队").getParent();
		// Ended guesses are listed too, next to open ones.
		assertTrue(text(page, "本周最佳选手") != null && text(page, "已结束") != null);
		option.findViewById(R.id.tv_bet_button).performClick();
		// Without a login the tap starts the login screen instead of the stake screen; the same
		// option is tapped again after logIn.
		assertEquals(LoginInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000001", "123456");
		option.findViewById(R.id.tv_bet_button).performClick();
		GuessMoneyActivity stake = follow(main, GuessMoneyActivity.class);
		// The stake screen receives the topic id as gameId and the chosen option id as childId.
		assertEquals("tq1", stake.getIntent().getStringExtra("gameId"));
		assertEquals("o2", stake.getIntent().getStringExtra("childId"));
		assertEquals("蓝方战队", ((TextView) stake.findViewById(R.id.guess_name)).getText().toString());
	}

	/** A guess's detail: its options, the latest bettors, the stake ranking and the top earners. */
	@Test
	public void guessDetailShowsOptionsBettorsRankingAndEarners() throws Exception {
		MainActivity main = openGuessTab();
		main.findViewById(R.id.topic_tv).performClick();
		row(waitForText(page(main, MatchGuessFragment2.class), "本周最佳选手")).performClick();
		MatchGuessCompetionDetailActvity detail = follow(main, MatchGuessCompetionDetailActvity.class);
		// Options load somewhere under the activity's content root, while the bettors and rankings
		// share the view with id content, whose text changes with each tab.
		View root = detail.findViewById(android.R.id.content);
		waitForText(root, "选手二号");
		View latest = detail.findViewById(R.id.content);
		waitForText(latest, "幸运星");
		assertTrue(text(latest, "老玩家一号") != null);
		// Each ranking tab replaces that view's rows, so waiting for its amount shows the switch
		// happened.
		detail.findViewById(R.id.tv_tab_rich_people_list).performClick();
		waitForText(latest, "200.00竞币");
		detail.findViewById(R.id.tv_tab_lucky_people_list).performClick();
		waitForText(latest, "360.00竞币");
		screenshot(detail, "guess-detail");
	}

	/** The header: the rules page, my guesses and the coin shop (both after a login), and the guide shown once. */
	@Test
	public void headerButtonsAndTheGuideShownOnce() throws Exception {
		MainActivity main = openGuessTab();
		// The first opening of the tab shows exactly one dialog, the guide.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		main.findViewById(R.id.guess_rule_img).performClick();
		assertEquals(H5RuleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_guess_img).performClick();
		assertEquals(LoginInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000003", "123456");
		main.findViewById(R.id.my_guess_img).performClick();
		assertEquals(MyGuessActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.store_img).performClick();
		assertEquals(H5GuessShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int shown = ShadowDialog.getShownDialogs().size();
		openGuessTab();
		// Opening the tab again adds no dialog, so the guide appears only once.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
