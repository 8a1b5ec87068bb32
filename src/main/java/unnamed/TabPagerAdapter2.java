/*
 * Gives a pager two fragments. Type "1" maps to VideoColumnFragment and type "2" to
 * VideoHotFragment, neither given arguments. destroyItem stores the fragment it is handed in a map
 * keyed by type, and getItem takes it back out, reusing it only when it is not still added.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.HashMap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class TabPagerAdapter2 extends FragmentPagerAdapter {

    private String[] types = new String[]{"1", "2"};

    private HashMap<String, Fragment> cachedFragments = new HashMap<String, Fragment>();

    private Context context;

    public TabPagerAdapter2(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        String type = types[position];

        // Each cached fragment leaves the map when it is taken, so it can be handed out only once
        // before being stored again.
        Fragment f = cachedFragments.remove(type);
        if (f == null || f.isAdded()) {
            // Any type other than "1" gets the hot-video page.
            if (type.equals("1")) {

                f = new VideoColumnFragment();
            } else {

                f = new VideoHotFragment();
            }
        }

        return f;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        BaseFragment fragment = (BaseFragment) object;
        String categoryId = types[position];
        if (categoryId != null)
            cachedFragments.put(categoryId, fragment);
    }


}
