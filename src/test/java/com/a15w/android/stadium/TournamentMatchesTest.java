/*
 * Walks from the stadium tab's schedule to one tournament's own match list and on to a match. It
 * taps the tournament-name area of game g3's row, then checks the title shown, the tournament id
 * sent to the server, the first rows of that list, and the intent that a tap on g4 starts. The
 * expected values all come from the stub server's fixed answers.
 */
package com.a15w.android.stadium;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.activity.MatchListNewActivity;
import com.a15w.android.bean.MatchListBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import unnamed.MatchListFragment3;

/** A tournament's matches, from its name above a match of the stadium tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TournamentMatchesTest extends StadiumTestBase {

	@Test
	public void tournamentNameOpensItsMatchesAndAMatch() throws Exception {
		MainActivity main = openStadium();
		StickyListHeadersListView schedule = shownPage(main).listView;
		// rowView scrolls the row into view first, so that findViewById reaches a laid-out child.
		// Tapping this inner area, not the row, opens the tournament rather than the match.
		rowView(schedule, positionOf(schedule, "g3")).findViewById(R.id.match_name_layout).performClick();
		final MatchListNewActivity tournament = follow(main, MatchListNewActivity.class);
		assertEquals("季后赛", ((TextView) tournament.findViewById(R.id.center_icon)).getText().toString());
		// The cast holds only while the match_content container hosts a MatchListFragment3.
		final MatchListFragment3 page = (MatchListFragment3) tournament.getSupportFragmentManager().findFragmentById(R.id.match_content);
		// The list fills after the server answers, so the test polls until the adapter has rows
		// before it reads them.
		waitFor("the tournament's matches", () -> page.listView.getAdapter() != null && page.listView.getAdapter().getCount() > 0);
		// Only the first recorded hit is read, so no other match-list request may come before this
		// screen's first one; m2 is the tournament of the tapped g3 row.
		assertEquals("m2", server.hits("game/match/list").get(0).params.get("matchId"));
		// the matches of 季后赛 in the days around today (a list this short may already have paged on to g9)
		assertEquals(Arrays.asList("g3", "g4"), ids(page.listView).subList(0, 2));
		screenshot(tournament, "tournament");

		clickRow(page.listView, positionOf(page.listView, "g4"));
		// started only reads the intent, so MatchDetailActivity is never created here; the
		// assertions check what it would be given.
		Intent open = started(tournament);
		assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g4", open.getStringExtra("gameId"));
		// a match not yet started opens on its guesses
		assertEquals(true, open.getBooleanExtra("tab_guess", false));
	}

	/**
	 * Every adapter item must be a MatchListBean.MatchContentBean, or the cast fails.
	 */
	private static List<String> ids(StickyListHeadersListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((MatchListBean.MatchContentBean) list.getAdapter().getItem(i)).getGameId());
		}
		return ids;
	}
}
