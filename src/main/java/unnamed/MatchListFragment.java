/*
 * Shows one channel's matches grouped under date headers and positioned at today's section. Cached
 * JSON is shown first, then CompetitionApi requests take an action code: -1 replaces all data, 0
 * puts the returned days before the loaded ones on pull-to-refresh, and 1 appends a page when the
 * list reaches its bottom. buildGameList flattens each result into games, the list the adapter
 * shows, and computeTodayPosition derives the indices that drive the jump buttons. A filter
 * choice, a retry click or a matching CategorySelectedEvent each repeat the initial request.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.CompeSelectBean;
import com.a15w.android.bean.CompetitionListBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CompetitionSelectPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.a15w.android.widget.StickyListHeadersListView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 赛事列表
 */
public class MatchListFragment extends BaseFragment implements StickyListHeadersListView.onScrollBottomListener, CompetitionMatchAdapter.CompetitionSelectListener {

    /**
     * Channel from the arguments; used in every request, as the cache key suffix and to match
     * incoming events.
     */
    private String channelAlias = "";
    private String title;
    /**
     * Set false when a page request starts or a page returns empty; resetLoadingState sets it back
     * to true after every response.
     */
    private boolean hasMore = true;//为了防止多次分页加载
    private SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;
    private CompetitionMatchAdapter adapter;
    private CompetitionListBean matchData;
    private CompeSelectBean selectData;
    private TextView topView, bottomView;
    /**
     * Flat list of games shared with the adapter. buildGameList only appends to it, so callers
     * clear it before rebuilding, or games would appear twice.
     */
    private List<CompetitionListBean.GameListBean> games = new ArrayList<CompetitionListBean.GameListBean>();
    /**
     * Preference key "match" + channel alias; it stays null when the fragment has no arguments.
     */
    private String cacheKey;
    private int actionType;
    /**
     * True until an initial load returns data or the view is reused. It gates loadData, paging and
     * the error layout.
     */
    private boolean firstLoad = true;
    private ProgressListener scrollListener;
    private ImageView selectIcon;
    /**
     * Last state the filter button was animated to, so it animates once per change and not on
     * every scroll callback.
     */
    private boolean selectVisible = true;
    private View footerView;
    private View loadingView, noMatchLayout, errorLayout;
    /**
     * Filter sent with every request; replaced when the filter popup is dismissed.
     */
    private String filterValue = "";
    /**
     * Flat indices into games: the first and last game of the day whose show flag is 1, and the
     * index the jump buttons select.
     */
    private int todayStart, todayEnd, todayPosition;
    /**
     * Kept across view recreation so onCreateView can return the same view with its list and
     * adapter.
     */
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            channelAlias = getArguments().getString("extra_channel_alias");
            title = getArguments().getString("title");
            // With no arguments, channelAlias stays empty and cacheKey stays null.
            cacheKey = "match" + channelAlias;
        }
        // Registration here pairs with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public void setScrollListener(ProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public String getTitle2() {
        return title;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: a view can have only one parent, so it is detached from the old one first.
        // Setting firstLoad to false stops loadData from requesting again.
        if (contentView != null) {
            Logger.debug("mContentView==" + channelAlias);
            ViewParent vp = contentView.getParent();
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(contentView);
            }

            firstLoad = false;
            dataLoaded = true;
            return contentView;
        }

        Logger.debug("onCreateView==" + channelAlias);
        // Views are bound first, then the cache is shown at once, then the network request and the
        // filter request follow.
        contentView = inflater.inflate(R.layout.competition_list_layout, null);
        onViewAttached(contentView);
        loadCache();//加载缓存数据

        //load data
        dataLoaded = true;
        loadData();
        loadSelectData();//加载筛选条件

        return contentView;
    }

    @Override
    public void onViewAttached(View contentView) {
        errorLayout = contentView.findViewById(R.id.layout_error);
        TextView retry = (TextView) contentView.findViewById(R.id.tv_error_msg);
        retry.setOnClickListener(this);

        noMatchLayout = contentView.findViewById(R.id.no_match_layout);
        topView = (TextView) contentView.findViewById(R.id.top_view);
        bottomView = (TextView) contentView.findViewById(R.id.bottom_view);

        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        selectIcon = (ImageView) contentView.findViewById(R.id.competition_select);
        selectIcon.setOnClickListener(this);

        loadingView = contentView.findViewById(R.id.first_loading_content);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends the time of the first loaded day as the request time with action
                // 0; with no loaded data it only stops the spinner.
                if (matchData != null && matchData.getList() != null && matchData.getList().get(0) != null) {
                    String uptime = (matchData.getList().get(0)).getTime();
                    requestData(0, uptime);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        listView = (StickyListHeadersListView) contentView.findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 停止滚动时显示筛选按钮，滚动中隐藏
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!selectVisible) {
                        selectVisible = true;
                        animateSelectButton(true);
                    }
                } else {
                    if (selectVisible) {
                        selectVisible = false;
                        animateSelectButton(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onProgress(0.001);
                }

                // Example: firstVisibleItem 3 and visibleItemCount 5 make the last visible index
                // 7; with todayStart 10, 7 < 10, so the bottom jump button is shown.
                if (firstVisibleItem + visibleItemCount - 1 < todayStart) {//still need scrool bottom to show today start match list
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }

                // Example: with todayEnd 12, firstVisibleItem 13 shows the top button; at 12 or
                // below it is hidden.
                if (firstVisibleItem > todayEnd) {//滚动到今天最后一场的下面，则显示上方查看今日赛事按钮
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
            }
        });
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_loading_view, null);
        footerView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        ((ListView) listView.getChildAt(0)).addFooterView(footerView);
    }

    /**
     * Appends matchData's games to games, creates the adapter only once, then selects the
     * position.
     */
    private void showListAt(final int position) {
        //build item
        buildGameList(matchData);

        if (adapter == null) {
            adapter = new CompetitionMatchAdapter(getActivity(), games);
            listView.setAdapter(adapter);
            adapter.setOnCompetitionSelectListener(this);
            listView.setOnScrollBottomListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setSelection(position);

        // The selection is repeated in a posted Runnable so it is applied again after the pending
        // layout of the updated list.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * transfer the response bean to the game list
     */
    private void buildGameList(CompetitionListBean data) {
        // With null data or a null list, games is left unchanged.
        if (data == null || data.getList() == null) {
            return;
        }

        List<CompetitionListBean.ListBean> dataList = data.getList();
        for (int i = 0; i < dataList.size(); i++) {
            CompetitionListBean.ListBean dayInfo = dataList.get(i);
            for (CompetitionListBean.MatchListBean matchInfo : dayInfo.getMatchList()) {
                for (CompetitionListBean.GameListBean gameInfo : matchInfo.getGameList()) {
                    // Example: every game of the third day gets group 3 and that day's date as its
                    // header title.
                    gameInfo.setGroupId((i + 1));//头布局设置为当前日期位置
                    gameInfo.setTitle(dayInfo.getDate());//设置list头布局
                    gameInfo.setMatchName(matchInfo.getMatchName());//设置gameinfo 中的matchinfo
                    gameInfo.setMatchId(matchInfo.getMatchId());//设置gameinfo 中的matchinfo
                    games.add(gameInfo);
                }
                // Only the first game of each match is flagged, so the match name shows once per
                // match group.
                if (matchInfo.getGameList().size() > 0) {
                    matchInfo.getGameList().get(0).setShowMatchName(true);
                }
            }
        }
    }

    /**
     * load data from cache
     */
    private void loadCache() {
        // A missing or empty cache string shows nothing; the loading spinner then comes from
        // requestData.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
            matchData = JsonUtils.fromJson((String) PrefsUtil.getValue(getActivity(), cacheKey, ""), CompetitionListBean.class);
            showListAt(computeTodayPosition());
        }
    }

    /**
     * Example: day game counts [4, 6, 5] with show == 1 on the second day give todayStart 4,
     * todayEnd 9, and return 4. If no day has show == 1, it returns 0 and todayStart and todayEnd
     * keep their earlier values.
     */
    private int computeTodayPosition() {
        // count total items
        int totalItems = 0;
        for (CompetitionListBean.ListBean list : matchData.getList()) {
            for (CompetitionListBean.MatchListBean match : list.getMatchList()) {
                totalItems += match.getGameList().size();
            }
        }

        // search show=1
        int item = 0;
        int day = 0;
        while (day < matchData.getList().size()) {
            CompetitionListBean.ListBean list = matchData.getList().get(day);
            if (list.getShow() == 1) {
                todayStart = item;
                //SHOW==1 的赛事列表 总数
                int maxSize = 0;
                for (CompetitionListBean.MatchListBean match : list.getMatchList()) {
                    maxSize += match.getGameList().size();
                }
                todayEnd = item + maxSize - 1;
                break;
            } else {
                int total = 0;
                for (CompetitionListBean.MatchListBean match : list.getMatchList()) {
                    total += match.getGameList().size();
                }
                item += total;
            }
            day++;
        }

        // find today item
        int todayItem;
        if (day == matchData.getList().size()) {//当前无今日赛事，显示数据的第一条
            todayItem = 0;
            todayPosition = todayItem;
        } else {
            todayItem = item;
            todayPosition = todayItem;
            Log.e("TAG", "===todayPosition==" + todayPosition);
            //下滚到最底部
            if (item == (totalItems - 1)) {
                scrollBottom();
            }
        }
        return todayItem;
    }

    @Override
    protected void loadData() {
        // Requests only after the view exists and the userVisible flag is set, and only while
        // firstLoad is true.
        if (dataLoaded && userVisible) {
            if (firstLoad) {
                requestData(-1, "-1");
            }
        }
    }

    /**
     * @param action -1  初始化加载
     *               0   向下刷新
     *               1   分页上拉加载
     */
    private void requestData(final int action, String time) {
        // The full-screen spinner shows only when there is no cached data to display.
        boolean hasCache = !TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""));
        if (hasCache) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // may touch views.
        CompetitionApi.getCompetitionList(channelAlias, filterValue, String.valueOf(action), time).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object o) {
                        handleBean((CompetitionListBean) o);
                    }

                    public void handleBean(CompetitionListBean data) {
                        // Runs before any response is handled: it re-enables paging, restores the
                        // footer text and hides the status layouts.
                        resetLoadingState();
                        if (data != null && data.getList() != null) {
                            int size = data.getList().size();
                            if (action == -1) {//初始化加载
                                // An empty initial response clears data, games and the today
                                // indices, and shows the no-match layout.
                                if (size <= 0) {
                                    noMatchLayout.setVisibility(View.VISIBLE);
                                    matchData = null;
                                    games.clear();
                                    todayStart = todayEnd = todayPosition = 0;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    matchData = data;
                                    // firstLoad is cleared before computeTodayPosition, because
                                    // that method may call scrollBottom, which requires firstLoad
                                    // to be false.
                                    boolean wasFirstLoad = firstLoad;
                                    firstLoad = false;

                                    int position = computeTodayPosition();
                                    // Cleared first because showListAt rebuilds games by
                                    // appending.
                                    games.clear();
                                    showListAt(position);

                                    //数据加载成功保存本地;但是第一次进入应用级进入的是默认的模块，所在只在第一次的时候保存一次
                                    if (wasFirstLoad) {
                                        PrefsUtil.putValue(getActivity(), cacheKey, JsonUtils.toJson(matchData));
                                    }
                                }
                            } else if (action == 0) {//向下滚动刷新
                                if (size <= 0) {
                                    ToastUtil.show("没有更多新内容了");
                                } else {
                                    // Counts the games in the response. Because the response is
                                    // placed before the loaded days, the previous first game lands
                                    // at this index. Example: 3 + 4 new games give 7.
                                    int todayPosition = 0;
                                    //返回数据集合中今日赛事   ---- 之前的所有数据个数总和
                                    List<CompetitionListBean.ListBean> responseList = data.getList();

                                    //计算
                                    for (CompetitionListBean.ListBean list : responseList) {
                                        for (CompetitionListBean.MatchListBean match : list.getMatchList()) {
                                            todayPosition += match.getGameList().size();
                                        }
                                    }
                                    if (matchData != null && matchData.getList() != null && matchData.getList().size() > 0) {
                                        // Loaded days are appended after the response days, so the
                                        // returned days come first in matchData.
                                        responseList.addAll(matchData.getList());
                                        matchData.setList(responseList);
                                    }

                                    // Recomputes the today indices for the shifted list; its
                                    // return value is not used, because the list jumps to the
                                    // response count instead.
                                    computeTodayPosition();
                                    games.clear();
                                    showListAt(todayPosition);
                                }
                            } else if (action == 1) {//向上滚动加载更多
                                if (size <= 0) {
                                    ((TextView) footerView.findViewById(R.id.tv)).setText("已加载全部");
                                    // Paging stays off until the next response runs
                                    // resetLoadingState.
                                    hasMore = false;
                                } else {
                                    // The whole list is rebuilt from the combined matchData
                                    // instead of adding only the new games.
                                    games.clear();
                                    matchData.getList().addAll(data.getList());
                                    buildGameList(matchData);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resetLoadingState();
                        // The error layout shows only when nothing is displayed during the first
                        // load; otherwise the current list stays.
                        if (firstLoad &&
                                games.size() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void resetLoadingState() {
        hasMore = true;
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        loadingView.setVisibility(View.GONE);
        noMatchLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 分页加载
     */
    @Override
    public void scrollBottom() {
        // hasMore is cleared before the request so repeated bottom callbacks do not send
        // duplicates. The last day's time serves as the page cursor.
        if (hasMore && !firstLoad) {
            hasMore = false;
            if (matchData != null && matchData.getList() != null) {
                int size = matchData.getList().size();
                if (size > 0) {
                    requestData(1, matchData.getList().get(size - 1).getTime());
                }
            }
        }
    }

    /** ------------如不等于1  点击《---- 此处需要做下登录的判断  ----》预约 或者 取消预约**/
    @Override
    public void onCompetitionSelected(final int action, final int type, final String gameId) {
        // Users who are not logged in are sent to login. Type 1 asks for confirmation before
        // doBook; other types call it directly.
        this.actionType = action;
        if (!UserPrefs.isLoggedIn(getActivity())) {
            LoginNavigator.startLoginActivity(getActivity());
            return;
        }
        if (type == 1) {
            ShareDialog.showConfirmDialog(getActivity(), "", "是否取消预约", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doBook(type, gameId);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            doBook(type, gameId);
        }
    }

    private void doBook(int type, String gameId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view://查看今日赛事
                // 定位到对应的今日赛事位置
                listView.setSelection(todayPosition);
                break;
            case R.id.bottom_view:
                listView.setSelection(todayPosition);
                break;
            case R.id.competition_select:
                // Ignored until filter options have loaded with at least one entry.
                if (selectData == null || selectData.getList() == null || selectData.getList().size() <= 0) {
                    return;
                }
                List<CompeSelectBean.ListBean> items = selectData.getList();
                CompetitionSelectPopWindow popwindow = new CompetitionSelectPopWindow(getActivity(), items);
                popwindow.setOnPopDismissListener(new CompetitionSelectPopWindow.OnPopDismissListener() {
                    @Override
                    public void OnDismiss(String params) {
                        // A new filter reloads from scratch with the initial action.
                        filterValue = params;
                        requestData(-1, "-1");
                    }
                });
                popwindow.show();
                break;
            case R.id.tv_error_msg:
                requestData(-1, "-1");
                break;
        }
    }

    /**
     * load filter data
     */
    private void loadSelectData() {
        CompetitionApi.getCompetitionOptions(channelAlias).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleOptions((CompeSelectBean) o);
                    }

                    public void handleOptions(CompeSelectBean data) {
                        // Replaced on each success; on error the previous options stay.
                        selectData = data;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void animateSelectButton(final boolean show) {
        if (show) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_right_in);
            selectIcon.startAnimation(anim);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_right_out);
            selectIcon.startAnimation(anim);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing, paired with onPageStart in onResume.
        Analytics.onPageEnd("MatchList");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("MatchList");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CategorySelectedEvent event) {
        // Only events for this fragment's channel reload it.
        if (event.getChannelAlias().equals(channelAlias)) {
            requestData(-1, "-1");
        }
    }
}
