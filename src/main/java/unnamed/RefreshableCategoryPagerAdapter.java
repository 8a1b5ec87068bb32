/*
 * Pages one MatchListFragment2 per category, passing the category id as "extra_channel_alias". A
 * page can be flagged with markDirty. The next time instantiateItem reaches that position, it
 * removes the fragment the superclass found or built, adds a new one under the same tag, and
 * clears the flag. getItemPosition returns POSITION_NONE for every page, so notifyDataSetChanged
 * makes the pager drop and re-instantiate the pages it holds, which gives dirty flags their chance
 * to act.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.HashMap;
import java.util.List;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class RefreshableCategoryPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<HomeCategoryBean.ListBean> categories;

    private boolean[] dirtyFlags;

    private FragmentManager fragmentManager;
    private HashMap<String,Fragment> fragmentCache = new HashMap<>();


    public RefreshableCategoryPagerAdapter(List<HomeCategoryBean.ListBean> categories,
                                           FragmentManager fm,
                                           Context context) {
        super(fm);
        this.context = context;
        this.categories = categories;
        fragmentCache.clear();
        // Sized once from the construction-time list, so positions at or beyond that count throw
        // ArrayIndexOutOfBoundsException in markDirty and in instantiateItem.
        dirtyFlags = new boolean[categories.size()];
        this.fragmentManager = fm;

    }

    public void markDirty(int position) {
        // The flag is only acted on when instantiateItem next runs for this position.
        dirtyFlags[position] = true;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_channel_alias",""+categories.get(position).getCategoryId());
        MatchListFragment2 fragment = new MatchListFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The tag is the one FragmentPagerAdapter gave this item, so later lookups by tag find the
        // replacement.
        String tag = fragment.getTag();
        if (dirtyFlags[position]) {
            // swap the stale page for a fresh fragment under the same tag
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            Bundle bundle = new Bundle();
            // The replacement gets the same channel alias as a page built by getItem(position).
            bundle.putString("extra_channel_alias",""+categories.get(position).getCategoryId());
            fragment = new MatchListFragment2();
            fragment.setArguments(bundle);
            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            ft.commit();
            // Cleared so that one markDirty call rebuilds the page once.
            dirtyFlags[position] = false;
        }
        // Returns the replacement when one was made, so the pager matches views against the new
        // fragment.
        return fragment;
    }

}
