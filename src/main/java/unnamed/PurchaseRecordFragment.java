/*
 * Shows the user's purchase records as a paged list, fetched once when the fragment is both
 * created and visible, then by pull-down refresh and bottom loading. Pages are chained by
 * lastBuyId, the buyid of the last record received; status 0 marks a refresh that clears the rows
 * and status 1 appends. The inflated root view is kept on the instance and reused when
 * onCreateView runs again, which also stops a second initial request.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.a15w.android.R;
import com.a15w.android.bean.BuyRecordListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包购买记录
 */

public class PurchaseRecordFragment extends BaseFragment implements LoadMoreListView.LoadMore {


    /**
     * Together with userVisible, created and needsLoad decide in loadData whether the first page
     * is requested; needsLoad is cleared once used.
     */
    private boolean created; //是否已经创建
    private boolean needsLoad = true;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;  //购买列表
    private View loadingView; //加载显示View
    private View emptyView; //空 View
    private BuyRecordAdapter adapter;

    private List<BuyRecordListBean.BuyRecordBean> records = new ArrayList<>();

    private String recordType;
    /**
     * Paging cursor sent as buyid: 0 for a first page, then the buyid of the last record of the
     * latest page.
     */
    private int lastBuyId;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // getArguments must not be null here; the type defaults to "1" and is sent with every
        // request.
        recordType = getArguments().getString("type", "1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so the kept root is detached from its old container
        // before it is returned again.
        if (rootView != null) {
            //已经存在,说明是缓存切换至此
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            // Cleared so a reused view does not request the first page again.
            needsLoad = false;
            dataLoaded = true;//切换缓存Fragment 为已  加载，下面代码不会执行，因为走不进loaddata()
        } else {//加载布局
            rootView = View.inflate(getActivity(), R.layout.purchase_record_list, null);
            onViewAttached(rootView);
            // Called after onViewAttached so the list, adapter and views that the reply touches
            // already exist.
            loadData();
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.purchase_lv);
        emptyView = view.findViewById(R.id.purchase_empty);
        listView.setLoadMoreListener(this);

        loadingView = view.findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the cursor and uses status 0 so the reply replaces the rows.
                lastBuyId = 0;
                PurchaseRecordFragment.this.requestRecords(0);
            }
        });
        // The adapter reads the same records list that handleRecords clears and fills.
        adapter = new BuyRecordAdapter(getActivity(), records);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {

        if (created && userVisible && needsLoad) {
            needsLoad = false; //消耗
            lastBuyId = 0;
            requestRecords(0);
        }
    }

    private void requestRecords(final int status) {

        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.example/");

        Map<String, String> map = new HashMap<>();
        map.put("userid", UserPrefs.getUserId(getActivity()));
        map.put("status", String.valueOf(status));
        map.put("type", recordType);
        // The status is also passed on to handleRecords, which uses it to choose between clearing
        // and appending.
        map.put("buyid", String.valueOf(lastBuyId));

        try {

            requestApi.request(getActivity(), "正在加载", false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getBuyRecordList", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {

                            handleRecords((BuyRecordListBean) result, status);
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            finishLoading();
                        }

                        @Override
                        public void onError() {
                            finishLoading();
                        }

                    }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void handleRecords(BuyRecordListBean resp, int status) {
        // Runs first so the spinners stop even when the reply has no records.
        finishLoading();
        if (resp == null || resp.getRecords() == null) {
            return;
        }
        List<BuyRecordListBean.BuyRecordBean> recordsTemp = resp.getRecords();

        int length = recordsTemp.size();

        // A short page ends paging. Example: num 10 with 7 records marks the end, while 10 records
        // leave it open.
        if (length < resp.getNum() || length == 0) {  //不够加载数,或者是 没数据了直接加载完成
            listView.loadEnd("已加载全部");
        }

        if (length > 0) {
            // The cursor moves only when the page has records, so an empty page keeps it.
            lastBuyId = recordsTemp.get(length - 1).getBuyid();
        }
        if (status == 0) {  //刷新列表，清空list
            records.clear();
        }

        records.addAll(resp.getRecords());
        adapter.notifyDataSetChanged();

        // The empty view depends on all rows held, not just this page.
        if (records.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void finishLoading() {
        // Releases the list's bottom-load state, hides the first loading view and stops any
        // refresh spinner.
        listView.onBottomComplete();
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }


    @Override
    public void loadMore() {
        // Status 1 appends the page that follows the current cursor.
        requestRecords(1);
    }
}
