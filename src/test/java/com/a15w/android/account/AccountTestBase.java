package com.a15w.android.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.AccountSettingActivity;
import com.a15w.android.activity.SettingsActivity;
import com.a15w.android.main.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Md5Utils;
import unnamed.PersonalFragment;

/** The personal tab as MainActivity shows it, and the screens it leads to. */
public abstract class AccountTestBase extends AppTestBase {
	private ActivityController<MainActivity> mainController;

	/** MainActivity as GuideActivity starts it, on the fifth tab. */
	protected MainActivity openPersonalTab() throws Exception {
		mainController = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		final MainActivity main = mainController.get();
		main.findViewById(R.id.rlyt_five).performClick();
		waitFor("the personal tab", () -> {
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tabFragment5");
			return tab instanceof PersonalFragment && tab.isVisible();
		});
		return main;
	}

	/** The user comes back to MainActivity from a screen it started. */
	protected void backToMain() {
		mainController.pause().resume();
	}

	/** Settings, then the account settings, from the personal tab's gear. */
	protected static AccountSettingActivity openAccountSetting(MainActivity main) {
		main.findViewById(R.id.img_setup).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		settings.findViewById(R.id.layout_settings).performClick();
		return follow(settings, AccountSettingActivity.class);
	}

	/** The account (password 123456) logs in on another device: the server ends the token this app holds. */
	protected static void logInElsewhere(String account) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/jn/v1_2/user/login").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		String body = "{\"data\":{\"account\":\"" + account + "\",\"passwd\":\"" + Md5Utils.md5("123456PASSWORD_SALT") + "\"}}";
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		try (java.util.Scanner answer = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
			String text = answer.useDelimiter("\\A").next();
			if (!text.contains("\"code\":10000")) {
				throw new AssertionError("login elsewhere: " + text);
			}
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
