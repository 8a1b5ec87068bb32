/*
 * Shows the past results for the shop named by the "shopid" extra, in a list that can grow at both
 * ends. A pull to refresh sends the first held entry's dataId and inserts the results at the top.
 * Reaching the bottom sends the last entry's dataId and appends the results. Both paths go through
 * loadAnnounce, which reads the shared pageType field to choose the direction and cursor and sends
 * the request through RequestApi. On success it changes announceList in place, the same list the
 * adapter was built with, and then notifies the adapter. A full-screen loading view appears only
 * while the list is empty, and the empty text appears when the first load returns nothing.
 */
package com.a15w.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.PastAnnounceBean;
import com.a15w.android.bean.PastAnnounceBean.ListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PastAnnounceAdapter;
import unnamed.ToastUtil;

public class PastAnnounceActivity extends BaseActivity implements LoadMoreListView.LoadMore {

    private RelativeLayout titleLayout;

    private ImageView leftIcon;

    private TextView centerText;

    private LoadMoreListView listView;

    private PastAnnounceAdapter adapter;

    /**
     * Holds the latest response; every successful callback overwrites it.
     */
    private PastAnnounceBean announceBean;

    private View loadingView;

    private TextView emptyText;

    private String shopId;

    /**
     * Recomputed at the start of every loadAnnounce from whether announceList is empty; it decides
     * whether the loading view is shown.
     */
    private boolean firstLoad;

    /**
     * Given to the adapter when it is built and never reassigned afterwards, only changed in
     * place, so notifyDataSetChanged is enough to show new entries.
     */
    private List<ListBean> announceList = new ArrayList<ListBean>();

    private SwipeRefreshLayout refreshLayout;

    /**
     * 0 means refresh at the top and 1 means paging at the bottom. It starts at 0, so the first
     * load from loadData runs as a refresh with cursor "0".
     */
    private int pageType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_past_announce;
    }

    @Override
    public void initViews() {
        emptyText = (TextView) findViewById(R.id.tv_empty_remind);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        centerText = (TextView) findViewById(R.id.center_icon);
        centerText.setText("往期揭晓");
        centerText.setTextColor(getResources().getColor(R.color.gray_333333));

        listView = (LoadMoreListView) findViewById(R.id.past_announce);
        listView.setLoadMoreListener(this);

        loadingView = findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        // The end position of the refresh spinner is the dimension converted to whole pixels. The
        // false argument keeps the spinner unscaled.
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageType is a field copied when each request is sent. A response is therefore handled
                // by the value in force when it was sent, not by the value set most recently.
                pageType = 0;
                loadAnnounce(shopId);
            }
        });
        firstLoad = false;
        // The adapter and this activity share announceList, so entries added in loadAnnounce
        // appear after notifyDataSetChanged.
        adapter = new PastAnnounceAdapter(this, announceList);
        listView.setAdapter(adapter);

    }
    @Override
    public void loadData() {
        // shopId is read after initViews and kept in a field, so refresh and load-more requests
        // use the same shop.
        shopId = getIntent().getExtras().getString("shopid");
        loadAnnounce(shopId);
    }

    @Override
    public void loadMore() {
        // Only onRefresh sets pageType back to 0, so after this point any other request also pages
        // at the bottom.
        pageType = 1;
        loadAnnounce(shopId);
    }

    private void loadAnnounce(final String shopId) {
        // With an empty or null shop id no request is sent and no callback runs.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        if (announceList.size() > 0) {
            firstLoad = false;
        } else {
            firstLoad = true;
        }
        final Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", String.valueOf(pageType));
        paramMap.put("sid", shopId);
        // For a refresh, dataId is "0" when nothing is held, otherwise the first entry's dataId.
        // For example, held entries with dataIds 50 down to 41 send 50. Load-more sends the last
        // entry's dataId, 41 in that example. When the list is empty, load-more sends no dataId at
        // all.
        if (pageType == 0) {
            if (announceList.size() == 0) {
                paramMap.put("dataId", "0");
            } else {
                paramMap.put("dataId", announceList.get(0).getDataId() + "");
            }
        } else {
            if (announceList.size() > 0) {
                paramMap.put("dataId", announceList.get(announceList.size() - 1).getDataId() + "");
            }
        }

        final int requestType = pageType;
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.shop.sample-app.example/");
        // The full-screen loading view is shown only while nothing is held. Later requests rely on
        // the refresh spinner or the list footer.
        if (firstLoad) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        try {
            // RequestInterface's pastAnnounce(Map) method is looked up by reflection and handed to
            // RequestApi together with paramMap and the "正在加载" text.
            requestApi.request(PastAnnounceActivity.this, "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("pastAnnounce", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    announceBean = (PastAnnounceBean) obj;
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    listView.onBottomComplete();
                    // When there are no items and the adapter is also empty, the empty text is
                    // shown and the callback stops before loadEnd or any list change. When entries
                    // are already held, processing continues so the steps below can end paging or
                    // show a toast.
                    if (announceBean == null || announceBean.getList().size() == 0) {
                        loadingView.setVisibility(View.GONE);
                        if (adapter.getCount() == 0){
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.empty_past_announce);
                            return;
                        } else {
                            emptyText.setVisibility(View.GONE);
                        }
                    }
                    // A first or load-more page shorter than 10, for example 6 items, marks the end of the list.
                    if (announceBean != null && announceBean.getList() != null && announceBean.getList().size() < Integer.parseInt("10")
                            && (requestType != 0 || announceList.size() == 0)) {
                        listView.loadEnd(getResources().getString(R.string.loading_sucess_end));
                    }
                    if (requestType == 0) {
                        if (announceBean == null || announceBean.getList().size() == 0) {
                            ToastUtil.show("没有更多新内容了");
                            return;
                        }
                        // Refresh results go in front of the existing entries in their response
                        // order. For example, [60, 59] placed before [50 … 41] gives [60, 59, 50 …
                        // 41].
                        announceList.addAll(0, announceBean.getList());
                    } else {
                        if (announceBean == null || announceBean.getList().size() == 0) {
                            return;
                        }
                        // Load-more results are appended, and the next load-more sends the new
                        // last entry's dataId.
                        announceList.addAll(announceBean.getList());
                    }
                    adapter.notifyDataSetChanged();
                    // The loading view is hidden here only after new entries were added; the
                    // empty-result branches above hide it themselves.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String msg, int errCode) {
                    listView.onBottomComplete();
                    // Both failure paths end the list with a failure message, stop the refresh
                    // spinner and hide the loading view, and leave announceList unchanged.
                    listView.loadEnd("加载失败");
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    listView.onBottomComplete();
                    listView.loadEnd("加载失败");
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }, paramMap);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        }

}
