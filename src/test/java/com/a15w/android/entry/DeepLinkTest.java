/*
 * Checks that an a15w deep link resolves through the package manager to ReceviewOutDataAcitivity,
 * and that this activity routes the link's type and extra to a screen. The first test resolves a
 * browsable VIEW intent, starts the resolved activity with that same intent and follows it to the
 * single-URL page. The second gives a type that is not a number and expects no start and a
 * finishing activity.
 */
package com.a15w.android.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.activity.ReceviewOutDataAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The deep link: a VIEW intent with scheme a15w, resolved by the manifest's filter, opens the page router. */
public class DeepLinkTest extends AppTestBase {
	@Test
	public void viewIntentOpensThePageOfItsType() throws Exception {
		String page = server.baseUrl() + "static/event-1.html";
		// Uri.encode escapes the page URL, so its own ://, / and ? do not split the link's query.
		// The router must decode it back to the exact address.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("a15w://open?type=5&extra=" + Uri.encode(page)))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(ReceviewOutDataAcitivity.class.getName(), target.activityInfo.name);
		// no blank screen stays behind the page it opens
		assertEquals(ActivityInfo.FLAG_NO_HISTORY, target.activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY);

		// The resolved component is set on the intent itself, so the activity receives the same
		// data and categories the system would deliver.
		view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		ReceviewOutDataAcitivity link = Robolectric.buildActivity(ReceviewOutDataAcitivity.class, view).setup().get();
		H5SingleUrlActivity h5 = follow(link, H5SingleUrlActivity.class);
		// The loaded URL is the decoded page address with ?from=newsapp appended.
		assertEquals(page + "?from=newsapp", shadowOf((WebView) h5.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void aLinkWithoutANumericTypeOpensNothing() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("a15w://open?type=news&extra=x"))
				.setClass(RuntimeEnvironment.getApplication(), ReceviewOutDataAcitivity.class);
		ReceviewOutDataAcitivity link = Robolectric.buildActivity(ReceviewOutDataAcitivity.class, view).setup().get();
		// No started screen and a finishing activity: a link with a non-numeric type is neither
		// routed nor left on screen.
		assertNull(shadowOf(link).getNextStartedActivity());
		assertTrue(link.isFinishing());
	}
}
