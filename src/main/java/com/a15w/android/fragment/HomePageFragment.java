/*
 * Builds the home screen: a search hint bar, an invite shortcut, and category tabs drawn by a
 * MagicIndicator bound to a ViewPager of category pages. Cached search settings supply the first
 * hint and, when the app bar fully collapses, a random one. Categories come from the cache when
 * present, and a network call then only refreshes the cache for the next start; otherwise they are
 * fetched, shown and cached. The pager adapter and the tab navigator both read the shared
 * categoryList, so each change to it is followed by notifyDataSetChanged and setupIndicator.
 */
package com.a15w.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.InvitationDetailActivity;
import com.a15w.android.activity.SearchActivity;
import com.a15w.android.base.BaseFragment;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.bean.HomeCatgoryBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.MySimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import unnamed.ApiClient;
import unnamed.CacheUtil;
import unnamed.CategoryPagerAdapter;
import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.LoginChecker;
import unnamed.LoginNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import android.support.annotation.Nullable;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePageFragment extends BaseFragment {

    private View rootView;
    private DefaultSearchData defaultSearch;
    private TextView searchHint;
    private ViewPager contentPager;
    private AppBarLayout appBar;
    private ImageView inviteIcon;
    private CategoryPagerAdapter pagerAdapter;
    private ViewPager tabPager;
    /**
     * Cache key under which the category list is saved and read.
     */
    private static final String newsCacheKey = "tab_a15w_news";

    /**
     * Shared by reference with the pager adapter and the navigator adapter.
     */
    private List<HomeCatgoryBean> categoryList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Search settings from the cache; this may be null, so each use checks it.
        defaultSearch = (DefaultSearchData) CacheUtil.readObject(getContext(), "default_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained view is detached from its old parent before reuse, since a view can have only
        // one parent.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        searchHint = (TextView) rootView.findViewById(R.id.search_hint);
        searchHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // The search screen receives type 1 and the hint currently shown, which the
                // collapse listener may have changed.
                intent.putExtra("type", 1);
                intent.putExtra("search", searchHint.getText().toString() == null ? "搜索" : searchHint.getText().toString());
                startActivity(intent);
            }
        });
        inviteIcon = (ImageView) rootView.findViewById(R.id.iv_icon_invite);
        inviteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the invitation screen.
                if (LoginChecker.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), InvitationDetailActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getContext());
                }
            }
        });
        // The first configured hint shows until the app bar collapses.
        if (defaultSearch != null && defaultSearch.getData() != null && defaultSearch.getData().size() > 0) {
            String search = defaultSearch.getData().get(0);
            searchHint.setText(search);
        }
        appBar = (AppBarLayout) rootView.findViewById(R.id.main_app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // show a random search hint once the app bar is fully collapsed
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    // verticalOffset runs from 0 down to minus the scroll range, so its absolute
                    // value equals the range only when fully collapsed. nextInt(size) yields 0 to
                    // size-1, so with five hints any index from 0 to 4 can appear, and the size
                    // check keeps nextInt from being given 0. The callback can fire repeatedly at
                    // full collapse, changing the hint each time.
                    if (defaultSearch != null && defaultSearch.getData() != null && defaultSearch.getData().size() > 0) {
                        Random random = new Random();
                        String search = defaultSearch.getData().get(random.nextInt(defaultSearch.getData().size()));
                        searchHint.setText(search);
                    }
                }
            }
        });
        contentPager = (ViewPager) rootView.findViewById(R.id.main_content_pager);
        // Built over the shared list; the pages follow categoryList after each
        // notifyDataSetChanged.
        pagerAdapter = new CategoryPagerAdapter(getFragmentManager(), categoryList);
        contentPager.setAdapter(pagerAdapter);
        loadCategories();
    }

    private void loadCategories() {
        // The indicator is set up first over the current list, which is empty on a first load, so
        // the tab strip exists before any data arrives.
        setupIndicator();
        // Unchecked cast: the cache holds the list exactly as one of the two network callbacks
        // saved it.
        List<HomeCatgoryBean> beans = (List<HomeCatgoryBean>) CacheUtil.readObject(getContext(), newsCacheKey);
        if (beans == null) {
            fetchCategoriesFromNetwork();
        } else {
            categoryList.clear();
            categoryList.addAll(beans);
            pagerAdapter.notifyDataSetChanged();
            setupIndicator();

            // The refreshed list is only written to the cache, so it appears on the next load
            // rather than now.
            refreshCategoriesInBackground();
        }
    }

    private void fetchCategoriesFromNetwork() {
        ApiClient.getHomeCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HomeCatgoryBean>>(getContext()) {
                    @Override
                    public void onSuccess(List<HomeCatgoryBean> homeCatgoryBeen) {
                        categoryList.clear();
                        categoryList.addAll(homeCatgoryBeen);
                        pagerAdapter.notifyDataSetChanged();
                        setupIndicator();

                        // Saved after display so that the next load takes the cached path.
                        CacheUtil.saveObject(HomePageFragment.this.getContext(), homeCatgoryBeen, newsCacheKey);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void refreshCategoriesInBackground() {
        ApiClient.getHomeCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HomeCatgoryBean>>(getContext()) {
                    @Override
                    public void onSuccess(List<HomeCatgoryBean> homeCatgoryBeen) {
                        CacheUtil.saveObject(HomePageFragment.this.getContext(), homeCatgoryBeen, newsCacheKey);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void setupIndicator() {
        // A fresh CommonNavigator is built on each call, so the tab strip reflects the list as it
        // is at that moment.
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.main_tab_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryList == null ? 0 : categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Titles switch between grey at size 17 and near-black at size 20 when selected.
                MySimplePagerTitleView titleView = new MySimplePagerTitleView(context, 7);
                titleView.setText(categoryList.get(index).getName());
                titleView.setNormalColor(Color.parseColor("#989898"));
                titleView.setSelectedColor(Color.parseColor("#242424"));
                titleView.setmNormalSize(17);
                titleView.setmSelectedSize(20);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below carries
                        // pager scrolling back to the indicator.
                        contentPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15 dp width set below rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Sizes given in dp are converted to pixels for the current display density.
                indicator.setYOffset(DensityUtil.dipToPx(context, 3));
                indicator.setColors(Color.parseColor("#e03131"));
                indicator.setLineHeight(DensityUtil.dipToPx(context, 5));
                indicator.setLineWidth(DensityUtil.dipToPx(context, 15));
                indicator.setRoundRadius(DensityUtil.dipToPx(context, 5));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, contentPager);
    }
}
