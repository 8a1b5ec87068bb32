/*
 * Covers the match detail screen reached through openMatch. The tests check the score and format
 * header, and the stream, video and news lists with the screens they start. They check the guess
 * tab's login gate and the extras handed to the bet screen, then team support, sharing and
 * commenting. started(...) takes each launched intent from the activity, so consecutive taps are
 * checked one at a time. Server-side results such as the support split are read back from what the
 * screen shows once the server has answered.
 */
package com.a15w.android.stadium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMoneyActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.H5LiveActivity;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.activity.MyGuessActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A match's detail page, opened from the stadium tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchDetailTest extends StadiumTestBase {

	@Test
	public void detailShowsTheMatchAndOpensItsStreamsVideosAndNews() throws Exception {
		final MatchDetailActivity detail = openMatch("g1");
		assertEquals("1", text(detail, R.id.tv_score_teamA));
		assertEquals("0", text(detail, R.id.tv_score_teamB));
		assertTrue(text(detail, R.id.tv_time).startsWith("BO3"));
		screenshot(detail, "match-detail");

		// each stream opens its own source: the stream address from the server, or the page of the platform
		ListView lives = (ListView) detail.findViewById(R.id.lv_match_live);
		// Rows 1 and 2 are the two streams whose play buttons are tapped below.
		assertEquals(3, lives.getCount());
		// Row 1's stream comes with a direct address, so it opens H5LiveActivity with the m3u8
		// url. Starting that activity shows the same url handed to its VideoView.
		lives.getChildAt(1).findViewById(R.id.tv_btn_play).performClick();
		waitFor("the stream", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent live = started(detail);
		assertEquals(H5LiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/live-g1.m3u8", live.getStringExtra("url"));
		H5LiveActivity player = start(H5LiveActivity.class, live);
		assertEquals(server.baseUrl() + "static/live-g1.m3u8",
				shadowOf((VideoView) player.findViewById(R.id.web_view)).getVideoURIString());
		// Row 2 has only a platform page, which opens in H5SingleUrlActivity under EXTRA_ID.
		lives.getChildAt(2).findViewById(R.id.tv_btn_play).performClick();
		Intent page = started(detail);
		assertEquals(H5SingleUrlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/live-g1-web.html", page.getStringExtra(H5SingleUrlActivity.EXTRA_ID));

		// Position 1 is the first data row because position 0 is the list header, and it opens
		// video "v1".
		click((ListView) detail.findViewById(R.id.lv_match_video), 1);
		Intent video = started(detail);
		assertEquals(H5ContainerForVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("v1", video.getStringExtra(H5ContainerForVideoActivity.EXTRA_ID));
		click((ListView) detail.findViewById(R.id.lv_match_news), 1);
		Intent news = started(detail);
		assertEquals(H5ContainerActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra(H5ContainerActivity.EXTRA_ID));
	}

	@Test
	public void guessTabBetsAfterLoggingIn() throws Exception {
		final MatchDetailActivity detail = openMatch("g2");
		detail.findViewById(R.id.tv_guess).performClick();
		// Idling lets the tab switch finish so the guess layout is shown and its list rows exist.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(detail.findViewById(R.id.llayout_match_guess).isShown());
		View betButton = ((ListView) detail.findViewById(R.id.lv_match_guess)).getChildAt(0).findViewById(R.id.tv_bet_button);
		screenshot(detail, "match-detail-guess");
		// Without a login, the bet button leads to LoginInActivity instead of the bet screen.
		betButton.performClick();
		assertEquals(LoginInActivity.class.getName(), started(detail).getComponent().getClassName());

		logIn("13800000001", "123456");
		// The same button, tapped after logging in, opens GuessMoneyActivity with guess "q1",
		// option "1", the team name, odds 1.85 and the coin shop url.
		betButton.performClick();
		Intent bet = started(detail);
		assertEquals(GuessMoneyActivity.class.getName(), bet.getComponent().getClassName());
		assertEquals("q1", bet.getStringExtra("gameId"));
		assertEquals("1", bet.getStringExtra("childId"));
		assertEquals("绿方战队", bet.getStringExtra("teamName"));
		// A delta of 0 demands the odds exactly.
		assertEquals(1.85, bet.getDoubleExtra("odds", 0), 0);
		assertEquals(server.baseUrl() + "static/coin-shop.html", bet.getStringExtra("coinUrl"));

		detail.findViewById(R.id.tv_myguess).performClick();
		assertEquals(MyGuessActivity.class.getName(), started(detail).getComponent().getClassName());
		detail.findViewById(R.id.tv_guess_rule).performClick();
		Intent rule = started(detail);
		assertEquals(H5RuleActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals("竞猜规则", rule.getStringExtra("title"));
	}

	@Test
	public void supportingATeamSharingAndCommenting() throws Exception {
		final MatchDetailActivity detail = openMatch("g1");
		detail.findViewById(R.id.iv_support_teamA).performClick();
		assertTrue(detail.findViewById(R.id.tv_left_choose).isShown());
		// The choice shows at once while the rate still reads the old 56%. It then updates to the
		// server's 11 : 8 split: 11/19 ≈ 57.9% shows as 58%, and 8/19 ≈ 42.1% as 42%.
		assertEquals("56%", text(detail, R.id.tv_left_support_rate));
		// the bar shows the split the server answers (11 : 8)
		waitFor("the new split", () -> "58%".equals(text(detail, R.id.tv_left_support_rate)));
		// The support request names team "t1", the team of the tapped A side.
		assertEquals("t1", server.hits("game/support").get(0).params.get("teamId"));
		assertTrue(detail.findViewById(R.id.rlayout_support).isShown());
		assertEquals("42%", text(detail, R.id.tv_right_support_rate));
		screenshot(detail, "match-detail-support");

		// right_icon opens a share dialog, which is dismissed so it is not left showing over the
		// comment steps.
		detail.findViewById(R.id.right_icon).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.dismiss();

		logIn("13800000002", "123456");
		// et_comment is a container: child 0 is the text field and child 1 the send button.
		// Logging in as another user first lets the post succeed with the "评论成功" toast.
		ViewGroup comment = (ViewGroup) detail.findViewById(R.id.et_comment);
		((EditText) comment.getChildAt(0)).setText("好比赛");
		comment.getChildAt(1).performClick();
		waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(MatchDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Clicks a row of a list with a header (position 0), as the list does. */
	private static void click(ListView list, int position) {
		// Passing the row's view, position and id mirrors a real tap. getChildAt(position) matches
		// the adapter position only while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}
}
