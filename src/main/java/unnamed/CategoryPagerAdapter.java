/*
 * Feeds a ViewPager with one MatchListFragment per category, titled by category name, and relays
 * every page's scroll progress to the single ProgressListener given at construction. Each distinct
 * name gets a stable id from nextId, kept in categoryIndexMap, which getItemId returns, so a
 * category keeps its id when the list is reordered. notifyDataSetChanged registers new names,
 * notifies the pager, then snapshots the titles into pageTitles, which getItemPosition uses to
 * tell moved pages from removed ones.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class CategoryPagerAdapter extends FragmentPagerAdapter {


    private final List<HomeCategoryBean.ListBean> categories;
    private ProgressListener listener;
    private Context context;
    private BaseFragment currentFragment;

    public CategoryPagerAdapter(List<HomeCategoryBean.ListBean> categories, FragmentManager fm, Context context, ProgressListener listener) {
        super(fm);
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        // Field initializers for nextId and categoryIndexMap run before this body, so the map
        // already exists here; a name already present keeps its id, so duplicate names share one
        // id.
        for (HomeCategoryBean.ListBean b : categories) {
            if (!categoryIndexMap.containsKey(b.getCategoryName())) {
                categoryIndexMap.put(b.getCategoryName(), nextId++);
            }
        }

    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The category id is passed as a string, e.g. id 12 becomes "12".
        args.putString("extra_channel_alias", "" + categories.get(position).getCategoryId());
        args.putString("title", categories.get(position).getCategoryName());

        MatchListFragment fragment = new MatchListFragment();
        fragment.setScrollListener(new ProgressListener() {
            @Override
            public void onProgress(double progress) {
                listener.onProgress(progress);
            }
        });
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategoryName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


    int nextId = 1;

    Map<String, Integer> categoryIndexMap = new HashMap<String, Integer>();

    @Override
    public long getItemId(int position) {
        // Looks the title up in categoryIndexMap: categories registered as [A, B] give A id 1 and
        // B id 2, and if the list later becomes [B, A], position 0 returns 2. Returns 0 only for a
        // null title.
        return getPageTitle(position) != null ? categoryIndexMap.get(getPageTitle(position)) : 0;
    }

    List<String> pageTitles = new ArrayList<>();

    @Override
    public int getItemPosition(Object object) {
        int index = -1;

        MatchListFragment fragment = (MatchListFragment) object;

        int count = getCount();
        // i is the fragment's index in the titles captured at the previous notifyDataSetChanged;
        // the loop below finds its index in the current list. E.g. old [A, B, C], new [A, C]: C
        // gives i = 2 and position = 1, so 1 is returned; B is not found, so -2; A returns -1.
        int i = pageTitles.indexOf(fragment.getTitle2());

        int position = -1;
        for (int j = 0; j < count; j++) {
            if (getPageTitle(j).equals(fragment.getTitle2())) {
                position = j;
                break;
            }
        }

        // -2: 页面已不存在；位置变化时返回新位置；否则 -1 表示位置不变
        if (position == -1) {
            index = -2;
        } else if (position != i) {
            index = position;
        }
        return index;
    }

    @Override
    public void notifyDataSetChanged() {


        for (HomeCategoryBean.ListBean b : categories) {
            if (!categoryIndexMap.containsKey(b.getCategoryName())) {

                categoryIndexMap.put(b.getCategoryName(), nextId++);
            }
        }
        // The pager is notified before pageTitles is rebuilt, so pageTitles still holds the
        // previous titles when the change is reported.
        super.notifyDataSetChanged();
        pageTitles.clear();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            pageTitles.add((String) getPageTitle(i));
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
