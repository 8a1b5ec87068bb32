/*
 * Runs the app's update flow against the stub server. The version check from MainActivity or
 * SettingsActivity shows a dialog, and its buttons download the package to external storage and
 * hand it to the installer through the FileProvider. Helpers prepare state before the check runs:
 * laterStart makes the optional dialog appear, downloadIsThisApp makes the downloaded file read as
 * signed like the installed app, and the @Before step empties FileProvider's cached roots. The
 * tests then wait for dialogs by their title and for a view intent of the package type, and they
 * check the update_time and is_load preferences that a download writes.
 */
package com.a15w.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.SettingsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsUtil;

/** The update: MainActivity's and SettingsActivity's check, and DownApkUtil's download from the server and install. */
public class UpdateTest extends AppTestBase {
	/**
	 * MIME type the installer intent must carry; waitForInstall matches on it, and the
	 * forced-update test asserts that no start has it.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static File apk() {
		// The install URI's path and its last segment both end in this file name.
		return new File(Environment.getExternalStorageDirectory(), "w15.apk");
	}

	/**
	 * The device's package manager reads the downloaded file as a build of this app signed by its signer
	 * (the server's package is no apk that Robolectric could read and verify).
	 */
	private static void downloadIsThisApp() throws Exception {
		// The same signature goes on the archive and on the installed package, so comparing them
		// finds a match; the forced-update test skips this step and its download is refused.
		Signature signer = new Signature(new byte[]{1, 5});
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[]{signer};
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk().getAbsolutePath(), archive);
		// Edits the package manager's record of the installed app in place rather than registering
		// a new package.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
				new Signature[]{signer};
	}

	/** FileProvider keeps its roots for the process, and each test has its own external storage folder. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// Reflection on a private static field; clearing the map makes the next URI lookup build
		// its root from this test's storage folder.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** A start after the first one, with the event already seen: the update check shows its dialog. */
	private static void laterStart() {
		MainShellTest.notFirstStart();
		PrefsUtil.putValue(app(), "eventId", "event-1");
	}

	private static Dialog waitForDialog(final String title) throws Exception {
		// Matches only the latest dialog, only while it is showing, and only if it has a title
		// view with exactly this text.
		waitFor("dialog " + title, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null
					&& title.equals(((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}

	private static Intent waitForInstall() throws Exception {
		final Intent[] install = new Intent[1];
		waitFor("the installer", () -> {
			// Each poll drains the started-activity queue and keeps the first view intent of the
			// package type; other starts are consumed and lost.
			for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
				if (Intent.ACTION_VIEW.equals(i.getAction()) && APK_TYPE.equals(i.getType())) {
					install[0] = i;
					return true;
				}
			}
			return false;
		});
		return install[0];
	}

	@Test
	public void optionalUpdateDownloadsFromTheServerAndInstalls() throws Exception {
		laterStart();
		downloadIsThisApp();
		MainShellTest.main(0);
		Dialog dialog = waitForDialog("有新功能啦");
		assertEquals("1. 修复已知问题\n2. 优化竞猜体验",
				((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// OK closes the dialog and starts the download, whose file is then offered through the
		// fileprovider path of the update root.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		Intent install = waitForInstall();
		assertEquals("content://" + app().getPackageName() + ".fileprovider/update/w15.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(apk().length() > 0);
		assertFalse(server.hits("app-update.apk").isEmpty());
		// A download from the dialog leaves update_time at 0 and is_load false, unlike the silent
		// download below, which sets both.
		assertEquals(0L, PrefsUtil.getValue(app(), "update_time", -1L));
		assertEquals(false, PrefsUtil.getValue(app(), "is_load", true));
	}

	/** An app older than the server's minimum version must update; a package that is not this app is not installed. */
	@Test
	public void forcedUpdateShowsProgressAndRejectsAForeignPackage() throws Exception {
		// Version code 0 puts the installed app below the server's minimum version, which makes
		// the update forced.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).setLongVersionCode(0);
		MainShellTest.main(0);
		Dialog dialog = waitForDialog("有新功能啦");
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.update_close).getVisibility());
		// A back press sent as down then up leaves the forced dialog showing.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.ok).performClick();
		assertEquals("正在下载中", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlyt_progress).getVisibility());
		// The download reaches 100%, but downloadIsThisApp was not called, so the file is not
		// accepted as this app: a failure toast appears, the file is deleted and no install
		// starts.
		waitFor("the download", () -> !dialog.isShowing());
		assertEquals("100%", ((TextView) dialog.findViewById(R.id.txt_progress)).getText().toString());
		assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(apk().exists());
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
			assertFalse(i.toString(), APK_TYPE.equals(i.getType()));
		}
	}

	/** Closing the optional dialog on Wi-Fi downloads silently; the next checks offer to install that file. */
	@Test
	public void silentDownloadOnWifiIsOfferedForInstallLater() throws Exception {
		laterStart();
		downloadIsThisApp();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is what makes closing the dialog start a silent download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainShellTest.main(0);
		waitForDialog("有新功能啦").findViewById(R.id.cancel).performClick();
		// is_load turning true marks the end of the silent download, and update_time holds its
		// time.
		waitFor("the silent download", () -> (Boolean) PrefsUtil.getValue(app(), "is_load", false));
		assertTrue((Long) PrefsUtil.getValue(app(), "update_time", 0L) > 0);
		assertTrue(apk().exists());

		// settings: the check offers the downloaded file
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// With the file already downloaded, the settings check shows the install dialog instead of
		// offering a new download.
		settings.findViewById(R.id.layout_update).performClick();
		waitForDialog("立即安装").findViewById(R.id.ok).performClick();
		assertEquals("w15.apk", waitForInstall().getData().getLastPathSegment());

		// MainActivity's check twelve hours after the download offers it too
		PrefsUtil.putValue(app(), "is_load", true);
		// Restores is_load and moves update_time 13 hours back, past the twelve hours, so the next
		// MainActivity check offers the file.
		PrefsUtil.putValue(app(), "update_time", System.currentTimeMillis() - 13 * 3600000L);
		MainShellTest.main(0);
		waitForDialog("立即安装").findViewById(R.id.ok).performClick();
		assertEquals("w15.apk", waitForInstall().getData().getLastPathSegment());
	}
}
