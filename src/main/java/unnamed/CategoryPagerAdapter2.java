/*
 * Shows two VideoHotFragment pages, for category ids "1" and "2", each passed under the
 * "categoryId" argument. destroyItem puts a page's fragment into a map keyed by its id. getItem
 * takes it back out and reuses it unless it is still added; otherwise it builds a new one.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.HashMap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

/**
 * Two pages of VideoHotFragment, each given its category id under the "categoryId" argument.
 */
public class CategoryPagerAdapter2 extends FragmentPagerAdapter {

    private String[] categoryIds = new String[]{"1", "2"};

    private HashMap<String, Fragment> cachedFragments = new HashMap<String, Fragment>();

    private Context context;

    public CategoryPagerAdapter2(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        String categoryId = categoryIds[position];

        // remove, not get, so a cached fragment is handed out at most once. A reused fragment
        // keeps the arguments it was built with under the same key.
        Fragment f = cachedFragments.remove(categoryId);
        if (f == null || f.isAdded()) {
            f = new VideoHotFragment();

            Bundle args = new Bundle();
            args.putString("categoryId", categoryId);
            f.setArguments(args);
        }

        return f;
    }

    @Override
    public int getCount() {
        return categoryIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        BaseFragment fragment = (BaseFragment) object;

        // Pairs with getItem, so the next request for this position can reuse this fragment.
        String categoryId = categoryIds[position];
        if (categoryId != null)
            cachedFragments.put(categoryId, fragment);
    }


}
