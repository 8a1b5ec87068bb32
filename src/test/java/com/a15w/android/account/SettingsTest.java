/*
 * Seeds an image cache directory with a 3 KB file, then uses the settings screen to check the
 * cache size label and cache clearing. It also checks the update dialog, the about screen's
 * version and the address entry. The file is written before the settings screen opens, so the size
 * label is computed over it.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.AboutUsActivity;
import com.a15w.android.activity.ChooseAddressActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings clear the image cache, check for an update, open feedback, about and the addresses. */
public class SettingsTest extends AccountTestBase {

	@Test
	public void settingsClearCacheCheckUpdateAndOpenTheirScreens() throws Exception {
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "image"))) {
			// The file holds 3 * 1024 zero bytes, so the label must read 3KB. Clearing must reset
			// the label to 0KB and delete the directory itself, not just the file inside it.
			out.write(new byte[3 * 1024]);
		}
		logIn("13800000003", "123456");
		MainActivity main = openPersonalTab();
		main.findViewById(R.id.img_setup).performClick();
		final SettingsActivity settings = follow(main, SettingsActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
		assertEquals("3KB", size.getText().toString());
		settings.findViewById(R.id.layout_clear_cache).performClick();
		assertEquals("0KB", size.getText().toString());
		assertFalse(cache.exists());

		settings.findViewById(R.id.layout_update).performClick();
		// The update check goes through the server, so the test waits until a dialog is showing.
		// The title and the two-line content it shows come from the update reply.
		waitFor("the update", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("有新功能啦", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("1. 修复已知问题\n2. 优化竞猜体验", ((TextView) update.findViewById(R.id.dialog_content)).getText().toString());
		update.findViewById(R.id.cancel).performClick();
		assertFalse(update.isShowing());

		// Feedback is clicked, but its result is not checked.
		settings.findViewById(R.id.layout_feedback).performClick();
		settings.findViewById(R.id.layout_about_us).performClick();
		AboutUsActivity about = follow(settings, AboutUsActivity.class);
		assertEquals("版本 2.5.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		settings.findViewById(R.id.layout_goods_ad).performClick();
		Intent addresses = shadowOf(settings).getNextStartedActivity();
		assertEquals(ChooseAddressActivity.class.getName(), addresses.getComponent().getClassName());
		// The address list is opened with the string extra totype set to 11.
		assertEquals("11", addresses.getStringExtra("totype"));
	}
}
