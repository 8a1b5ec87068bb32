/*
 * Exercises the fourth tab's shop page for a logged-in user who has an unclaimed prize. It checks
 * the prize screen that opens first, the banner indicator and winner ticker, and the two-per-row
 * goods list. It also covers pull to refresh, paging, the sort tabs with the order parameter they
 * send, and the four entry buttons. Requests are read from server.hits("index/shoplist"), and the
 * test snapshots their count before a tap so a wait can see the new request arrive.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.LastResultsActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.SunGoodsShareActivity;
import com.a15w.android.activity.TenYuanSectionActivity;
import com.a15w.android.activity.WinPrizeActivity;
import com.a15w.android.activity.WinRecordDetailActivity;
import com.a15w.android.adapter.BuyHomeListAdapter;
import com.a15w.android.home.HomeTabTest;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The shop list of the fourth tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopListTest extends ShopTestBase {

	/**
	 * A stored user with an unclaimed prize is sent to WinPrizeActivity; the list shows banner, ticker,
	 * entries and two goods a row, sorts by the tabs and loads its second page.
	 */
	@Test
	public void shopListSortsPagesAndAnnouncesAPrize() throws Exception {
		logIn("13800000001", "123456");
		final MainActivity main = openShop();
		final View page = shopPage(main);
		screenshot(main, "shop-list");

		// The prize screen is already started by the time the shop opens for this user, and its
		// shopid "201" is passed on to the detail screen.
		WinPrizeActivity prize = follow(main, WinPrizeActivity.class);
		assertEquals("201", prize.getIntent().getStringExtra("prize_shopid"));
		assertTrue(((TextView) prize.findViewById(R.id.text_prize)).getText().toString().contains("游戏点卡"));
		prize.findViewById(R.id.look).performClick();
		assertEquals("201", follow(prize, WinRecordDetailActivity.class).getIntent().getStringExtra("shopid"));

		assertEquals(2, ((android.widget.RadioGroup) page.findViewById(R.id.rg_pager_indicator)).getChildCount());
		TextView ticker = (TextView) ((TextSwitcher) page.findViewById(R.id.tv_switcher)).getCurrentView();
		assertTrue(ticker.getText().toString().startsWith("恭喜"));
		final ListView list = page.findViewById(R.id.tab_buy);
		final BuyHomeListAdapter adapter = (BuyHomeListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Ten shops over five adapter rows shows that the adapter counts rows of two goods, not
		// single goods.
		assertEquals(10, adapter.getShops().size());
		assertEquals(5, adapter.getCount());

		// pulling to refresh shows the first page again, once
		final android.support.v4.widget.SwipeRefreshLayout refresh = page.findViewById(R.id.buy_swiperefreshlayout);
		HomeTabTest.pull(refresh);
		waitFor("the refresh", () -> !refresh.isRefreshing());
		// Still ten after the refresh means the first page replaced the list rather than being
		// appended to it.
		assertEquals(10, adapter.getShops().size());

		// load more: the second page holds the eleventh open period
		list.setSelection(list.getCount() - 1);
		waitFor("second page", () -> adapter.getShops().size() == 11);
		list.setSelection(0);

		page.findViewById(R.id.tv_newest).performClick();
		waitFor("newest first", () -> adapter.getShops().size() > 0 && "电竞鼠标".equals(adapter.getShops().get(0).getTitle()));
		// The first tap on the total tab sorts ascending, with total "10" first. The second tap
		// flips to descending with "显示器" first, and the latest request carries order "2".
		page.findViewById(R.id.tv_total_num).performClick();
		waitFor("smallest total first", () -> adapter.getShops().size() > 0 && "10".equals(adapter.getShops().get(0).getTotal()));
		page.findViewById(R.id.tv_total_num).performClick();
		waitFor("largest total first", () -> adapter.getShops().size() > 0 && "显示器".equals(adapter.getShops().get(0).getTitle()));
		assertEquals("2", server.hits("index/shoplist").get(server.hits("index/shoplist").size() - 1).params.get("order"));
		((View) waitForText(page, "显示器").getParent()).performClick();
		// getNextStartedActivity removes the start, so the entry loop below sees only the starts
		// made by its own taps.
		assertEquals("801", shadowOf(main).getNextStartedActivity().getStringExtra("shopid"));
		// leaving the total-count tab in ascending order sorts the next tab in the default order
		final int ascending = server.hits("index/shoplist").size();
		page.findViewById(R.id.tv_total_num).performClick();
		waitFor("smallest total first", () -> server.hits("index/shoplist").size() > ascending);
		final int sorted = server.hits("index/shoplist").size();
		page.findViewById(R.id.tv_progress).performClick();
		waitFor("the progress tab", () -> server.hits("index/shoplist").size() > sorted);
		// Because sorted equals the count before the progress tap, hits.get(sorted) is the first
		// request that tap sent.
		assertEquals("2", server.hits("index/shoplist").get(sorted).params.get("order"));

		// The two arrays pair by index: each entry button must start the screen at the same
		// position in targets.
		int[] entries = {R.id.ll_new_announce, R.id.ll_ten_area, R.id.ll_buy_record, R.id.ll_shandan_share};
		Class<?>[] targets = {LastResultsActivity.class, TenYuanSectionActivity.class, PurchaseRecordsActivity.class, SunGoodsShareActivity.class};
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
		}
	}
}
