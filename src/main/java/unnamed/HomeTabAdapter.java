/*
 * Feeds a tab pager with one DynamicChildFragment per category, passing the category id and name
 * as arguments. Each fragment's scroll progress is relayed to the listener given at construction.
 * Each category name gets a number in categoryIndexes, assigned in first-seen order and never
 * reassigned. getItemId returns that number, so FragmentPagerAdapter keys fragments by name rather
 * than by position. notifyDataSetChanged numbers any new names, refreshes the pager, then takes a
 * snapshot of the titles for getItemPosition to compare against.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.bean.HomeContentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class HomeTabAdapter extends FragmentPagerAdapter {
    private HashMap<String,Fragment> fragmentCache = new HashMap<>();

    private final List<HomeCategoryBean.ListBean> categories;
    private HomeContentBean homeContent;
    private List<TextView> titleViews = new ArrayList<>();
    private ProgressListener scrollListener;
    private Context context;
    private DisplayMetrics metrics;
    private float textSize;

    /**
     * Starts at 1, so 0 is left for the null-title case in getItemId.
     */
    int nextIndex = 1;
    /**
     * Two categories with the same name share one number and therefore one fragment key.
     */
    Map<String,Integer> categoryIndexes = new HashMap<>();
    /**
     * Titles as they stood at the end of the previous notifyDataSetChanged; empty before the first
     * one.
     */
    List<String> pageTitles = new ArrayList<>();

    public HomeTabAdapter(List<HomeCategoryBean.ListBean> categories,
                          FragmentManager fm,
                          Context context,
                          ProgressListener listener) {
        super(fm);
        this.context = context;
        this.categories = categories;
        this.scrollListener = listener;
        metrics = new DisplayMetrics();
        // COMPLEX_UNIT_PX returns the value unchanged, so textSize is simply the text_size_15
        // dimension in pixels, and the empty metrics play no part.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.text_size_15),metrics);
        for (HomeCategoryBean.ListBean bean : categories) {
            if (!categoryIndexes.containsKey(bean.getCategoryName())) {
                categoryIndexes.put(bean.getCategoryName(), nextIndex++);
            }
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The category id is turned into a string whatever its type.
        bundle.putString("extra_channel_alias",""+categories.get(position).getCategoryId());
        bundle.putString("title",categories.get(position).getCategoryName());
        DynamicChildFragment fragment = new DynamicChildFragment();
        // Forwards each progress value, so scrollListener must be non-null once a page scrolls.
        fragment.setScrollCallback(new ProgressListener() {
            @Override
            public void onProgress(double progress) {
                scrollListener.onProgress(progress);
            }
        });
        fragment.setArguments(bundle);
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

    @Override
    public long getItemId(int position) {
        // The Integer from the map is unboxed, so every title must have been numbered by the
        // constructor or by notifyDataSetChanged.
        return getPageTitle(position) != null ? categoryIndexes.get(getPageTitle(position)) : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        //得到该fragment对象的title
        DynamicChildFragment fragment = (DynamicChildFragment)object;
        String fragmentTitle = fragment.getTitle3();
        // -2 is POSITION_NONE, returned when the fragment's title is no longer among the
        // categories.
        int position = -2;
        int index = pageTitles.indexOf(fragmentTitle);
        int count = getCount();
        for(int i = 0; i < count; i++) {
            if (getPageTitle(i).equals(fragment.getTitle3())) {
                position = i;
                break;
            }
        }
        // Example: old titles [A, B, C] and new [A, C]. A stays at 0 and gets POSITION_UNCHANGED,
        // C moves from 2 to 1 and gets 1, and B gets POSITION_NONE. Before the first refresh index
        // is -1, so each found fragment returns its own position.
        if (position == index) {
            return POSITION_UNCHANGED;
        } else {
            return position;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        for (HomeCategoryBean.ListBean bean : categories) {
            if (!categoryIndexes.containsKey(bean.getCategoryName())) {
                categoryIndexes.put(bean.getCategoryName(), nextIndex++);
            }
        }
        // The superclass refresh calls getItemPosition, so it must run before pageTitles is
        // rebuilt; the comparison is against the previous snapshot.
        super.notifyDataSetChanged();
        pageTitles.clear();
        int count = getCount();
        for(int i = 0; i < count; i++) {
            pageTitles.add((String)getPageTitle(i));
        }
    }


}
