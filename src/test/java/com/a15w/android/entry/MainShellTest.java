/*
 * Checks MainActivity's start-up and shell behaviour: the first-start dialog, the event pop-up and
 * update dialog on later starts, tab choice from the type extra and exit on a double back press.
 * main builds and sets up the activity with a type extra, and waitForTab waits for the fragment
 * tagged with the tab number to be visible. notFirstStart stores the current version code so the
 * first-start branch is skipped. waitForStart drains started intents until one for the wanted
 * screen appears, then builds that screen. The tests share state through PrefsUtil, so the order
 * of putValue calls and starts matters.
 */
package com.a15w.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.EventDialog;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.MainDialog;
import com.a15w.android.bean.EventBean;
import com.a15w.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppInfo;
import unnamed.PrefsUtil;

/** MainActivity's own parts: the first-start overlay, the event pop-up, tabs chosen by intent, the exit. */
public class MainShellTest extends AppTestBase {
	/**
	 * setup takes the activity through create, start and resume. The controller is returned so a
	 * test can later send the same instance a new intent.
	 */
	static ActivityController<MainActivity> main(int type) {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type)).setup();
	}

	static void waitForTab(final MainActivity main, final int tab) throws Exception {
		waitFor("tab " + tab, () -> {
			// The tag is tabFragment followed by the tab number. A fragment that exists but is not
			// visible does not count.
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("tabFragment" + tab);
			return f != null && f.isVisible();
		});
	}

	/** Marks the first start after the install as done, as MainActivity does when it has run once. */
	static void notFirstStart() {
		// Stores AppInfo's current version code under version_code, so the stored value matches
		// the running build exactly.
		PrefsUtil.putValue(RuntimeEnvironment.getApplication(), "version_code", AppInfo.getAppVersionCode());
	}

	/** Waits until the screen is started, passing over other starts (MainActivity asks for permissions). */
	static <T extends Activity> T waitForStart(final Class<T> screen) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			Intent next;
			// Each getNextStartedActivity call removes an intent from the queue. Unmatched starts
			// are therefore dropped for good, and a later round of the wait sees only newer ones.
			// Intents without a component are skipped.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		// The matched intent is used as it is, so the screen receives the extras MainActivity put
		// in it.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	@Test
	public void firstStartShowsMainDialogThatLeadsToMe() throws Exception {
		// With no stored version code this start counts as the first one and shows MainDialog.
		// Clicking its layout closes the dialog and must bring tab 5 into view.
		final MainActivity main = main(0).get();
		MainDialog dialog = waitForStart(MainDialog.class);
		dialog.findViewById(R.id.rlyt_dialog).performClick();
		assertTrue(dialog.isFinishing());
		waitForTab(main, 5);
	}

	@Test
	public void eventPopUpOpensTheEventPage() throws Exception {
		notFirstStart();
		main(0);
		EventDialog event = waitForStart(EventDialog.class);
		// The pop-up has stored the id of the event it shows. The second start below relies on
		// that stored id.
		assertEquals("event-1", PrefsUtil.getValue(event, "eventId", ""));
		// Back is consumed while the pop-up is open. It closes only through its image, which opens
		// the event page.
		event.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(event.isFinishing());
		event.findViewById(R.id.iv_event_img).performClick();
		assertTrue(event.isFinishing());
		H5SingleUrlActivity page = follow(event, H5SingleUrlActivity.class);
		assertEquals(server.baseUrl() + "static/event-1.html", page.getIntent().getStringExtra("id"));

		// the event was shown once: the next start offers the optional update instead
		main(0);
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("有新功能啦", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals(View.VISIBLE, update.findViewById(R.id.cancel).getVisibility());
		// Drains every queued start and fails if any of them is EventDialog, which shows the event
		// already seen is not offered again.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			assertFalse(i.toString(), i.getComponent() != null
					&& EventDialog.class.getName().equals(i.getComponent().getClassName()));
		}

		// without a cover the pop-up closes at once
		EventBean empty = new EventBean();
		EventDialog none = Robolectric.buildActivity(EventDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), EventDialog.class).putExtra("bean", empty)).setup().get();
		assertTrue(none.isFinishing());
	}

	@Test
	public void tabFromTheIntentAndExitOnASecondBackWithinTwoSeconds() throws Exception {
		notFirstStart();
		// Stores event-1 as the shown event so no event pop-up is started during the tab checks.
		PrefsUtil.putValue(RuntimeEnvironment.getApplication(), "eventId", "event-1");
		// Type 2 brings tab 3 into view. Type 4, sent through newIntent to the same instance,
		// brings tab 5 into view.
		ActivityController<MainActivity> controller = main(2);
		MainActivity main = controller.get();
		waitForTab(main, 3);
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 4));
		waitForTab(main, 5);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed, shows the toast and keeps the activity open. A second
		// press within two seconds finishes the activity and kills the process, which
		// ShadowProcess records instead of ending the test run.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
