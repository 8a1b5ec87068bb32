/*
 * Drives the app's push receiver with broadcasts shaped like the push service's, then checks what
 * follows. It covers the registration id being stored and sent with the update check, custom
 * messages being forwarded only while the welcome screen is resumed, and opened notifications
 * turning into activity starts chosen by type. The helpers all work through Robolectric's shadow
 * of the application: push sends a broadcast and drains the main looper, next pops the oldest
 * unconsumed started activity, and forwarded counts broadcasts carrying the forwarded action. Any
 * start the code under test makes beforehand stays queued, so the queue must be drained before an
 * opened notification is checked.
 */
package com.a15w.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.a15w.android.A15wApplication;
import com.a15w.android.AppTestBase;
import com.a15w.android.activity.GuessMatchListActivity;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.activity.H5ContainerForVideoActivity;
import com.a15w.android.activity.H5MatchDetailActivity;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.a15w.android.activity.SpecialTopicActivity;
import com.a15w.android.activity.TopicGuessActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.activity.WelcomActivity;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Push: the push service's broadcasts reach MyReceiver through its manifest entry. */
public class PushTest extends AppTestBase {
	/**
	 * Action under which a received custom message is rebroadcast while the welcome screen is
	 * resumed; forwarded() counts broadcasts with it.
	 */
	private static final String FORWARDED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	/** A broadcast as the push service sends it to the app. */
	private static void push(String action, String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		// The category and the package both carry the app's package name, so the broadcast is
		// addressed to this app's receiver entry only.
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(key, value));
		// Idling the main looper runs the receiver, and anything it posts, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void open(String data) {
		// Wraps the payload under a data key in the notification's extra JSON, so open of
		// {"type":"0"} sends {"data":{"type":"0"}}.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"data\":" + data + "}");
	}

	private static Intent next() {
		// Each call consumes one queued start and returns null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int forwarded() {
		int n = 0;
		// Reads every broadcast sent so far, so the count never drops; callers compare it before
		// and after a push.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += FORWARDED.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void registrationMessagesAndOpenedNotifications() throws Exception {
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-0001");
		assertEquals("reg-0001", A15wApplication.registrationId);
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		final MainActivity main = mainScreen.get();
		// The version request runs in the background, so the test waits until the stub server
		// records it before reading its push parameter and header.
		waitFor("the update check", () -> !server.hits("getVersion").isEmpty());
		assertEquals("reg-0001", server.hits("getVersion").get(0).params.get("push"));
		assertEquals("reg-0001", server.hits("getVersion").get(0).headers.get("push"));

		ActivityController<WelcomActivity> welcome = Robolectric.buildActivity(WelcomActivity.class).setup();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		// With the welcome screen resumed, the message is forwarded once; after the pause a second
		// message adds nothing, so the count stays at 1.
		assertEquals(1, forwarded());
		welcome.pause();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "dropped");
		assertEquals(1, forwarded());
		welcome.stop().destroy();

		// Drops the starts made so far by MainActivity and the welcome screen, so next() below
		// returns the one the notification opens.
		while (next() != null) {
		}
		open("{\"type\":\"0\",\"extra\":\"n1\"}");
		Intent page = next();
		assertEquals(H5ContainerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("n1", page.getStringExtra("id"));
		assertEquals(0, page.getIntExtra("type", -1));
		assertEquals("push", page.getStringExtra("push"));
		// Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Building the screen from that very intent checks that its extras are enough to load the
		// local news page into its web view.
		H5ContainerActivity h5 = Robolectric.buildActivity(H5ContainerActivity.class, page).setup().get();
		assertEquals("file:///android_asset/detail-news.html",
				shadowOf((android.webkit.WebView) h5.findViewById(com.a15w.android.R.id.web_view)).getLastLoadedUrl());

		// type 15: MainActivity (singleTask) gets the intent and shows the guessing tab
		open("{\"type\":\"15\",\"extra\":\"\"}");
		Intent toMain = next();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The same controller receives the intent, so main is the instance whose fragments are
		// checked below.
		mainScreen.newIntent(toMain);
		waitFor("the guessing tab", () -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("tabFragment4");
			return f != null && f.isVisible();
		});
	}

	/** The table of MyReceiver.startTargetActivity: the screen and the extras of each type. */
	@Test
	public void eachTypeOpensItsScreen() throws Exception {
		// Each row holds the type, the expected screen, a string extra key and value, and an int
		// extra key and value; a null key skips that check.
		Object[][] table = {
				{"1", H5ContainerForVideoActivity.class, "id", "v1", "type", 1},
				{"2", H5MatchDetailActivity.class, "id", "m1", "type", 2},
				{"4", ImageViewpagerActivity.class, "id", "a1", null, null},
				{"5", H5SingleUrlActivity.class, "id", "u1", "type", 5},
				{"8", SpecialTopicActivity.class, SpecialTopicActivity.dataIdExtra, "s1", null, null},
				{"13", UserTeamActivity.class, "dataId", "p1", "type", 0},
				{"14", UserTeamActivity.class, "dataId", "t1", "type", 1},
				{"16", GuessMatchListActivity.class, null, null, null, null},
				{"18", H5MatchDetailActivity.class, "id", "m2", "type", 2},
				{"19", TopicGuessActivity.class, null, null, null, null},
				{"21", H5ContainerActivity.class, "id", "d1", "type", 5},
				{"23", H5SingleUrlActivity.class, "id", "u2", "type", 5},
				{"7", MainActivity.class, null, null, null, null},
				{"99", MainActivity.class, null, null, null, null},
		};
		for (Object[] row : table) {
			// Rows with no string value still send extra "x", so every payload has an extra field.
			String extra = row[3] == null ? "x" : (String) row[3];
			open("{\"type\":\"" + row[0] + "\",\"extra\":\"" + extra + "\"}");
			Intent intent = next();
			assertEquals("type " + row[0], ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			if (row[2] != null) {
				assertEquals("type " + row[0], row[3], intent.getStringExtra((String) row[2]));
			}
			if (row[4] != null) {
				assertEquals("type " + row[0], row[5], intent.getIntExtra((String) row[4], -1));
			}
		}
		// Type 20, a non-numeric type and a payload without data all start nothing; the single
		// null check after the three calls shows that none of them queued a start.
		open("{\"type\":\"20\",\"extra\":\"x\"}");
		open("{\"type\":\"news\",\"extra\":\"x\"}");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
		assertNull(next());
		// A data object with no type falls back to MainActivity, as types 7 and 99 do in the
		// table.
		open("{\"extra\":\"x\"}");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}
}
