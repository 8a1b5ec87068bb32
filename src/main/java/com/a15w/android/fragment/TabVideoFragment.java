/*
 * Shows the video tab: a category title strip above a ViewPager of per-category pages, a search
 * box and an invite button. The category list lives in one shared list that both the page adapter
 * and the title-strip adapter read; it is filled from a local cache and from ApiClient. After each
 * fill, the pager is notified and the strip is rebuilt. Cached search hints read at creation
 * supply the search box text. Every view lookup goes through rootView, which is kept for the
 * fragment's lifetime and reused when the view is re-created.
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
import com.a15w.android.bean.VideoCategoryBean;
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
import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import rx.schedulers.Schedulers;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.LoginChecker;
import unnamed.LoginNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import rx.android.schedulers.AndroidSchedulers;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import android.support.annotation.Nullable;
import unnamed.VideoPagerAdapter;

public class TabVideoFragment extends BaseFragment {

    /**
     * Key under which the category list is read and written through CacheUtil; the load path and
     * both network callbacks use it.
     */
    private static final String TAB_CACHE_KEY = "tab_a15w_video";
    private ViewPager viewPager;

    private VideoPagerAdapter pagerAdapter;

    private boolean firstLoad = true;

    /**
     * The same list object goes to VideoPagerAdapter and is read by the navigator adapter, so it
     * is only ever cleared and refilled in place, never reassigned.
     */
    private List<VideoCategoryBean> categories = new ArrayList<>();
    private View contentView;
    private boolean loaded;
    private AppBarLayout appBarLayout;
    private TextView searchView;
    private ImageView inviteButton;
    private DefaultSearchData defaultSearchData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, before any view exists; the code below checks it for null and for an empty
        // hint list before using it.
        defaultSearchData = (DefaultSearchData) CacheUtil.read(getContext(), "default_search");
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // On a second onCreateView the cached view is detached from its old parent first, because
        // a View that still has a parent throws IllegalStateException when added to another.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_tab_video, null);
        // initViews runs after rootView is assigned because initIndicator looks up the indicator
        // through rootView, not through the view argument.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), categories);

        viewPager.setAdapter(pagerAdapter);
        // Called before the search and invite views are set up, so only viewPager, pagerAdapter
        // and rootView are ready at this point.
        loadCategories();
        searchView = (TextView) view.findViewById(R.id.tv_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("search", searchView.getText().toString() == null ? "搜索" : searchView.getText().toString());
                startActivity(intent);
            }
        });
        // The first cached hint becomes the initial search text; with no hints, the layout's own
        // text stays.
        if (defaultSearchData != null && defaultSearchData.getData() != null && defaultSearchData.getData().size() > 0) {
            searchView.setText(defaultSearchData.getData().get(0));
        }
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange() && defaultSearchData != null) {          //AppBarLayout完全折叠时
                    if (defaultSearchData != null && defaultSearchData.getData() != null && defaultSearchData.getData().size() > 0) {
                        // Each time the bar fully collapses, a random hint is chosen; with three
                        // hints nextInt(3) gives index 0, 1 or 2.
                        searchView.setText(defaultSearchData.getData().get(new Random().nextInt(defaultSearchData.getData().size())));
                    }
                }
            }
        });
        inviteButton = (ImageView) view.findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invitation screen needs a logged-in user; otherwise the login screen opens
                // instead.
                if (LoginChecker.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), InvitationDetailActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getContext());
                }
            }
        });
    }

    /**
     * The strip is first built from whatever the list holds, possibly empty, and a network fetch
     * starts. If a cache exists, it fills the tabs at once and a background refresh only updates
     * the cache. If it does not, another fetch is started.
     */
    private void loadCategories() {
        initIndicator();
        fetchCategories();
        List<VideoCategoryBean> cache = (List) CacheUtil.read(getContext(), TAB_CACHE_KEY);

        if (cache == null) {
            fetchCategories();
        } else {
            categories.clear();
            categories.addAll(cache);
            pagerAdapter.notifyDataSetChanged();
            initIndicator();
            refreshCategoriesInBackground();
        }
    }

    private void fetchCategories() {
        // The request runs on the IO scheduler and results come back on the main thread, which the
        // adapter notification and view rebuild need.
        ApiClient.getVideoCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<VideoCategoryBean>>(getContext()) {
                    @Override
                    public void onNext(List<VideoCategoryBean> content) {
                        // Replacing the contents and then notifying keeps the pager in step with
                        // the list; the indicator is rebuilt because its title count comes from
                        // the same list.
                        categories.clear();
                        categories.addAll(content);
                        pagerAdapter.notifyDataSetChanged();
                        initIndicator();
                        CacheUtil.save(TabVideoFragment.this.getContext(), content, TAB_CACHE_KEY);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Fetches the same data as fetchCategories but only writes it to the cache, so the tabs shown
     * now do not change; the fresh list appears on the next load from cache.
     */
    private void refreshCategoriesInBackground() {
        ApiClient.getVideoCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<VideoCategoryBean>>(getContext()) {
                    @Override
                    public void onNext(List<VideoCategoryBean> content) {
                        CacheUtil.save(TabVideoFragment.this.getContext(), content, TAB_CACHE_KEY);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Builds a new CommonNavigator on every call and binds it to viewPager again, so it can be
     * called each time the category list changes.
     */
    private void initIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        // A pivot of 0.25 makes the strip scroll the selected title toward a quarter of its width
        // rather than the centre.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                MySimplePagerTitleView titleView = new MySimplePagerTitleView(context, 7.0);
                // Positions come from getCount, so they stay within the list's current size.
                titleView.setText(categories.get(position).getName());
                titleView.setNormalColor(Color.parseColor("#989898"));
                titleView.setSelectedColor(Color.parseColor("#242424"));
                titleView.setmNormalSize(17);
                titleView.setmSelectedSize(20);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that page; ViewPagerHelper then
                        // updates the selected state.
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setYOffset(DensityUtil.dip2px(context, 3.0));
                indicator.setColors(Color.parseColor("#e03131"));
                indicator.setLineHeight(DensityUtil.dip2px(context, 5.0));
                indicator.setLineWidth(DensityUtil.dip2px(context, 15.0));
                indicator.setRoundRadius(DensityUtil.dip2px(context, 5.0));
                return indicator;
            }

        });

        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and page changes to the indicator so the line and
        // title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
