package com.a15w.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.a15w.android.activity.GuideActivity;
import com.a15w.android.activity.WelcomActivity;
import com.a15w.android.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher intent -> WelcomActivity -> GuideActivity -> MainActivity and its five tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
	private static final int[] TABS = {R.id.rlyt_one, R.id.rlyt_two, R.id.rlyt_three, R.id.rlyt_four, R.id.rlyt_five};

	@Test
	public void launcherLeadsToMainActivityWithItsFiveTabs() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), WelcomActivity.class.getName());
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher).setup().get();
		screenshot(welcome, "0-welcome");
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			screenshot(main, "tab" + (i + 1));
		}
		assertTrue(server.hits("setScreen").size() > 0);
	}
}
