/*
 * A pager adapter with no pages. getCount returns zero, so a ViewPager holding it shows nothing
 * and should never ask getItem, which returns null.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;

public class EmptyPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<String, Fragment> cachedFragments = new HashMap<>();

    public EmptyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }


}
