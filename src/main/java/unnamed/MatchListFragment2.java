/*
 * Shows the match schedule for one channel, grouped by date in a sticky-header list, with
 * pull-to-refresh for newer dates and bottom paging for older ones. Data arrives as MatchListBean
 * groups, each holding a date and its content entries; flattenMatches copies them into the flat
 * contents list the adapter reads, tagging each entry with a group id and date title. The prefs
 * entry "match"+alias is drawn first, then requestMatches(0, "0") replaces it on the first
 * response and writes the cache. Tapping an entry's button sends an order update and changes that
 * row's status type in place.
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
 * @category 赛事列表fragment
 *
 */
public class MatchListFragment2 extends BaseLazyFragment implements
        StickyListHeadersListView.onScrollBottomListener, MatchReviewAdapter.ReviewClickListener {

    public StickyListHeadersListView listView;

    private MatchReviewAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    private View footerView;

    /**
     * Grouped source data; contents is derived from it, so whenever matchData is replaced,
     * contents is cleared before refreshList flattens it again.
     */
    private MatchListBean matchData;

    /**
     * Flat list shared with the adapter; it is recreated in onCreateView and otherwise only
     * cleared and refilled in place.
     */
    private List<MatchListBean.MatchContentBean> contents;

    private View rootView;

    /**
     * Prefs key built from the channel alias, e.g. alias "nba" gives "matchnba"; it stays null
     * when no arguments were given.
     */
    private String cacheKey;

    /**
     * Index into contents for the tapped row; submitOrder reads it.
     */
    private int selectedPosition;

    private View loadingView;

    /**
     * Gate for bottom paging: it is set false when a page request starts and when an empty older
     * page arrives, and hideLoading sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * True until the first non-empty type-0 response. It decides whether that response replaces or
     * is put ahead of the data, and scrollBottom ignores paging while it is true.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mChannelAlias = getArguments().getString("extra_channel_alias");
            cacheKey = "match" + mChannelAlias;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView==" + mChannelAlias);
        rootView = inflater.inflate(R.layout.tab_match_list, null);
        onViewAttached(rootView);
        // Each new view starts with a new contents list, no adapter and firstLoad true, so
        // refreshList builds an adapter for the new list view.
        contents = new ArrayList<>();
        adapter = null;
        firstLoad = true;
        // Cached data is drawn first, then the network request runs; the first response clears
        // contents before redrawing, so the cached rows are not duplicated.
        loadCachedMatches();
        dataLoaded = true;
        requestMatches(0, "0");
        return rootView;
    }

    @Override
    public void onViewAttached(View view) {
        loadingView = view.findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false,
                (int) (getResources().getDimension(R.dimen.down_refresh_distance)));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull refresh sends the first group's time as itemDate, or "0" until matchData
                // exists.
                if (matchData != null && matchData.getList() != null && matchData.getList().get(0) != null) {
                    String time = matchData.getList().get(0).getTime();
                    requestMatches(0, time);
                } else {
                    requestMatches(0, "0");
                }
            }
        });

        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        // The footer is added to the inner ListView at child index 0, and its text switches
        // between "正在加载..." and "已加载全部".
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_loading_view, null);
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        ((ListView) listView.getChildAt(0)).addFooterView(footerView);
    }

    /**
     * flattenMatches appends to contents, so callers clear contents first when matchData has been
     * replaced. The first call creates and binds the adapter; later calls only notify it.
     */
    private void refreshList(final int position) {
        flattenMatches(matchData);
        if (adapter == null) {
            adapter = new MatchReviewAdapter(getActivity(), contents);
            listView.setAdapter(adapter);
            adapter.setClickListener(this);
            listView.setOnScrollBottomListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The selection is applied now and again after the list's pending layout pass, so it holds
        // once the new rows are laid out.
        listView.setSelection(position);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    private void flattenMatches(MatchListBean data) {
        if (data == null || data.getList() == null) {
            return;
        }
        List<MatchListBean.MatchBean> matches = data.getList();
        for (int index = 0; index < matches.size(); index++) {
            MatchListBean.MatchBean match = matches.get(index);
            for (MatchListBean.MatchContentBean content : match.getContent()) {
                // Group ids are 1-based: groups of 3 and 2 entries give five rows with ids 1, 1,
                // 1, 2, 2, each titled with its group's date.
                content.setGroupId(index + 1);
                content.setTitle(match.getDate());
                this.contents.add(content);
            }
        }
    }

    /**
     * 获取缓存的赛事数据
     */
    private void loadCachedMatches() {
        // An absent cache returns the default "", which skips drawing.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
            matchData = JsonUtil.fromJson((String) PrefsUtil.getValue(getActivity(), cacheKey, ""), MatchListBean.class);
            refreshList(computeScrollPosition());
        }
    }

    /**
     * 重新定位scrollview
     */
    private int computeScrollPosition() {
        // The result is the number of entries in groups before the first group whose show is 1.
        // For groups of 4, 3 and 5 with the third shown, it is 7; if no group is shown, it is the
        // total.
        int scrollPosition = 0;
        int amount = 0;
        for (MatchListBean.MatchBean match : matchData.getList()) {
            amount = amount + match.getContent().size();
        }
        for (MatchListBean.MatchBean match : matchData.getList()) {
            int show = match.getShow();
            if (show == 1) {
                break;
            }
            scrollPosition = scrollPosition + match.getContent().size();
        }

        // Only true when the shown group is the last and holds one entry: with groups of 4 and 1,
        // 4 equals 5-1, so older data is requested using the last group's time.
        if (scrollPosition == amount - 1 && hasMore) {
            hasMore = false;
            requestMatches(1, matchData.getList().get(matchData.getList().size() - 1).getTime());
        }
        return scrollPosition;
    }

    @Override
    protected void loadData() {

    }

    /***
     * @param type 0-向上刷新；1-向下加载
     */
    private void requestMatches(final int type, String itemDate) {
        // The full-screen loading view is shown only when nothing is cached to draw.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        RequestApi api = new RequestApi(2, "");
        Map<Object, Object> params = new HashMap<>();
        params.put("catId", mChannelAlias);
        params.put("itemId", "0");
        params.put("itemDate", itemDate);
        // type 0 asks for newer data and 1 for older; itemDate is the time used as the cursor.
        params.put("type", String.valueOf(type));
        A15wApplication.getInstance();
        params.put("deviceId", A15wApplication.registrationId);

        try {
            // The interface method is looked up by reflection; if getMatchList(Map) is not found,
            // the exception is printed and no request is sent.
            api.request(getActivity(), "正在加载", false, RequestInterface.class, RequestInterface.class
                    .getMethod("getMatchList", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // Runs before the body is checked, so the spinners stop and hasMore resets
                    // even for an empty or null response.
                    hideLoading();
                    MatchListBean matchListBean = (MatchListBean) obj;
                    if (matchListBean == null || matchListBean.getList() == null) {
                        return;
                    }

                    int numm = matchListBean.getList().size();
                    if (type == 0) {
                        if (numm <= 0) {
                            // 已经没有数据了
                            ToastUtil.show("没有更多新内容了");
                        } else {
                            // First load: the data is replaced, the position is computed (which
                            // may also start an older-page request), then the list is redrawn and
                            // cached. Only this branch writes the cache.
                            if (firstLoad) {
                                matchData = matchListBean;
                                int scrollPosition = computeScrollPosition();
                                contents.clear();
                                refreshList(scrollPosition);
                                firstLoad = false;
                                PrefsUtil.putValue(getActivity(), cacheKey, JsonUtil.toJson(matchData));
                            } else {
                                // Later refreshes put the new groups ahead of the old ones and
                                // scroll by the number of new entries, so the rows previously at
                                // the top stay in view; 3 new entries give position 3.
                                int scrollPosition = 0;
                                List<MatchListBean.MatchBean> matches = matchListBean.getList();
                                for (MatchListBean.MatchBean match : matches) {
                                    scrollPosition = scrollPosition + match.getContent().size();
                                }
                                if (matchData != null && matchData.getList() != null
                                        && matchData.getList().size() > 0) {
                                    matches.addAll(matchData.getList());
                                    matchData.setList(matches);
                                }
                                contents.clear();
                                refreshList(scrollPosition);
                            }
                        }
                    } else if (type == 1) {
                        // An empty older page marks the end, and hasMore stays false because
                        // hideLoading ran before it.
                        if (numm <= 0) {
                            // 加载完全部
                            ((TextView) footerView.findViewById(R.id.tv)).setText("已加载全部");
                            hasMore = false;
                        } else {
                            // Appends the new groups to matchData and flattens only the new page
                            // onto contents, so existing rows are not copied again.
                            matchData.getList().addAll(matchListBean.getList());
                            flattenMatches(matchListBean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(String errorEvent, int failResultCode) {
                    hideLoading();
                }

                @Override
                public void onError() {
                    hideLoading();
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        // Re-arms paging and resets the footer text after every response, including failures.
        hasMore = true;
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void scrollBottom() {
        // hasMore is cleared before the request, so repeated bottom callbacks while it is pending
        // send no duplicates. The cursor is the time of the last group.
        if (hasMore && !firstLoad) {
            hasMore = false;
            if (matchData != null && matchData.getList() != null) {
                int mSize = matchData.getList().size();
                if (mSize >= 1) {
                    requestMatches(1, matchData.getList().get(mSize - 1).getTime());
                }
            }
        }
    }

    @Override
    public void onReviewClick(int index, final int type, final String gameId) {
        // Stored before the login check. submitOrder uses it as an index into contents.
        selectedPosition = index;
        if (!UserPrefs.isLoggedIn(getActivity())) {
            LoginNavigator.startLoginActivity(getActivity());
            return;
        }
        // Type 1 first asks for confirmation, and the negative button does nothing; other types
        // submit at once.
        if (type == 1) { // 取消预约
            ShareDialog.showConfirmDialog(getActivity(), "", "是否取消预约", "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitOrder(type, gameId);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            return;
        }
        submitOrder(type, gameId);
    }

    private void submitOrder(final int type, String gameId) {
        // The row is captured before the request, so the callback updates the row tapped even if
        // selectedPosition changes meanwhile.
        final MatchListBean.MatchContentBean selectedContent = contents.get(selectedPosition);
        RequestApi api = new RequestApi(2, "");
        RequestOrderBean order = new RequestOrderBean();
        RequestOrderBean.OrderBean orderBean = new RequestOrderBean.OrderBean();
        orderBean.setGameId(gameId);
        A15wApplication.getInstance();
        orderBean.setDeviceId(A15wApplication.registrationId);
        orderBean.setType(type);
        order.setData(orderBean);

        try {
            api.request(getActivity(), "正在加载...", false, RequestInterface.class, RequestInterface.class
                    .getMethod("updateOrder", RequestOrderBean.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    OrderResult result = (OrderResult) obj;
                    MatchListBean.MatchContentBean content = selectedContent;
                    // A result type of 0 sets the row's status type to 3, and any other value sets
                    // 2; the adapter then redraws.
                    int status = result.getType() == 0 ? 3 : 2;
                    content.getStatus().setType(status);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String errorEvent, int failResultCode) {

                }

                @Override
                public void onError() {

                }
            }, order);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and start are reported in pairs under the name "MatchList" as the fragment
        // pauses and resumes.
        Analytics.onPageEnd("MatchList");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("MatchList");
    }
}
