/*
 * Gives a pager two RedPacketRecordFragment pages, for types "1" and "2", each passed under the
 * "type" argument. destroyItem puts a page's fragment in a map keyed by type. getItem takes it
 * back out and reuses it unless it is still added; otherwise it makes a new one with fresh
 * arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.HashMap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class TypePagerAdapter extends FragmentPagerAdapter {

    private String[] types = new String[] {"1","2"};

    private HashMap<String, Fragment> cachedFragments = new HashMap<String, Fragment>();

    private Context context;

    public TypePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        String type = types[position];

        Fragment f = cachedFragments.remove(type);
        // An added fragment can't be handed to the pager a second time, so a new one is built
        // instead.
        if (f == null || f.isAdded()) {
            Bundle args = new Bundle();
            args.putString("type", type);
            f = new RedPacketRecordFragment();
            f.setArguments(args);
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
        // Pairs with getItem's remove, so each position's fragment can be reused once.
        String categoryId = types[position];
        if (categoryId != null)
            cachedFragments.put(categoryId, fragment);
    }

}
