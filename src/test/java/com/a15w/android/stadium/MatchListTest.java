/*
 * Checks the stadium tab's per-game schedule. This covers the game tabs, match order and per-day
 * sticky headers, picking a game from the all-games list, and opening a match. It also covers
 * paging to earlier and later days, jumping back to today, and the tournament filter. The helpers
 * read the list through its adapter: ids gives each item's game id in adapter order, and header
 * builds a position's header view and reads its text. firstOfToday finds the first position whose
 * header starts with today's date. Dates come from the device clock as MM月dd日, so the expected
 * days move with the run date.
 */
package com.a15w.android.stadium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AllGameActivity;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.StickyListHeadersListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import stubserver.StubServer;

/** The stadium tab's schedule per game, grouped by day, paged by date, filtered by tournament. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchListTest extends StadiumTestBase {

	@Test
	public void scheduleOfAGameShowsDaysAndOpensAMatch() throws Exception {
		final MainActivity main = openStadium();
		// the stadium fragment's own views: the home tab holds the same ids
		View stadium = main.getSupportFragmentManager().findFragmentByTag("tabFragment3").getView();
		TabLayout tabs = (TabLayout) stadium.findViewById(R.id.tablayout);
		// Three game tabs, with "王者荣耀" as the custom view of tab 1.
		assertEquals(3, tabs.getTabCount());
		assertEquals("王者荣耀", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
		StickyListHeadersListView list = shownPage(main).listView;
		// category 1's matches from three days before today to three after (a short list may page on), one
		// sticky header per day
		assertEquals(Arrays.asList("g6", "g5", "g1", "g2", "g3", "g4"), ids(list).subList(0, 6));
		// The first header starts with the date two days before today.
		assertTrue(header(list, 0).startsWith(day(-2)));
		// Header ids one apart mean the first two matches sit under different day headers.
		assertEquals(list.getAdapter().getHeaderId(0) + 1, list.getAdapter().getHeaderId(1));
		screenshot(main, "stadium-schedule");

		// the list of all games (shared with the home tab) picks the stadium's page
		main.findViewById(R.id.game_sort_img).performClick();
		AllGameActivity games = follow(main, AllGameActivity.class);
		RecyclerView rows = (RecyclerView) games.findViewById(R.id.recyclerview);
		// Row 1 of the all-games list switches the stadium pager to page 1, and the wait lasts
		// until that page's list holds "g7".
		rows.findViewHolderForAdapterPosition(1).itemView.performClick();
		waitFor("王者荣耀's schedule", () -> ids(shownPage(main).listView).contains("g7"));
		assertEquals(1, ((ViewPager) stadium.findViewById(R.id.viewPager)).getCurrentItem());
		// The shown page has changed, so its list is fetched again.
		list = shownPage(main).listView;

		clickRow(list, positionOf(list, "g7"));
		// peekNextStartedActivity leaves the intent queued for follow to open.
		Intent open = shadowOf(main).peekNextStartedActivity();
		assertEquals("g7", open.getStringExtra("gameId"));
		final MatchDetailActivity detail = follow(main, MatchDetailActivity.class);
		// Team names fill in only after the detail loads, hence the wait on a non-empty tv_teamA.
		waitFor("the detail", () -> ((TextView) detail.findViewById(R.id.tv_teamA)).length() > 0);
		assertEquals("白方战队", ((TextView) detail.findViewById(R.id.tv_teamA)).getText().toString());
		assertEquals("黑方战队", ((TextView) detail.findViewById(R.id.tv_teamB)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h480dp-xhdpi")
	public void pagesByDateJumpsBackToTodayAndFiltersByTournament() throws Exception {
		final MainActivity main = openStadium();
		final StickyListHeadersListView list = shownPage(main).listView;
		// pulling down asks for the days before the first one, then for those before them: there are none
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) shownPage(main).getView().findViewById(R.id.swiperefreshlayout);
		// Reading the private mListener field lets the test call onRefresh directly, without a
		// swipe gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The earlier page is put in front, so "g10" becomes first ahead of the old "g6", "g5",
		// "g1".
		waitFor("the earlier page", () -> ids(list).get(0).equals("g10"));
		assertEquals(Arrays.asList("g10", "g6", "g5", "g1"), ids(list).subList(0, 4));
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		waitFor("no earlier page", () -> "没有更多新内容了".equals(ShadowToast.getTextOfLatestToast()));
		// reaching the bottom asks for the days after the last one
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the later page", () -> ids(list).contains("g9"));
		assertEquals("g9", ids(list).get(ids(list).size() - 1));
		// below today's matches (on a small phone) the upper bar leads back to them
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the bar", () -> main.findViewById(R.id.top_view).isShown());
		// Tapping the bar scrolls the list so its first visible position is today's first match.
		main.findViewById(R.id.top_view).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(firstOfToday(list), list.getFirstVisiblePosition());

		// the filter keeps only the checked tournaments
		shownPage(main).getView().findViewById(R.id.competition_select).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = findList(pop.getContentView());
		// Idling lets the popup's list lay out its rows before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.pop_competition_name);
			// Tapping "季后赛" leaves only "春季赛" selected, as the request checked below shows.
			if ("季后赛".equals(name.getText().toString())) rows.getChildAt(i).performClick();
		}
		pop.dismiss();
		waitFor("the filtered schedule", () -> ids(list).equals(Arrays.asList("g6", "g5", "g1", "g2")));
		boolean filtered = false;
		// With |= the check passes if any game/list request carried type "-1" with option "春季赛",
		// whatever their order.
		for (StubServer.Hit hit : server.hits("game/list")) {
			filtered |= "-1".equals(hit.params.get("type")) && "春季赛".equals(hit.params.get("option"));
		}
		assertTrue(filtered);
	}

	private static List<String> ids(StickyListHeadersListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every item is cast to CompetitionListBean.GameListBean, so the adapter must hold
			// only match rows.
			ids.add(((com.a15w.android.bean.CompetitionListBean.GameListBean) list.getAdapter().getItem(i)).getGameId());
		}
		return ids;
	}

	private static String header(StickyListHeadersListView list, int position) {
		StickyListHeadersAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter build a fresh header view for this position.
		View view = adapter.getHeaderView(position, null, list);
		return ((TextView) view.findViewById(R.id.text1)).getText().toString();
	}

	private static int firstOfToday(StickyListHeadersListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (header(list, i).startsWith(day(0))) return i;
		}
		// Throws if no header starts with today's date, so a schedule without today fails here.
		throw new AssertionError("no match today");
	}

	private static String day(int offset) {
		// 86400000L keeps the product in long arithmetic: -2 gives the date 172800000 ms before
		// now.
		return new SimpleDateFormat("MM月dd日", Locale.ROOT).format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null if there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
