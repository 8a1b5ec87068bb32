/*
 * Checks the game service of the personal tab for two seed users: binding a game account, after
 * one refusal, by picking a server in a number-picker dialog, and reading and then unbinding the
 * battle records of an account that is already bound. Records of stub-server requests (hits, with
 * their code, params and encrypted flag) confirm what the app sent. The view helpers rows and find
 * read list contents and dialog views that the activities expose only through their view trees.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.BattleDetailActivity;
import com.a15w.android.activity.BindGameActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.bean.UserServiceBean;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Binding a game account from the personal tab's game service, and the battle records of a bound one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBindingTest extends AccountTestBase {

	@Test
	public void aUserPicksAServerAndBindsAGameAccount() throws Exception {
		logIn("13800000002", "123456");
		MainActivity main = openPersonalTab();
		final ListView services = (ListView) main.findViewById(R.id.lv_myscore);
		// The services list has two entries once loaded; the first is the game service.
		waitFor("the services", () -> services.getCount() == 2);
		services.performItemClick(services.getChildAt(0), 0, 0);
		final BindGameActivity bind = follow(main, BindGameActivity.class);
		// The server list must have come back with code 10000, the success code that
		// logInElsewhere also checks for, before the default server is used.
		waitFor("the servers", () -> server.hits("game/serverData").size() == 1 && server.hits("game/serverData").get(0).code == 10000);

		// the server the screen offers before one is picked: someone else holds this account there
		type(bind, R.id.et_game_id, "召唤师一号");
		bind.findViewById(R.id.bt_commit).performClick();
		// The error stays hidden until the answer arrives; the refusal from the server shows it.
		assertEquals(View.GONE, bind.findViewById(R.id.tv_bind_error).getVisibility());
		waitFor("the refusal", () -> bind.findViewById(R.id.tv_bind_error).getVisibility() == View.VISIBLE);
		screenshot(bind, "account-bind-game");
		// After a refusal the button reads "重新绑定".
		assertEquals("重新绑定", ((TextView) bind.findViewById(R.id.bt_commit)).getText().toString());

		// The click is repeated on every poll until a dialog shows, so a click made before the
		// server list is ready is tried again.
		waitFor("the server list", () -> {
			bind.findViewById(R.id.iv_three_point).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class, null)).setValue(1);
		find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
		// Picking value 1 and confirming shows 祖安 as the chosen server.
		assertEquals("祖安", ((TextView) bind.findViewById(R.id.tv_name)).getText().toString());
		bind.findViewById(R.id.bt_commit).performClick();
		waitFor("the binding", () -> bind.isFinishing());
		// Index 1 is the second register call; index 0 was the refused attempt on the default
		// server.
		StubServer.Hit registered = server.hits("gameRegister").get(1);
		assertTrue(registered.encrypted);
		// The picked value 1 is sent as serverId "2".
		assertEquals("2", registered.params.get("serverId"));
		// The nickname sent is that of the logged-in user, not the game name typed in.
		assertEquals("竞猜达人", registered.params.get("nickname"));

		backToMain();
		// Once back on MainActivity, the first service must reload with isBind 1, so that a tap
		// now leads to the battle records and not to binding.
		waitFor("the bound service", () -> services.getCount() == 2
				&& ((UserServiceBean.ServiceBean) services.getItemAtPosition(0)).getExtra().getIsBind() == 1);
		services.performItemClick(services.getChildAt(0), 0, 0);
		follow(main, BattleDetailActivity.class);
	}

	@Test
	public void battleRecordsPageByModeAndTheAccountUnbinds() throws Exception {
		// Seed user 13800000001 already has a game account bound.
		logIn("13800000001", "123456");
		MainActivity main = openPersonalTab();
		final ListView services = (ListView) main.findViewById(R.id.lv_myscore);
		waitFor("the services", () -> services.getCount() == 2);
		services.performItemClick(services.getChildAt(0), 0, 0);
		final BattleDetailActivity battle = follow(main, BattleDetailActivity.class);
		final ListView list = (ListView) battle.findViewById(R.id.battle_list);
		// The first page holds 10 matches, not counting header and footer rows.
		waitFor("the matches", () -> list.getAdapter() != null && rows(list) == 10);
		// kills, deaths and assists of the first game
		assertEquals("3/2/7", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.match_result)).getText().toString());
		assertEquals("召唤师一号", ((TextView) battle.findViewById(R.id.battle_name)).getText().toString());
		assertEquals("艾欧尼亚", ((TextView) battle.findViewById(R.id.battle_server)).getText().toString());
		screenshot(battle, "account-battle");
		// the month's first achievement (status 1) is a tap target that opens its page
		View achievement = ((RecyclerView) battle.findViewById(R.id.id_recyclerview_horizontal)).getChildAt(0).findViewById(R.id.rlyt_data);
		assertTrue(achievement.getHeight() > 0);
		achievement.performClick();
		assertEquals(server.baseUrl() + "static/topic-1.html", shadowOf(battle).getNextStartedActivity().getStringExtra(H5ContainerActivity.EXTRA_ID));
		// Selecting the last row makes the list load its next page, which adds 3 matches, for 13.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor("the second page", () -> rows(list) == 13);

		battle.findViewById(R.id.right_icon).performClick();
		// The negative button of this dialog is the one that unbinds.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the unbinding", () -> battle.isFinishing());
		assertEquals(10000, server.hits("gameLoginout").get(0).code);
	}

	private static int rows(ListView list) {
		// Adapter count minus header and footer rows, for example 12 with one header and one
		// footer gives 10 matches.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View find(View root, Class<?> type, String text) {
		// With a null text, any view of the type matches; with a text, the view is cast to
		// TextView, so a text is only given for TextView types.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
