package com.a15w.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.a15w.android.activity.LoginInActivity;
import com.a15w.android.activity.MainDialog;
import com.a15w.android.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import unnamed.AppInfo;
import unnamed.PrefsUtil;
import unnamed.UserPrefs;

/**
 * Runs the app under Robolectric against the local backend of stubs/server, started on a free port with
 * the a15w.server setting pointing the app at it, the way the start command does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0, null);
		server.apply();
	}

	/**
	 * The host device: a phone with an IMEI, and a JVM that Retrofit recognises as Android, so that
	 * callbacks come back on the main thread as they do on a device.
	 */
	@Before
	public void setUpDevice() {
		System.setProperty("java.vm.name", "Dalvik");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds: network answers arrive on other threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** MainActivity asks for its permissions when it starts; that request is no screen of the app. */
	protected static void drainStarted(Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/** Starts the activity that the given one asked for, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to be started, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * MainActivity as GuideActivity starts it, once its start-up check has answered. On the first start after
	 * an install that check opens MainDialog over it; that start is taken off the list of started activities,
	 * so that a test finds there only what it starts itself.
	 */
	protected static MainActivity startMain() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		try {
			waitFor("the start-up check", () -> AppInfo.getAppVersionCode()
					== (Integer) PrefsUtil.getValue(main, "version_code", 0));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent first = shadowOf(main).peekNextStartedActivity();
		if (first != null && MainDialog.class.getName().equals(first.getComponent().getClassName())) {
			shadowOf(main).getNextStartedActivity();
		}
		return main;
	}

	/** Starts the screen that the given one started for a result last, as the system would. */
	protected static <T extends Activity> T followForResult(Activity from, Class<T> expected) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		if (next == null || next.intent.getComponent() == null
				|| !expected.getName().equals(next.intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " to be started for a result, got "
					+ (next == null ? null : next.intent));
		}
		return Robolectric.buildActivity(expected, next.intent).setup().get();
	}

	/** Hands the result a screen started for a result set back to the screen that asked for it. */
	protected static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Clicks a tab of MainActivity and waits until its fragment shows. */
	protected static MainActivity showTab(final MainActivity main, int tab, final String tag) throws Exception {
		main.findViewById(tab).performClick();
		waitFor(tag, () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		return main;
	}

	/** The login screen as LoginNavigator opens it. */
	protected static LoginInActivity buildLogin() {
		return Robolectric.buildActivity(LoginInActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginInActivity.class)).setup().get();
	}

	/** Logs in through the app's own login screen, as a user would; the seed users' password is 123456. */
	protected static void logIn(String phone, String password) throws Exception {
		final LoginInActivity login = buildLogin();
		((EditText) login.findViewById(R.id.et_account_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		// the screen closes once the answer is stored (a user may already be logged in)
		waitFor("login of " + phone, () -> login.isFinishing() && UserPrefs.isLoggedIn(login));
	}

	/** The first shown view under root whose text is the given text, or null. */
	protected static TextView text(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until root shows the text, and gives its view. */
	protected static TextView waitForText(final View root, final String text) throws Exception {
		waitFor("\"" + text + "\" on screen", () -> text(root, text) != null);
		return text(root, text);
	}

	/** Writes what the activity shows to target/screens/NAME.png. */
	protected static void screenshot(Activity activity, String name) throws IOException {
		screenshot(activity.getWindow().getDecorView(), name);
	}

	/** Writes what the window of the view (an activity, a popup or a dialog) shows to target/screens/NAME.png. */
	protected static void screenshot(View view, String name) throws IOException {
		View root = view.getRootView();
		if (root.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
