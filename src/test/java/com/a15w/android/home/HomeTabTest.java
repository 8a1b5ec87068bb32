/*
 * Drives MainActivity's home tab under Robolectric and checks it against the requests the test
 * server records. The behaviours covered are the per-category feed (its banner, paging,
 * pull-to-refresh and fading title bar), category reordering shared with the stadium tab, score
 * and vote rows with their share card, feed rows opening their detail pages, the bundled
 * categories when no server answers, and an album shown from pictures handed in. Each test starts
 * the app with startMain, takes the home fragment by its tag "tabFragment1" through home, and
 * takes a category's page through page, which polls the child fragments until one shows rows. Work
 * runs on the main looper and in background calls, so checks either idle the looper by hand or
 * poll with waitFor. Request order is read from server.hits by offset from a count taken before
 * the app starts.
 */
package com.a15w.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.AllGameActivity;
import com.a15w.android.activity.CommentListActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.activity.SingleImageDetailActivity;
import com.a15w.android.activity.SpecialTopicActivity;
import com.a15w.android.bean.PlayerPictureBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.VoteShareDialog;
import com.a15w.android.widget.autoviewpager.AutoScrollViewPager;
import com.a15w.android.widget.cityselectview.FileUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CacheUtil;
import unnamed.DynamicChildFragment;
import unnamed.HomeTabFragment;
import unnamed.JsonUtils;

/** The home tab's jobs, from MainActivity as the app starts it, against the seed of stubs/server. */
public class HomeTabTest extends AppTestBase {

	@Test
	public void feedPerCategoryPagesRefreshesAndFadesTheTitleBar() throws Exception {
		// Taken before startMain, so later feed requests are read by offset: index hits is this
		// page's first load, hits + 1 the second page, hits + 2 the refresh and hits + 3 the next
		// category's load.
		int hits = server.hits("index/content").size();
		MainActivity main = startMain();
		HomeTabFragment home = home(main);
		final DynamicChildFragment lol = page(home, "英雄联盟");
		final ListView list = lol.getView().findViewById(R.id.tab_headerlines_news_lv);
		TabLayout tabs = home.getView().findViewById(R.id.tablayout);
		// Tab titles live in each tab's custom TextView, not in the tab's own text, so they are
		// read through getCustomView.
		assertEquals(3, tabs.getTabCount());
		assertEquals("王者荣耀", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
		assertEquals("英雄联盟 焦点图1", text(lol, R.id.tv_headerlines_title));
		assertEquals("3", text(lol, R.id.tv_total));
		// Two of the adapter's rows are not feed items (the header is one, as row() counts it), so
		// count - 2 gives the ten items of the first page.
		assertEquals(10, list.getAdapter().getCount() - 2);
		// Eight seconds of simulated main-looper time moves the auto-scrolling banner on by one
		// slide, from 焦点图1 to 焦点图2, and its position counter to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("英雄联盟 焦点图2", text(lol, R.id.tv_headerlines_title));
		assertEquals("2", text(lol, R.id.tv_current_pos));

		// the match strip opens the match's page
		lol.getView().findViewById(R.id.rlayout_match_left).performClick();
		// getNextStartedActivity takes the intent off the queue, so later checks of started
		// activities do not see this one.
		Intent match = shadowOf(main).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
		assertTrue(match.getStringExtra("gameId").startsWith("g"));

		// scrolling the list fades in the title bar; at the end the rest (14 rows) loads from the last row's cursor
		View titleBar = home.getView().findViewById(R.id.layout_select_title);
		// A 200 px scroll puts the title bar part way through its fade, so its ColorDrawable's
		// alpha must lie strictly between 0 and 255.
		list.scrollListBy(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titleBar.getBackground() instanceof ColorDrawable);
		int alpha = titleBar.getBackground().getAlpha();
		assertTrue(alpha > 0 && alpha < 255);
		// Selecting position count - 2, the last feed item, reaches the end of the list and loads
		// the next page. That request must carry type 1 and the cursor n10, the tenth row's id,
		// and it brings the total to 14 items.
		list.setSelection(list.getAdapter().getCount() - 2);
		waitFor("second page", () -> list.getAdapter().getCount() - 2 == 14);
		assertEquals("1", server.hits("index/content").get(hits + 1).params.get("type"));
		assertEquals("n10", server.hits("index/content").get(hits + 1).params.get("itemId"));
		assertEquals(View.VISIBLE, lol.getView().findViewById(R.id.ll_headerlines_bottom).getVisibility());

		// pulling the list down refreshes from the first row
		list.setSelection(0);
		// Idled so the list is back at its top before the pull; SwipeRefreshLayout only takes a
		// pull when its child cannot scroll further up.
		shadowOf(Looper.getMainLooper()).idle();
		pull(lol.getView().findViewById(R.id.swiperefreshlayout));
		// The refresh is the third feed request after the count, so the test waits for hits + 3
		// entries and reads index hits + 2, which asks from the first row's id, n1.
		waitFor("refresh", () -> server.hits("index/content").size() == hits + 3);
		assertEquals("n1", server.hits("index/content").get(hits + 2).params.get("itemId"));

		// the next category's page loads its own feed
		tabs.getTabAt(1).select();
		// page waits until the second category's fragment shows rows, so by then its request, at
		// index hits + 3, is recorded with catId 2.
		page(home, "王者荣耀");
		assertEquals("2", server.hits("index/content").get(hits + 3).params.get("catId"));
	}

	@Test
	public void editingTheCategoriesReordersHomeAndStadiumTabs() throws Exception {
		MainActivity main = startMain();
		HomeTabFragment home = home(main);
		page(home, "英雄联盟");
		// rlyt_three shows the stadium tab first, so its fragment exists with its three tabs and
		// can be checked after the order changes on the home tab.
		main.findViewById(R.id.rlyt_three).performClick();
		// The tag lookup is repeated at each step and null-checked, because the fragment and its
		// view appear only after the tab switch has run.
		waitFor("stadium tabs", () -> main.getSupportFragmentManager().findFragmentByTag("tabFragment3") != null
				&& main.getSupportFragmentManager().findFragmentByTag("tabFragment3").getView() != null
				&& tabNames(main.getSupportFragmentManager().findFragmentByTag("tabFragment3")).size() == 3);
		Fragment stadium = main.getSupportFragmentManager().findFragmentByTag("tabFragment3");
		// Back to the home tab, whose game_sort_img opens the game list.
		main.findViewById(R.id.rlyt_one).performClick();

		// drag the first game below the second, pin the third to the top, go back
		home.getView().findViewById(R.id.game_sort_img).performClick();
		AllGameActivity games = follow(main, AllGameActivity.class);
		RecyclerView rows = games.findViewById(R.id.recyclerview);
		// Dragging row 0 onto row 1 swaps the first two games, so 王者荣耀 is now first.
		drag(rows, 0, 1);
		assertEquals("王者荣耀", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Pinning the third row, DOTA2 after the swap, sends it to the top, which gives DOTA2,
		// 王者荣耀, 英雄联盟.
		rows.getChildAt(2).findViewById(R.id.img_top).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back is sent straight to onKeyDown. After it the list must be finishing, and both the
		// home and the stadium tabs must show the new order.
		games.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(games.isFinishing());
		List<String> order = Arrays.asList("DOTA2", "王者荣耀", "英雄联盟");
		assertEquals(order, tabNames(home));
		assertEquals(order, tabNames(stadium));
		// (?s) lets . match across line breaks in the stored JSON, so the check only asks that the
		// three names appear in the new order.
		assertTrue(CacheUtil.getString("tab_txt").matches("(?s).*DOTA2.*王者荣耀.*英雄联盟.*"));

		// tapping a game jumps to its page
		home.getView().findViewById(R.id.game_sort_img).performClick();
		games = follow(main, AllGameActivity.class);
		rows = games.findViewById(R.id.recyclerview);
		// Tapping the third row, 英雄联盟, closes the list and moves the home pager to index 2, that
		// game's place in the new order.
		rows.getChildAt(2).performClick();
		assertTrue(games.isFinishing());
		assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getCurrentItem());
		// The page for 英雄联盟 must still be found with rows after the jump.
		page(home, "英雄联盟");
	}

	@Test
	public void scoreAndVoteRowsPostRememberAndShare() throws Exception {
		MainActivity main = startMain();
		DynamicChildFragment lol = page(home(main), "英雄联盟");
		ListView list = lol.getView().findViewById(R.id.tab_headerlines_news_lv);

		// pick 80 on the score row (n5) and commit it
		View score = row(list, 5);
		((SeekBar) score.findViewById(R.id.mark_score_seekBar).findViewById(R.id.seekBar)).setProgress(80);
		// Committing shows the average layout at once, so the request is awaited on its own with
		// waitFor before its params are read.
		score.findViewById(R.id.tv_commit_score).performClick();
		assertEquals(View.VISIBLE, score.findViewById(R.id.average_score_layout).getVisibility());
		assertEquals("平均得分72.5", ((TextView) score.findViewById(R.id.tv_average_score)).getText().toString());
		waitFor("score sent", () -> server.hits("vote/listgrade").size() == 1);
		assertEquals("80", server.hits("vote/listgrade").get(0).params.get("score"));
		// This test makes no logIn call, and the score goes out with uid 0.
		assertEquals("0", server.hits("vote/listgrade").get(0).params.get("uid"));

		// vote for the left side of the vote row (n6)
		View vote = row(list, 6);
		// Voting left shows the split as a percentage with one decimal, 60.0% here, and the
		// request goes out with select A.
		vote.findViewById(R.id.vote_left).performClick();
		assertEquals(View.VISIBLE, vote.findViewById(R.id.average_score_layout).getVisibility());
		assertEquals("60.0%", ((TextView) vote.findViewById(R.id.tv_vote_rate_left)).getText().toString());
		waitFor("vote sent", () -> server.hits("vote/listvote").size() == 1);
		assertEquals("A", server.hits("vote/listvote").get(0).params.get("select"));

		// a new feed shows both rows as done, with the score given
		main = startMain();
		list = page(home(main), "英雄联盟").getView().findViewById(R.id.tab_headerlines_news_lv);
		score = row(list, 5);
		assertEquals(View.GONE, score.findViewById(R.id.commit_score_layout).getVisibility());
		assertEquals(80, ((SeekBar) score.findViewById(R.id.score_seekBar).findViewById(R.id.seekBar)).getProgress());
		assertEquals(View.GONE, row(list, 6).findViewById(R.id.commit_score_layout).getVisibility());

		// sharing the score row shows the score card with the score given
		score.findViewById(R.id.score_share).performClick();
		// getLatestDialog is the dialog shown last, which must be the VoteShareDialog carrying the
		// row's title and the score 80.
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof VoteShareDialog && share.isShowing());
		assertEquals("英雄联盟 新闻第5条", ((TextView) share.findViewById(R.id.tv_qustion_title)).getText().toString());
		assertEquals(80, ((SeekBar) share.findViewById(R.id.numSeekbar).findViewById(R.id.seekBar)).getProgress());

		// a platform hands the card as a picture, served by the app's FileProvider, to the share sheet
		share.findViewById(R.id.iv_share_webchat).performClick();
		// The started activity is a chooser, so the share intent is read from its EXTRA_INTENT.
		// That intent carries the card as a FileProvider content URI with read permission granted,
		// and the URI must open to at least one byte.
		Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri card = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.a15w.android.fileprovider/share/share.png", card.toString());
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(main.getContentResolver().openInputStream(card).read() != -1);
	}

	@Test
	public void feedItemsOpenTheirPagesWithDataAndComments() throws Exception {
		// Logs in before startMain, so the app starts with this phone's user when the comment is
		// posted.
		logIn("13800000001", "123456");
		MainActivity main = startMain();
		DynamicChildFragment lol = page(home(main), "英雄联盟");
		ListView list = lol.getView().findViewById(R.id.tab_headerlines_news_lv);

		// news (n1): the article page gets its data, takes a comment and lists it
		H5ContainerActivity news = open(main, list, 1, H5ContainerActivity.class);
		WebView web = news.findViewById(R.id.web_view);
		// Robolectric's WebView loads nothing, so onPageFinished is called by hand; after it the
		// page gets its data as a javascript:Jn. URL.
		finishLoading(web);
		waitFor("news data", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Jn."));
		// The detail request names the tapped row's id, n1.
		assertEquals("n1", server.hits("detail/news").get(0).params.get("dataId"));
		EditCommentView bar = news.findViewById(R.id.et_comment);
		((EditText) bar.getChildAt(0)).setText("说得好");
		// The comment bar's children are reached by index: 0 is the text field, 1 sends, and 2 is
		// a group whose second child shows the comment count and which opens the comment list when
		// tapped.
		bar.getChildAt(1).performClick();
		waitFor("comment count", () -> "1".equals(((TextView) ((ViewGroup) bar.getChildAt(2)).getChildAt(1)).getText().toString()));
		bar.getChildAt(2).performClick();
		final CommentListActivity comments = follow(news, CommentListActivity.class);
		// The list is filled after a request, so the test waits for the adapter before reading its
		// texts.
		waitFor("comment list", () -> ((ListView) comments.findViewById(R.id.comment_lv)).getAdapter() != null);
		assertTrue(texts(comments.findViewById(R.id.comment_lv)).contains("说得好"));

		// a picture in the article opens on its own
		Object bridge = shadowOf(web).getJavascriptInterface("Jnapp");
		// Calls jn_image by reflection on the bridge named Jnapp, as the page's script would, with
		// the image URL, the description "大图" and "100"; the single-image page must show that
		// description.
		bridge.getClass().getMethod("jn_image", String.class, String.class, String.class).invoke(bridge, server.baseUrl() + "static/img/p.png", "大图", "100");
		SingleImageDetailActivity picture = follow(news, SingleImageDetailActivity.class);
		assertEquals("大图", ((TextView) picture.findViewById(R.id.tv_description)).getText().toString());

		// video (n2), album (n4), match (n7) and special topic (n8)
		H5ContainerForVideoActivity video = open(main, list, 2, H5ContainerForVideoActivity.class);
		finishLoading(video.findViewById(R.id.web_view));
		waitFor("video data", () -> shadowOf((WebView) video.findViewById(R.id.web_view)).getLastLoadedUrl().contains("n2"));
		// Counted before the album opens, so exactly one detail/images request is expected for it.
		int albums = server.hits("detail/images").size();
		ImageViewpagerActivity album = open(main, list, 4, ImageViewpagerActivity.class);
		waitFor("album", () -> "第1张".equals(((TextView) album.findViewById(R.id.title_tv)).getText().toString()));
		assertEquals(4, ((ViewPager) album.findViewById(R.id.view_pager)).getAdapter().getCount());
		// The right icon shows for an album fetched from the feed; the handed-in album in the last
		// test hides it.
		assertEquals(View.VISIBLE, album.findViewById(R.id.right_icon).getVisibility());
		assertEquals(albums + 1, server.hits("detail/images").size());
		H5MatchDetailActivity match = open(main, list, 7, H5MatchDetailActivity.class);
		finishLoading(match.findViewById(R.id.web_view));
		waitFor("match data", () -> server.hits("game/detail").size() > 0);
		SpecialTopicActivity topic = open(main, list, 8, SpecialTopicActivity.class);
		waitFor("topic", () -> texts(topic.getWindow().getDecorView()).contains("谁能夺冠"));

		// the third banner slide is a web page
		row(list, 0);
		// row(list, 0) has already scrolled the header with the banner into sight.
		AutoScrollViewPager banner = lol.getView().findViewById(R.id.vp_banners);
		// The move is relative to whatever slide is showing, so + 2 lands on the third slide;
		// false skips the scroll animation.
		banner.setCurrentItem(banner.getCurrentItem() + 2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The slide is tapped with touch events, and it must open H5SingleUrlActivity at the event
		// page's URL with from=newsapp added.
		tap(banner);
		H5SingleUrlActivity event = follow(main, H5SingleUrlActivity.class);
		assertEquals(server.baseUrl() + "static/event-lol.html?from=newsapp", shadowOf((WebView) event.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void withoutTheServerTheBundledCategoriesShowAndTheFeedOffersARetry() throws Exception {
		// The app takes its server address from this system property. Pointing it at port 1 on the
		// loopback address makes every request fail to connect, and the finally block puts the old
		// value back even if a wait times out, so that later tests reach the server.
		String serverUrl = System.getProperty("a15w.server");
		System.setProperty("a15w.server", "http://127.0.0.1:1/");
		MainActivity main;
		HomeTabFragment home;
		// A lambda can capture only effectively final locals, so the found error view is passed
		// out through a one-element array.
		final View[] error = new View[1];
		try {
			main = startMain();
			home = home(main);
			// The same rule again: home is assigned inside the try, so a final copy is made for
			// the lambda.
			final HomeTabFragment h = home;
			waitFor("feed error", () -> {
				for (Fragment f : h.getChildFragmentManager().getFragments()) {
					if (f.getView() != null && f.getView().findViewById(R.id.layout_error).getVisibility() == View.VISIBLE) {
						error[0] = f.getView().findViewById(R.id.layout_error);
					}
				}
				return error[0] != null;
			});
		} finally {
			System.setProperty("a15w.server", serverUrl);
		}
		// With no server, the cached category text equals the bundled assets file tab.json, and
		// the tabs show its three names in its order.
		assertEquals(FileUtil.readAssets(main, "tab.json"), CacheUtil.getString("tab_txt"));
		assertEquals(Arrays.asList("英雄联盟", "王者荣耀", "DOTA2"), tabNames(home));
		// The property was restored above, so the retry tap reaches the server; page then finds
		// rows and the error view must be gone.
		error[0].performClick();
		page(home, "英雄联盟");
		assertEquals(View.GONE, error[0].getVisibility());
	}

	@Test
	public void serverCategoriesKeepTheCachedOrder() throws Exception {
		// The cache lists DOTA2, a category 9 named 旧游戏 and 王者荣耀. After the server's list arrives,
		// the tabs keep the cached order, drop 旧游戏 and place 英雄联盟 last, and the cache is rewritten
		// in that order.
		CacheUtil.putString("tab_txt", "{\"list\":[{\"categoryId\":\"3\",\"categoryName\":\"DOTA2\"},"
				+ "{\"categoryId\":\"9\",\"categoryName\":\"旧游戏\"},{\"categoryId\":\"2\",\"categoryName\":\"王者荣耀\"}]}");
		MainActivity main = startMain();
		final HomeTabFragment home = home(main);
		waitFor("merged tabs", () -> tabNames(home).equals(Arrays.asList("DOTA2", "王者荣耀", "英雄联盟")));
		assertTrue(CacheUtil.getString("tab_txt").matches("(?s).*DOTA2.*王者荣耀.*英雄联盟.*"));
	}

	@Test
	public void theAlbumShowsPicturesHandedInWithoutFetchingThem() throws Exception {
		// The album gets three pictures, type UserTeamPicturesFragment and pos 2 in its intent. It
		// shows the third title, 丙, hides the right icon and adds no detail/images request, even
		// after the looper idles.
		PlayerPictureBean pictures = JsonUtils.fromJson("{\"title\":\"战队图片\",\"list\":[{\"title\":\"甲\",\"image\":\"a.png\"},"
				+ "{\"title\":\"乙\",\"image\":\"b.png\"},{\"title\":\"丙\",\"image\":\"c.png\"}]}", PlayerPictureBean.class);
		int requests = server.hits("detail/images").size();
		Intent handedIn = new Intent(RuntimeEnvironment.getApplication(), ImageViewpagerActivity.class)
				.putExtra("type", "UserTeamPicturesFragment").putExtra("pictures", pictures).putExtra("pos", 2);
		ImageViewpagerActivity album = Robolectric.buildActivity(ImageViewpagerActivity.class, handedIn).setup().get();
		assertEquals("丙", ((TextView) album.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.GONE, album.findViewById(R.id.right_icon).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, server.hits("detail/images").size());
	}

	/** A finger tapping the middle of the view. */
	static void tap(View v) {
		// DOWN and then UP 50 ms later at the view's centre, sharing one down time, followed by an
		// idle so that the click posted by the touch handling runs.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the feed row and starts the page it asks for. */
	static <T extends Activity> T open(MainActivity main, ListView list, int position, Class<T> page) {
		// Earlier started intents are cleared, so the next one comes from this click.
		shadowOf(main).clearNextStartedActivities();
		// performItemClick takes the row's view, its position and an id; the position is passed as
		// both.
		list.performItemClick(row(list, position), position, position);
		return follow(main, page);
	}

	/** What the web engine reports when the page has loaded (Robolectric's web view loads nothing). */
	static void finishLoading(WebView web) {
		// Reports the last loaded URL as finished to the page's own WebViewClient.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Depth-first, with a view's own text before its children's; only TextViews add text.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The view of the list's row at this position (the header is 0), scrolled into sight. */
	static View row(ListView list, int position) {
		// setSelection alone does not lay the list out, and idling the looper does. After that the
		// child index is the position minus the first visible position: position 6 with 4 first
		// visible is child 2.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static List<String> tabNames(Fragment f) {
		TabLayout tabs = f.getView().findViewById(R.id.tablayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// String.valueOf turns the tab's CharSequence into a String, so the list compares
			// equal to plain string lists.
			names.add(String.valueOf(((TextView) tabs.getTabAt(i).getCustomView()).getText()));
		}
		return names;
	}

	/** A long press on one row, then a drag down onto another. */
	static void drag(RecyclerView rows, int from, int to) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = rows.getChildAt(from);
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// The drag ends at 90% of the target row's height, past its middle, so the two rows swap.
		float end = rows.getChildAt(to).getTop() + rows.getChildAt(to).getHeight() * 0.9f;
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Held past the long-press timeout plus 100 ms, so the touch counts as a long press and
		// the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Ten moves of one tenth of the distance each, 50 ms apart, then a lift and 500 ms for the
		// row to settle.
		for (int i = 1; i <= 10; i++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static HomeTabFragment home(final MainActivity main) throws Exception {
		// The home fragment is added under the tag "tabFragment1" after launch, so its lookup is
		// polled.
		waitFor("home tab", () -> main.getSupportFragmentManager().findFragmentByTag("tabFragment1") != null);
		return (HomeTabFragment) main.getSupportFragmentManager().findFragmentByTag("tabFragment1");
	}

	/** The page of one category, once its first page of rows is shown. */
	static DynamicChildFragment page(final HomeTabFragment home, final String category) throws Exception {
		final DynamicChildFragment[] found = new DynamicChildFragment[1];
		waitFor("page " + category, () -> {
			for (Fragment f : home.getChildFragmentManager().getFragments()) {
				// Matches by getTitle3 and needs more than 2 adapter rows, at least one beyond the
				// two that are not feed items; if several match, the last one wins.
				if (f instanceof DynamicChildFragment && category.equals(((DynamicChildFragment) f).getTitle3()) && f.getView() != null
						&& ((ListView) f.getView().findViewById(R.id.tab_headerlines_news_lv)).getAdapter().getCount() > 2) {
					found[0] = (DynamicChildFragment) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** A finger pulling the view down by 600 px. */
	public static void pull(View v) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves every 20 px from 30 to 610, a 600 px pull, then up; after
		// idling, the layout must report refreshing.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 610, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((SwipeRefreshLayout) v).isRefreshing());
		// the spinner's view animation, which tells the listener when it settles, does not run under Robolectric
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		// mListener is private, so it is opened by reflection before onRefresh is called on it by
		// hand.
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
	}
}
