/*
 * Shows red packet records in a paged list. It shares the purchase-record layout and the
 * getBuyRecordList request but has its own adapter, empty text and footer handling. Unlike the
 * purchase list, it sends no request when first shown: the first loading view is hidden at once,
 * and rows arrive through pull-down refresh, which clears them, or bottom loading, which appends.
 * lastBuyId, the buyid of the last record received, chains the pages, and the root view is kept
 * and reused across onCreateView calls.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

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
 * 红包领取记录
 */

public class RedPacketRecordFragment extends BaseFragment implements LoadMoreListView.LoadMore {


    /**
     * Read with needsLoad in loadData; because that method sends nothing, they only control when
     * the cursor is reset.
     */
    private boolean created; //是否已经创建
    private boolean needsLoad = true;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;  //购买列表
    private View loadingView; //加载显示View
    private TextView emptyText; //空 View
    private RedPacketAdapter adapter;

    private List<BuyRecordListBean.BuyRecordBean> records = new ArrayList<>();

    private String recordType;
    /**
     * Cursor sent as buyid: 0 asks for the first page, after that it holds the last record's
     * buyid.
     */
    private int lastBuyId;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        recordType = getArguments().getString("type", "1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) { //已加载
            //已经存在,说明是缓存切换至此
            ViewParent parent = rootView.getParent();
            // The kept root is detached from its old parent, since a view may have only one,
            // before it is returned.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            needsLoad = false;
            dataLoaded = true;//切换缓存Fragment 为已  加载，下面代码不会执行，因为走不进loaddata()
        } else {//加载布局
            rootView = View.inflate(getActivity(), R.layout.purchase_record_list, null);
            onViewAttached(rootView);
            loadData();
        }
        return rootView;
    }

    @Override
    public void onViewAttached(View view) {
        // Uses the platform list and empty ids. The footer is removed at once and is added back
        // only while a bottom load is running.
        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.removeFootView();
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyText.setText("暂无红包记录");
        listView.setLoadMoreListener(this);
        loadingView = view.findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor and requests the first page.
                lastBuyId = 0;
                //刷新列表数据
                requestRecords(0);
            }
        });
        // The adapter shares records with handleRecords. The finishLoading call after it hides the
        // first loading view and the footer, since set-up sends no request.
        adapter = new RedPacketAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        //移除持续加载框
        finishLoading();
    }

    @Override
    protected void loadData() {

        // Consumes needsLoad and resets the cursor without requesting. Records arrive through
        // loadMore or a pull-down refresh.
        if (created && userVisible && needsLoad) {
            needsLoad = false; //消耗
            lastBuyId = 0;
        }
    }

    private void requestRecords(final int status) {

        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.example/");

        Map<String, String> map = new HashMap<>();
        map.put("userid", UserPrefs.getUserId(getActivity()));
        map.put("status", String.valueOf(status));
        map.put("type", recordType);
        // The status goes to the server and, through the callback, to handleRecords.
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
        // Runs before the null check so the footer and spinners are cleared even for an empty
        // reply.
        finishLoading();
        if (resp == null || resp.getRecords() == null) {
            return;
        }
        List<BuyRecordListBean.BuyRecordBean> recordsTemp = resp.getRecords();

        int length = recordsTemp.size();

        // Example: num 10 with 6 records, or with none, ends paging; for a bottom load it also
        // shows the toast.
        if (length < resp.getNum() || length == 0) {  //不够加载数,或者是 没数据了直接加载完成
            listView.loadEnd("已加载全部");
            // Status 2 is a bottom load. The toast is shown
            // only for those loads.
            if (status == 2) { //是从底部加载的
                ToastUtil.show("已加载全部");
            }
        }

        if (length > 0) {
            // An empty page leaves the cursor where it was.
            lastBuyId = recordsTemp.get(length - 1).getBuyid();
        }
        // Status 0 is a pull-down refresh and clears the rows. Status 2 pages append.
        if (status == 0) {  //刷新列表，清空list
            records.clear();
        }

        records.addAll(resp.getRecords());
        adapter.notifyDataSetChanged();

        // The empty text depends on all rows held, so an empty bottom page keeps the existing rows
        // visible.
        if (records.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every reply and at set-up; it also removes the footer that loadMore adds.
     */
    private void finishLoading() {
        listView.onBottomComplete();
        listView.removeFootView();
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }


    @Override
    public void loadMore() {
        // The footer is shown only while a bottom load runs, and finishLoading takes it down when
        // the reply arrives.
        listView.addFootView();
        //只从底部加载
        requestRecords(2);
    }
}
