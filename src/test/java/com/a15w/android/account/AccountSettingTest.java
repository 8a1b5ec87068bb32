/*
 * Covers the account settings of a logged-in user: the avatar flow through the chooser, cropping
 * and upload, nickname and QQ editing with their input rules, and logging out. Each screen is
 * started by the helpers of AccountTestBase and AppTestBase, and results are handed back by
 * calling receiveResult on the shadow of AccountSettingActivity. The server is shared by every
 * test of the class, so request counts are compared with a count taken at the start of a test.
 */
package com.a15w.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.a15w.android.R;
import com.a15w.android.activity.AccountSettingActivity;
import com.a15w.android.activity.EditUserInfoActivity;
import com.a15w.android.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserPrefs;

/** The account settings change the avatar, the nickname and the QQ, and log out. */
public class AccountSettingTest extends AccountTestBase {

	@Test
	public void changeAvatarAndNicknameThenLogOut() throws Exception {
		// Seed user 13800000002 is account 10002, as the avatar path and the token lookup below
		// expect.
		logIn("13800000002", "123456");
		MainActivity main = openPersonalTab();
		final AccountSettingActivity account = openAccountSetting(main);

		// the avatar: picked from the gallery, cropped, uploaded
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		account.findViewById(R.id.rlayout_photo).performClick();
		// Confirming the dialog is what starts the picker, and only once the main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		// a picture whose Uri gives no file path is cropped from that Uri
		Uri gallery = Uri.parse("content://gallery.example/image/1");
		// The picker answers with a content Uri; the activity then crops from that Uri itself, as
		// the next assertion shows.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery));
		assertEquals(gallery, shadowOf(account).getNextStartedActivityForResult().intent.getData());
		File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
		// A second pick with a file Uri leads to the camera crop action, whose output path is read
		// from EXTRA_OUTPUT.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Writes a real PNG where the crop was told to write, so the upload that follows has a
		// file to send.
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// A null result intent is passed: the activity reads the crop from the output file, not
		// from the intent.
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
		// The stored avatar changes only when the upload has answered, with a name that begins
		// with the user id, here 10002-.
		waitFor("the upload", () -> UserPrefs.getUserAvatar(account).startsWith(server.baseUrl() + "static/avatar/10002-"));

		// the nickname
		account.findViewById(R.id.layout_nike_name).performClick();
		final EditUserInfoActivity edit = follow(account, EditUserInfoActivity.class);
		// The edit screen starts filled with the current nickname of user 10002.
		assertEquals("竞猜达人", ((EditText) edit.findViewById(R.id.et_nickname_qq)).getText().toString());
		// Six Chinese characters and two letters make 8 characters, inside the 6 to 20 that the
		// nickname rule allows.
		type(edit, R.id.et_nickname_qq, "竞猜达人二号ab");
		edit.findViewById(R.id.tv_save).performClick();
		waitFor("the nickname", () -> edit.isFinishing());
		assertEquals("竞猜达人二号ab", UserPrefs.getUserNickname(edit));

		// logging out
		account.findViewById(R.id.bt_quit).performClick();
		// Finishing and clearing the login happen at once on the click; only the server calls are
		// asynchronous.
		assertTrue(account.isFinishing());
		assertFalse(UserPrefs.isLoggedIn(account));
		// Logout reaches two endpoints, each exactly once; a repeated call would also fail this
		// wait.
		waitFor("both logouts", () -> server.hits("appLoginout").size() == 1 && server.hits("user/logout").size() == 1);
		// The server must have dropped the token of user 10002.
		assertNull(server.tokenOf("10002"));
		// Pausing and resuming MainActivity makes the personal tab show the logged-out state
		// again.
		backToMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void nicknameNeedsSixToTwentyCharactersAndQqTakesElevenDigits() throws Exception {
		logIn("13800000003", "123456");
		// Taken before the edits, so saves from earlier tests on the shared server do not count.
		int saves = server.hits("info_save").size();
		EditUserInfoActivity nick = edit(1);
		nick.findViewById(R.id.tv_save).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// 5 and 21 characters, one below and one above the 6 to 20 range; both must be refused
		// before any request.
		for (String name : new String[] {"abcde", "abcdefghijklmnopqrstu"}) {
			type(nick, R.id.et_nickname_qq, name);
			nick.findViewById(R.id.tv_save).performClick();
			assertEquals("请输入6到20个字符的昵称", ShadowToast.getTextOfLatestToast());
		}
		// An unchanged count shows that none of the three refused saves reached the server.
		assertEquals(saves, server.hits("info_save").size());

		final EditUserInfoActivity qq = edit(2);
		EditText field = (EditText) qq.findViewById(R.id.et_nickname_qq);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		// 13 digits are typed, but the field keeps only the first 11.
		field.setText("1234567890123");
		assertEquals("12345678901", field.getText().toString());
		qq.findViewById(R.id.tv_save).performClick();
		waitFor("the QQ", () -> qq.isFinishing());
		assertEquals("12345678901", UserPrefs.getUserQqBind(qq));
	}

	/**
	 * Type 1 opens the nickname form and type 2 the QQ form, as the two uses above show.
	 */
	private static EditUserInfoActivity edit(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
	}

	/**
	 * A 20 by 20 PNG is enough to act as a picked or cropped picture.
	 */
	private static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
