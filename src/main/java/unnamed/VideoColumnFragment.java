/*
 * A list of video columns that first shows the last cached response and then replaces it with
 * fresh server data. The cache is a JSON string kept in preferences under one fixed key; a
 * non-empty stored string marks the fragment as having a cache. That flag decides whether a failed
 * request shows the error view or leaves the stale list on screen. Loading happens when the view
 * is first built and when the error text is tapped; loadData is empty, so visibility changes start
 * no request.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.VideoColumnBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoColumnFragment extends BaseLazyFragment {
    private VideoColumnAdapter adapter;
    /**
     * Set only by loadCache, and set whenever the stored string is non-empty, even if it fails to
     * parse.
     */
    private boolean hasCache;
    private String cacheKey = "video_column";
    /**
     * Handed to VideoColumnAdapter at creation; this class changes the list in place and then
     * notifies the adapter.
     */
    private List<VideoColumnBean.ListBean> columns = new ArrayList<>();
    private View rootView;
    private View errorView;
    private ListView listView;
    private View loadingView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the root view skips the cache read and the request, so a recreated view keeps
        // its rows.
        if (this.rootView != null) {
            ViewParent parent = this.rootView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.video_column, null);
        // initViews must run before loadCache, because loadCache notifies the adapter that
        // initViews creates.
        initViews();
        loadCache();
        requestColumns();
        return this.rootView;
    }

    private void initViews() {
        this.errorView = this.rootView.findViewById(R.id.layout_error);
        ((TextView) this.rootView.findViewById(R.id.tv_error_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error text simply sends the request again.
                requestColumns();
            }
        });
        this.loadingView = this.rootView.findViewById(R.id.first_loading_content);
        this.listView = (ListView) this.rootView.findViewById(R.id.video_column_lv);
        this.adapter = new VideoColumnAdapter(getActivity(), this.columns);
        this.listView.setAdapter(this.adapter);
    }

    private void loadCache() {
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), this.cacheKey, ""))) {
            this.hasCache = true;
            VideoColumnBean columnBean = JsonUtil.fromJson((String) PrefsUtil.getValue(getActivity(), this.cacheKey, ""), VideoColumnBean.class);
            if (columnBean != null && columnBean.getList() != null) {
                this.columns.addAll(columnBean.getList());
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadData() {
    }

    private void requestColumns() {
        // The full-screen spinner appears only when nothing is cached; with a cache the old rows
        // stay visible while the request runs.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), this.cacheKey, ""))) {
            this.loadingView.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        @SuppressWarnings("all")
        RequestApi requestApi = new RequestApi(2, "");
        Map<String, Object> params = new HashMap<>();
        try {
			requestApi.request(getActivity(), "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("getVideoColumnList", Map.class), new RequestApi.RequestCallback() {
			    @Override
			    public void onSuccess(Object data) {
			        showColumns((VideoColumnBean) data);
			    }
	
			    @Override
			    public void onFailure(String msg, int code) {
			        loadingView.setVisibility(View.GONE);
			        // With a cache, the error view stays hidden and the stale rows remain.
			        if (!hasCache) {
			            errorView.setVisibility(View.VISIBLE);
			        }
			    }
	
			    @Override
			    public void onError() {
			        loadingView.setVisibility(View.GONE);
			        if (!hasCache) {
			            errorView.setVisibility(View.VISIBLE);
			        }
			    }
	
			    public void showColumns(VideoColumnBean data) {
			        loadingView.setVisibility(View.GONE);
			        // Success hides the error view even when the body has no list; only a non-null
			        // list replaces the rows and overwrites the cache.
			        errorView.setVisibility(View.GONE);
			        if (data != null && data.getList() != null) {
			            PrefsUtil.putValue(getActivity(), cacheKey, JsonUtil.toJson(data));
			            columns.clear();
			            columns.addAll(data.getList());
			            adapter.notifyDataSetChanged();
			        }
			    }
			} , params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    }
}
