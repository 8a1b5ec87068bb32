/*
 * Shows a strip of match categories and a paged, pull-to-refresh list of matches for the selected
 * category. Categories come from the cache entry "games_txt" or, when that is empty, from the
 * asset "game.json"; a network fetch then writes fresh categories to the cache, which the next
 * view build reads. loadMatches fetches a page for the current gameId and either replaces the list
 * (type -1 or 0) or appends to it (type 1, after the last match's id). The root view is kept
 * across onCreateView calls and only built once. An EventBus subscription, registered in onCreate
 * and removed in onDestroy, lets an IntHolder event with value 0 reload the list.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.GuessCategoryBean;
import com.a15w.android.bean.MatchGuessBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListViewForGuess;
import com.a15w.android.widget.cityselectview.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @category 猜赛事fragment
 */
public class MatchGuessFragment extends BaseLazyFragment
        implements LoadMoreListViewForGuess.LoadMore, GuessCategoryAdapter.OnCategoryClickListener {

    private View rootLoadingView;

    private SwipeRefreshLayout refreshLayout;

    private View loadingView;

    private View rootView;

    private LoadMoreListViewForGuess listView;

    private RecyclerView categoryRecycler;

    /**
     * Category filter sent with every match request; starts as "0" and is replaced by
     * onCategoryClick.
     */
    private String gameId = "0";

    /**
     * Cache key under which fetchCategories stores the category JSON and loadCachedCategories
     * reads it.
     */
    private final String cacheKey = "games_txt";

    private final String categoryFileName = "game.json";

    //tag对应的实体
    private List<GuessCategoryBean.ListBean> categories = new ArrayList<>();

    //获取竞猜列表
    private List<MatchGuessBean.ListBean> matches = new ArrayList<>();

    /**
     * Wraps the matches list itself, so handleMatches changes the list in place and then notifies.
     */
    private MatchGuessAdapter2 matchAdapter;

    /**
     * True until the first successful match response. loadData requests only while it is true, and
     * onError shows the error layout only while it is true.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without registering, onEventMainThread gets no
        // events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the kept view is detached from its old parent first, because Android
        // refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            dataLoaded = true;
            return rootView;
        } else {
            // Building happens only once: onViewAttached must run before the adapter is set,
            // because it assigns listView and categoryRecycler.
            rootView = inflater.inflate(R.layout.fragment_match_guess, null);
            onViewAttached(rootView);
            dataLoaded = true;
            matchAdapter = new MatchGuessAdapter2(getActivity(), matches);
            listView.setAdapter(matchAdapter);
            loadCachedCategories();
            // loadData requests only if the fragment is also visible to the user and no page has
            // loaded yet.
            loadData();
            return rootView;
        }
    }

    private void loadCachedCategories() {
        // With an empty cache the bundled asset is used; if that is empty too, the strip is shown
        // with no categories.
        if (TextUtils.isEmpty(CacheUtil.getString(cacheKey))) {
            String json = FileUtil.readAssets(getActivity(), categoryFileName);
            if (StringUtils.isNotEmpty(json)) {
                GuessCategoryBean bean = JsonUtil.fromJson(json, GuessCategoryBean.class);
                for (GuessCategoryBean.ListBean data : bean.getList()) {
                    categories.add(data);
                }
            }
        } else {
            GuessCategoryBean bean = JsonUtil.fromJson(CacheUtil.getString(cacheKey), GuessCategoryBean.class);
            for (GuessCategoryBean.ListBean data : bean.getList()) {
                categories.add(data);
            }
        }
        // The adapter reflects categories as loaded here; fetchCategories only updates the cache,
        // so fetched categories appear the next time the view is built.
        GuessCategoryAdapter adapter = new GuessCategoryAdapter(getActivity(), categories);
        adapter.setOnCategoryClickListener(this);
        categoryRecycler.setAdapter(adapter);
        fetchCategories();
    }

    @Override
    public void onViewAttached(View view) {
        // rootView and view are the same object here, because onCreateView assigns rootView before
        // calling this.
        rootLoadingView = rootView.findViewById(R.id.layout_error);
        ((TextView) rootView.findViewById(R.id.tv_error_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error message retries as a full reload (type -1 from id "0").
                loadMatches(-1, "0");
            }
        });
        loadingView = view.findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false,
                (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses type 0, which also replaces the list and scrolls to the
                // top.
                loadMatches(0, "0");
            }
        });
        listView = (LoadMoreListViewForGuess) rootView.findViewById(R.id.match_guess_lv);
        listView.setFooterBgColor(R.color.white_ffffff);
        listView.setLoadMoreListener(this);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.match_guess_recyclerView);
        // One span in horizontal orientation gives a single scrolling row of categories.
        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
    }

    @Override
    protected void loadData() {
        // Requests only when the view has been built, the fragment is visible to the user, and no
        // page has loaded yet.
        if (dataLoaded && userVisible && firstLoad) {
            loadMatches(-1, "0");
        }
    }

    /**
     * type -1 is an initial or reset load, 0 a refresh, 1 a next page; lastId is "0" for the first
     * page, otherwise the gameId of the last match shown.
     */
    private void loadMatches(final int type, String lastId) {
        GuessApi.getGuessGames(gameId, String.valueOf(type), lastId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object object) {
                        handleMatches((MatchGuessBean) object);

                    }

                    public void handleMatches(MatchGuessBean bean) {
                        // Cleared on any success callback, even one with a null body, so loadData
                        // does not request again.
                        firstLoad = false;
                        hideLoading();
                        if (bean == null || bean.getList() == null) {
                            return;
                        }
                        // Types -1 and 0 replace the list and scroll back to row 0; type 1 only
                        // appends.
                        if (type == 0 || type == -1) {
                            matches.clear();
                        }
                        matches.addAll(bean.getList());
                        matchAdapter.notifyDataSetChanged();
                        if (type == 0 || type == -1) {
                            listView.setSelection(0);
                        }
                        // A page with fewer than 10 entries is treated as the last one: a page of
                        // 7 sets the footer to "已加载全部".
                        if (bean.getList().size() < 10) {
                            listView.loadEnd("已加载全部");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        hideLoading();
                        // After the first successful load, errors only stop the spinners and keep
                        // the current list.
                        if (firstLoad) {
                            rootLoadingView.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * 获取赛事类型分类
     */
    private void fetchCategories() {
        GuessApi.getGuessCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleCategories((GuessCategoryBean) o);
                    }

                    public void handleCategories(GuessCategoryBean categoryBean) {
                        // A null or empty list leaves the cache alone, so the previous cached or
                        // bundled categories are still used.
                        if (categoryBean == null || categoryBean.getList() == null) {
                            return;
                        }
                        if (categoryBean.getList() == null || categoryBean.getList().size() <= 0) {
                            return;
                        }
                        // The whole response is stored as JSON; loadCachedCategories parses the
                        // same shape back into a GuessCategoryBean.
                        CacheUtil.putString(cacheKey, JsonUtil.toJson(categoryBean));
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }

    private void hideLoading() {
        // Shared by the success and error paths: it ends the footer's loading state, hides the
        // error and first-load views, and stops the refresh spinner.
        listView.onBottomComplete();
        rootLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    /***
     * 加载更多
     */
    @Override
    public void loadMore() {
        // Needs at least one match to act as the cursor: if the last match's id is "123", it calls
        // loadMatches(1, "123").
        if (matches.size() > 0) {
            loadMatches(1, matches.get(matches.size() - 1).getGameId());
        }
    }

    @Override
    public void onCategoryClick(String gameId) {
        // The new filter applies to every later request; type -1 clears the list and scrolls to
        // the top.
        this.gameId = gameId;
        loadMatches(-1, "0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntHolder event) {
        // Only the value 0 triggers a reload; every other value is ignored.
        if (event.getValue() == 0) {
            loadMatches(-1, "0");
        }
    }
}
