package com.a15w.android.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.adapter.BuyHomeListAdapter;
import com.a15w.android.bean.BuyHomeBean;
import com.a15w.android.main.MainActivity;

import java.time.Duration;
import java.util.List;

import unnamed.BuyFragment;

/** The shop page of the fourth tab as the app opens it, and finding what a screen shows by text. */
abstract class ShopTestBase extends AppTestBase {

	/** MainActivity with the fourth tab shown and its shop page chosen, once the shop list is loaded. */
	static MainActivity openShop() throws Exception {
		final MainActivity main = showTab(startMain(), R.id.rlyt_four, "tabFragment4");
		main.getSupportFragmentManager().findFragmentByTag("tabFragment4").getView().findViewById(R.id.hot_tv).performClick();
		waitFor("shop list", () -> shopPage(main) != null && text(shopPage(main), "机械键盘") != null);
		settle();
		return main;
	}

	/** The view of the shop page (BuyFragment), or null before it is made. */
	static View shopPage(MainActivity main) {
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tabFragment4");
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof BuyFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/** Scrolls the shop list to the goods with this title and taps it; gives the product detail it opens. */
	static ProductDetailActivity openGoods(MainActivity main, String title) throws Exception {
		ListView list = shopPage(main).findViewById(R.id.tab_buy);
		List<BuyHomeBean.ShopBean> shops = ((BuyHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getShops();
		for (int i = 0; i < shops.size(); i++) {
			if (title.equals(shops.get(i).getTitle())) {
				list.setSelection(list.getHeaderViewsCount() + i / 2);
				settle();
				((View) waitForText(list, title).getParent()).performClick();
				return follow(main, ProductDetailActivity.class);
			}
		}
		throw new AssertionError("no goods " + title);
	}

	/** Lets animations and page scrolls finish. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
