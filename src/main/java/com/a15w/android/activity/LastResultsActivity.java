/*
 * Shows a paged grid of results with pull-to-refresh and load-more. A swipe sets pageType to 0 and
 * reaching the bottom of the grid sets it to 1; both then call loadResults. loadResults builds
 * request parameters from the first or last entry already held in shops and calls
 * getLastResultList. In the callback, newer entries go to the front of shops on a refresh and
 * older ones go to the end on load-more, and the grid is then notified. Tapping an entry opens
 * ProductDetailActivity with its shopid.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.adapter.LastResultAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.LastResultBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.LoadMoreGridViewWithDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;

/**
 * 近期开奖
 * 这里一个返回键，一个开奖列表
 */
public class LastResultsActivity extends BaseActivity implements LoadMoreGridViewWithDivider.LoadMore {

    //title
    private RelativeLayout layoutTitle;
    private TextView centerIcon;
    private ImageView backIcon;
    private FixedSwipeRefreshLayout swipeRefresh;
    private LoadMoreGridViewWithDivider gridView;
    private FrameLayout loadingContent;
    private ProgressBar progressBar;

    //list data
    private List<LastResultBean.ShopEntity> shops = new ArrayList<>();
    private LastResultAdapter adapter;
    /**
     * Shared by both triggers and kept until the next trigger sets it again; loadResults copies it
     * into requestType so the callback handles the kind of request that was sent.
     */
    private int pageType = 0; //类型 0=刷新，类别 1=加载更多

    /**
     * True only when no entries are held yet; it decides whether the full-screen loading overlay
     * shows, so later refreshes rely on the swipe spinner instead.
     */
    private boolean loading;
    private TextView emptyRemind;
    /**
     * Keeps the "no more" toast from showing when the very first refresh returns nothing.
     */
    boolean firstLoad = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_last_result;
    }

    @Override
    public void initView(){

        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutTitle.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        centerIcon = (TextView) findViewById(R.id.center_icon);
        centerIcon.setText("最新揭晓");
        centerIcon.setTextColor(getResources().getColor(R.color.gray_333333));
        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastResultsActivity.this.finish();
            }
        });
        swipeRefresh = (FixedSwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefresh.setColorSchemeResources(R.color.yellow_f7df35);
        swipeRefresh.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        loadingContent = (FrameLayout) findViewById(R.id.first_loading_content);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        gridView = (LoadMoreGridViewWithDivider) findViewById(R.id.gv_last_result);
        gridView.setLoadMoreListener(this);
        swipeRefresh.setViewGroup(gridView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageType = 0;
                loadResults();
            }
        });
        loading = false;
        adapter = new LastResultAdapter(this);
        adapter.setShops(shops);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes back from the adapter, and the null check skips taps that have no
                // entry behind them.
                LastResultBean.ShopEntity tmpBean = (LastResultBean.ShopEntity) parent.getAdapter().getItem(position);
                if (tmpBean != null) {
                    Intent tmpInent = new Intent(LastResultsActivity.this, ProductDetailActivity.class);
                    tmpInent.putExtra("shopid", String.valueOf(tmpBean.getShopid()));
                    startActivity(tmpInent);
                }
            }
        });
        emptyRemind = (TextView) findViewById(R.id.tv_empty_remind);
    }

    @Override
    public void loadData(){
        loadResults();
    }

    private void loadResults() {
        if (adapter != null && shops.size() > 0) {
            loading = false;
        } else {
            loading = true;
        }
        RequestApi<LastResultBean> api = new RequestApi<>(2, "https://api.example/");
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(pageType));
        // On refresh the newest held entry (index 0) sets shopid, or "0" when nothing is held;
        // endtime is always empty here.
        if (pageType == 0) {
            if (adapter == null || shops.size() == 0) {
                params.put("shopid", "0");
                params.put("endtime", "");
            } else {
                params.put("shopid", "" + shops.get(0).getShopid());
                params.put("endtime", "");
            }
        } else {
            // On load-more the oldest held entry sets both shopid and its end time; with 20
            // entries that is index 19. When nothing is held, only type is sent.
            if (shops != null && shops.size() > 0) {
                int lastIndex = shops.size() - 1;
                params.put("shopid", "" + shops.get(lastIndex).getShopid());
                params.put("endtime", "" + shops.get(lastIndex).getQ_end_time());
            }
        }
        if (loading) {
            loadingContent.setVisibility(View.VISIBLE);
        } else {
            loadingContent.setVisibility(View.GONE);
        }
        // Final copy so the anonymous callback can read it.
        final int requestType = pageType;
        try {
            // getLastResultList is found by reflection with a Map parameter, and params is passed
            // as that argument.
            api.request(this, "", false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getLastResultList", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            LastResultBean data = (LastResultBean) o;
                            // Stops the swipe spinner and tells the grid that the bottom load is
                            // done, so it can trigger again.
                            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            gridView.onBottomComplete();
                            if (data != null && data.getShop() != null) {
                                adapter.setServerTimeOffset(data.getStime());
                                // The server time from the reply and the local clock in whole
                                // seconds are handed to the adapter together.
                                adapter.setClockOffset(System.currentTimeMillis() / 1000);
                                // A load-more or first page shorter than num marks the end of the
                                // data. For example, 12 items with num 20 shows the end text.
                                if (data.getShop().size() < data.getNum() && (requestType == 1 || shops.size() == 0)) {
                                    gridView.loadEnd(getResources().getString(R.string.loading_sucess_end));
                                }
                                if (requestType == 0) {
                                    // An empty refresh returns early and leaves shops as it was.
                                    // The empty hint shows only when the adapter holds nothing.
                                    if (data == null || data.getShop().size() == 0) {
                                        if (!firstLoad) {
                                            ToastUtil.show("没有更多新内容了");
                                        }
                                        firstLoad=false;
                                        loadingContent.setVisibility(View.GONE);
                                        if (adapter.getCount() == 0) {
                                            emptyRemind.setVisibility(View.VISIBLE);
                                            emptyRemind.setText(R.string.empty_last_result_remind);
                                        } else {
                                            emptyRemind.setVisibility(View.GONE);
                                        }
                                        return;
                                    }
                                    // Inserting at index 0 keeps the newest first: held [A, B]
                                    // plus reply [X, Y] gives [X, Y, A, B].
                                    shops.addAll(0, data.getShop());
                                } else {
                                    // An empty load-more reply toasts every time, unlike the
                                    // refresh branch, and leaves shops as it was.
                                    if (data == null || data.getShop().size() == 0) {
                                        ToastUtil.show("没有更多新内容了");
                                        loadingContent.setVisibility(View.GONE);
                                        return;
                                    }
                                    // Older results go at the end, after the entries already held.
                                    shops.addAll(data.getShop());
                                }
                                adapter.notifyDataSetChanged();
                                emptyRemind.setVisibility(View.GONE);
                            }
                            loadingContent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(String errMsg, int errCode) {
                            // Both failure callbacks do the same thing: they clear both spinners,
                            // hide the overlay and show a failure text in the grid footer.
                            gridView.onBottomComplete();
                            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            loadingContent.setVisibility(View.GONE);
                            gridView.loadEnd("加载失败");
                        }

                        @Override
                        public void onError() {
                            gridView.onBottomComplete();
                            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            loadingContent.setVisibility(View.GONE);
                            gridView.loadEnd("加载失败");
                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        // pageType stays 1 until the next swipe refresh resets it to 0.
        pageType = 1;
        loadResults();
    }
}
