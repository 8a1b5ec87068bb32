/*
 * A grid of picture thumbnails for either a player or a team, fetched from the server at most once
 * per fragment instance; tapping a thumbnail opens a full-screen pager at that position.
 * onCreateView builds the view and adapter the first time only and reuses the same root view
 * afterwards. loadData starts the single request once the view exists and the page is visible.
 * requestPictures reads the player or team id from the host activity, and on success copies the
 * response list into the list the adapter reads from.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.a15w.android.activity.UserTeamActivity;
import com.a15w.android.bean.PlayerPictureBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTeamPicturesFragment extends BaseFragment2 {
    private LoadMoreGridView gridView;
    private TextView noDataText;
    private View loadingView;
    /**
     * Set by onCreateView; loadData refuses to request until it is true, so the grid, adapter and
     * loading view exist when a response arrives.
     */
    private boolean viewCreated;
    /**
     * Cleared before the request is sent, so a request that fails is not sent again by later
     * loadData calls.
     */
    private boolean firstLoad = true;
    private View rootView;
    /**
     * The last successful response, passed whole to the pager on a tap; while it is null, taps do
     * nothing.
     */
    private PlayerPictureBean pictureBean;
    private PictureAdapter adapter;
    /**
     * Backing list for PictureAdapter, cleared and refilled from each successful response.
     */
    private List<PlayerPictureBean.ListBean> pictures = new ArrayList<>();

    class PictureAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView imageView;

            private ViewHolder() {
            }
        }

        private PictureAdapter() {
        }

        @Override
        public int getCount() {
            return UserTeamPicturesFragment.this.pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return UserTeamPicturesFragment.this.pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_picture_layout, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.picture_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.loadSimple(holder.imageView, ((PlayerPictureBean.ListBean) pictures.get(position)).getThumbnail(), R.drawable.squre_default, R.drawable.squre_default);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureBean != null) {
                        Intent intent = new Intent(getActivity(), ImageViewpagerActivity.class);
                        intent.putExtra("type", "UserTeamPicturesFragment");
                        intent.putExtra("pictures", pictureBean);
                        // This index matches the pager's list because pictures is filled from the
                        // same list held in pictureBean.
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    public static UserTeamPicturesFragment newInstance() {
        return new UserTeamPicturesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation; it is detached from its old parent first because
        // a view that still has a parent cannot be added to a new one. This path returns before
        // loadData, so nothing is requested again.
        if (this.rootView != null) {
            ViewParent parent = this.rootView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
            this.viewCreated = true;
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.fragment_usertam_picture, container, false);
        this.gridView = (LoadMoreGridView) this.rootView.findViewById(R.id.picture_gv);
        this.noDataText = (TextView) this.rootView.findViewById(R.id.no_data_tv);
        this.loadingView = this.rootView.findViewById(R.id.first_loading_content);
        this.viewCreated = true;
        this.adapter = new PictureAdapter( );
        this.gridView.setAdapter(this.adapter);
        loadData();
        return this.rootView;
    }

    // Loads only once, after the view exists and the page is visible.
    @Override
    protected void loadData() {
        // Example: if the view is created while the page is hidden, nothing is sent; a later
        // loadData call after the page becomes visible sends the one request.
        if (this.viewCreated && userVisible && this.firstLoad) {
            this.firstLoad = false;
            requestPictures();
        }
    }

    @Override
    public View getScrollableView() {
        return this.gridView;
    }

    @SuppressWarnings("unchecked")
	private void requestPictures() {
        RequestApi requestApi = new RequestApi(2, "");
        Map<String, Object> params = new HashMap<>();
        // The host must be a UserTeamActivity or this cast throws. A team type of 0 sends the id
        // as playerId; any other value sends it as teamId.
        UserTeamActivity activity = (UserTeamActivity) getActivity();
        int uiType = activity.getTeamType();
        String dataId = activity.getDataId();
        if (uiType == 0) {
            params.put("playerId", dataId);
        } else {
            params.put("teamId", dataId);
        }
        try {
			// The endpoint is looked up by name through reflection. If no such method exists, the
			// exception is only printed and the loading view stays visible.
			requestApi.request(getActivity(), "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("getPictureList", Map.class), new RequestApi.RequestCallback() {
			    @Override
			    public void onSuccess(Object data) {
			        showPictures((PlayerPictureBean) data);
			    }
	
			    @Override
			    public void onFailure(String msg, int code) {
			        loadingView.setVisibility(View.GONE);
			    }
	
			    @Override
			    public void onError() {
			        loadingView.setVisibility(View.GONE);
			    }
	
			    public void showPictures(PlayerPictureBean result) {
			        loadingView.setVisibility(View.GONE);
			        // A null result or null list leaves the grid and pictureBean unchanged; the
			        // no-data text is shown only for an empty list and is not hidden again here.
			        if (result != null && result.getList() != null) {
			            pictureBean = result;
			            pictures.clear();
			            pictures.addAll(result.getList());
			            adapter.notifyDataSetChanged();
			            if (adapter.getCount() == 0) {
			                noDataText.setVisibility(View.VISIBLE);
			            }
			        }
			    }
			} , params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    }
}
