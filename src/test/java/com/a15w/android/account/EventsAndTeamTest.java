/*
 * Opens the events list from the personal tab, and the team page reached through
 * AppUtils.openPage, against seed data. Each ViewPager page of the team screen loads its list only
 * once it is shown, so the test moves to each page in turn. It then waits for a minimum row count
 * on that page's scrollable view before it checks the empty-state views, the vote and the
 * description screen.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.activity.UserTeamDescActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppUtils;

/** The events list, and the team page the router and push open, with its tabs and description. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsAndTeamTest extends AccountTestBase {

	@Test
	public void eventsListOpensAnEvent() throws Exception {
		// No login is needed to reach the events list.
		MainActivity main = openPersonalTab();
		main.findViewById(R.id.layout_prize_activity).performClick();
		EventListActivity events = follow(main, EventListActivity.class);
		final ListView list = (ListView) events.findViewById(R.id.lv);
		// The list counts as loaded once its adapter holds more than two rows.
		waitFor("the events", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		screenshot(events, "account-events");
		// Tapping the first row opens the single-URL web screen with the page of event 1 as its
		// extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent page = shadowOf(events).getNextStartedActivity();
		assertEquals(H5SingleUrlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/event-1.html", page.getStringExtra(H5SingleUrlActivity.EXTRA_ID));
	}

	@Test
	public void teamPageShowsItsTabsVotesAndDescription() throws Exception {
		logIn("13800000003", "123456");
		MainActivity main = openPersonalTab();
		// follow on the next line checks that this call started UserTeamActivity for team t1.
		AppUtils.openPage(main, 14, "t1");
		final UserTeamActivity team = follow(main, UserTeamActivity.class);
		// The name changes to RED once the team request has answered.
		waitFor("the team", () -> "RED".equals(((TextView) team.findViewById(R.id.txt_name)).getText().toString()));
		ViewPager pager = (ViewPager) team.findViewById(R.id.viewPager);
		// 留言板 (no comments yet), 头条, 赛程, 图集: each page loads when it is shown
		int[] least = {0, 1, 1, 3};
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			final int page = i;
			final int rows = least[i];
			waitFor("page " + i, () -> {
				// team.fragments is indexed in the same order as the pager pages.
				AdapterView<?> list = (AdapterView<?>) team.fragments.get(page).getScrollableView();
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			});
			if (i == 0) {
				// With no comments, the message board shows its empty view.
				assertEquals(View.VISIBLE, team.fragments.get(0).getView().findViewById(R.id.no_comment_view).getVisibility());
			}
		}
		// The gallery had rows, so its no-data view must stay hidden.
		assertEquals(View.GONE, team.fragments.get(3).getView().findViewById(R.id.no_data_tv).getVisibility());
		screenshot(team, "account-team");
		team.findViewById(R.id.txt_zan).performClick();
		// The label changes at once on the click, while the vote request is still in flight; the
		// next line waits for that request.
		assertEquals("已打榜", ((TextView) team.findViewById(R.id.txt_zan)).getText().toString());
		waitFor("the vote", () -> server.hits("game/vote").size() == 1);
		team.findViewById(R.id.img_down).performClick();
		UserTeamDescActivity desc = follow(team, UserTeamDescActivity.class);
		assertEquals("RED", ((TextView) desc.findViewById(R.id.txt_name)).getText().toString());
		// The description screen lists two info rows for RED.
		assertEquals(2, ((LinearLayout) desc.findViewById(R.id.llyt_info)).getChildCount());
	}
}
