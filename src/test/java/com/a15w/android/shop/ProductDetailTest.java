/*
 * Opens product details in their open, drawn and failed states, through the shop list or through
 * the latest results. Each test checks the shown fields, asserts the intents or dialogs that the
 * header's links start, and compares them with the test server's data. The join record list is
 * paged by scrolling to its last row. indexOf maps a shopid to its position in the latest-results
 * grid, so clicks do not depend on the server's order.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.LastResultsActivity;
import com.a15w.android.activity.PastAnnounceActivity;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.activity.SunGoodsShareActivity;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.TopShareDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The product detail, its states, join records and the pages it links to. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailTest extends ShopTestBase {

	/**
	 * The decor view covers the whole activity window, so text searches reach views outside the
	 * content layout.
	 */
	static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	/** An open period from the list: progress, join records in pages of 20, and each link of the header. */
	@Test
	public void openPeriodShowsRecordsAndLinks() throws Exception {
		MainActivity main = openShop();
		final ProductDetailActivity detail = openGoods(main, "机械键盘");
		waitForText(root(detail), "进行中");
		assertEquals("期号：2", ((TextView) detail.findViewById(R.id.tv_issue)).getText().toString());
		// The issue number and the 19 shares left of period 102 come from the server's data for
		// this goods.
		assertEquals("19", ((TextView) detail.findViewById(R.id.tv_shengyu)).getText().toString());
		assertEquals("立即竞购", ((TextView) detail.findViewById(R.id.product_buy_tv)).getText().toString());
		screenshot(detail, "shop-detail-open");

		final ListView records = detail.findViewById(R.id.product_detail_lv);
		// The adapter counts two rows besides the records, hence the minus 2: 20 records make a
		// first page.
		waitFor("first page of records", () -> records.getAdapter().getCount() - 2 == 20);
		// Selecting the last row scrolls to the end, which loads the next page; the total of 22
		// means the second page held 2 records.
		records.setSelection(records.getCount() - 1);
		waitFor("second page of records", () -> records.getAdapter().getCount() - 2 == 22);

		detail.findViewById(R.id.pic_detail_rl).performClick();
		Intent pictures = shadowOf(detail).getNextStartedActivity();
		assertEquals(H5SingleUrlActivity.class.getName(), pictures.getComponent().getClassName());
		// The picture page's URL is passed under EXTRA_ID and points at the server's static page
		// for the goods.
		assertEquals(server.baseUrl() + "static/goods-1.html", pictures.getStringExtra(H5SingleUrlActivity.EXTRA_ID));
		detail.findViewById(R.id.iv_help_tip).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
		// The rules dialog must close through its own button.
		rules.findViewById(R.id.more_dialog_know).performClick();
		assertFalse(rules.isShowing());

		detail.findViewById(R.id.share_rl).performClick();
		Intent shares = shadowOf(detail).getNextStartedActivity();
		assertEquals(SunGoodsShareActivity.class.getName(), shares.getComponent().getClassName());
		assertEquals("102", shares.getStringExtra("shopid"));
		detail.findViewById(R.id.right_icon).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof TopShareDialog && share.isShowing());
		// Runs the main looper's pending work so the share dialog is laid out before its
		// screenshot.
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(share.getWindow().getDecorView(), "shop-share");

		detail.findViewById(R.id.before_show_rl).performClick();
		PastAnnounceActivity past = follow(detail, PastAnnounceActivity.class);
		waitForText(root(past), "幸运号码：10000031");
		screenshot(past, "shop-past");
	}

	/** Closed periods reached from the latest results: drawn with its winner and lucky number, and a failed draw. */
	@Test
	public void drawnAndFailedPeriods() throws Exception {
		logIn("13800000002", "123456");
		MainActivity main = openShop();
		shopPage(main).findViewById(R.id.ll_new_announce).performClick();
		LastResultsActivity results = follow(main, LastResultsActivity.class);
		final GridView grid = results.findViewById(R.id.gv_last_result);
		// At least three results are needed for the drawn and failed periods used below.
		waitFor("latest results", () -> grid.getAdapter().getCount() >= 3);
		screenshot(results, "shop-latest");

		// Positions come from indexOf, so the click works whatever order the server returns.
		grid.performItemClick(null, indexOf(grid, "101"), 0);
		ProductDetailActivity drawn = follow(results, ProductDetailActivity.class);
		waitForText(root(drawn), "已揭晓");
		assertEquals("10000031", ((TextView) drawn.findViewById(R.id.tv_lucky_num)).getText().toString());
		// The winner's nickname is taken from the server's user record, not written into the test.
		assertTrue(((TextView) drawn.findViewById(R.id.winner_name)).getText().toString().contains(server.user("10003").get("nickname").getAsString()));
		screenshot(drawn, "shop-detail-drawn");
		drawn.findViewById(R.id.tv_count_detail).performClick();
		assertEquals(server.baseUrl() + "static/calculation-101.html",
				shadowOf(drawn).getNextStartedActivity().getStringExtra(H5SingleUrlActivity.EXTRA_ID));
		TextView next = drawn.findViewById(R.id.product_buy_tv);
		assertEquals("参与下一期", next.getText().toString());
		// On a drawn period the button joins the next period: the detail finishes and opens period
		// 102.
		next.performClick();
		assertTrue(drawn.isFinishing());
		assertEquals("102", shadowOf(drawn).getNextStartedActivity().getStringExtra("shopid"));

		// a failed draw's row, recycling a winner's, shows its message and no winner
		View recycled = grid.getAdapter().getView(indexOf(grid, "501"), grid.getAdapter().getView(indexOf(grid, "101"), null, grid), grid);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.prize_fail).getVisibility());
		boolean winnerShown = true;
		// Walks from the winner name up to the row, ANDing each view's visibility; one hidden
		// ancestor is enough to hide the winner.
		for (View v = recycled.findViewById(R.id.name); v != recycled; v = (View) v.getParent()) {
			winnerShown &= v.getVisibility() == View.VISIBLE;
		}
		assertFalse(winnerShown);

		grid.performItemClick(null, indexOf(grid, "501"), 0);
		ProductDetailActivity failed = follow(results, ProductDetailActivity.class);
		waitForText(root(failed), "因福彩中心故障，暂时无法开奖，请耐心等待");
		// A failed draw leaves nothing to buy, so the button must not take clicks.
		assertFalse(failed.findViewById(R.id.product_buy_tv).isClickable());
	}

	/**
	 * Compares only LastResultBean.ShopEntity items, turning each shopid into a string so numeric
	 * and text ids match; a missing id fails the test with an AssertionError naming it.
	 */
	static int indexOf(GridView grid, String shopid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof com.a15w.android.bean.LastResultBean.ShopEntity
					&& shopid.equals(String.valueOf(((com.a15w.android.bean.LastResultBean.ShopEntity) item).getShopid()))) {
				return i;
			}
		}
		throw new AssertionError("no result " + shopid);
	}
}
