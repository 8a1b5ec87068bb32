/*
 * Shows a channel's matches as one flat list with date headings. It fills first from a JSON copy
 * saved in preferences, then from the network. Each reply holds date groups: the first reply with
 * groups replaces the data, later GET_UP replies prepend theirs and GET_DOWN replies append
 * theirs, and after each change the groups are flattened again into contents, the list behind the
 * adapter. computeIndexes finds the group flagged show == 1 and records its row range, which
 * drives the jump bars and the start position. canLoadMore and firstLoad gate bottom paging,
 * replyReceived stops onStart from refetching once any reply has come, and tapping a row's order
 * control sends an order request and then updates that row's status.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.bean.MatchListBean;
import com.a15w.android.bean.OrderResult;
import com.a15w.android.bean.RequestOrderBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.a15w.android.widget.StickyListHeadersListView;

/**
 * 比赛列表页面
 */

public class MatchListFragment3 extends BaseFragment implements StickyListHeadersListView.onScrollBottomListener,
        MatchListAdapter.MatchListClickListener {

    /**
     * Wraps a ListView held as its first child; the footer goes on that inner list, while the
     * adapter, selection and bottom callback go through this wrapper.
     */
    public StickyListHeadersListView listView;

    private View errorLayout;
    private View noMatchLayout;
    private SwipeRefreshLayout refreshLayout;
    private View footerView;  //列表尾部显示加载更多

    /**
     * Date groups in display order, first from the cache, then replaced, prepended to or appended
     * to by replies; null until one of these arrives.
     */
    private MatchListBean matchList; //从网络获取到的比赛
    /**
     * Flattened rows of matchList. flattenMatches only appends, so each rebuild clears this list
     * first, and the adapter is bound to the instance made in onCreateView.
     */
    private List<MatchListBean.MatchContentBean> contents; //显示到列表上的比赛

    /**
     * False while a GET_DOWN request is out or after an empty GET_DOWN reply; finishLoading sets
     * it true again on every reply.
     */
    private boolean canLoadMore = true;//是否可以加载更多
    /**
     * Stays true until a GET_INIT or GET_UP reply with at least one group; while true,
     * scrollBottom does nothing and such a reply replaces matchList instead of prepending to it.
     */
    private boolean firstLoad = true; //是否是第一次加载
    /**
     * Set by the success, failure and error callbacks alike, so onStart requests only until the
     * first reply of any kind.
     */
    private boolean replyReceived = false;


    private View rootView;
    private ProgressListener scrollListener;


    /**
     * Preferences key for the cached JSON, built from the channel alias; it stays null when the
     * fragment has no arguments.
     */
    private String cacheKey; //添加key
    private View firstLoadingView;

    private TextView topView;//向上条
    private TextView bottomView;//向下条
    /**
     * Inclusive flattened row range of the group with show == 1, both 0 when no group has the
     * flag; the scroll listener compares the visible rows against them.
     */
    private int showStartIndex;   //选中分组开始位置
    private int showEndIndex;  //选中分组结束位置
    /**
     * Row that both jump bars scroll to: the first row of the flagged group, or 0.
     */
    private int lastItemIndex; //跳转按钮位置
    private MatchListAdapter adapter;

    /**
     * Index into contents, read by submitOrder.
     */
    private int selectedPosition;//正在操作的位置

    private String tag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChannelAlias = getArguments().getString("extra_channel_alias");
            cacheKey = "match" + mChannelAlias;
         }
        replyReceived = false;
    }

    public void setScrollListener(ProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_match_list_new, null);

        onViewAttached(rootView);

        // A fresh rows list and a null adapter make showListAt build a new adapter for this view
        // instead of notifying one bound to an earlier view.
        contents = new ArrayList<>();
        adapter = null;

        // Runs before onStart's request, so cached rows show while the first reply is awaited;
        // firstLoad is still true here, so computeIndexes cannot trigger paging.
        loadCachedMatches(); //加载缓存中的比赛数据

        dataLoaded = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //加载网络数据
        if (!replyReceived) {
            // Once any reply has arrived, later starts skip this request.
            requestMatchList(GET_INIT, "-1");
        }
    }


    /**
     * 初始化视图
     */
    @Override
    public void onViewAttached(View rootView) {

        errorLayout = rootView.findViewById(R.id.layout_error);
        noMatchLayout = rootView.findViewById(R.id.no_match_layout);

        // While firstLoad is still true, a reply with groups to this retry takes the replace
        // branch, so it also serves as the first load.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMatchList(GET_UP, "0");//重新加载数据,从头开始
            }
        });

        topView = (TextView) rootView.findViewById(R.id.top_view);
        bottomView = (TextView) rootView.findViewById(R.id.bottom_view);
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        firstLoadingView = rootView.findViewById(R.id.first_loading_content);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends the time of the first group; with no data no request is made, so
                // the spinner is stopped at once.
                if (matchList != null && matchList.getList() != null && matchList.getList().get(0) != null) {
                    String time = matchList.getList().get(0).getTime();
                    requestMatchList(GET_UP, time);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Reports full progress on every scroll callback.
                if(scrollListener != null)  scrollListener.onProgress(1.0);

                // Example: with the flagged group on rows 20 to 27, a view showing rows 5 to 14
                // gives 14 < 20 and shows the bottom bar; a view starting at row 30 gives 30 > 27
                // and shows the top bar; a view overlapping 20 to 27 hides both.
                if (totalItemCount > 1) {
                    if (firstVisibleItem + visibleItemCount - 1 < showStartIndex) {
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }

                    if (firstVisibleItem > showEndIndex) {
                        topView.setVisibility(View.VISIBLE);
                    } else {
                        topView.setVisibility(View.GONE);
                    }
                }

            }
        });

        // The footer is added to the ListView that the wrapper holds as child 0, not to the
        // wrapper itself; finishLoading resets its text and an empty GET_DOWN page changes it.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_loading_view, null);
        TextView loadingText = (TextView) footerView.findViewById(R.id.tv);
        loadingText.setText("正在加载...");
        ((ListView) listView.getChildAt(0)).addFooterView(footerView);

    }

    /**
     * 显示数据列表页面某个位置
     */
    private void showListAt(final int position) {
        // Appends to contents, so callers clear it first unless it is still empty.
        flattenMatches(matchList);
        // The first call binds the adapter to contents and registers the bottom listener; later
        // calls only notify, since the adapter reads the same list.
        if (adapter == null) {
            adapter = new MatchListAdapter(getActivity(), contents);
            listView.setAdapter(adapter);
            adapter.setClickListener(MatchListFragment3.this);
            listView.setOnScrollBottomListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The selection is set now and again in a posted Runnable, which runs after the current
        // layout pass, so it still lands on the row once the changed data is laid out.
        listView.setSelection(position);

        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * 按照分组,整合二维集合为一维集合,强制加入标题
     */
    private void flattenMatches(MatchListBean matchList) {
        // With nothing to flatten, contents is left as it is.
        if (matchList == null || matchList.getList() == null) {
            return;
        }
        List<MatchListBean.MatchBean> list = matchList.getList();
        for (int i = 0; i < list.size(); i++) {
            MatchListBean.MatchBean group = list.get(i);
            List<MatchListBean.MatchContentBean> content = group.getContent();
            for (MatchListBean.MatchContentBean c : content) {
                // Group ids start at 1 and follow the group's place in matchList, and each row
                // carries its group's date as its title. Example: groups of 2 and 3 rows give five
                // rows with ids 1, 1, 2, 2, 2.
                c.setGroupId(i + 1);
                c.setTitle(group.getDate());
                contents.add(c);
            }
        }
    }

    /**
     * 获取缓存赛事
     */
    private void loadCachedMatches() {
        // The cache is parsed only when the stored string is not empty; contents is still empty
        // here, so no clear is needed before showListAt.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
            matchList = JsonUtils.fromJson((String) PrefsUtil.getValue(getActivity(), cacheKey, ""), MatchListBean.class);
            //强制把开始，结束，跳转信息更新一下
            showListAt(computeIndexes());
        }
    }

    /***跳转按钮布局的逻辑********start*************/

    private int computeIndexes() {

        // Adds each group's size to selectedIndex until a group with show == 1, so that index is
        // the group's first flattened row. Example: sizes 3, 4, 2 with the second flagged give
        // showStartIndex 3, showEndIndex 6 and a return of 3. With no flagged group, i ends equal
        // to the group count and every index becomes 0.
        int totalCount = 0;
        for (MatchListBean.MatchBean bean : matchList.getList()) {
            totalCount = totalCount + bean.getContent().size();
        }

        int selectedIndex = 0;
        int i = 0;
        for (; i < matchList.getList().size(); i++) {

            MatchListBean.MatchBean bean = matchList.getList().get(i);

            if (bean.getShow() == 1) {

                showStartIndex = selectedIndex;
                showEndIndex = selectedIndex + bean.getContent().size() - 1;
                break;
            }

            selectedIndex += bean.getContent().size();

        }
        lastItemIndex = selectedIndex;
        // With no flagged group, selectedIndex ends equal to totalCount, so this check can pass
        // only when a flagged group starts on the last row.
        if (selectedIndex == totalCount - 1) scrollBottom();
        if (i == matchList.getList().size()) {
            lastItemIndex = 0;    //没有选中
            selectedIndex = 0;
            showStartIndex = 0;
            showEndIndex = 0;
        } else {
            lastItemIndex = selectedIndex;
            // If the selected group starts at the very last row, the next page is requested at
            // once, except for the cached list shown before the first reply (firstLoad is true).
            if (selectedIndex == totalCount - 1) scrollBottom();
        }

        // The prepend path ignores this value and selects its own row.
        return selectedIndex;
    }

    /***跳转按钮布局的逻辑********end*************/

    @Override
    protected void loadData() {

    }


    /**
     * Sent as the request type: GET_INIT for the start-up request, GET_UP for refresh and retry,
     * GET_DOWN for bottom paging; the reply handler branches on them.
     */
    private static final int GET_INIT = -1;
    private static final int GET_UP = 0;
    private static final int GET_DOWN = 1;

    /**
     * 加载赛事列表数据信息
     *
     * @param itemDate 时间戳
     */
    private void requestMatchList(final int type, String itemDate) {

        // The loading overlay is shown only when nothing is cached, since cached rows are already
        // on screen.
        String value = (String) PrefsUtil.getValue(getActivity(), cacheKey, "");
        if (!TextUtils.isEmpty(value)) {
            //有缓存 数据  就不会显示  加载动画
            firstLoadingView.setVisibility(View.GONE);
        } else {
            //显示加载
            firstLoadingView.setVisibility(View.VISIBLE);
        }

        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://data.example/");
        Map<String, String> map = new HashMap<>();
        map.put("matchId", mChannelAlias);
        map.put("itemDate", itemDate);
        map.put("type", String.valueOf(type));

        // If the interface method is not found, the exception is only printed, no callback runs
        // and the overlay stays as set above.
        try {

            requestApi.request(getActivity(), "正在加载", false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getMatchListNew", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // Each success, even one with no data, hides the error view, marks a
                            // reply and runs finishLoading, which re-enables paging before the
                            // branches below may turn it off again.
                            MatchListFragment3.this.errorLayout.setVisibility(View.GONE);
                            replyReceived = true;
                            finishLoading();

                            MatchListBean data = (MatchListBean) result;

                            if (data == null || data.getList() == null) {
                                return;
                            }
                            // Counts date groups, not rows.
                            int orderCount = data.getList().size();

                            if (type == GET_INIT || type == GET_UP) {
                                if (orderCount > 0) {
                                    footerView.findViewById(R.id.layout_footer).setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                                    if (firstLoad) {
                                        // Replaces any cached groups. Only this branch writes the
                                        // cache, so later prepends and appends are not saved.
                                        matchList = data;//第一次加载,整体替换
                                        // Cleared before computeIndexes so that, if the flagged
                                        // group starts on the last row, its scrollBottom call can
                                        // already request the next page.
                                        firstLoad = false;
                                        int selectedOrderCount = computeIndexes();
                                        // Cleared after computeIndexes and before showListAt
                                        // because flattenMatches appends and cached rows may
                                        // already be there.
                                        contents.clear();
                                        showListAt(selectedOrderCount);
                                        //保存缓存
                                        PrefsUtil.putValue(getActivity(), cacheKey, JsonUtils.toJson(matchList));
                                    } else {//下拉刷新,向前添加
                                        List<MatchListBean.MatchBean> newGroups = data.getList();
                                        // Counts the rows of the new groups so the list opens at
                                        // the first row that was shown before. Example: new groups
                                        // of 2 and 3 rows move the old row 0 to row 5.
                                        int selectedOrderCount = 0;
                                        for (MatchListBean.MatchBean bean : newGroups) {
                                            selectedOrderCount = selectedOrderCount + bean.getContent().size();
                                        }
                                        if (matchList != null && matchList.getList() != null && matchList.getList().size() > 0) {
                                            // The old groups are added after the new ones in the
                                            // reply's own list, and that list becomes matchList's
                                            // list.
                                            newGroups.addAll(matchList.getList());
                                            matchList.setList(newGroups);
                                        } else {
                                            matchList = new MatchListBean();
                                            matchList.setList(newGroups);
                                        }

                                        // Recomputed for the jump bars only; the selection stays
                                        // on the first old row.
                                        computeIndexes();
                                        contents.clear();
                                        showListAt(selectedOrderCount);
                                    }
                                } else {

                                    // An empty reply shows the no-match view unless groups are
                                    // already held, in which case it only reports that nothing new
                                    // came.
                                    if (matchList == null) {
                                        noMatchLayout.setVisibility(View.VISIBLE);
                                    } else if (matchList != null && matchList.getList() == null) {//没有比赛
                                        noMatchLayout.setVisibility(View.VISIBLE);
                                    } else if (matchList.getList().size() > 0) {//本地有数据
                                        ToastUtil.show("没有更多新内容了");
                                        noMatchLayout.setVisibility(View.GONE);
                                    } else {
                                        noMatchLayout.setVisibility(View.VISIBLE);
                                    }
                                    footerView.findViewById(R.id.layout_footer).setBackgroundColor(getResources().getColor(R.color.white_ffffff));


                                }

                            } else if (type == GET_DOWN) {
                                footerView.findViewById(R.id.layout_footer).setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                                noMatchLayout.setVisibility(View.GONE);
                                // An empty page ends paging: the footer text changes and
                                // canLoadMore stays false until a later reply runs finishLoading.
                                if (orderCount <= 0) {
                                    TextView v = (TextView) footerView.findViewById(R.id.tv);
                                    v.setText("已加载全部");
                                    canLoadMore = false;
                                } else {
                                    // The whole list is rebuilt: the page's groups are appended to
                                    // matchList, then every row is flattened again into the
                                    // cleared contents; scrollBottom requests only when matchList
                                    // has groups.
                                    contents.clear();
                                    matchList.getList().addAll(data.getList());


                                    flattenMatches(matchList);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onFailure(String message, int code) {

                            // Rows that are already shown stay visible; the error view, whose tap
                            // retries, appears only when there are none.
                            if (matchList != null && matchList.getList() != null && matchList.getList().size() > 0) {
                                MatchListFragment3.this.errorLayout.setVisibility(View.GONE);
                            } else {
                                MatchListFragment3.this.errorLayout.setVisibility(View.VISIBLE);
                            }
                            replyReceived = true;
                            finishLoading();
                        }

                        @Override
                        public void onError() {

                            if (matchList != null && matchList.getList() != null && matchList.getList().size() > 0) {
                                MatchListFragment3.this.errorLayout.setVisibility(View.GONE);
                            } else {
                                MatchListFragment3.this.errorLayout.setVisibility(View.VISIBLE);
                            }
                            replyReceived = true;
                            finishLoading();
                        }
                    }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends every reply: re-enables paging, restores the footer text that an empty page changed,
     * and hides both loading indicators.
     */
    private void finishLoading() {
        canLoadMore = true;
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        firstLoadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);  //更新完成取消刷新状态
        }
    }

    @Override
    public void scrollBottom() {
        // Does nothing until the first reply with groups has been shown and while a page is in
        // flight; canLoadMore is cleared before the request so repeated bottom callbacks send only
        // one.
        if (canLoadMore && !firstLoad) {
            canLoadMore = false; //加载中,暂时不可再次加载
            if (matchList == null || matchList.getList() == null) {
                return;
            }
            int orderCount = matchList.getList().size();
            if (orderCount > 0) {
                // Sends the last group's time so the next page follows it.
                requestMatchList(GET_DOWN, matchList.getList().get(orderCount - 1).getTime());
            }

        }
    }

    @Override
    public void onMatchListClick(final int position, final int type, final String gameId) {
        // Stored so the order reply can update this row. It is read when the order is submitted,
        // not when the reply arrives.
        selectedPosition = position;
        // Without a login the login screen opens and nothing is submitted.
        if (!UserPrefs.isLoggedIn(getActivity())) {
            LoginNavigator.startLoginActivity(getActivity());
        } else {
            //登录后的处理
            if (type == 1) {
                // Type 1 is submitted only after the user confirms this dialog, and its negative
                // button just closes it; any other type is submitted at once.
                ShareDialog.showConfirmDialog(getActivity(), "", "是否取消预约", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MatchListFragment3.this.submitOrder(type, gameId);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
            } else {
                MatchListFragment3.this.submitOrder(type, gameId);
            }

        }
    }

    /**
     * Sends the game id, the device's registration id and the click's type, and on success writes
     * a new status onto the row taken from contents at submit time.
     */
    private void submitOrder(final int type, String gameId) {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "");

        RequestOrderBean request = new RequestOrderBean();
        RequestOrderBean.OrderBean order = new RequestOrderBean.OrderBean();
        order.setGameId(gameId);
        A15wApplication.getInstance();
        order.setDeviceId(A15wApplication.registrationId);
        order.setType(type);
        request.setData(order);
        final MatchListBean.MatchContentBean orderBean = contents.get(selectedPosition);

        try {
            requestApi.request(getActivity(), "正在加载...", false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("updateOrder", RequestOrderBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {

                            OrderResult data = (OrderResult) result;
                            MatchListBean.MatchContentBean bean = orderBean;
                            // Reply type 0 maps to row status 3, any other to 2; failures and
                            // errors leave the row unchanged.
                            int status = (data.getType() == 0) ? 3 : 2;
                            bean.getStatus().setType(status);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String message, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, request);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Both bars jump to the same row, the first row of the flagged group.
        switch (v.getId()) {
            case R.id.top_view:
                listView.setSelection(lastItemIndex);
                break;
            case R.id.bottom_view:
                listView.setSelection(lastItemIndex);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the page is timed while it is in the foreground.
        Analytics.onPageEnd("MatchList");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("MatchList");
    }
}
