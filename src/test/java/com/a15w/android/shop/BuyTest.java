/*
 * Drives the buy popup of the product detail against the test server, then checks both the screens
 * and the server's records of balances and periods. Each test logs in as a different user and
 * opens a ProductDetailActivity, either from the shop list through openGoods or directly by shopid
 * through detail. It then presses the buy button and works on the PopupWindow that Robolectric
 * reports as the latest one. The helpers shown and press read and click views inside that popup's
 * content view. Server state is read back through server.balance and server.period once the app's
 * requests have been waited for.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConstants;

/** Buying shares of a period with the balance (BottomPopupWindow). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest extends ShopTestBase {

	/** The product detail of a period as a list row opens it, once its state is shown. */
	static ProductDetailActivity detail(String shopid) throws Exception {
		// Builds the activity directly with only the shopid extra and runs it through setup, so it
		// starts with no earlier screen; waiting for the state text makes callers get the loaded
		// period, not an empty layout.
		final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("shopid", shopid)).setup().get();
		waitForText(detail.getWindow().getDecorView(), "进行中");
		return detail;
	}

	/** Presses the buy button of the detail and gives the popup it opens. */
	static PopupWindow openPopup(ProductDetailActivity detail) {
		detail.findViewById(R.id.product_buy_tv).performClick();
		// Robolectric records popups shown in the application; the latest one is taken as the one
		// this click opened, so no other popup may be shown in between.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Reads the text of a TextView inside the popup; a ClassCastException follows if the id names
	 * another kind of view.
	 */
	static String shown(PopupWindow popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the same popup view the given number of times, one after another; a count of zero or
	 * less clicks nothing.
	 */
	static void press(PopupWindow popup, int id, int times) {
		for (int i = 0; i < times; i++) {
			popup.getContentView().findViewById(id).performClick();
		}
	}

	/** Paying from the balance: the server charges it and sells the shares, and the screens show both. */
	@Test
	public void buyingChargesTheBalanceAndSellsShares() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = openShop();
		ProductDetailActivity detail = openGoods(main, "游戏坐垫");
		waitForText(detail.getWindow().getDecorView(), "进行中");
		final PopupWindow popup = openPopup(detail);
		// The balance arrives through a separate request, so it is polled for before the rest is
		// checked. Worked: the default ×5 costs 5.00, one coin per share for this period.
		waitFor("balance from the server", () -> shown(popup, R.id.tv_my_money).equals("500.00竞币"));
		assertEquals("×5", shown(popup, R.id.popup_order_num));
		assertEquals("5.00竞币", shown(popup, R.id.popup_order_total));
		assertEquals("立即竞购", shown(popup, R.id.popup_order_pay));
		screenshot(popup.getContentView(), "shop-buy-popup");

		press(popup, R.id.popup_order_pay, 1);
		waitFor("purchase", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.going_guess_des) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("已成功竞购，请留意开奖进度", ((TextView) done.findViewById(R.id.going_guess_des)).getText().toString());
		// 500 minus 5 shares at one coin each leaves 495, and the period now counts 5
		// participants.
		assertEquals(495.0, server.balance("10001"), 0.001);
		assertEquals("5", server.period("601").get("canyurenshu").getAsString());
		done.findViewById(R.id.going_guess_tv).performClick();
		assertFalse(popup.isShowing());

		// The first detail is finished and the goods reopened, so the remaining count and
		// participants are loaded again: 25 left once these 5 are sold.
		detail.finish();
		ProductDetailActivity again = openGoods(main, "游戏坐垫");
		waitForText(again.getWindow().getDecorView(), "进行中");
		assertEquals("25", ((TextView) again.findViewById(R.id.tv_shengyu)).getText().toString());
		assertTrue(((TextView) again.findViewById(R.id.join_num_person)).getText().toString().contains("5人次"));
		final PopupWindow second = openPopup(again);
		waitFor("new balance", () -> shown(second, R.id.tv_my_money).equals("495.00竞币"));
	}

	/** Quantity rules of the popup, and a total above the balance leading to getting coins. */
	@Test
	public void quantityRulesAndNotEnoughBalance() throws Exception {
		logIn("13800000002", "123456");
		// Period 102 starts at 5 and moves by one: add makes 6, and seven reductions stop at 1
		// instead of reaching -1.
		PopupWindow popup = openPopup(detail("102"));
		assertEquals("5", shown(popup, R.id.popup_order_person));
		press(popup, R.id.popup_order_add, 1);
		assertEquals("6", shown(popup, R.id.popup_order_person));
		press(popup, R.id.popup_order_reduce, 7);
		assertEquals("1", shown(popup, R.id.popup_order_person));
		// The 20 preset and a further add both stop at 19, the shares this period has left; the 10
		// preset followed by buy-all ends there too, so the total is 19.00.
		press(popup, R.id.tv_20, 1);
		assertEquals("19", shown(popup, R.id.popup_order_person));
		press(popup, R.id.popup_order_add, 1);
		assertEquals("19", shown(popup, R.id.popup_order_person));
		press(popup, R.id.tv_10, 1);
		press(popup, R.id.popup_order_baowei, 1);
		assertEquals("19", shown(popup, R.id.popup_order_person));
		assertEquals("19.00竞币", shown(popup, R.id.popup_order_total));
		popup.dismiss();

		// Period 202 starts at 10 and moves in tens: two adds give 20, two reductions return to
		// 10.
		popup = openPopup(detail("202"));
		assertEquals("10", shown(popup, R.id.popup_order_person));
		press(popup, R.id.popup_order_add, 2);
		assertEquals("20", shown(popup, R.id.popup_order_person));
		press(popup, R.id.popup_order_reduce, 2);
		assertEquals("10", shown(popup, R.id.popup_order_person));
		popup.dismiss();
		popup = openPopup(detail("901"));
		press(popup, R.id.popup_order_add, 3);
		assertEquals("35", shown(popup, R.id.popup_order_person));
		popup.dismiss();

		ProductDetailActivity chair = detail("701");
		final PopupWindow big = openPopup(chair);
		waitFor("balance from the server", () -> shown(big, R.id.tv_my_money).equals("20.00竞币"));
		// For period 701, buying every share costs more than the 20.00 balance, so the pay button
		// switches to getting coins. Pressed, it opens the coin shop page, records the detail as
		// the activity to return to and charges nothing.
		press(big, R.id.popup_order_baowei, 1);
		assertEquals("获取竞币", shown(big, R.id.popup_order_pay));
		press(big, R.id.popup_order_pay, 1);
		Intent coins = shadowOf(chair).getNextStartedActivity();
		assertEquals(H5GuessShopActivity.class.getName(), coins.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/coin-shop.html", coins.getStringExtra("url"));
		assertEquals(ProductDetailActivity.class.getName(), ApiConstants.returnActivityName);
		assertEquals(20.0, server.balance("10002"), 0.001);
	}

	/** A period sold out while the popup was open: the server answers 10020 and the popup offers the next period. */
	@Test
	public void soldOutPeriodOffersTheNextOne() throws Exception {
		logIn("13800000003", "123456");
		// Two detail screens of the same period are opened; the second buys all that is left, so
		// the first popup's pending order of the default 5 shares is out of date.
		PopupWindow stale = openPopup(detail("1001"));
		PopupWindow rest = openPopup(detail("1001"));
		press(rest, R.id.popup_order_baowei, 1);
		press(rest, R.id.popup_order_pay, 1);
		waitFor("the rest bought", () -> "15".equals(server.period("1001").get("canyurenshu").getAsString()));
		final String next = server.period("1001").get("next_id").getAsString();

		// Paying from the stale popup gets the sold-out answer; the condition checks the dialog's
		// message so that only the offer ends the wait.
		press(stale, R.id.popup_order_pay, 1);
		waitFor("next period offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "本期竞购已截止，是否购买下一期".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本期竞购已截止，是否购买下一期", shadowOf(offer).getMessage().toString());
		// Accepting buys the stale popup's 5 shares in the next period, whose id was read from the
		// server beforehand.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("next period bought", () -> "5".equals(server.period(next).get("canyurenshu").getAsString()));
		// 1000 - 15 - 5 = 980: the buyer paid for the rest of period 1001 and for 5 shares of the
		// next one.
		assertEquals(1000.0 - 15 - 5, server.balance("10003"), 0.001);
	}
}
