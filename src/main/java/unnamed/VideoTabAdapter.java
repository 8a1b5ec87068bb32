/*
 * Pages one VideoListFragment per video category, passing the category id as
 * "extra_channel_alias". Fragments the pager destroys are cached by that id. getItem takes a
 * cached fragment out of the cache and hands it back only if it is not still added. Category names
 * are written to the log at construction and on every title request.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.a15w.android.bean.HomeCategoryBean;
import com.a15w.android.bean.HomeContentBean;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class VideoTabAdapter extends FragmentPagerAdapter {

    private Context context;
    private HashMap<String,Fragment> fragmentCache = new HashMap<>();


    private final List<HomeCategoryBean.ListBean> categories;
    private HomeContentBean homeContent;

    public VideoTabAdapter(List<HomeCategoryBean.ListBean> categories, FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
        this.homeContent = homeContent;
        this.categories = categories;
        for (int i = 0; i < categories.size(); i++) {
            Logger.e("title===" + categories.get(i).getCategoryName(), new Object[0]);
        }
    }


    @Override
    public Fragment getItem(int position) {
        String extra = categories.get(position).getCategoryId();
        Fragment fragment = fragmentCache.remove(extra);
        // A fragment that is still added is not handed back; a fresh one with new arguments is
        // built instead.
        if (fragment == null || fragment.isAdded()) {
            Bundle bundle = new Bundle();
            // The id is concatenated into a string even though it is already the cache key.
            bundle.putString("extra_channel_alias",""+categories.get(position).getCategoryId());
            fragment =  new VideoListFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Logs on every title request, so tab widgets that query titles repeatedly produce one
        // entry per call.
        Logger.e("P===" + categories.get(position).getCategoryName(), new Object[0]);
        return categories.get(position).getCategoryName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Destroyed pages are kept by category id for a later getItem(position), and each must be a
        // BaseLazyFragment. Two categories with the same id share one slot, and the later
        // destroyed page wins.
        BaseLazyFragment fragment = (BaseLazyFragment) object;
        String extra = categories.get(position).getCategoryId();
        if (String.valueOf(extra) != null) {
            fragmentCache.put(String.valueOf(extra), fragment);
        }
    }
}
