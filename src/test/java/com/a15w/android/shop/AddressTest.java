package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ChooseAddressActivity;
import com.a15w.android.activity.EditAddressActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.main.MainActivity;
import com.a15w.android.widget.cityselectview.CityPicker;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The user's addresses, listed, added, edited and deleted; the region picker is fed from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest extends ShopTestBase {

	/** Turns a wheel of the region picker to a row, as a fling would (the picker is told of the change). */
	static void turn(CityPicker picker, int wheel, int row) throws Exception {
		Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		set.setAccessible(true);
		set.invoke(picker.getChildAt(wheel), row, true);
	}

	/** Fills the edit screen, picks the region (province row, or the default when negative) and saves. */
	static void fillAndSave(EditAddressActivity edit, String name, String street, int province) throws Exception {
		((EditText) edit.findViewById(R.id.et_account)).setText(name);
		((EditText) edit.findViewById(R.id.et_phone)).setText("13900000009");
		((EditText) edit.findViewById(R.id.et_addressemail)).setText(street);
		edit.findViewById(R.id.layout_city).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (province >= 0) {
			turn((CityPicker) picker.getContentView().findViewById(R.id.citypicker), 0, province);
		}
		picker.getContentView().findViewById(R.id.tv_complete).performClick();
		edit.findViewById(R.id.bt_save_address).performClick();
		waitFor("saved", edit::isFinishing);
	}

	@Test
	public void addressesAreListedAddedEditedAndDeleted() throws Exception {
		logIn("13800000001", "123456");
		final MainActivity main = showTab(startMain(), R.id.rlyt_five, "tabFragment5");
		main.getSupportFragmentManager().findFragmentByTag("tabFragment5").getView().findViewById(R.id.img_setup).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		settings.findViewById(R.id.layout_goods_ad).performClick();
		ChooseAddressActivity choose = follow(settings, ChooseAddressActivity.class);
		ListView list = choose.findViewById(R.id.lv);
		waitForText(list, "张三    13800000001");

		choose.findViewById(R.id.bt_add_address).performClick();
		EditAddressActivity add = followForResult(choose, EditAddressActivity.class);
		fillAndSave(add, "李四", "某某路2号", -1);
		returnResult(add, choose);
		waitForText(list, "北京市北京市东城区某某路2号");
		screenshot(choose, "shop-addresses");
		assertEquals(2, server.addresses("10001").size());

		// the second opening uses the areas the first one fetched from the server (上海市 is not in the asset)
		clickEdit(RecordsTest.row(list, "李四    13900000009"));
		EditAddressActivity edit = followForResult(choose, EditAddressActivity.class);
		assertEquals("北京市北京市东城区", ((TextView) edit.findViewById(R.id.tv_city)).getText().toString());
		fillAndSave(edit, "李四", "某某路3号", 2);
		returnResult(edit, choose);
		waitForText(list, "上海市上海市徐汇区某某路3号");

		clickEdit(RecordsTest.row(list, "李四    13900000009"));
		EditAddressActivity delete = followForResult(choose, EditAddressActivity.class);
		delete.findViewById(R.id.right_icon).performClick();
		waitFor("deleted", delete::isFinishing);
		returnResult(delete, choose);
		waitFor("list without it", () -> text(list, "李四    13900000009") == null);
		assertEquals(1, server.addresses("10001").size());
	}

	/** Presses the "编辑" of an address row. */
	static void clickEdit(View row) {
		TextView edit = text(row, "编辑");
		assertTrue(edit != null);
		edit.performClick();
	}
}
