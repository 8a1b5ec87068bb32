/*
 * Drives one full share of a won prize. The test logs in, opens the win records, and starts the
 * share screen from the "机械键盘" row. It attaches a gallery photo by answering the chooser, posts a
 * text, and checks what the server recorded. It then checks that the shop page's share list shows
 * the post with its images. Each step uses the state the one before it left, and the share screen
 * must be started for a result from the win records so returnResult can hand its result back.
 */
package com.a15w.android.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.SendOrderShareActivity;
import com.a15w.android.activity.SunGoodsShareActivity;
import com.a15w.android.activity.WinRecordActivity;
import com.a15w.android.main.MainActivity;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sharing a won prize with a photo (a multipart post to the server). Legacy graphics: native
 * BitmapFactory.decodeFile needs java.io opened to it on this JDK.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShareTest extends ShopTestBase {

	@Test
	public void aShippedPrizeIsSharedWithAPhoto() throws Exception {
		logIn("13800000003", "123456");
		// Granting camera and read-storage up front lets any permission check on the way to the
		// picker pass without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		MainActivity main = openShop();
		WinRecordActivity wins = RecordsTest.winRecords(main);
		ListView winList = wins.findViewById(android.R.id.list);
		// On this row, tv_buy_again is what opens the share screen, which followForResult expects
		// to be started for a result from the win records.
		RecordsTest.row(winList, "机械键盘").findViewById(R.id.tv_buy_again).performClick();
		SendOrderShareActivity send = followForResult(wins, SendOrderShareActivity.class);

		// add a photo from the gallery: the picker writes the chosen picture to the output the app asked for
		GridView photos = send.findViewById(R.id.publish_grid);
		// The wait below expects two grid items after one photo is added, so the grid holds one
		// cell besides the photos.
		photos.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The chooser carries the real pick intent in EXTRA_INTENT, and that intent names in
		// EXTRA_OUTPUT the Uri the app will read the picture from.
		Intent chooser = RecordsTest.startedForResult(send, Intent.ACTION_CHOOSER);
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registering a 40×40 solid PNG under that Uri means the app's read of its own output
		// returns decodable image bytes.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
		// The result carries null data, so the app must find the picture through the output Uri it
		// set, not through returned data.
		shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, null);
		waitFor("photo added", () -> photos.getAdapter().getCount() == 2);

		((EditText) send.findViewById(R.id.edit)).setText("收到了，很好用");
		send.findViewById(R.id.right_icon).performClick();
		waitFor("shared", send::isFinishing);
		// Index 0 is taken as this test's share, so the server must hold no earlier share in this
		// run.
		JsonObject share = server.shares().get(0).getAsJsonObject();
		assertEquals("101", share.get("shopid").getAsString());
		assertEquals(1, share.getAsJsonArray("photos").size());
		// Handing the share screen's result back to the win records is what turns the row's status
		// to "等待收货".
		returnResult(send, wins);
		assertEquals("等待收货", ((TextView) RecordsTest.row(winList, "机械键盘").findViewById(R.id.tv_winner_name)).getText().toString());

		// The new post, found by its text, must show its image grid in the share list.
		shopPage(main).findViewById(R.id.ll_shandan_share).performClick();
		SunGoodsShareActivity shares = follow(main, SunGoodsShareActivity.class);
		View row = RecordsTest.row((ListView) shares.findViewById(R.id.sun_goods_lv), "收到了，很好用");
		assertEquals(View.VISIBLE, row.findViewById(R.id.gv_image).getVisibility());
	}
}
