/*
 * A paged list of hot videos with pull-to-refresh and load-more. Each page is requested after the
 * id and create time of the last item already received. requestPage(0) starts again from the top
 * with those anchors cleared and replaces the list; loadMore calls requestPage(1), which appends.
 * A JSON cache in preferences fills the list at startup, and the first non-empty page received is
 * written back to it once per instance. hideLoading resets every progress indicator after any
 * outcome.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.VideoHotBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoHotFragment extends BaseLazyFragment implements LoadMoreListView.LoadMore{
    /**
     * True when a cached string existed at startup; failures show the error view only when this is
     * false.
     */
    private boolean bhasCache;
    /**
     * True from construction until the first non-empty page is cached, or until the view is
     * reused, so the cache is written at most once per instance.
     */
    private boolean needCache;
    private String cacheKey = "video_hot";
    private View errorView;
    private VideoHotAdapter adapter;
    private View loadingView;
    private LoadMoreListView listView;
    /**
     * lastDate and lastItemId hold the create time and id of the last item in the latest non-empty
     * page; both are reset to 0 and "" before every type 0 request.
     */
    private long lastDate;
    private String lastItemId;
    private View rootView;
    private final int pageSize;
    private List<VideoHotBean.ListBean> videoList;
	private SwipeRefreshLayout refreshLayout;

	public VideoHotFragment() {
		needCache = true;
		videoList = new ArrayList<>();
		pageSize = 30;
		lastItemId = "";
	}
    
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.rootView != null) {
            ViewParent parent = this.rootView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
            // When the view is reused, no cache write or request is made; dataLoaded is a field of
            // the lazy base class.
            this.needCache = false;
    		this.dataLoaded = true;
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.video_hot, null);
        initViews();
        loadCache();
        // Clearing the anchors makes the first request start from the newest items.
        lastItemId = "";
        lastDate = 0;
        requestPage(0);
        return rootView;
    }

    private void initViews() {
        this.errorView = rootView.findViewById(R.id.layout_error);
        ((TextView) rootView.findViewById(R.id.tv_error_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Retrying from the error view restarts from the top, just like pull-to-refresh.
            	lastItemId = "";
        		lastDate = 0;
                requestPage(0);
            }
        });
        this.listView = (LoadMoreListView) rootView.findViewById(R.id.video_hot_lv);
        // This fragment is the load-more listener, so reaching the list bottom calls loadMore.
        listView.setLoadMoreListener(this);
        this.loadingView = rootView.findViewById(R.id.first_loading_content);
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        this.refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        // The spinner's resting position comes from a dimension resource, converted from float to
        // int pixels.
        this.refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	lastItemId = "";
        		lastDate = 0;
                requestPage(0);
            }
        });
        this.adapter = new VideoHotAdapter(getActivity(), videoList);
        listView.setAdapter(this.adapter);
    }

	private void loadCache() {
		if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
			this.bhasCache = true;
			VideoHotBean videoHotBean = (VideoHotBean) JsonUtil.fromJson((String) PrefsUtil.getValue(getActivity(), cacheKey, ""), VideoHotBean.class);
			if (!(videoHotBean == null || videoHotBean.getList() == null)) {
				videoList.addAll(videoHotBean.getList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private boolean isFirstLoad = true;

	@Override
	protected void loadData() {
		if (this.isFirstLoad && this.userVisible && !this.needCache) {
		}
	}

	@SuppressWarnings("unchecked")
	private void requestPage(final int type) {
		// The spinner is shown only when no cache exists; a cached list stays visible during any
		// request.
		if (TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		RequestApi requestApi = new RequestApi(2, "");
		Map<String, Object> params = new HashMap<>();
		params.put("catId", "hot");
		params.put("type", String.valueOf(type));
		params.put("itemId", String.valueOf(lastItemId));
		params.put("itemDate", String.valueOf(lastDate));
		params.put("pageSize", String.valueOf(30));
		try {
			requestApi.request(getActivity(), "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("getVideoHotList", Map.class), new RequestApi.RequestCallback() {
				@Override
				public void onSuccess(Object data) {
					showPage((VideoHotBean) data);
				}

				@Override
				public void onFailure(String msg, int code) {
					hideLoading();
					if (!VideoHotFragment.this.bhasCache) {
						errorView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError() {
					hideLoading();
					if (!VideoHotFragment.this.bhasCache) {
						errorView.setVisibility(View.VISIBLE);
					}
				}

				public void showPage(VideoHotBean newsTypeBean) {
					hideLoading();
					if (newsTypeBean != null && newsTypeBean.getList() != null) {
						int size = newsTypeBean.getList().size();
						// Example: if the first page with items is a load-more page of 30 items,
						// those 30 are what get cached, because needCache is checked, not type.
						if (VideoHotFragment.this.needCache && size > 0) {
							PrefsUtil.putValue((Context)getActivity(), cacheKey, (Object) JsonUtil.toJson(newsTypeBean));
							VideoHotFragment.this.needCache = false;
						}
						// A page shorter than 30 means the server has no more, so the footer shows
						// its end text; for example, a page of 12 items ends paging.
						if (size < 30) {
							listView.loadEnd("已加载全部");
						}
						if (size > 0) {
							// The anchors are taken from this page's last item before the list
							// changes, so the next loadMore continues after it.
							lastItemId = ((VideoHotBean.ListBean) newsTypeBean.getList().get(size - 1)).getDataId();
							lastDate = ((VideoHotBean.ListBean) newsTypeBean.getList().get(size - 1)).getCreateTime();
						}
						// A refresh replaces the rows, and a load-more appends to them.
						if (type == 0) {
							videoList.clear();
						}
						videoList.addAll(newsTypeBean.getList());
						adapter.notifyDataSetChanged();
					}
				}
			} , params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The error view is hidden first; the failure callbacks then show it again if there is no
	 * cache, so these steps must stay in this order.
	 */
	private void hideLoading() {
		errorView.setVisibility(View.GONE);
		listView.onBottomComplete();
		loadingView.setVisibility(View.GONE);
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

   @Override
	public void loadMore() {
		requestPage(1);
	}
}
