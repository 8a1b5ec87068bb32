/*
 * Walks the routes to buying coins under Robolectric. The coin shop web page, driven through its
 * Jnapp bridge, places an order on the pay screen, which then goes on by web page, by pay type 6,
 * or by a new and then a saved bank card. A bet on the guess tab's rules page opens the recharge
 * screen for the missing amount. Helpers chain the navigation: openCoinShop logs in and goes from
 * the Me tab to the shop, submitOrder buys ORDER and picks a pay type, and openRecharge reaches
 * the recharge screen. Each test checks the order the server recorded, its unpaid status and the
 * user's unchanged balance.
 */
package com.a15w.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.BankCardPayFromAddActivity;
import com.a15w.android.activity.BankCardPayFromExitListActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MyAccountActivity;
import com.a15w.android.activity.MyAccountInfoActivity;
import com.a15w.android.activity.PaymentH5Activity;
import com.a15w.android.activity.PaymentSubmitActivity;
import com.a15w.android.activity.VerficationPhoneActivity;
import com.a15w.android.bean.PayListBean;
import com.a15w.android.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BankListDialog;
import unnamed.UserPrefs;

/**
 * Getting coins: the coin shop's order through the pay screen by each pay type, and the recharge
 * screen. Payment is not rebuilt, so every order stays unpaid and no balance changes.
 */
public class PaymentRoutesTest extends AppTestBase {
	/**
	 * The order the shop page hands to jn_buy: two of goods cg10 for money 20, shown by the pay
	 * screen as 20元 and recorded by the server as 20.00.
	 */
	private static final String ORDER = "{\"goodsId\":\"cg10\",\"num\":2,\"money\":\"20\",\"extra\":\"shop\"}";

	/**
	 * Set by each openCoinShop, so the web-pay test can read the account screen's balance after
	 * coming back from the pay page.
	 */
	private static MyAccountInfoActivity account;

	/** Me tab -> my account -> recharge -> coin shop page, logged in as the phone's user. */
	private static H5GuessShopActivity openCoinShop(String phone) throws Exception {
		logIn(phone, "123456");
		MainActivity main = startMain();
		drainStarted(main);
		main.findViewById(R.id.rlyt_five).performClick();
		// Waits until the Me tab has stored a coin URL before going on, because the shop page
		// opened below loads that URL.
		waitFor("coin url", () -> !UserPrefs.getCoinUrl(main).isEmpty());
		main.findViewById(R.id.rlayout_togo).performClick();
		account = follow(main, MyAccountInfoActivity.class);
		account.findViewById(R.id.tv_to_recharge).performClick();
		H5GuessShopActivity shop = follow(account, H5GuessShopActivity.class);
		WebView web = shop.findViewById(R.id.web_view);
		// Robolectric's web view loads nothing, so onPageStarted is reported to the shop page's
		// client by hand.
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		return shop;
	}

	/** The coin shop page buys ORDER; the pay screen has loaded its pay types and picks the row of payType. */
	private static PaymentSubmitActivity submitOrder(H5GuessShopActivity shop, int payType) throws Exception {
		js(shop, "jn_buy", ORDER);
		PaymentSubmitActivity submit = follow(shop, PaymentSubmitActivity.class);
		ListView list = submit.findViewById(R.id.lv_pay_list);
		// The pay screen fetches its pay types; three rows must be there before one is picked.
		waitFor("pay list", () -> list.getAdapter().getCount() == 3);
		pickPayType(list, payType);
		return submit;
	}

	@Test
	public void coinShopOrderByWebPayStaysUnpaidAndTheAccountShowsTheBalanceAgain() throws Exception {
		H5GuessShopActivity shop = openCoinShop("13800000002");
		WebView shopWeb = shop.findViewById(R.id.web_view);
		// The shop URL carries uid 10002 and the token the server issued to that user.
		assertTrue(shadowOf(shopWeb).getLastLoadedUrl().endsWith("coin-shop.html?uid=10002&token=" + server.tokenOf("10002")));
		// jn_login_info returns a JSON string whose token is that same token.
		assertEquals(server.tokenOf("10002"), new JSONObject((String) js(shop, "jn_login_info")).getString("token"));
		js(shop, "jn_login");
		assertEquals(LoginInActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		js(shop, "jn_getMoney");
		// jn_getMoney answers through a javascript: URL calling Jn.moneyCallback with the balance,
		// 20.00 for this user.
		waitFor("balance to the page", () -> "javascript:Jn.moneyCallback({\"money\":20.00})".equals(shadowOf(shopWeb).getLastLoadedUrl()));

		// Pay type 3 goes by web page: paying starts PaymentH5Activity, which loads the url of the
		// order just recorded.
		PaymentSubmitActivity submit = submitOrder(shop, 3);
		assertEquals("20元", ((TextView) submit.findViewById(R.id.tv_pay_money)).getText().toString());
		submit.findViewById(R.id.tv_to_pay).performClick();
		waitFor("the pay page", () -> shadowOf(submit).peekNextStartedActivity() != null);
		PaymentH5Activity page = follow(submit, PaymentH5Activity.class);
		JsonObject order = lastOrder();
		assertEquals(order.get("url").getAsString(), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("20.00", order.get("money").getAsString());
		// Fetching that URL directly returns the server's page, which still shows the order as
		// 未支付.
		try (InputStream in = new URL(order.get("url").getAsString()).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("未支付"));
		}
		assertTrue(lastHit("place/order").contains("(encrypted)"));

		// Counted before going back, so the account screen's reload shows up as a new user/money
		// request.
		int balanceReads = server.hits("user/money").size();
		page.findViewById(R.id.left_icon).performClick();
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(MyAccountInfoActivity.class.getName(), back.getComponent().getClassName());
		waitFor("balance read again", () -> server.hits("user/money").size() > balanceReads);
		assertEquals("20.00", ((TextView) account.findViewById(R.id.tv_my_account)).getText().toString());
		assertEquals("unpaid", lastOrder().get("status").getAsString());

		// from the bet popup: the recharge screen gives way to the pay page of its 50
		MyAccountActivity recharge = openRecharge();
		// 20.00竞币 is the 20 balance. Paying starts the pay page for the 50 chosen in the bet popup
		// and finishes the recharge screen.
		waitFor("balance", () -> ((TextView) recharge.findViewById(R.id.tv_my_money)).getText().toString().equals("20.00竞币"));
		recharge.findViewById(R.id.tv_to_recharge).performClick();
		waitFor("pay page", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		follow(recharge, PaymentH5Activity.class);
		assertTrue(recharge.isFinishing());
		assertEquals("50.00", lastOrder().get("money").getAsString());
		assertEquals("unpaid", lastOrder().get("status").getAsString());
		assertEquals(20.0, server.balance("10002"), 0.001);
	}

	@Test
	public void coinShopOrderByWechatStaysUnpaid() throws Exception {
		// Pay type 6 ends with a toast that the payment was not completed. The order is still
		// recorded with paytype 6, and this user's balance stays 1000.
		PaymentSubmitActivity submit = submitOrder(openCoinShop("13800000003"), 6);
		int orders = server.rechargeOrders().size();
		submit.findViewById(R.id.tv_to_pay).performClick();
		// The order is awaited first, then the toast that follows the answer.
		waitFor("order", () -> server.rechargeOrders().size() > orders);
		waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("微信支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("6", lastOrder().get("paytype").getAsString());
		assertEquals("unpaid", lastOrder().get("status").getAsString());
		assertEquals(1000.0, server.balance("10003"), 0.001);
	}

	@Test
	public void coinShopOrderByNewThenSavedBankCardIsCancelledAndUnpaid() throws Exception {
		H5GuessShopActivity shop = openCoinShop("13800000001");
		PaymentSubmitActivity submit = submitOrder(shop, 2);
		submit.findViewById(R.id.tv_to_pay).performClick();
		waitFor("card screen", () -> shadowOf(submit).peekNextStartedActivity() != null);
		int orders = server.rechargeOrders().size();
		// A first payment by a new card fails with 支付失败 and leaves one more recorded order, for
		// 20.00.
		payByNewCard(follow(submit, BankCardPayFromAddActivity.class), "6222000000000001", "13800000001");
		waitFor("answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders + 1, server.rechargeOrders().size());
		assertEquals("20.00", lastOrder().get("money").getAsString());

		// Reset so that the next wait sees only the second attempt's toast, which has the same
		// text.
		ShadowToast.reset();
		// The second tap opens the saved-card list rather than the add-card screen.
		submit.findViewById(R.id.tv_to_pay).performClick();
		waitFor("card list", () -> shadowOf(submit).peekNextStartedActivity() != null);
		BankCardPayFromExitListActivity saved = follow(submit, BankCardPayFromExitListActivity.class);
		saved.findViewById(R.id.layout_change_pay_card).performClick();
		BankListDialog dialog = (BankListDialog) ShadowDialog.getLatestDialog();
		// The dialog's footer starts adding a card and passes on goodsId cg10.
		dialog.findViewById(R.id.bank_list_footer).performClick();
		assertEquals("cg10", shadowOf(saved).getNextStartedActivity().getStringExtra("goodsId"));
		saved.findViewById(R.id.layout_change_pay_card).performClick();
		ListView cards = dialog.findViewById(R.id.lv_back_plan);
		// One saved card, not counting the footer; picking it shows 测试银行 1 on the screen.
		assertEquals(1, cards.getCount() - cards.getFooterViewsCount());
		cards.performItemClick(null, 0, 0);
		assertEquals("测试银行 1", ((TextView) saved.findViewById(R.id.tv_card_name)).getText().toString());
		saved.findViewById(R.id.bt_pay).performClick();
		waitFor("answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders + 2, server.rechargeOrders().size());
		// The second order goes by the saved card, so its request names bankNo 6222000000000001.
		assertTrue(lastHit("place/order").contains("bankNo=6222000000000001"));
		assertEquals("unpaid", lastOrder().get("status").getAsString());
		assertEquals(500.0, server.balance("10001"), 0.001);

		// the recharge screen hands the amount it shows to the card screen, a preset tapped after typing
		ShadowToast.reset();
		MyAccountActivity recharge = openRecharge();
		((EditText) recharge.findViewById(R.id.et_money_input)).setText("7");
		// 7 is typed first and then the 30 preset is tapped; the preset wins, so the card screen
		// gets 30.00.
		recharge.findViewById(R.id.tv_price_30).performClick();
		pickPayType((ListView) recharge.findViewById(R.id.lv_pay_list), 2);
		recharge.findViewById(R.id.tv_to_recharge).performClick();
		waitFor("card screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		payByNewCard(follow(recharge, BankCardPayFromAddActivity.class), "6222000000000002", "13800000002");
		waitFor("answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30.00", lastOrder().get("money").getAsString());
		assertEquals("unpaid", lastOrder().get("status").getAsString());
		assertEquals(20.0, server.balance("10002"), 0.001);
	}

	private static void payByNewCard(BankCardPayFromAddActivity add, String card, String phone) {
		((EditText) add.findViewById(R.id.et_bank_card_num)).setText(card);
		((EditText) add.findViewById(R.id.et_name)).setText("张三");
		((EditText) add.findViewById(R.id.et_ID)).setText("110101199001011234");
		((EditText) add.findViewById(R.id.et_cellphone)).setText(phone);
		((CheckBox) add.findViewById(R.id.agreement_cb)).setChecked(true);
		add.findViewById(R.id.bt_pay).performClick();
	}

	/**
	 * Guess tab -> rules page -> a bet of 50 coins on its bridge with 20 in the account -> "立即充值"
	 * opens the recharge screen with the 50 chosen and the server's pay types.
	 */
	private static MyAccountActivity openRecharge() throws Exception {
		logIn("13800000002", "123456");
		MainActivity main = startMain();
		drainStarted(main);
		showTab(main, R.id.rlyt_four, "tabFragment4");
		main.findViewById(R.id.guess_rule_img).performClick();
		H5RuleActivity rules = follow(main, H5RuleActivity.class);
		// Calls the rules page's jn_betting through the bridge; the popup it opens is read as the
		// latest PopupWindow.
		js(rules, "jn_betting", "m1", 1, "t1", "1.85");
		waitFor("bet popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View bet = popup.getContentView();
		((LinearLayout) bet.findViewById(R.id.number_line1)).getChildAt(2).performClick();
		TextView button = bet.findViewById(R.id.guess_match_tv);
		assertEquals("立即充值", button.getText().toString());
		button.performClick();
		MyAccountActivity recharge = follow(rules, MyAccountActivity.class);
		assertEquals("¥50.00", ((TextView) recharge.findViewById(R.id.tv_pay_price)).getText().toString());
		ListView list = recharge.findViewById(R.id.lv_pay_list);
		waitFor("pay list", () -> list.getAdapter().getCount() == 3);
		return recharge;
	}

	@Test
	public void rechargeAmountBoundsAndTheBoundPhoneRule() throws Exception {
		logIn("13800000002", "123456");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class);
		MyAccountActivity recharge = Robolectric.buildActivity(MyAccountActivity.class, start).setup().get();
		ListView list = recharge.findViewById(R.id.lv_pay_list);
		waitFor("pay list", () -> list.getAdapter().getCount() == 3);
		EditText input = recharge.findViewById(R.id.et_money_input);
		TextView price = recharge.findViewById(R.id.tv_pay_price);
		View pay = recharge.findViewById(R.id.tv_to_recharge);
		// Counted here, so the end of the test can show that no pay/add or bank/banklist request
		// was made.
		int requests = server.hits("pay/add").size() + server.hits("bank/banklist").size();

		pay.performClick();
		// With no amount chosen, paying only toasts.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		// The field is touched first, then 1500 is capped to 1000 and 007 loses its leading zeros.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		input.setText("1500");
		assertEquals("1000", input.getText().toString());
		assertEquals("¥1000.00", price.getText().toString());
		input.setText("007");
		assertEquals("7", input.getText().toString());
		input.setText("1");
		assertEquals(View.GONE, recharge.findViewById(R.id.tv_money_tip).getVisibility());
		// 1 stays as typed with no tip shown, but paying raises it to 2, shows the tip and starts
		// nothing.
		pay.performClick();
		assertEquals("2", input.getText().toString());
		assertEquals("¥2.00", price.getText().toString());
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.tv_money_tip).getVisibility());
		assertNull(shadowOf(recharge).getNextStartedActivity());

		// With the bind-phone flag at 0, paying opens phone verification instead of going on to
		// pay.
		UserPrefs.setUserBindPhone(recharge, 0);
		pay.performClick();
		assertEquals(VerficationPhoneActivity.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, server.hits("pay/add").size() + server.hits("bank/banklist").size());
	}

	private static JsonObject lastOrder() {
		JsonArray orders = server.rechargeOrders();
		// The server's last recorded order is the one the step just placed.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	private static String lastHit(String path) {
		List<?> hits = server.hits(path);
		// The recorded request's text, as its toString gives it.
		return hits.get(hits.size() - 1).toString();
	}

	private static void pickPayType(ListView list, int payType) {
		// Rows are matched by the bean's type, not by position, and clicked with a null view and
		// the index as both position and id; the test fails if no row has the type.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PayListBean.PageListBean) list.getAdapter().getItem(i)).getType() == payType) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no pay type " + payType);
	}

	/** Calls the page's bridge "Jnapp" as the page's script would. */
	private static Object js(Activity activity, String name, Object... args) throws Exception {
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("Jnapp");
		// Methods are matched by name and argument count, and args are passed as they are, so they
		// must fit the parameters, with boxed numbers unboxed by reflection.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no bridge method " + name);
	}
}
