package com.a15w.android.stadium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.StickyListHeadersListView;

import java.time.Duration;

import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.WrapperView;
import unnamed.MatchListFragment;

/** The stadium tab as the user reaches it: MainActivity, then the third tab. */
abstract class StadiumTestBase extends AppTestBase {

	/** MainActivity with the stadium tab open and the first game's schedule shown. */
	static MainActivity openStadium() throws Exception {
		final MainActivity main = startMain();
		main.findViewById(R.id.rlyt_three).performClick();
		waitFor("the schedule", () -> shownPage(main) != null && shownPage(main).listView.getAdapter().getCount() > 0);
		drainStarted(main);
		return main;
	}

	/** The schedule page the stadium tab shows, once it has its list. */
	static MatchListFragment shownPage(MainActivity main) {
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tabFragment3");
		if (tab == null || !tab.isAdded()) return null;
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof MatchListFragment && f.getUserVisibleHint() && ((MatchListFragment) f).listView != null
					&& ((MatchListFragment) f).listView.getAdapter() != null) {
				return (MatchListFragment) f;
			}
		}
		return null;
	}

	/** Scrolls the sticky list to the row and clicks it as the user would. */
	static void clickRow(StickyListHeadersListView list, int position) {
		rowView(list, position).performClick();
	}

	/** The row's view (without its day header), scrolled into view. */
	static View rowView(StickyListHeadersListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView inner = list.getWrappedList();
		View child = inner.getChildAt(position - inner.getFirstVisiblePosition());
		return child instanceof WrapperView ? ((WrapperView) child).getItem() : child;
	}

	/** Position of the game in a schedule list. */
	static int positionOf(StickyListHeadersListView list, String gameId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && gameId.equals(idOf(item))) return i;
		}
		throw new AssertionError("no row for " + gameId);
	}

	private static String idOf(Object item) {
		try {
			return (String) item.getClass().getMethod("getGameId").invoke(item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens a match of the first game from the stadium tab, and waits for its detail. */
	static MatchDetailActivity openMatch(String gameId) throws Exception {
		MainActivity main = openStadium();
		StickyListHeadersListView list = shownPage(main).listView;
		clickRow(list, positionOf(list, gameId));
		final MatchDetailActivity detail = follow(main, MatchDetailActivity.class);
		waitFor("the detail of " + gameId, () -> ((TextView) detail.findViewById(R.id.tv_teamA)).length() > 0);
		return detail;
	}

	/** The activity the given one started last, as the system would start it. */
	static Intent started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("nothing started from " + from);
		return next;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
