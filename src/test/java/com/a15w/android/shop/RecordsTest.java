/*
 * Covers the purchase and win records and claiming a prize, for a physical and a virtual prize. A
 * period is bought out through the app so that it appears as won, then the records are opened from
 * the shop and walked tab by tab. A prize is claimed through WinRecordDetailActivity: an address
 * is chosen through ChooseAddressActivity or a QQ is entered, and then the confirmation is
 * accepted. The server's recorded brand/address requests are checked for the sent fields. row and
 * recordList locate list rows and tab lists; both wait until the views exist.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ChooseAddressActivity;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.WinPrizeActivity;
import com.a15w.android.activity.WinRecordActivity;
import com.a15w.android.activity.WinRecordDetailActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchase records, win records and claiming a prize. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest extends ShopTestBase {

	/** Buys every share left of a period through the app, so the buyer wins it. */
	static void buyOut(MainActivity main, String title) throws Exception {
		ProductDetailActivity detail = openGoods(main, title);
		waitForText(detail.getWindow().getDecorView(), "进行中");
		detail.findViewById(R.id.product_buy_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Buy-all then pay takes every share left, at whatever quantity the period has.
		popup.getContentView().findViewById(R.id.popup_order_baowei).performClick();
		popup.getContentView().findViewById(R.id.popup_order_pay).performClick();
		// The purchase is taken as done once the latest dialog holds the success text view.
		waitFor("bought out", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.going_guess_des) != null);
		// Finishing the detail leaves main on top for the next follow.
		detail.finish();
	}

	/** The row of a list that shows the text. */
	static View row(ListView list, String text) throws Exception {
		View shown = waitForText(list, text);
		// Climbs from the found view to the list's direct child, which is the row; the text must
		// lie inside the list.
		while (shown.getParent() != list) {
			shown = (View) shown.getParent();
		}
		return shown;
	}

	/** The win records as the shop opens them: purchase records, then its title button. */
	static WinRecordActivity winRecords(MainActivity main) {
		// Reaches the win records the way a user does: purchase records first, then its title
		// button.
		shopPage(main).findViewById(R.id.ll_buy_record).performClick();
		PurchaseRecordsActivity records = follow(main, PurchaseRecordsActivity.class);
		records.findViewById(R.id.right_icon).performClick();
		return follow(records, WinRecordActivity.class);
	}

	/**
	 * The latest intent started for a result whose component (or, for a chooser, action) is the given
	 * one; Robolectric keeps every started intent in one queue.
	 */
	static Intent startedForResult(Activity from, String target) {
		// Drains the whole started-for-result queue and keeps the last match, so matched and
		// unmatched intents are all consumed and a later call sees only newer ones.
		Intent found = null;
		for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
				next != null; next = shadowOf(from).getNextStartedActivityForResult()) {
			// A chooser carries no component to match, so its action is compared as well.
			if (target.equals(next.intent.getAction())
					|| next.intent.getComponent() != null && target.equals(next.intent.getComponent().getClassName())) {
				found = next.intent;
			}
		}
		if (found == null) {
			throw new AssertionError(target + " was not started");
		}
		return found;
	}

	/** The record list of one tab of the purchase records ("1" all, "2" in progress, "3" announced). */
	static ListView recordList(PurchaseRecordsActivity records, String type) throws Exception {
		// Tabs are created on demand, so this waits until the fragment whose type argument matches
		// has a view.
		waitFor("tab " + type, () -> {
			for (Fragment f : records.getSupportFragmentManager().getFragments()) {
				if (type.equals(f.getArguments().getString("type")) && f.getView() != null) {
					return true;
				}
			}
			return false;
		});
		// The second loop returns that fragment's list; the null at the end is not reached once
		// the wait has passed.
		for (Fragment f : records.getSupportFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("type"))) {
				return f.getView().findViewById(R.id.purchase_lv);
			}
		}
		return null;
	}

	/** A won period in the records; its physical prize is claimed with an address chosen from the list. */
	@Test
	public void recordsShowAPurchaseThatWonAndItsPrizeIsClaimed() throws Exception {
		logIn("13800000003", "123456");
		MainActivity main = openShop();
		// Buying out the mouse pad makes this user its winner.
		buyOut(main, "鼠标垫");

		shopPage(main).findViewById(R.id.ll_buy_record).performClick();
		PurchaseRecordsActivity records = follow(main, PurchaseRecordsActivity.class);
		final ListView all = recordList(records, "1");
		assertEquals("获得者：幸运星", ((TextView) row(all, "鼠标垫").findViewById(R.id.tv_winner_name)).getText().toString());
		screenshot(records, "shop-purchase-records");
		// The adapter counts one row besides the records: 10 records in the first page, 14 after
		// scrolling loads the second.
		waitFor("first page", () -> all.getAdapter().getCount() - 1 == 10);
		all.setSelection(all.getCount() - 1);
		waitFor("second page", () -> all.getAdapter().getCount() - 1 == 14);
		records.findViewById(R.id.tv_going).performClick();
		final ListView going = recordList(records, "2");
		waitFor("records in progress", () -> going.getAdapter().getCount() - 1 == 10);
		assertEquals("进行中", ((TextView) row(going, "机械键盘").findViewById(R.id.tv_winner_name)).getText().toString());
		records.findViewById(R.id.tv_announced).performClick();
		final ListView announced = recordList(records, "3");
		// The in-progress tab must hold 10 records and the announced tab 3.
		waitFor("announced records", () -> announced.getAdapter().getCount() - 1 == 3);

		records.findViewById(R.id.right_icon).performClick();
		WinRecordActivity wins = follow(records, WinRecordActivity.class);
		ListView winList = wins.findViewById(android.R.id.list);
		View prize = row(winList, "鼠标垫");
		// An unclaimed physical prize offers confirming the delivery details; an earlier prize
		// already claimed offers sharing.
		assertEquals("确认收货信息", ((TextView) prize.findViewById(R.id.tv_buy_again)).getText().toString());
		assertEquals("晒单分享", ((TextView) row(winList, "机械键盘").findViewById(R.id.tv_buy_again)).getText().toString());
		screenshot(wins, "shop-win-records");
		prize.findViewById(R.id.tv_buy_again).performClick();
		WinRecordDetailActivity detail = followForResult(wins, WinRecordDetailActivity.class);
		// The add-address text is clicked directly once it shows, opening the address chooser for
		// a result.
		waitForText(detail.getWindow().getDecorView(), "+ 添加收货地址").performClick();
		ChooseAddressActivity choose = followForResult(detail, ChooseAddressActivity.class);
		// Clicking a row picks that address and finishes the chooser, whose result returnResult
		// hands back to the detail.
		row(choose.findViewById(R.id.lv), "王五    13800000003").performClick();
		assertTrue(choose.isFinishing());
		returnResult(choose, detail);
		assertEquals("王五", ((TextView) detail.findViewById(R.id.address_name)).getText().toString());

		detail.findViewById(R.id.win_detail_share).performClick();
		// Confirming needs the alert's positive button; the shipping status then shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(detail.getWindow().getDecorView(), "商品未发货");
		screenshot(detail, "shop-win-detail");
		// The last brand/address request must carry the chosen consignee.
		assertEquals("王五", server.hits("brand/address").get(server.hits("brand/address").size() - 1).params.get("consigne"));
		// Going back hands a result to the win records, whose row then shows the new status.
		detail.onBackPressed();
		returnResult(detail, wins);
		assertEquals("商品未发货", ((TextView) row(winList, "鼠标垫").findViewById(R.id.tv_winner_name)).getText().toString());
	}

	/** A virtual prize (from the won-prize notice) needs a QQ: without one nothing is sent. */
	@Test
	public void aVirtualPrizeIsClaimedWithAQQ() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = openShop();
		// Right after the shop opens, the won-prize notice is the activity that main starts.
		WinPrizeActivity notice = follow(main, WinPrizeActivity.class);
		notice.findViewById(R.id.look).performClick();
		WinRecordDetailActivity detail = follow(notice, WinRecordDetailActivity.class);
		waitForText(detail.getWindow().getDecorView(), "确认收货信息");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.qq_layout).getVisibility());
		detail.findViewById(R.id.win_detail_share).performClick();
		// Without a QQ no confirmation alert with its message appears, so nothing is sent.
		android.app.AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(last == null || !"确认收货信息后将不能修改".equals(String.valueOf(shadowOf(last).getMessage())));

		((EditText) detail.findViewById(R.id.qq_content)).setText("12345678");
		detail.findViewById(R.id.win_detail_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(detail.getWindow().getDecorView(), "商品未发货");
		// The last claim sent carries the QQ entered and product 0.
		java.util.Map<String, String> claim = server.hits("brand/address").get(server.hits("brand/address").size() - 1).params;
		assertEquals("12345678", claim.get("qq"));
		assertEquals("0", claim.get("product"));
	}
}
