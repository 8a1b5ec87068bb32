/*
 * Drives the video tab through MainActivity against the stub server, checking inline playback, web
 * videos and their view count, the column screens, the video page's wifi question, comments and
 * share, and the per-account list cache. The helpers at the end share one path: openVideoTab
 * starts or reuses MainActivity and picks the second tab, list waits for a pager page's fragment
 * by its tag and for enough laid-out rows, and rows counts items without headers or footers.
 * openColumn and openRow go on from the column icon to one column's video page. The network type
 * and the login must be set before a screen is opened.
 */
package com.a15w.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.ColumnListActivity;
import com.a15w.android.activity.ColumnVideoActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.VideoDetailActivity;
import com.a15w.android.bean.ColumnBean;
import com.a15w.android.bean.GameVideoBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.JCVideoPlayer15w;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The video tab: the list of each game, the columns, the video page and the web video page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTabTest extends AppTestBase {

	@Test
	public void eachGamePageListsItsVideosAndPlaysOneAtATime() throws Exception {
		// The network is marked as wifi before anything plays.
		onWifi(true);
		MainActivity main = openVideoTab();
		// The wait also needs more than two on-screen children, so player can find the first rows
		// as real views.
		ListView lol = list(main, 0, 6);
		assertEquals("精彩集锦1", player(lol, 0).titleTextView.getText().toString());
		assertEquals("100播放", ((TextView) lol.getChildAt(0).findViewById(R.id.video_hot_see)).getText().toString());
		// v1 and v2 come from a video site: their address is asked for when play is tapped
		JCVideoPlayer15w first = player(lol, 0), second = player(lol, 1);
		first.startButton.performClick();
		waitFor("first plays", () -> first.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
		assertEquals(server.baseUrl() + "static/video-v1.mp4", first.url);
		// Starting a second player must put the first back to its normal state; only one video
		// plays at a time.
		second.startButton.performClick();
		waitFor("second plays", () -> second.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
		assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, first.currentState);
		screenshot(main, "video-playing");

		// Switching to the second game's page also stops the video playing on the first.
		tab(main).getView().findViewById(R.id.hot_tv).performClick();
		ListView kingGlory = list(main, 1, 4);
		assertEquals("精彩集锦11", player(kingGlory, 0).titleTextView.getText().toString());
		assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, second.currentState);
		JCVideoPlayer15w other = player(kingGlory, 0);
		other.startButton.performClick();
		waitFor("v11 plays", () -> other.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
		// Leaving for the first tab releases the player, which the test polls for.
		main.findViewById(R.id.rlyt_one).performClick();
		waitFor("released on leaving the tab", () -> other.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL);
	}

	@Test
	public void aWebVideoOpensItsPageAndCountsTheView() throws Exception {
		MainActivity main = openVideoTab();
		ListView lol = list(main, 0, 6);
		// The hit count is taken beforehand, so index before is this click's hit however many came
		// earlier.
		int before = server.hits("video/count").size();
		// Row 2 (v3) is a web video: the tap opens VideoDetailActivity instead of playing in the
		// list.
		player(lol, 2).startButton.performClick();
		VideoDetailActivity page = follow(main, VideoDetailActivity.class);
		WebView web = page.findViewById(R.id.web_view);
		assertEquals(server.baseUrl() + "static/video-v3.mp4", shadowOf(web).getLastLoadedUrl());
		waitFor("view counted", () -> server.hits("video/count").size() > before);
		StubServer.Hit count = server.hits("video/count").get(before);
		assertEquals("v3", count.params.get("videoId"));
		assertEquals("1", count.params.get("categoryId"));
		assertEquals(10000, count.code);
	}

	@Test
	public void columnMenuLeadsToAColumnsPagedListWhoseRowsOpenTheirPages() throws Exception {
		ColumnListActivity column = openColumn();
		ListView list = column.findViewById(R.id.lv);
		screenshot(column, "video-column-list");
		assertEquals("每周十佳", ((TextView) column.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("每周最佳操作", ((TextView) column.findViewById(R.id.tv_content)).getText().toString());
		// Reaching the end asks for the second page; openColumn waited for 10 rows, so 12 means
		// two more arrived.
		scrollToEnd(list);
		waitFor("second page", () -> rows(list) == 12);
		H5ContainerForVideoActivity page = openRow(column, 0);
		assertEquals("v2", page.getIntent().getStringExtra(H5ContainerForVideoActivity.EXTRA_ID));
		assertEquals(1, page.getIntent().getIntExtra(H5ContainerForVideoActivity.EXTRA_TYPE, -1));
	}

	@Test
	public void videoPagePlaysAfterAskingOffWifiShowsAndSendsCommentsAndShares() throws Exception {
		// Off wifi, so the page must ask before playing.
		onWifi(false);
		logIn("13800000001", "123456");
		H5ContainerForVideoActivity page = openRow(openColumn(), 0);
		final WebView web = page.findViewById(R.id.web_view);
		// Robolectric's WebView loads no page and calls no client callbacks, so the page-finished
		// step is run by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		waitFor("wifi question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "当前网络无WiFi,是否继续播放".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The activity answers by loading a javascript: URL, which the shadow records as the last
		// loaded URL.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Jn.setData({\"key\":\"videoInitDetail\""));
		View frame = page.findViewById(R.id.player);
		assertEquals(View.VISIBLE, frame.getVisibility());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted, so that playback starts before the
		// full-screen control is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		// playing: the player's full-screen control takes the page over and gives it back
		frame.findViewById(R.id.fullscreen).performClick();
		assertEquals(View.GONE, web.getVisibility());
		screenshot(page, "video-fullscreen");
		frame.findViewById(R.id.fullscreen).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		screenshot(page, "video-page");

		// Child 0 must be the input and child 1 the send control, as EditCommentView lays them
		// out.
		EditCommentView box = page.findViewById(R.id.et_comment);
		((EditText) box.getChildAt(0)).setText("这波团战漂亮");
		box.getChildAt(1).performClick();
		waitFor("comments refreshed", () -> "javascript:Jn.refreshComment()".equals(shadowOf(web).getLastLoadedUrl()));
		((H5ContainerForVideoActivity.JSNotify) shadowOf(web).getJavascriptInterface("Jnapp")).jn_getComment("", "");
		waitFor("comments shown", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Jn.addComment(")
				&& shadowOf(web).getLastLoadedUrl().contains("这波团战漂亮"));

		page.findViewById(R.id.right_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_webchat).performClick();
		// The share goes through a chooser, whose EXTRA_INTENT carries the actual share intent.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + "static/video-v2.html"));

		// the player's close control, added last, stops the video and hides the player
		View close = ((ViewGroup) frame).getChildAt(((ViewGroup) frame).getChildCount() - 1);
		assertTrue(close instanceof ImageView && close.getId() != R.id.fullscreen);
		close.performClick();
		assertEquals(View.GONE, frame.getVisibility());
	}

	/** Each game's list is cached for its viewer: dropped for every game on another account, kept over a restart. */
	@Test
	public void listCacheIsDroppedForEachGameOnAnotherAccountAndKeptOverARestart() throws Exception {
		// Built directly with no login, so its lists are cached for a guest.
		ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = openVideoTab(guest.get());
		list(main, 0, 6);
		list(main, 1, 4);
		// The guest activity is closed fully before the other account logs in.
		guest.pause().stop().destroy();

		logIn("13800000002", "123456");
		MainActivity user = openVideoTab();
		ListView lol = list(user, 0, 6), kingGlory = list(user, 1, 4);
		// Both footers shown means both pages have had their server answers, so the counts below
		// are not just a list left from before.
		waitFor("answers shown", () -> footerShown(lol) && footerShown(kingGlory));
		assertEquals(6, rows(lol));
		assertEquals(4, rows(kingGlory));
		// a restart shows the kept list at once and adds only the videos it does not show yet
		ListView again = list(openVideoTab(), 0, 6);
		// Ten rows with 精彩集锦7 on top: the kept six stay, and the four newer videos are added above
		// them.
		waitFor("rest of the game's videos", () -> rows(again) == 10);
		assertEquals("精彩集锦7", video(again, 0).getTitle());
	}

	@Test
	public void refreshAddsNewVideosOnTopAndAShortPageEndsLoadingMore() throws Exception {
		ListView lol = list(openVideoTab(), 0, 6);
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) lol.getParent();
		// The listener is only kept in a private field, so it is read by reflection and fired as a
		// pull would.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		waitFor("refreshed", () -> rows(lol) == 10);
		assertEquals("精彩集锦7", video(lol, 0).getTitle());
		// With four new videos added above the six shown, the old first video moves from row 0 to
		// row 4.
		assertEquals("精彩集锦1", video(lol, 4).getTitle());
		int asked = server.hits("v2/video/list").size();
		scrollToEnd(lol);
		waitFor("load more asked", () -> server.hits("v2/video/list").size() > asked);
		// The page loaded at the end is short, so the footer is hidden and the row count stays at
		// 10.
		waitFor("no more", () -> !footerShown(lol));
		assertEquals(10, rows(lol));
	}

	// ------------------------------------------------------------------ the way there

	private static void onWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are connected; only the type differs between wifi and mobile.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static MainActivity openVideoTab() throws Exception {
		return openVideoTab(startMain());
	}

	private static MainActivity openVideoTab(MainActivity main) throws Exception {
		// rlyt_two is the tab button and tabFragment2 the tag that tab's fragment is found by.
		return showTab(main, R.id.rlyt_two, "tabFragment2");
	}

	private static Fragment tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("tabFragment2");
	}

	/** The list of the tab's page once it shows at least the given number of videos. */
	private static ListView list(MainActivity main, int page, int atLeast) throws Exception {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>;
		// this lookup works only while the pager uses that adapter.
		String tag = "android:switcher:" + R.id.video_new_pager + ":" + page;
		waitFor("page " + page, () -> {
			Fragment f = tab(main).getChildFragmentManager().findFragmentByTag(tag);
			// Both the view and the list are rechecked on each poll, since the page fragment may
			// not exist yet.
			return f != null && f.getView() != null && rows(f.getView().findViewById(R.id.video_hot_lv)) >= atLeast
					&& ((ListView) f.getView().findViewById(R.id.video_hot_lv)).getChildCount() > 2;
		});
		return tab(main).getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.video_hot_lv);
	}

	private static int rows(ListView list) {
		// For example, a column list with one header, ten videos and a load-more footer has
		// getCount 12 and rows 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls as the user does to the list's end, where it asks for more. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last position (the footer) reaches the end, and idling lets layout and the
		// scroll callbacks run.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The list's load-more footer is shown once a page has been answered, and hidden at the end. */
	private static boolean footerShown(ListView list) {
		// With footers, the list's adapter is a HeaderViewListAdapter, which returns the footer
		// view itself at that position even when it is off screen.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		return ((ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private static JCVideoPlayer15w player(ListView list, int row) {
		// ListView keeps children only for on-screen rows, so the position is shifted by the first
		// visible one.
		return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.video_player);
	}

	private static GameVideoBean.ListBean video(ListView list, int row) {
		// row is a list position with headers counted, unlike openRow, which adds the header count
		// itself.
		return (GameVideoBean.ListBean) list.getItemAtPosition(row);
	}

	/** The video tab's column icon, then the first column of the menu. */
	private static ColumnListActivity openColumn() throws Exception {
		MainActivity main = openVideoTab();
		tab(main).getView().findViewById(R.id.video_column_img).performClick();
		ColumnVideoActivity columns = follow(main, ColumnVideoActivity.class);
		ListView menu = columns.findViewById(R.id.video_column_lv);
		waitFor("column menu", () -> menu.getChildCount() > 0);
		assertEquals("赛事栏目", ((TextView) menu.getChildAt(0).findViewById(R.id.column_title)).getText().toString());
		// The first menu row holds a pager of columns; its first page's first child is the first
		// column.
		ViewGroup firstPage = (ViewGroup) ((ViewGroup) menu.getChildAt(0).findViewById(R.id.column_pager)).getChildAt(0);
		assertEquals("每周十佳", ((TextView) firstPage.getChildAt(0).findViewById(R.id.column_name)).getText().toString());
		firstPage.getChildAt(0).performClick();
		ColumnListActivity column = follow(columns, ColumnListActivity.class);
		ListView list = column.findViewById(R.id.lv);
		waitFor("column list", () -> rows(list) == 10 && list.getChildCount() > 2);
		return column;
	}

	private static H5ContainerForVideoActivity openRow(ColumnListActivity column, int row) {
		ListView list = column.findViewById(R.id.lv);
		// Header rows come first in the list's positions, so row 0 of the data sits after them.
		int position = row + list.getHeaderViewsCount();
		assertEquals("十佳第1期", ((ColumnBean.ListBean) list.getItemAtPosition(position)).getTitle());
		// The click goes through the list with the on-screen child and the position as the id, as
		// a tap would.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return follow(column, H5ContainerForVideoActivity.class);
	}
}
