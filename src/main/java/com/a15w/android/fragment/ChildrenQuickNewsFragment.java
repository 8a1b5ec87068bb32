package com.a15w.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5GameBoxActivity;
import com.a15w.android.base.BaseListFragment;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.bean.QuickNewsBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.CacheUtil;
import unnamed.QuickNewsAdapter;
import android.support.annotation.Nullable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Quick news list that pages by lastId. Pull-to-refresh replaces the list and scrolling to the end
 * appends.
 */
public class ChildrenQuickNewsFragment extends BaseListFragment implements
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * A fixed key, so every instance of this page shares one cached response.
     */
    private static final String QUICK_NEWS_CACHE_KEY = "quick_news";
    // config
    private View rootView;
    private RecyclerView recyclerView;
    private QuickNewsAdapter adapter;
    // root
    private View loadingView;
    private boolean viewCreated;
    private boolean needsLoad = true;
    private SwipeRefreshLayout refreshLayout;
    // data
    private List<QuickNewsBean.ListBean> dataList = new ArrayList<>();
    private ImageView gameBoxIcon;
    private TextView gameBoxTitle;
    /**
     * Paging cursor. "0" starts from the top, and each successful response sets it to its last_id,
     * even when its list is empty.
     */
    private String lastId = "0";
    // 0: reload, 1: prepend, 2: load more
    private int loadAction = 0;
    private boolean requesting;
    private ObjectAnimator gameBoxAnimator;
    DefaultSearchData searchData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchData = (DefaultSearchData) CacheUtil.getObject(getContext(), "default_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The kept root is detached from its old parent, since a view with a parent cannot be
        // added again.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            if (gameBoxAnimator != null) {
                gameBoxAnimator.start();
            }
            viewCreated = true;
        } else {
            // Uses the home page layout, so every id looked up here and in initViews comes from
            // that layout.
            rootView = inflater.inflate(R.layout.fragment_children_home_page, null);
            loadingView = rootView.findViewById(R.id.loading_view);
            initViews(rootView);
            gameBoxIcon = (ImageView) rootView.findViewById(R.id.game_box_icon);
            gameBoxTitle = (TextView) rootView.findViewById(R.id.game_box_text);
            updateGameBoxView();
            // updateGameBoxView hides the icon in every branch, so this wiggle and the click
            // handler act on a hidden view.
            ObjectAnimator scaleDown = ObjectAnimator.ofFloat(gameBoxIcon, "rotation", 0, 20, 0);
            scaleDown.setDuration(300);
            scaleDown.setRepeatCount(2);
            scaleDown.setStartDelay(500);
            gameBoxAnimator = scaleDown;
            scaleDown.start();

            scaleDown.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!cancelled) {
                        animation.start();
                    }
                }
            });

            gameBoxIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), H5GameBoxActivity.class);
                    if (searchData != null && searchData.getGame_box() != null)
                        intent.putExtra("url", searchData.getGame_box().getUrl());
                    if (searchData != null && searchData.getScreen() != null && searchData.getScreen().size() > 0) {
                        intent.putExtra("screen_url", searchData.getScreen().get(0));
                    }
                    getContext().startActivity(intent);
                }
            });
            // Must be set before loadData, which checks it.
            viewCreated = true;
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (gameBoxAnimator != null) {
            gameBoxAnimator.cancel();
        }
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuickNewsAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Item clicks are accepted but do nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    // game box entry, always hidden on this page
    private void updateGameBoxView() {
        if (searchData != null && searchData.getGame_box() != null && !TextUtils.isEmpty(searchData.getGame_box().getUrl())) {
            gameBoxIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(searchData.getGame_box().getTitle())) {
                gameBoxTitle.setVisibility(View.GONE);
                gameBoxTitle.setSelected(true);
                gameBoxTitle.setText(searchData.getGame_box().getTitle());
            } else {
                gameBoxTitle.setVisibility(View.GONE);
            }
        } else {
            gameBoxIcon.setVisibility(View.GONE);
            gameBoxTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Runs at most once per instance, and only after the view exists and the page is visible.
        if (viewCreated && userVisible && needsLoad) {
            QuickNewsBean cacheData = (QuickNewsBean) CacheUtil.getObject(getContext(), QUICK_NEWS_CACHE_KEY);
            if (cacheData == null) {
                requestData();
            } else {
                // Cached items are shown at once. The request that follows still runs with
                // loadAction 0 and replaces them.
                loadingView.setVisibility(View.GONE);
                dataList.clear();
                dataList.addAll(cacheData.getList());
                adapter.setShareIcon(cacheData.getShare_icon());
                adapter.notifyDataSetChanged();
                requestData();
            }
            needsLoad = false;
        }
    }

    private void requestData() {
        requesting = true;
        ApiClient.getQuickNews(lastId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DefaultSubscriber<QuickNewsBean>(getContext()) {
                @Override
                public void onNext(QuickNewsBean quickNewsBean) {
                    requesting = false;
                    if (loadAction != 2) {
                        adapter.loadMoreComplete();
                    }
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingView.setVisibility(View.GONE);
                    // Taken before the list check, so an empty page still moves the cursor.
                    lastId = quickNewsBean.getLast_id();
                    if (quickNewsBean.getList() != null && quickNewsBean.getList().size() > 0) {
                        // Only non-empty responses are cached, so an empty page keeps the previous
                        // cache. The share icon is also stored alone under "game_box_share_bg".
                        CacheUtil.putObject(ChildrenQuickNewsFragment.this.getContext(), quickNewsBean, QUICK_NEWS_CACHE_KEY);
                        CacheUtil.putObject(ChildrenQuickNewsFragment.this.getContext(), "game_box_share_bg", (Object) quickNewsBean.getShare_icon());
                        if (loadAction == 0) {
                            dataList.clear();
                            dataList.addAll(quickNewsBean.getList());
                        } else if (loadAction == 1) {
                            dataList.addAll(0, quickNewsBean.getList());
                        } else {
                            dataList.addAll(quickNewsBean.getList());
                            adapter.loadMoreComplete();
                        }
                        adapter.setShareIcon(quickNewsBean.getShare_icon());
                        adapter.notifyDataSetChanged();
                    } else if (loadAction == 2) {
                        adapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    requesting = false;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Called on every failure, whatever loadAction is.
                    adapter.loadMoreFail();
                }
            });
    }

    @Override
    public void onLoadMoreRequested() {
        // lastId is kept, so the next page continues from the last response.
        if (requesting) {
            return;
        }
        loadAction = 2;
        requestData();
    }

    @Override
    public void onRefresh() {
        // Both are reset so the response replaces the list starting from the top.
        loadAction = 0;
        lastId = "0";
        requestData();
    }
}
