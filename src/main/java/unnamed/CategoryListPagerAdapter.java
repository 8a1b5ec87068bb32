/*
 * Turns a list of video categories into pager pages: each page is a new VideoHotFragment whose
 * arguments carry the category id as text under "categoryId", titled with the category name.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.List;

/**
 * One video list page (VideoHotFragment, given the category id under "categoryId") per video
 * category, titled with the category name.
 */
public class CategoryListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so the page count and titles follow this list by position.
     */
    private final List<HomeCategoryBean.ListBean> categories;

    public CategoryListPagerAdapter(List<HomeCategoryBean.ListBean> categories, FragmentManager fm, Context context) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page with no fragment yet, so each call
        // builds a fresh one.
        VideoHotFragment fragment = new VideoHotFragment();
        Bundle args = new Bundle();
        // Concatenating with "" turns the id into text, so id 12 gives "12".
        args.putString("categoryId", "" + categories.get(position).getCategoryId());
        fragment.setArguments(args);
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
}
