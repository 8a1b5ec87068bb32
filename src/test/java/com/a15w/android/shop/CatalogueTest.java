/*
 * Walks the ten-yuan section and the latest results with Robolectric's simulated countdown timers,
 * so the test decides when each countdown ends. It buys out a period and checks that both its
 * detail and its latest-results row show a countdown. It then ends the countdown once before the
 * server has drawn, which only restarts it. After the draw it ends the countdowns again, and the
 * row shows the winning number.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.LastResultsActivity;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.activity.TenYuanSectionActivity;
import com.a15w.android.bean.TenyuanSectionBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.TimerText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The ten-yuan section and the latest results, whose countdowns end by asking the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest extends ShopTestBase {

	/**
	 * The countdowns run on the test's clock (ShadowCountDownTimer without the real timer), so each ends
	 * when the test says, after the server has revealed the draw.
	 */
	@Test
	public void tenYuanSectionAndLatestResultCountdown() throws Exception {
		// Set before any activity is built and cleared in finally, so tests run later in the same
		// JVM get the default timer even when this one fails.
		System.setProperty("robolectric.useRealCountDownTimer", "false");
		try {
			tenYuanAndCountdown();
		} finally {
			System.clearProperty("robolectric.useRealCountDownTimer");
		}
	}

	/**
	 * Takes the CountDownTimer held in the TimerText's private timeCount field and runs its finish
	 * callback through the shadow, as if the time had run out; the view passed must be a
	 * TimerText.
	 */
	static void finishCountdown(View timerText) throws Exception {
		java.lang.reflect.Field timer = TimerText.class.getDeclaredField("timeCount");
		timer.setAccessible(true);
		shadowOf((android.os.CountDownTimer) timer.get(timerText)).invokeFinish();
	}

	private void tenYuanAndCountdown() throws Exception {
		logIn("13800000003", "123456");
		MainActivity main = openShop();
		shopPage(main).findViewById(R.id.ll_ten_area).performClick();
		TenYuanSectionActivity ten = follow(main, TenYuanSectionActivity.class);
		final GridView tenGrid = ten.findViewById(R.id.gv_ten_result);
		// Item 1 being goods and item 2 not means the grid holds goods only at positions 0 and 1.
		waitFor("ten-yuan goods", () -> tenGrid.getAdapter().getItem(1) instanceof TenyuanSectionBean.ShopEntity);
		assertTrue(!(tenGrid.getAdapter().getItem(2) instanceof TenyuanSectionBean.ShopEntity));
		screenshot(ten, "shop-ten");
		TenyuanSectionBean.ShopEntity first = (TenyuanSectionBean.ShopEntity) tenGrid.getAdapter().getItem(0);
		assertEquals("游戏点卡", first.getTitle());
		// The click is checked through the started intent: the first goods opens period 202 with
		// isten set to 1.
		tenGrid.performItemClick(null, 0, 0);
		Intent open = shadowOf(ten).getNextStartedActivity();
		assertEquals("202", open.getStringExtra("shopid"));
		assertEquals(1, open.getIntExtra("isten", 0));

		// selling out a period with a draw delay starts its countdown
		ProductDetailActivity mouse = openGoods(main, "电竞鼠标");
		waitForText(mouse.getWindow().getDecorView(), "进行中");
		mouse.findViewById(R.id.product_buy_tv).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Buying all that is left sells the period out, which starts its draw delay.
		popup.getContentView().findViewById(R.id.popup_order_baowei).performClick();
		popup.getContentView().findViewById(R.id.popup_order_pay).performClick();
		waitFor("sold out", () -> "4".equals(server.period("401").get("tag").getAsString()));
		mouse.finish();
		ProductDetailActivity counting = openGoods(main, "电竞鼠标");
		waitForText(counting.getWindow().getDecorView(), "揭晓倒计时:");
		assertEquals(View.VISIBLE, counting.findViewById(R.id.tv_time_down).getVisibility());

		shopPage(main).findViewById(R.id.ll_new_announce).performClick();
		LastResultsActivity results = follow(main, LastResultsActivity.class);
		final GridView grid = results.findViewById(R.id.gv_last_result);
		// The row's views are read only once the grid has laid out a child, and the first row must
		// be the mouse just sold out.
		waitFor("latest results", () -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.txt_name) != null
				&& "电竞鼠标".equals(((TextView) grid.getChildAt(0).findViewById(R.id.txt_name)).getText().toString()));
		final View row = grid.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.countdown).getVisibility());
		screenshot(results, "shop-latest-countdown");

		// a countdown that ends before the draw finds no winner and counts down again
		final TextView countdown = row.findViewById(R.id.countdown);
		finishCountdown(countdown);
		// Exactly one hit on brand/request shows that the ended countdown asked the server; a
		// shown countdown without the computing text shows that it started again.
		waitFor("the countdown again", () -> server.hits("brand/request").size() == 1 && countdown.isShown()
				&& !"正在计算。".contentEquals(countdown.getText()));
		waitFor("the draw revealed", () -> "3".equals(server.period("401").get("tag").getAsString()));
		// After the draw, both timers, the results row's and the detail's, are ended, and each
		// screen then shows the result.
		finishCountdown(countdown);
		finishCountdown(counting.findViewById(R.id.tv_time_down));
		final String code = server.period("401").get("q_user_code").getAsString();
		waitFor("result from the server", () -> row.findViewById(R.id.name_num).isShown()
				&& ("幸运号码：" + code).equals(((TextView) row.findViewById(R.id.name_num)).getText().toString()));
		assertTrue(row.findViewById(R.id.name).isShown());
		screenshot(results, "shop-latest-winner");
		waitForText(counting.getWindow().getDecorView(), "已揭晓");
	}
}
