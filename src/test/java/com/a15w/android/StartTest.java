/*
 * Drives the app from its launcher intent through every tab of MainActivity, and across two
 * starts, against the stub server from AppTestBase. The first test follows the chain of started
 * activities by hand with follow, so each screen must have asked for the next before the following
 * call. It then clicks each tab, waits for that tab's fragment and a seed text, and screenshots
 * it. The second test starts WelcomActivity twice and checks that the splash stored in prefs by
 * the first start replaces the default image at the second.
 */
package com.a15w.android;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.a15w.android.activity.GuideActivity;
import com.a15w.android.activity.WelcomActivity;
import com.a15w.android.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PrefsUtil;

/** The start: the launcher intent -> WelcomActivity -> GuideActivity -> MainActivity and its five tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
	/**
	 * The index maps to the fragment tag: entry 0 is clicked and then looked up as "tabFragment1",
	 * entry 4 as "tabFragment5", so this order must match the tags MainActivity gives its tabs.
	 */
	private static final int[] TABS = {R.id.rlyt_one, R.id.rlyt_two, R.id.rlyt_three, R.id.rlyt_four, R.id.rlyt_five};
	/** A text from the server's seed that each tab shows; the fifth tab (logged out) loads its services list. */
	private static final String[] SEED_TEXT = {"英雄联盟 新闻第1条", "精彩集锦1", "红方战队", "绿方 vs 紫方", null};

	@Test
	public void launcherLeadsToMainActivityWithItsFiveTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomActivity.class.getName());
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher).setup().get();
		screenshot(welcome, "0-welcome");
		// The main looper is paused, so the welcome screen's delayed work only runs when its clock
		// is advanced; three seconds must be enough for it to have started GuideActivity before
		// follow checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		GuideActivity guide = follow(welcome, GuideActivity.class);
		final MainActivity main = follow(guide, MainActivity.class);
		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			final String tag = "tabFragment" + (i + 1);
			waitFor(tag, () -> {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
				return f != null && f.isVisible();
			});
			// A null entry marks the fifth tab, which has no seed text to wait for; there the test
			// waits for its services request instead.
			if (SEED_TEXT[i] != null) {
				waitForText(main.getWindow().getDecorView(), SEED_TEXT[i]);
			} else {
				waitFor("services", () -> server.hits("user/service").size() > 0);
			}
			// Half a second of looper time lets delayed main-thread work run before the screen is
			// drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screenshot(main, "tab" + (i + 1));
		}
		// Checked after all five tabs, so any point of the start may have sent the setScreen
		// request.
		assertTrue(server.hits("setScreen").size() > 0);
	}

	/** The splash that the first start fetches and stores shows at the next start. */
	@Test
	public void theSplashStoredAtTheFirstStartShowsAtTheNext() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomActivity.class.getName());
		Robolectric.buildActivity(WelcomActivity.class, launcher).setup();
		// The first start is only done once the splash path is stored; starting the second
		// WelcomActivity earlier would show the default image.
		waitFor("the stored splash", () -> !"".equals(PrefsUtil.getValue(RuntimeEnvironment.getApplication(), "splashpath", "")));
		WelcomActivity next = Robolectric.buildActivity(WelcomActivity.class, launcher).setup().get();
		ImageView splash = next.findViewById(R.id.img_welcome);
		// A drawable not built from the default resource can only have come from the stored file,
		// and a width above 0 shows that file decoded.
		assertNotEquals(R.drawable.splash_default, shadowOf(splash.getDrawable()).getCreatedFromResId());
		assertTrue(((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth() > 0);
	}
}
