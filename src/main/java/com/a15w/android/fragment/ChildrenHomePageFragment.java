package com.a15w.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5GameBoxActivity;
import com.a15w.android.activity.HomePageDetailActivity;
import com.a15w.android.adapter.BannerImageAdapter;
import com.a15w.android.base.BaseListFragment;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.bean.HomeDataBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.autoviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdItem;
import unnamed.ApiClient;
import unnamed.CacheUtil;
import unnamed.HomeAdapter;
import unnamed.HomeEvent;
import unnamed.LoginChecker;
import unnamed.RefreshEvent;
import android.support.annotation.Nullable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * List page for one column, chosen by the column_id argument. It shows a banner header, news items
 * with ads mixed in, and a floating game box entry.
 */
public class ChildrenHomePageFragment extends BaseListFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    //广告相关
    private static final String AD_ID_FIRST = "5568045";
    private static final String AD_ID_SECOND = "5568043";
    private static final String AD_ID_THIRD = "5568044";
    private static final String HOME_DATA_CACHE_KEY = "home_data_news";
    // config
    private View rootView;
    private View loadingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    // banner
    private AutoScrollViewPager bannerPager;
    private View bannerHeader;
    private TextView bannerTitle;
    private ViewGroup bannerIndicators;
    private BannerImageAdapter bannerAdapter;
    // root
    private boolean viewCreated;
    private boolean needsLoad = true;
    // 1: initial load, 2: refresh, 3: load more
    private int loadAction = 1;
    private boolean requesting;
    private List<Object> dataList = new ArrayList<>();
    private HomeAdapter listAdapter;
    // data
    private HomeDataBean homeData;
    private String columnId = "";
    private String refreshCursor = "";
    private String loadCursor = "";
    private String[] adIds = new String[]{AD_ID_FIRST, AD_ID_SECOND};
    private String pendingText = "";
    private ImageView gameBoxIcon;
    private ObjectAnimator gameBoxAnimator;
    private TextView gameBoxTitleView;
    DefaultSearchData searchData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy undoes this with the same instance.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null when the key is absent. columnId is then null and
            // becomes "null" in the cache key.
            columnId = arguments.getString("column_id");
        }
        // Read once per fragment, so the game box entry shows this cached value until the fragment
        // is created again.
        searchData = (DefaultSearchData) CacheUtil.getObject(getContext(), "default_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept and reused. It is detached first, because a view that still has a
        // parent cannot be added again.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            viewCreated = true;
        } else {
            rootView = inflater.inflate(R.layout.fragment_children_home_page, container, false);
            initViews();
            // Must be set before loadData, which checks it.
            viewCreated = true;
            loadData();
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // bindData reads this field to decide how results merge, so it is set before the
                // request goes out.
                loadAction = 2;
                listAdapter.setEnableLoadMore(true);
                requestData(loadAction);
            }
        });
        loadingView = rootView.findViewById(R.id.loading_view);
        bannerHeader = View.inflate(getContext(), R.layout.view_header_home_page, null);
        bannerPager = (AutoScrollViewPager) bannerHeader.findViewById(R.id.banner_pager);
        bannerTitle = (TextView) bannerHeader.findViewById(R.id.banner_title);
        bannerIndicators = (ViewGroup) bannerHeader.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new HomeAdapter(getContext(), dataList);
        listAdapter.addHeaderView(bannerHeader);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index dataList, which also holds ad entries. Only ItemsBean rows open
                // the detail page.
                if (dataList.get(position) instanceof HomeDataBean.ItemsBean) {
                    HomeDataBean.ItemsBean itemsBean = (HomeDataBean.ItemsBean) dataList.get(position);
                    //如果没有view_url，就不跳转
                    if (TextUtils.isEmpty(itemsBean.getView_url())) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), HomePageDetailActivity.class);
                    intent.putExtra("url", itemsBean.getView_url());
                    intent.putExtra("aid", itemsBean.getIid());
                    intent.putExtra("title", itemsBean.getTitle());
                    intent.putExtra("column_id", columnId);
                    getContext().startActivity(intent);
                }
            }
        });

        //游戏盒子
        gameBoxIcon = (ImageView) rootView.findViewById(R.id.game_box_icon);
        gameBoxTitleView = (TextView) rootView.findViewById(R.id.game_box_text);
        updateGameBoxView();
        // One round rotates 0 to 20 to 0 degrees in 300 ms and runs three times (repeat count 2),
        // about 900 ms, after a 500 ms delay.
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(gameBoxIcon, "rotation", 0, 20, 0);
        scaleDown.setDuration(300);
        scaleDown.setRepeatCount(2);
        scaleDown.setStartDelay(500);
        scaleDown.start();
        gameBoxAnimator = scaleDown;

        // Restarting on end loops the wiggle for as long as the animator lives. The start delay
        // applies again on each restart, leaving a 500 ms pause between rounds.
        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.start();
            }
        });

        gameBoxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), H5GameBoxActivity.class);
                // Each extra is added only when present. screen_url takes the first screen entry.
                if (searchData != null && searchData.getGame_box() != null)
                    intent.putExtra("url", searchData.getGame_box().getUrl());
                if (searchData != null && searchData.getScreen() != null && searchData.getScreen().size() > 0) {
                    intent.putExtra("screen_url", searchData.getScreen().get(0));
                }
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (requesting) {
            return;
        }
        // Load more: bindData appends the results.
        loadAction = 3;
        requestData(loadAction);
    }

    @Override
    protected void loadData() {
        // Runs at most once per instance. It waits for both the view and visibility, then clears
        // needsLoad.
        if (viewCreated && userVisible && needsLoad) {
            // The key is per column, e.g. columnId "12" gives "home_data_news12".
            HomeDataBean cacheData = (HomeDataBean) CacheUtil.getObject(getContext(), HOME_DATA_CACHE_KEY + columnId);
            if (cacheData == null) {
                requestData(1);
            } else {
                // Cached data is shown at once. A fresh request follows either way and replaces
                // it.
                bindData(cacheData);
                requestData(1);
            }
            needsLoad = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
    }

    //显示游戏标题
    private void updateGameBoxView() {
        if (searchData != null && searchData.getGame_box() != null && !TextUtils.isEmpty(searchData.getGame_box().getUrl())) {
            gameBoxIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(searchData.getGame_box().getTitle())) {
                gameBoxTitleView.setVisibility(View.VISIBLE);
                gameBoxTitleView.setSelected(true);
                gameBoxTitleView.setText(searchData.getGame_box().getTitle());
            } else {
                gameBoxTitleView.setVisibility(View.GONE);
            }
        } else {
            gameBoxIcon.setVisibility(View.GONE);
            gameBoxTitleView.setVisibility(View.GONE);
        }
    }

    private void requestData(final int action) {
        Map<String, String> params = new HashMap<>();
        // The cursors start empty and are updated from time_param by bindData. action is sent as
        // "1", "2" or "3".
        params.put("uid", LoginChecker.getUid(getContext()));
        params.put("column_id", columnId);
        params.put("action", String.valueOf(action));
        params.put("load_cursor", loadCursor);
        params.put("refresh_cursor", refreshCursor);
        requesting = true;
        ApiClient.getHomeData(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<HomeDataBean>(getContext()) {
                @Override
                public void onNext(HomeDataBean homeDataBean) {
                    requesting = false;
                    if (loadAction != 3) {
                        listAdapter.loadMoreComplete();
                    }
                    // The spinner stops on any successful response, whatever the action.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Stored before binding and without checking items, so the cache for a column
                    // can end up holding an empty response.
                    CacheUtil.putObject(ChildrenHomePageFragment.this.getContext(), homeDataBean, HOME_DATA_CACHE_KEY + columnId);
                    bindData(homeDataBean);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    requesting = false;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Only a failed load-more calls listAdapter.loadMoreFail(). After a failed first load the
                    // loading view stays visible, since bindData is not reached.
                    if (loadAction == 3) {
                        listAdapter.loadMoreFail();
                    } else {
                        listAdapter.loadMoreComplete();
                    }
                }
            });
    }

    private void bindData(HomeDataBean homeDataBean) {
        // Hidden for every response, including one with no items.
        loadingView.setVisibility(View.GONE);
        if (homeDataBean != null && homeDataBean.getItems() != null && homeDataBean.getItems().size() > 0) {
            //更新cursor
            if (homeDataBean.getTime_param() != null) {
                loadCursor = homeDataBean.getTime_param().getLoad_cursor();
                refreshCursor = homeDataBean.getTime_param().getRefresh_cursor();
            }
            //更新列表数据
            this.homeData = homeDataBean;
            List<Object> list = new ArrayList<>();
            list.clear();
            list.addAll(homeDataBean.getItems());
            // The banner is rebuilt from every non-empty response.
            setupBannerIndicators();
            //广告
            if (list.size() > 8) {
                AdItem headerAdItem = new AdItem();
                headerAdItem.setAdId(AD_ID_THIRD);
                list.add(2, headerAdItem);
                AdItem footerAdItem = new AdItem();
                // nextInt(2) gives 0 or 1, picking one of the two adIds entries.
                footerAdItem.setAdId(adIds[new Random().nextInt(2)]);
                list.add(8, footerAdItem);
            }
            // The merge follows the loadAction field when the response arrives, not the action
            // passed to requestData. 1 replaces the list, 2 prepends the whole page with its ads,
            // 3 appends it.
            if (loadAction == 1) {
                dataList.clear();
                dataList.addAll(list);
            }
            if (loadAction == 2) {
                dataList.addAll(0, list);
            }
            if (loadAction == 3) {
                dataList.addAll(list);
                listAdapter.loadMoreComplete();
            }
            listAdapter.notifyDataSetChanged();
        } else {
            // An empty response leaves dataList untouched. listAdapter.loadMoreEnd() is called only in
            // load-more mode.
            if (loadAction == 3) {
                listAdapter.loadMoreEnd();
            }
        }
    }

    private void setupBannerIndicators() {
        // Cleared even when the new data has no banner, so stale dots never remain.
        bannerIndicators.removeAllViewsInLayout();
        if (homeData != null && homeData.getBanner() != null && homeData.getBanner().size() > 0) {
            bannerHeader.setVisibility(View.VISIBLE);
            for (int i = 0; i < homeData.getBanner().size(); i++) {
                RadioButton indicatorView = new RadioButton(getActivity());
                indicatorView.setBackgroundResource(R.drawable.bg_indicator);
                indicatorView.setText(null);
                indicatorView.setGravity(Gravity.CENTER);
                // Added before its layout params are read, because the parent supplies them. The
                // cast holds only while the indicator container is a LinearLayout.
                bannerIndicators.addView(indicatorView);
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                // The same dimension is used for the left margin, width and height, so each dot is
                // square.
                linearLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_indicator), 0, 0, 0);
                linearLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.margin_indicator);
                linearLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.margin_indicator);
                indicatorView.setLayoutParams(linearLayoutParams);
            }
            setupBannerPager();
        } else {
            bannerHeader.setVisibility(View.GONE);
        }
    }

    private void setupBannerPager() {
        // Every bind creates a new adapter that replaces the previous one.
        bannerAdapter = new BannerImageAdapter(getActivity());
        bannerAdapter.setBanners(homeData.getBanner());
        bannerAdapter.setLooping(true);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setInterval(8000);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (homeData == null || homeData.getBanner().size() <= 0
                    || bannerIndicators == null || bannerIndicators.getChildCount() == 0) {
                    return;
                }
                // The page position goes through getRealPosition before indexing the dots. The
                // modulo below keeps the title index inside the banner list.
                RadioButton childAt = ((RadioButton) bannerIndicators.getChildAt(bannerAdapter.getRealPosition(position)));
                if (childAt != null) {
                    childAt.setChecked(true);
                }
                bannerTitle.setText(homeData.getBanner().get(bannerAdapter.getRealPosition(position) % homeData.getBanner().size()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With no dots there is nothing to preselect. Otherwise the first dot and title are set to
        // match page 0.
        if (bannerIndicators == null || bannerIndicators.getChildCount() == 0) {
            return;
        }
        ((RadioButton) bannerIndicators.getChildAt(0)).setChecked(true);
        if (homeData.getBanner() != null && homeData.getBanner().get(0) != null) {
            bannerTitle.setText(homeData.getBanner().get(0).getTitle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // The refresh mode is set even when the page is hidden. The spinner starts and the request
        // goes out only when the view exists and the page is visible.
        if (event.isRefresh()) {
            recyclerView.scrollToPosition(0);
            loadAction = 2;
            listAdapter.setEnableLoadMore(true);
            if (viewCreated && userVisible) {
                refreshLayout.setRefreshing(true);
                requestData(loadAction);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        if (gameBoxAnimator != null) {
            gameBoxAnimator.removeAllListeners();
            gameBoxAnimator.cancel();
        }
    }
}
