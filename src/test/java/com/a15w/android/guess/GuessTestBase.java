package com.a15w.android.guess;

import android.support.v4.app.Fragment;
import android.view.View;

import com.a15w.android.AppTestBase;
import com.a15w.android.R;
import com.a15w.android.main.MainActivity;

/** The guess tab as the app opens it, and finding what it shows by text. */
abstract class GuessTestBase extends AppTestBase {

	/** MainActivity with its fourth tab (the guess tab) shown. */
	static MainActivity openGuessTab() throws Exception {
		return showTab(startMain(), R.id.rlyt_four, "tabFragment4");
	}

	/** The page of the guess tab's pager that is an instance of the given class. */
	static View page(MainActivity main, Class<? extends Fragment> type) {
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tabFragment4");
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** The list row that holds the view. */
	static View row(View view) {
		while (!(view.getParent() instanceof android.widget.AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
