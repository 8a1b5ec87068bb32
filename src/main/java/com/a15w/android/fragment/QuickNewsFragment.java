/*
 * Builds the quick-news screen: a collapsing app bar holding a search field and an action icon,
 * above a ViewPager whose pages come from the fragments list. onCreate reads the cached
 * DefaultSearchData before any view exists. initViews can then show its first entry as the search
 * hint, and the app bar listener later swaps in random entries from it. onCreateView inflates the
 * layout only on the first call and returns the saved rootView afterwards, so initViews and
 * setupPager run once per fragment instance. selectTab restyles the two tab headers, and onClick
 * pairs each restyle with a pager position.
 */
package com.a15w.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.InvitationDetailActivity;
import com.a15w.android.activity.SearchActivity;
import com.a15w.android.base.BaseFragment;
import com.a15w.android.bean.DefaultSearchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.CacheUtil;
import unnamed.LoginChecker;
import unnamed.LoginNavigator;
import android.support.annotation.Nullable;

/**
 * 速报页面的Fragment
 */
public class QuickNewsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView searchText;
    private ImageView searchIcon;
    private AppBarLayout appBarLayout;
    private DefaultSearchData defaultSearchData;
    private LinearLayout newsTabLayout;
    private LinearLayout videoTabLayout;
    private TextView newsTabText;
    private TextView videoTabText;
    private View newsTabIndicator;
    private View videoTabIndicator;
    private ViewPager contentPager;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is ready when initViews sets the hint; a null result or an
        // empty list leaves the layout's own hint text unchanged.
        defaultSearchData = (DefaultSearchData) CacheUtil.read(getContext(), "default_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the saved view is detached from its old container
        // before being returned again; adding it while still attached would throw.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        } else {
            // Inflated without a parent, so nothing is attached here; the fragment manager adds
            // the returned view to the container.
            rootView = inflater.inflate(R.layout.fragment_quick_news, null);
            initViews(rootView);
            setupPager();
            return rootView;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(View rootView) {
        searchText = (TextView) rootView.findViewById(R.id.tv_search);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 点击进入搜索界面
                 */
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("type", 1);
                // Sends the hint text currently on screen, which is either the first cached entry
                // or one picked at random on collapse, so the search screen receives the same text
                // the user saw.
                intent.putExtra("search", searchText.getText().toString() == null ? "搜索" : searchText.getText().toString());
                startActivity(intent);
            }
        });
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_write_article);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open InvitationDetailActivity directly; anyone else is routed to
                // the login screen instead.
                if (LoginChecker.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), InvitationDetailActivity.class));
                }else {
                    LoginNavigator.startLoginActivity(getContext());
                }

            }
        });
        // The size check guards the get(0) below; with no cached entries the hint is left as the
        // layout defines it.
        if (defaultSearchData != null && defaultSearchData.getData() != null && defaultSearchData.getData().size() > 0) {
            searchText.setText(defaultSearchData.getData().get(0));
        }
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar's vertical offset: 0 when fully expanded and negative while
                // collapsing. Only at full collapse does its absolute value equal the total scroll
                // range. For example, with a range of 200 px, offsets 0 to -199 do nothing and
                // -200 swaps the hint.
                if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                    //当toolbar折叠时，随机显示搜索条目
                    if (defaultSearchData != null && defaultSearchData.getData() != null && defaultSearchData.getData().size() > 0) {
                        // nextInt(size) returns 0 to size-1, so with 3 entries the index is 0, 1
                        // or 2 and is always valid. The same entry can be picked on consecutive
                        // collapses.
                        searchText.setText(defaultSearchData.getData().get(new Random().nextInt(defaultSearchData.getData().size())));
                    }
                }
            }
        });
        newsTabLayout = (LinearLayout) rootView.findViewById(R.id.layout_news_tab);
        videoTabLayout = (LinearLayout) rootView.findViewById(R.id.layout_video_tab);
        newsTabText = (TextView) rootView.findViewById(R.id.tv_news_tab);
        videoTabText = (TextView) rootView.findViewById(R.id.tv_video_tab);
        newsTabIndicator = rootView.findViewById(R.id.view_news);
        videoTabIndicator = rootView.findViewById(R.id.view_video_news);
        contentPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    /**
     * 设置ViewPager
     */
    private void setupPager() {
        // Only one page is added, so getCount reports 1. The child fragment manager makes this
        // fragment, rather than the activity, own the page.
        ChildrenQuickNewsFragment childrenQuickNewsFragment = new ChildrenQuickNewsFragment();
        fragments.add(childrenQuickNewsFragment);
        QuickNewsPagerAdapter quickNewsPagerAdapter = new QuickNewsPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(quickNewsPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each tab id restyles the headers and then moves the pager to the matching index: 0 for
        // news and 1 for video.
        switch (v.getId()) {
            case R.id.layout_news_tab:
                selectTab(0);
                contentPager.setCurrentItem(0);
                break;
            case R.id.layout_video_tab:
                selectTab(1);
                contentPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen tab with colorPrimary at 20 sp and dims the other with color_content
     * at 17 sp. Only the chosen tab's indicator is shown, and any index other than 0 or 1 changes
     * nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                newsTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                newsTabText.setTextSize(20);
                videoTabText.setTextColor(getResources().getColor(R.color.color_content));
                videoTabText.setTextSize(17);
                newsTabIndicator.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tab row
                // does not shift when the selection changes.
                videoTabIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                newsTabText.setTextColor(getResources().getColor(R.color.color_content));
                newsTabText.setTextSize(17);
                videoTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                videoTabText.setTextSize(20);
                newsTabIndicator.setVisibility(View.INVISIBLE);
                videoTabIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads its pages from the outer fragments list, so that list must already be filled when the
     * adapter is set on the pager.
     */
    class QuickNewsPagerAdapter extends FragmentPagerAdapter {

        public QuickNewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null while the list is empty; otherwise the position indexes the list
            // directly.
            Fragment fragment = null;
            if (fragments != null && fragments.size() > 0) {
                fragment = fragments.get(position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, which is 1 after setupPager.
            return fragments.size();
        }
    }
}
