/*
 * Shows one column's video feed in a swipe-to-refresh list, with paging, ad slots and a game-box
 * shortcut. onCreateView builds or reuses the view and calls loadData, which runs once per
 * instance, only after the view exists and the fragment is visible, and may first draw a cached
 * page. fetchVideoList sends column_id and the lastId cursor, caches the response and hands it to
 * showVideoList. showVideoList merges the items into the shared dataList according to loadType.
 * The requesting flag set by fetchVideoList keeps onLoadMoreRequested from starting a second
 * request while one is in flight.
 */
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
import com.a15w.android.activity.VideoDetailActivity;
import com.a15w.android.base.BaseListFragment;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.bean.VideoDataBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdItem;
import unnamed.ApiClient;
import unnamed.CacheUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.MainThreadEvent;
import android.support.annotation.Nullable;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.VideoListAdapter;
import rx.schedulers.Schedulers;

public class ChildrenTabVideoFragment extends BaseListFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Ad slot ids set on the AdItem entries that showVideoList inserts into pages longer than
     * eight items.
     */
    private static final String adSlotIdEarly = "5568058";
    private static final String adSlotIdLate = "5568062";
    /**
     * Cache key prefix; the column id is appended so each column keeps its own last response.
     */
    private static final String videoCacheKey = "home_data_video";
    private View rootView;
    /**
     * Set once a view exists; loadData does nothing until it is true.
     */
    private boolean viewCreated;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private ImageView gameBoxIcon;
    private TextView gameBoxTitle;
    private ObjectAnimator animator;
    /**
     * True from sending a request until its success or error callback runs.
     */
    private boolean requesting;
    /**
     * Cleared after the first loadData pass, so the feed is not loaded again when visibility
     * changes later.
     */
    private boolean needLoad = true;
    /**
     * Backing list shared with the adapter by reference; it mixes video items and AdItem entries,
     * and edits here appear after notifyDataSetChanged.
     */
    private List<Object> dataList = new ArrayList<>();
    /**
     * Paging cursor sent as last_id; starts at 0 and is replaced by the last_id of each non-empty
     * response.
     */
    private String lastId = "0";
    // 0 = initial load, 1 = pull to refresh, 2 = load more
    private int loadType;
    DefaultSearchData defaultSearch;
    private String columnId = "";
    private String placeholderText = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnId = bundle.getString("column_id");
        }
        // Game-box settings read from the local cache; this may be null, and each use below checks
        // for that.
        defaultSearch = (DefaultSearchData) CacheUtil.readObject(getContext(), "default_search");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the retained view is detached from its previous
        // container before it is returned again; no new load runs on this path.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            viewCreated = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home_content, container, false);
        emptyView = rootView.findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables paging in case an earlier load-more reached the end.
                adapter.setEnableLoadMore(true);
                loadType = 1;
                fetchVideoList();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoListAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ad entries share the list with videos; only video items open the detail screen.
                if (dataList.get(position) instanceof VideoDataBean.ListBean) {
                    VideoDataBean.ListBean listBean = (VideoDataBean.ListBean) dataList.get(position);
                    Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("vid", listBean.getVid());
                    intent.putExtra("thumbnail", listBean.getPicture());
                    getContext().startActivity(intent);
                }
            }
        });
        gameBoxIcon = (ImageView) rootView.findViewById(R.id.iv_game_box);
        gameBoxTitle = (TextView) rootView.findViewById(R.id.tv_game_box_title);
        updateGameBoxView();
        // Rocks the icon from 0° to 20° and back in 300 ms, three runs in all (repeat count 2),
        // after a 500 ms delay.
        animator = ObjectAnimator.ofFloat(gameBoxIcon, "rotation", 0f, 20f, 0f);
        animator.setDuration(300);
        animator.setRepeatCount(2);
        animator.setStartDelay(500);
        animator.start();
        // Restarting on end makes the wiggle loop indefinitely, with the start delay applied
        // before each round; onDestroy removes this listener before cancelling so that the cancel
        // cannot restart it.
        animator.addListener(new AnimatorListenerAdapter() {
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
                // Both extras are optional: the game-box URL and the first screen URL are added
                // only when present.
                if (defaultSearch != null && defaultSearch.getGame_box() != null) {
                    intent.putExtra("url", defaultSearch.getGame_box().getUrl());
                }
                if (defaultSearch != null && defaultSearch.getScreen() != null && defaultSearch.getScreen().size() > 0) {
                    intent.putExtra("screen_url", defaultSearch.getScreen().get(0));
                }
                getContext().startActivity(intent);
            }
        });
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    protected void loadData() {
        // All three must hold: the view is created, the fragment is visible (userVisible comes
        // from the base class), and no load has run yet.
        if (!viewCreated || !userVisible || !needLoad) {
            return;
        }
        fetchVideoList();
        // Uses the same per-column key that fetchVideoList writes; a cached response is drawn at
        // once so the list is not empty while the network call runs.
        VideoDataBean videoDataBean = (VideoDataBean) CacheUtil.readObject(getContext(), videoCacheKey + columnId);
        if (videoDataBean == null) {
            fetchVideoList();
        } else {
            showVideoList(videoDataBean);
            fetchVideoList();
        }
        needLoad = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainThreadEvent event) {
    }

    private void updateGameBoxView() {
        // The game-box settings are null-checked level by level before the title is read.
        if (defaultSearch == null
                || defaultSearch.getGame_box() == null
                || TextUtils.isEmpty(defaultSearch.getGame_box().getUrl())) {
            gameBoxIcon.setVisibility(View.GONE);
            gameBoxTitle.setVisibility(View.GONE);
            return;
        }
        gameBoxIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(defaultSearch.getGame_box().getTitle())) {
            gameBoxTitle.setVisibility(View.GONE);
            gameBoxTitle.setSelected(true);
            gameBoxTitle.setText(defaultSearch.getGame_box().getTitle());
        } else {
            gameBoxTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Callers set loadType first; the callbacks read it when the response arrives, and it decides
     * how the footer and the list are updated.
     */
    private void fetchVideoList() {
        Map<String, String> params = new HashMap<>();
        params.put("column_id", columnId);
        params.put("last_id", lastId);
        requesting = true;
        ApiClient.getVideoList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<VideoDataBean>(getContext()) {
                    @Override
                    public void onSuccess(VideoDataBean videoDataBean) {
                        requesting = false;
                        // For initial and refresh loads the footer is reset here; a load-more
                        // response is completed inside showVideoList after its items are appended.
                        if (loadType != 2) {
                            adapter.loadMoreComplete();
                        }
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // Every successful response, load-more pages included, overwrites the
                        // column's cache entry, so the cache holds the most recent page.
                        CacheUtil.saveObject(ChildrenTabVideoFragment.this.getContext(), videoDataBean, videoCacheKey + columnId);
                        showVideoList(videoDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        requesting = false;
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed load-more shows the adapter's retry footer; other failures only
                        // reset the footer.
                        if (loadType == 2 && adapter != null) {
                            adapter.loadMoreFail();
                        } else if (adapter != null) {
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

    private void showVideoList(VideoDataBean bean) {
        emptyView.setVisibility(View.GONE);
        // An empty or missing list leaves dataList and lastId unchanged; only during load-more
        // does it mark the footer as having no more data.
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
            if (loadType == 2) {
                adapter.loadMoreEnd();
            }
            return;
        }
        // The cursor advances before merging, so the next request continues after this page.
        lastId = bean.getLast_id();
        List<Object> objects = new ArrayList<>();
        objects.clear();
        objects.addAll(bean.getList());
        // insert two ad slots into longer pages
        if (objects.size() > 8) {
            AdItem adItem = new AdItem();
            adItem.setAdId(adSlotIdEarly);
            objects.add(2, adItem);
            AdItem adItem2 = new AdItem();
            adItem2.setAdId(adSlotIdLate);
            // Index 8 counts the first ad. With 10 videos, the early ad sits at 2, videos 2–6 move
            // to 3–7, the late ad lands at 8, and the list grows to 12.
            objects.add(8, adItem2);
        }
        // loadType 0 replaces the list, 1 puts the new page above the existing items, and 2
        // appends it.
        if (loadType == 0) {
            dataList.clear();
            dataList.addAll(objects);
        }
        if (loadType == 1) {
            dataList.addAll(0, objects);
        }
        if (loadType == 2) {
            dataList.addAll(objects);
            adapter.loadMoreComplete();
        }
        // A full rebind is used for every mode, prepends included.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        // No request is started while another is pending.
        if (requesting) {
            return;
        }
        loadType = 2;
        fetchVideoList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, whose
        // listener would otherwise start the animation again.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
