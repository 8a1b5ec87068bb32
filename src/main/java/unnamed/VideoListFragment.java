/*
 * A video list for one channel, with pull-to-refresh, load-more and a reload when the page becomes
 * visible after a set interval. The channel alias from the arguments does three jobs. It is the
 * catId sent to the server, the preferences key of the cached JSON, and the SharedPrefsStore key
 * of the time the page was last hidden. requestVideos anchors a refresh on the first adapter row
 * and a load-more on the last item of the previous response. onViewDetached then appends the
 * latest response's items to the adapter, after the adapter is cleared first on a refresh.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.a15w.android.R;
import com.a15w.android.adapter.VideoAdapter;
import com.a15w.android.bean.DynamicBean;
import com.a15w.android.bean.VideoBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.LoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseLazyFragment implements LoadMoreListView.LoadMore {
	private View rootView;
    private List<DynamicBean> dynamicList;
    private LoadMoreListView listView;
    private FixedSwipeRefreshLayout refreshLayout;
    private String channelAlias3;
    /**
     * Recomputed on each request from the adapter's row count; true when there are no rows.
     */
    private boolean isEmpty;
    private VideoAdapter adapter;
    /**
     * 0 for a refresh and 1 for load-more; callers set it before calling requestVideos, and the
     * callback uses a copy taken at send time.
     */
    private int loadType;
    /**
     * The most recent page: the cached one at startup, then each successful response that passes
     * the empty check. Its items are what onViewDetached appends, and its last item anchors the
     * next load-more.
     */
    private VideoBean videoBean;
    private LinearLayout emptyLayout;
    /**
     * Becomes true after the first timed reload; only then is the hide time recorded.
     */
    private boolean needsRefresh;
    /**
     * False until the first successful response; until then a refresh sends anchor "0".
     */
    private boolean hasLoaded;
    private View loadingView;
    private long lastRefreshTime;
    private long elapsedTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mChannelAlias = getArguments().getString("extra_channel_alias");
            Logger.debug("channelAlias===" + this.mChannelAlias, new Object[0]);
        }
        this.isEmpty = false;
        this.needsRefresh = false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView != null) {
            ViewParent parent = this.rootView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
            // A reused view returns early with dataLoaded kept true, so loadData can still run on
            // later visibility changes.
            this.dataLoaded = true;
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.tab_vedio, null);
        // The views and adapter are built before loadCache, because onViewDetached only fills rows
        // when the adapter exists.
        onViewAttached(rootView);
        loadCache();
        // dataLoaded is set before loadData so the first creation can pass its checks and request
        // data.
        this.dataLoaded = true;
        loadData();
        return this.rootView;
    }

    private void loadCache() {
        // The cached JSON and the hide timestamp use the same alias as key but live in two
        // different stores, PrefsUtil and SharedPrefsStore.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), this.mChannelAlias, ""))) {
            this.videoBean = JsonUtil.fromJson((String) PrefsUtil.getValue(getActivity(), this.mChannelAlias, ""), VideoBean.class);
            onViewDetached();
        }
    }

    @Override
    public void onViewDetached() {
        if (this.adapter != null) {
            this.adapter.addItems(this.videoBean.getList());
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onViewAttached(View view) {
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.ll);
        this.loadingView = view.findViewById(R.id.first_loading_content);
        this.refreshLayout = (FixedSwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        this.refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        this.refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always requests type 0, anchored on the newest row.
                loadType = 0;
                requestVideos();
            }
        });
        this.listView = (LoadMoreListView) view.findViewById(R.id.tab_match_lv);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        	}
        });

        this.listView.setLoadMoreListener(this);
        // The refresh layout is handed the list view.
        this.refreshLayout.setViewGroup(this.listView);
        this.adapter = new VideoAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
    }

    // Remembers when the page was hidden and reloads once the stored interval has passed.
    @Override
    protected void loadData() {
        // When the page is hidden after a timed reload has happened, the current time is stored
        // under the channel alias.
        if (this.dataLoaded && !this.userVisible && this.needsRefresh) {
            SharedPrefsStore.putValue(getActivity(), this.mChannelAlias, Long.valueOf(System.currentTimeMillis()));
        }
        if (this.dataLoaded && this.userVisible) {
            // When no time is stored, the default makes elapsedTime almost the whole current epoch
            // time in milliseconds. Example: a time stored at T and a page shown at T plus 5000
            // gives an elapsedTime of 5000.
            this.lastRefreshTime = ((Long) SharedPrefsStore.getValue(getActivity(), this.mChannelAlias, 400000L)).longValue();
            this.elapsedTime = System.currentTimeMillis() - this.lastRefreshTime;
        }
        // elapsedTime keeps its last value while the page is hidden. The reload happens only on a
        // visible call whose elapsed time exceeds ApiConstants.updateIntervalMillis.
        if (this.dataLoaded && this.userVisible && this.elapsedTime > ApiConstants.updateIntervalMillis) {
            this.loadType = 0;
            requestVideos();
            this.needsRefresh = true;
        }
    }

    @SuppressWarnings({"unchecked"})
	private void requestVideos() {
        // isEmpty decides whether the full-screen spinner is shown and, on a refresh, whether
        // the request starts from the newest items.
        if (this.adapter != null && this.adapter.getItems().size() != 0) {
            this.isEmpty = false;
        } else {
            this.isEmpty = true;
        }
        RequestApi requestApi = new RequestApi(2, "");
        Map<String, Object> params = new HashMap<>();
        params.put("catId", this.mChannelAlias);
        params.put("type", String.valueOf(this.loadType));
        if (this.loadType == 0) {
            // Before the first success, or with no rows, id and date "0" ask for the newest items.
            // Otherwise the first adapter row is the anchor.
            if (!this.hasLoaded || this.isEmpty) {
                params.put("itemId", "0");
                params.put("itemDate", "0");
            } else {
                // For a refresh, the first adapter row is sent as the anchor, so the server can
                // return items newer than it.
                params.put("itemId", ((VideoBean.ListBean) this.adapter.getItems().get(0)).getDataId());
                params.put("itemDate", ((VideoBean.ListBean) this.adapter.getItems().get(0)).getUpdateTime());
            }
        } else if (!(this.videoBean == null || this.videoBean.getList() == null || this.videoBean.getList().size() == 0)) {
            // For load-more, the anchor is the last item of the previous response. If that
            // response is absent or empty, no itemId or itemDate is sent.
            params.put("itemId", ((VideoBean.ListBean) this.videoBean.getList().get(this.videoBean.getList().size() - 1)).getDataId());
            params.put("itemDate", ((VideoBean.ListBean) this.videoBean.getList().get(this.videoBean.getList().size() - 1)).getUpdateTime());
        }
        // The page size of 10 is the same number the success callback compares against to detect
        // the last page.
        params.put("pageSize", "10");
        // Captured as a final copy because loadType can be changed by another refresh or load-more
        // before this response arrives.
        final int requestType = this.loadType;
        if (this.isEmpty) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            this.loadingView.setVisibility(View.GONE);
        }
        try {
			requestApi.request(getActivity(), "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("getVideoList", Map.class), new RequestApi.RequestCallback() {
			    @Override
			    public void onSuccess(Object data) {
			        hasLoaded = true;
			        VideoBean videos = (VideoBean) data;
			        if (refreshLayout != null && refreshLayout.isRefreshing()) {
			            refreshLayout.setRefreshing(false);
			        }
			        listView.onBottomComplete();
			        // A load-more response always passes this check, while a refresh passes only
			        // when it returns items; otherwise a toast is shown and the adapter is left as
			        // it was.
			        if (requestType != 0 || (videos != null && videos.getList().size() != 0)) {
			            videoBean = (VideoBean) data;
			            if (requestType != 0) {
			                // Example: a load-more page of 4 items is shorter than 10, so the
			                // footer shows the end-of-list text.
			                if (videoBean.getList().size() < Integer.parseInt("10")) {
			                    listView.loadEnd(getActivity().getResources().getString(R.string.loading_sucess_end));
			                }
			            } else if (videoBean == null || videoBean.getList().size() == 0) {
			                ToastUtil.show("没有更多新内容了");
			                return;
			            } else {
			                // A refresh clears the adapter and overwrites the channel's cached
			                // JSON; onViewDetached then adds the new page, so the refresh replaces
			                // the rows instead of appending them.
			                adapter.clearItems();
			                PrefsUtil.putValue(getActivity(), mChannelAlias, JsonUtil.toJson(videoBean));
			            }
			            onViewDetached();
			            loadingView.setVisibility(View.GONE);
			            return;
			        }
			        ToastUtil.show("没有更多新内容了");
			        loadingView.setVisibility(View.GONE);
			    }
	
			    @Override
			    public void onFailure(String msg, int code) {
			        listView.onBottomComplete();
			        if (refreshLayout != null && refreshLayout.isRefreshing()) {
			            refreshLayout.setRefreshing(false);
			        }
			        loadingView.setVisibility(View.GONE);
			        // A failure ends both the refresh and load-more indicators and shows a failure
			        // text in the list footer.
			        listView.loadEnd("加载失败");
			    }
	
			    @Override
			    public void onError() {
			        listView.onBottomComplete();
			        if (refreshLayout != null && refreshLayout.isRefreshing()) {
			            refreshLayout.setRefreshing(false);
			        }
			        loadingView.setVisibility(View.GONE);
			        listView.loadEnd("加载失败");
			    }
			} , params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause closes the analytics page started here, using the same name.
        Analytics.pageStart("Video");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.pageEnd("Video");
    }

    @Override
    public void loadMore() {
        this.loadType = 1;
        requestVideos();
    }
}
