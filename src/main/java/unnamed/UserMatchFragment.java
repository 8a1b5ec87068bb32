/*
 * Shows a player's or team's match schedule as a list grouped by date under sticky headers. Older
 * matches are paged in when the list reaches the bottom, and a logged-in user can send an order
 * update for a match. onCreateView inflates the layout once and onViewAttached wires the footer
 * and adapter, then loadData starts a refresh with type 0, while scrollBottom asks for the next
 * page with type 1. appendMatches flattens each reply into the shared matches list that the
 * adapter reads, and lastItemDate carries the last group's time into the next request.
 * onReviewClick records the tapped row so that submitOrder's reply can update that row's status.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.activity.UserTeamActivity;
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

public class UserMatchFragment extends BaseFragment2 implements StickyListHeadersListView.onScrollBottomListener,MatchReviewAdapter.ReviewClickListener {
    private View loadingView;
    private StickyListHeadersListView matchList;
    private MatchReviewAdapter adapter;
    private List<MatchListBean.MatchContentBean> matches = new ArrayList<>();
    private View footerView;
    /**
     * Stays true until the first successful reply, and scrollBottom ignores bottom events while it
     * is true, so paging cannot start before the first page has arrived.
     */
    private boolean firstLoaded = true;
    /**
     * Serves both as a more-pages flag and as a request lock. scrollBottom clears it before each
     * page request, hideLoading sets it back after any reply, and an empty page clears it again
     * until a later reply.
     */
    private boolean hasMore = true;
    /**
     * Paging cursor sent as itemDate. "0" starts from the top, and after each non-empty reply it
     * holds the time of the last group returned.
     */
    private String lastItemDate = "0";
    /**
     * This is the row clicked in onReviewClick, read when the order is sent.
     */
    private int pendingPosition;
    /**
     * Set once the views exist, and loadData does nothing while it is false.
     */
    private boolean viewReady;
    private View rootView;

    public static UserMatchFragment newInstance() {
        return new UserMatchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime. On a later call it is detached
        // from its old parent, because a View can have only one parent, and then reused without
        // re-running onViewAttached.
        if(rootView!=null){
            ViewParent p=rootView.getParent();
            if(p!=null && p instanceof ViewGroup){
                ((ViewGroup) p).removeView(rootView);
            }
            viewReady=true;
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_usertam_match, container, false);
        onViewAttached(rootView);
        return rootView;
    }

    @Override
    public View getScrollableView() {
        // The sticky-header widget wraps an inner list, and that inner list is the one that
        // actually scrolls.
        return matchList.getWrappedList();
    }

    @Override
    public void onViewAttached(View view) {
        loadingView = rootView.findViewById(R.id.first_loading_content);
        matchList = (StickyListHeadersListView) view.findViewById(R.id.user_match_lv);
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.foot_loading_view, null);
        footerView.setBackgroundColor(getResources().getColor(R.color.white_F3F3F3));
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText("正在加载...");
        // The footer goes on the wrapped ListView, taken as child 0 of the sticky widget. It is
        // added before setAdapter, which older Android versions require for footers.
        ListView listView = (ListView) matchList.getChildAt(0);
        listView.addFooterView(footerView);
        adapter = new MatchReviewAdapter(getActivity(), matches);
        adapter.setClickListener(this);
        matchList.setAdapter(adapter);
        viewReady=true;
        // Initial load, which does nothing unless userVisible is already true.
        loadData();
    }

    @Override
    protected void loadData() {
        if (viewReady && userVisible) {
            // The bottom listener is attached only here, so paging can only be triggered once a
            // refresh has been requested.
            matchList.setOnScrollBottomListener(this);
            // Resetting the cursor makes the refresh start again from the newest data.
            lastItemDate = "0";
            loadMatches(0);
        }
    }

    /**
     * type 0 replaces the list starting from the top, and type 1 appends the page that follows
     * lastItemDate.
     */
    private void loadMatches(final int type) {
        RequestApi requestApi = new RequestApi(2, "");
        Map<String, String> params = new HashMap<>();
        UserTeamActivity activity = (UserTeamActivity) getActivity();
        int teamType = activity.getTeamType();
        String dataId = activity.getDataId();
        // teamType 0 sends the id as playerId, and any other value sends it as teamId.
        if (teamType == 0) {
            params.put("playerId", dataId);
        } else {
            params.put("teamId", dataId);
        }
        params.put("itemId", "0");
        params.put("itemDate", lastItemDate);
        params.put("type", String.valueOf(type));
        A15wApplication.getInstance();
        params.put("deviceId", A15wApplication.registrationId);
        try {
            requestApi.request(getActivity(), "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getPlayerMatchList", Map.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            firstLoaded = false;
                            hideLoading();
                            MatchListBean res = (MatchListBean) response;
                            if (res != null && res.getList() != null) {
                                int size = res.getList().size();
                                // An empty page ends paging: the footer switches to the all-loaded
                                // text and hasMore stays false. Returning here leaves the rows and
                                // the cursor untouched.
                                if (size <= 0) {
                                    TextView tv = (TextView) footerView.findViewById(R.id.tv);
                                    tv.setText("已加载全部");
                                    hasMore = false;
                                    return;
                                }
                                // The list is cleared only after a non-empty reply, so a refresh
                                // that returns nothing keeps the old rows.
                                if (type == 0) {
                                    matches.clear();
                                }
                                appendMatches(res);
                                adapter.notifyDataSetChanged();
                                if (type == 0) {
                                    // After a refresh the list jumps back to the first row, placed
                                    // 20 pixels above the top edge.
                                    matchList.setSelectionFromTop(0, -20);
                                }
                                // The cursor becomes the time of the last group. For example, a
                                // reply with three date groups moves it to the third group's time,
                                // and the next type 1 request continues from there.
                                if (size > 0)
                                    lastItemDate = res.getList().get(size - 1).getTime();
                            }
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            // Failures and errors only hide the loading view. hideLoading also
                            // sets hasMore back to true, so the next scroll to the bottom retries.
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

    /**
     * 列表数据转换，以日期为分组加到一个集合中
     *
     * @param res
     */
    private void appendMatches(MatchListBean res) {
        if (res == null || res.getList() == null)
            return;
        List<MatchListBean.MatchBean> list = res.getList();
        int size = list.size();
        // Each group's rows get the group's 1-based index in this reply as groupId and the group's
        // date as title; for example, every row of the second group gets groupId 2. The numbering
        // restarts at 1 for each page, so appended pages reuse the same ids.
        for (int i = 0; i < size; i++) {
            MatchListBean.MatchBean bean = list.get(i);
            List<MatchListBean.MatchContentBean> datas = bean.getContent();
            for (MatchListBean.MatchContentBean cb : datas) {
                cb.setGroupId(i + 1);
                cb.setTitle(bean.getDate());
                matches.add(cb);
            }
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        hasMore = true;
    }

    @Override
    public void scrollBottom() {
        // Runs only after the first reply and while no page request is in flight. Clearing hasMore
        // before the request stops repeated bottom events from sending duplicate requests.
        if (hasMore && !firstLoaded) {
            hasMore = false;
            loadMatches(1);
        }
    }

    /**
     * 赛程点击反馈
     * @param position
     * @param type
     * @param gameId
     */
    @Override
    public void onReviewClick(final int position, final int type, final String gameId) {
        // The row is recorded even when the user is sent to log in instead.
        pendingPosition = position;
        if (!UserPrefs.isLoggedIn(getActivity())) {
            LoginNavigator.startLoginActivity(getActivity());
        } else {
            // type 1 asks for confirmation before sending. The negative button does nothing, so in
            // that case no request goes out.
            if (type == 1) {
                ShareDialog.showConfirmDialog(getActivity(), "", "是否取消预约", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // pendingPosition is set again from the captured position, because
                                // another row may have been tapped while the dialog was open.
                                pendingPosition = position;
                                submitOrder(type, gameId);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                submitOrder(type, gameId);
            }
        }
    }

    private void submitOrder(final int type, final String gameId) {
        RequestApi requestApi = new RequestApi(2, "");
        RequestOrderBean request = new RequestOrderBean();
        RequestOrderBean.OrderBean data = new RequestOrderBean.OrderBean();
        data.setGameId(gameId);
        A15wApplication.getInstance();
        data.setDeviceId(A15wApplication.registrationId);
        data.setType(type);
        request.setData(data);
        // The row is taken before the request is sent, so the reply updates this row even if
        // pendingPosition changes in the meantime.
        final MatchListBean.MatchContentBean content = matches.get(pendingPosition);
        try {
            requestApi.request(getActivity(), "正在加载...", false, RequestInterface.class,
                    RequestInterface.class.getMethod("updateOrder", RequestOrderBean.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            OrderResult bean = (OrderResult) response;
                            // content is the row taken when the order was sent.
                            // The row status becomes 3 when the reply's type is 0, and 2
                            // otherwise.
                            int status = 2;
                            if (bean.getType() == 0) {
                                status = 3;
                            }
                            content.getStatus().setType(status);
                            adapter.notifyDataSetChanged();
                        }

                        // On failure or error the row keeps its old status.
                        @Override
                        public void onFailure(String message, int status) {
                        }

                        @Override
                        public void onError() {
                        }
                    }, request);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
