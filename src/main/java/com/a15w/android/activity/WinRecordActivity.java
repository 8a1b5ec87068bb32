/*
 * Lists the user's prize wins in pages, with pull-to-refresh and load-more at the end of the list.
 * Both go through loadRecords, which sends the user id, a mode (1 refresh, 0 next page) and the
 * shop id of the last row received as a cursor. handleRecords then replaces or extends winRecords,
 * which the adapter displays, and moves the cursor. hideLoading ends the loading states after
 * every success, failure or error callback. Results returned from other screens mark a single row
 * by its position.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.WinRecordListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UserPrefs;
import unnamed.WinRecordAdapter;
import unnamed.ToastUtil;

public class WinRecordActivity extends BaseActivity implements LoadMoreListView.LoadMore {

    private LoadMoreListView listView;
    private View loadingView;
    private View emptyView;
    private WinRecordAdapter adapter;
    /**
     * Paging cursor holding the shopid of the last row received. It is reset to "0" for the first
     * page and on refresh.
     */
    private String lastShopId;

    /**
     * Request codes matched in onActivityResult. A screen must be started with one of these for
     * its result to update a row.
     */
    private final int requestCodeDetail = 1000;
    private final int requestCodeShare = 1001;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Passed to the adapter; every change to it here is followed by notifyDataSetChanged.
     */
    private List<WinRecordListBean.WinRecordBean> winRecords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_win_record;
    }

    @Override
    public void initViews() {

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        TextView center = (TextView) findViewById(R.id.center_icon);
        center.setText("中奖记录");
        center.setTextColor(getResources().getColor(R.color.white_ffffff));
        ImageView back = (ImageView) findViewById(R.id.left_icon);
        back.setImageResource(R.drawable.selector_back_bg_white);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        listView = (LoadMoreListView) findViewById(android.R.id.list);
        // The footer starts hidden; loadMore adds it and hideLoading removes it.
        listView.removeFootView();
        emptyView = findViewById(android.R.id.empty);
        listView.setLoadMoreListener(this);
        loadingView = findViewById(R.id.first_loading_content);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor to "0" makes the server return the first page, which
                // handleRecords then uses to replace the list.
                lastShopId = "0";
                //要显示下拉刷新的视图
                loadRecords(1);
            }
        });


        adapter = new WinRecordAdapter(this, winRecords);

        listView.setAdapter(adapter);



    }

    @Override
    public void initData() {
        lastShopId = "0";
        loadRecords(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    // type: 1 刷新, 0 加载更多
    private void loadRecords(final int type) {
        RequestApi requestApi = new RequestApi(2, "https://service-two.example/");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserPrefs.getUserId(this));
        map.put("type", String.valueOf(type));
        map.put("shopid", String.valueOf(lastShopId));

        try {
            requestApi.request(this, "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getWinRecordList", Map.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The mode is passed along so handleRecords knows whether to replace
                            // the rows or append to them.
                            handleRecords((WinRecordListBean) data, type);
                        }

                        @Override
                        public void onFailure(String reason, int requestCode) {
                            // Failure and error only end the loading states; the rows already
                            // shown stay.
                            hideLoading();
                        }

                        @Override
                        public void onError() {
                            hideLoading();
                        }
                    }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void handleRecords(WinRecordListBean bean, int type) {
        hideLoading();
        // A null bean or row list changes nothing beyond the loading state that hideLoading
        // already ended.
        if (bean != null && bean.getShop() != null) {
            int count = bean.getShop().size();
            // A page shorter than num, or an empty page, means there are no more pages. With num
            // "10" and 7 rows returned, the list is marked fully loaded. The toast appears only
            // when the user asked for more, not on refresh.
            if (count < Integer.parseInt(bean.getNum()) || count == 0) {
                listView.loadEnd("已加载全部");
                if (type == 0) {
                    ToastUtil.show("已加载全部");
                }
            }
            // The cursor moves to the last row of this page; an empty page keeps the old cursor.
            if (count > 0) lastShopId = bean.getShop().get(count - 1).getShopid();

            // A refresh replaces all rows, while a load-more appends to them.
            if (type == 1) {
                winRecords.clear();
            }
            winRecords.addAll(bean.getShop());

            adapter.notifyDataSetChanged();

            if (winRecords.size() == 0) emptyView.setVisibility(View.VISIBLE);
            else emptyView.setVisibility(View.GONE);
        }
    }


    private void hideLoading() {
        // Ends every loading state at once: the load-more in progress, its footer, the first-load
        // view and the refresh spinner.
        listView.onBottomComplete();
        listView.removeFootView();
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMore() {
        // The footer is shown while the next page loads; hideLoading removes it when the reply
        // comes.
        listView.addFootView();
        loadRecords(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case requestCodeDetail:
                    // pos is the row index returned by the other screen and defaults to 0. The
                    // detail result sets the row's tag to "1" when it reports isUpdate, and the
                    // share result sets msg to "1" when it reports isShare.
                    int pos = data.getIntExtra("pos", 0);
                    if (data.getBooleanExtra("isUpdate", false)) {
                        winRecords.get(pos).setTag("1");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case requestCodeShare:
                    pos = data.getIntExtra("pos", 0);
                    if (data.getBooleanExtra("isShare", false)) {
                        winRecords.get(pos).setMsg("1");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

}
