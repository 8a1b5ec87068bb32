/*
 * Lists news articles for the player or team shown by the hosting UserTeamActivity, fifteen per
 * request, and opens an article when its row is tapped. onCreateView inflates the layout once,
 * wires the list in onViewAttached and copies the ids in onViewDetached, then marks the view ready
 * and calls loadData. loadData refreshes with type 0 and loadMore appends with type 1, and
 * requestNews sends both. newsBean holds only the latest reply and supplies the paging cursor,
 * while the adapter keeps the accumulated rows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.a15w.android.R;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.adapter.DynamicHeaderlinesAdapter;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

public class UserNewsFragment extends BaseFragment2 implements LoadMoreListView.LoadMore {
    private HomeContentBean newsBean;
    private LoadMoreListView newsList;
    private DynamicHeaderlinesAdapter adapter;
    /**
     * Holds the request type rather than a page number: 0 for refresh, 1 for load more.
     */
    private int page;
    /**
     * Only the field matching the host's teamType is filled, but both are sent with every request.
     */
    private String playerId = "", teamId = "";
    private View loadingView;
    private View rootView;

    public static UserNewsFragment newInstance() {
        return new UserNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView!=null){
            ViewParent p=rootView.getParent();
            if(p!=null && p instanceof ViewGroup){
                ((ViewGroup) p).removeView(rootView);
            }
            // A kept view is reused without refetching. It is detached from its old parent first,
            // since a View can have only one parent.
            dataLoaded = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_usertam_news, null);
        onViewAttached(rootView);
        // onViewDetached here only copies the player or team id from the host activity. It must
        // run before loadData so that the first request carries the id.
        onViewDetached();
        // Marks the view as ready, and loadData returns early while this flag is false.
        dataLoaded = true;
        loadData();
        return rootView;
    }

    @Override
    public void onViewAttached(View view) {
        loadingView = view.findViewById(R.id.first_loading_content);
        newsList = (LoadMoreListView) view.findViewById(R.id.listview);
        adapter = new DynamicHeaderlinesAdapter(getContext());
        newsList.setAdapter(adapter);
        newsList.setLoadMoreListener(this);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are HomeContentBean.ListBean items, and a null item is ignored.
                HomeContentBean.ListBean item = (HomeContentBean.ListBean) parent.getAdapter().getItem(position);
                if (item != null)
                    AppUtils.openPage(getActivity(), item.getArticleType(), item.getExtra());
            }
        });
    }

    @Override
    public void onViewDetached() {
        UserTeamActivity activity = (UserTeamActivity) getActivity();
        String dataId = activity.getDataId();
        int teamType = activity.getTeamType();
        // teamType 0 fills playerId and 1 fills teamId, and any other value leaves both unchanged.
        if (teamType == 0) {
            playerId = dataId;
        }
        if (teamType == 1) {
            teamId = dataId;
        }
    }

    @Override
    protected void loadData() {
        if (!dataLoaded || !userVisible) {
            return;
        }
        page = 0;
        requestNews(page);
    }

    private void requestNews(final int type) {
        // 0刷新，1加载更多
        String itemDate = "";
        // On load more, the cursor is the update time of the last item of the previous reply only.
        // A refresh, or a missing or empty previous reply, sends an empty itemDate.
        if (type == 1 && newsBean != null && newsBean.getList() != null &&
                newsBean.getList().size() > 0) {
            HomeContentBean.ListBean item = newsBean.getList().get(newsBean.getList().size() - 1);
            itemDate = String.valueOf(item.getUpdateTime());
        }


        RequestApi requestApi = new RequestApi(2, "");
        Map<String, String> params = new HashMap<>();
        params.put("playerId", playerId);
        params.put("teamId", teamId);
        params.put("type", String.valueOf(type));
        params.put("itemDate", itemDate);
        params.put("pageSize", "15");
        try {
            requestApi.request(getContext(), "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getGameNews", Map.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            loadingView.setVisibility(View.GONE);
                            // The bottom-loading state ends on success, failure and error alike,
                            // so the list can ask for more again.
                            newsList.onBottomComplete();
                            newsBean = (HomeContentBean) data;
                            if (newsBean != null && newsBean.getList() != null && newsBean.getList().size() > 0) {
                                // A page shorter than the 15 requested is treated as the last one.
                                // For example, 9 items shows the end state with no text and still
                                // adds those 9 rows.
                                if (newsBean.getList().size() < 15) {
                                    newsList.loadEnd("");
                                }

                                // A refresh clears the old rows and scrolls to the top. The
                                // setSelection call is posted so that it runs after the list has
                                // taken the new data.
                                if (type == 0) {
                                    adapter.clearItems();
                                    newsList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            newsList.setSelection(0);
                                        }
                                    });
                                }
                                adapter.addItems(newsBean.getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty or missing reply ends loading with the no-data text.
                                // Because newsBean was replaced, a later load more sends an empty
                                // cursor.
                                newsList.loadEnd("暂无数据");
                            }
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            // Unlike onError, a failure leaves the loading view visible.
                            newsList.onBottomComplete();
                        }

                        @Override
                        public void onError() {
                            loadingView.setVisibility(View.GONE);
                            newsList.onBottomComplete();
                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getScrollableView() {
        return newsList;
    }

    @Override
    public void loadMore() {
        // Sets type 1 so that requestNews continues after the last item of the previous reply.
        page = 1;
        requestNews(page);
    }
}
