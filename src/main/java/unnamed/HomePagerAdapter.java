/*
 * Supplies three PurchaseRecordFragment pages keyed by the strings "1", "2" and "3", each
 * receiving its key as the "type" argument. Fragments destroyed by the pager are kept in
 * fragmentCache and handed back by getItem for the same key. When no cached fragment exists, or
 * the cached one is still added, a new fragment is built.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.HashMap;
import android.support.v4.app.FragmentPagerAdapter;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"1", "2", "3"};
    private HashMap<String, Fragment> fragmentCache = new HashMap<>();
    private Context context;

    public HomePagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
    }

    @Override
    public Fragment getItem(int position) {
        String type = titles[position];
        // remove takes the fragment out of the cache, so the same instance is never returned for
        // two requests.
        Fragment fragment = fragmentCache.remove(type);
        if(fragment == null || fragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragment = new PurchaseRecordFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // The object must be a BaseFragment, or the cast throws ClassCastException.
        Fragment fragment = (BaseFragment) object;
        String type = titles[position];
        // Every entry in titles is non-null, so each destroyed page is cached under its key.
        if(type != null){
            fragmentCache.put(type, fragment);
        }
    }
}
