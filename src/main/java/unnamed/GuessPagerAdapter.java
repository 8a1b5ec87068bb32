/*
 * Pages for two or three guess tabs. Source "0" gives tab ids "1", "2" and "3", and any other
 * source gives "1" and "2"; each id selects a fragment type. Pages passed to destroyItem are
 * cached by tab id, and getItem takes a cached one back only when it is no longer added.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.HashMap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class GuessPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private HashMap<String,Fragment> fragmentCache = new HashMap<>();

    public GuessPagerAdapter(FragmentManager fm, Context context,String source) {
        super(fm);
        this.context = context;
        // source must be non-null, since equals is called on it.
        if(source.equals("0")) {
            tabIds = new String[]{"1", "2", "3"};
        }
        else {
            tabIds = new String[]{"1","2"};
        }
    }
    private String[] tabIds;

    @Override
    public Fragment getItem(int position) {
        String id = tabIds[position];
        // remove means a cached fragment is handed out at most once. FragmentPagerAdapter calls
        // getItem only when its FragmentManager holds no fragment for that position.
        Fragment fragment = fragmentCache.remove(id);
        if (fragment == null || fragment.isAdded()) {
                if(id.equals("1")) {
                    fragment =  new MatchGuessFragment();
                }
                else if(id.equals("2")) {
                    fragment =  new MatchGuessFragment2();
                }
                else {
                    // Only id "3", which exists for source "0", reaches this branch.
                    fragment = new BuyFragment();
                }
            }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Each page must be a BaseFragment, or the cast throws ClassCastException.
        BaseFragment fragment =(BaseFragment) object;
        String extra = tabIds[position];
        if (extra != null) {
            fragmentCache.put(extra, fragment);
        }
    }

}
