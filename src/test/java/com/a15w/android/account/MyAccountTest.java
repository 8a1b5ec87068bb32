/*
 * Logs in an account, opens its account screen from the personal tab and checks the balance, the
 * coin description page, the recharge link and the record list. Each screen is built from the
 * intent the screen before it started: first the main tab, then the account screen, then the
 * records screen. row reads one field of a record by asking the list's adapter for the view at a
 * position.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AccountRecordActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.MyAccountInfoActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** My account shows the balance and the coin page, leads to recharge and lists the records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAccountTest extends AccountTestBase {

	@Test
	public void accountShowsBalanceCoinPageRechargeAndRecords() throws Exception {
		logIn("13800000001", "123456");
		MainActivity main = openPersonalTab();
		// The account screen is opened only after the first recorded profile request has a reply
		// with code 10000, so the balance it shows has already been loaded.
		waitFor("the profile", () -> server.hits("v1/user/info").size() > 0 && server.hits("v1/user/info").get(0).code == 10000);
		main.findViewById(R.id.rlayout_togo).performClick();
		MyAccountInfoActivity account = follow(main, MyAccountInfoActivity.class);
		assertEquals("500.00", ((TextView) account.findViewById(R.id.tv_my_account)).getText().toString());
		// The page URL is built from the test server's base URL, so the coin page is expected from
		// that server and not from a fixed host.
		assertEquals(server.baseUrl() + "static/coin-desc.html", shadowOf((WebView) account.findViewById(R.id.web_view)).getLastLoadedUrl());

		account.findViewById(R.id.tv_to_recharge).performClick();
		// The recharge screen is not built here. The test only checks that the next started intent
		// targets H5GuessShopActivity and carries the shop page in its url extra.
		Intent recharge = shadowOf(account).getNextStartedActivity();
		assertEquals(H5GuessShopActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/coin-shop.html", recharge.getStringExtra("url"));

		account.findViewById(R.id.right_icon).performClick();
		AccountRecordActivity records = follow(account, AccountRecordActivity.class);
		final ListView list = (ListView) records.findViewById(R.id.lv_account_record);
		// The records arrive asynchronously. More than two rows must be present before rows 0 to 2
		// are read.
		waitFor("the records", () -> list.getAdapter().getCount() > 2);
		screenshot(records, "account-records");
		assertEquals("竞购", row(list, 0, R.id.tv_capital_name));
		assertEquals("-100.00", row(list, 0, R.id.tv_capital_num));
		assertEquals("竞猜奖金", row(list, 1, R.id.tv_capital_name));
		assertEquals("竞猜下注", row(list, 2, R.id.tv_capital_name));
		assertTrue(row(list, 2, R.id.tv_capital_time).length() > 0);
	}

	/**
	 * Asks the adapter for a fresh view at the position, passing no recycled view, so rows that
	 * are not laid out on screen can be read too. It returns the text of the TextView with the
	 * given id.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
