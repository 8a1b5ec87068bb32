/*
 * Shows one category's video list with pull-to-refresh, load-more and inline playback. On first
 * creation the view is built, the cached response for this category and owner is restored, and a
 * type -1 request is sent. Later creations reattach the same root view instead of rebuilding it.
 * `loadVideos` sends type -1, 0 or 1 through an Rx pipeline that runs on the io scheduler and
 * delivers on the main thread. Types -1 and 0 prepend results and type 1 appends them; each
 * accepted response updates `requestId` and the stored cache. `GameVideoHolder` events track the
 * playing video, which is released when its row scrolls out of view.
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
import android.widget.AbsListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.GameVideoBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoHotFragment extends BaseLazyFragment implements LoadMoreListView.LoadMore, LoadMoreListView.OnScrollBottom {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private GameVideoAdapter adapter;
    private View rootView;
    private View errorLayout;
    private View firstLoadingView;
    // 是否需要加载数据
    private boolean needsLoad = true;
    // 是否第一次加载
    private boolean initialLoad = true;
    /**
     * Gets the `categoryId` appended in `initViews`. Cache keys are made from this value, such as
     * a category "3" giving "game_video3" and "game_video3userId".
     */
    private String cacheKey = "game_video";
    /**
     * Sent with every request. It starts as "0", may be restored from the cache, and is replaced
     * by each accepted response.
     */
    private String requestId = "0";
    private String categoryId;
    private List<GameVideoBean.ListBean> videos = new ArrayList<>();
    // 是否有缓存
    private boolean hasCache;
    // 正在播放的视频
    private GameVideoBean.ListBean playingVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A root view kept from an earlier creation must be detached from its old parent before it
        // is returned, because a view can only have one parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            initialLoad = false;
            dataLoaded = true;
        } else {
            // Order matters here: `initViews` creates the adapter that `loadCache` notifies, and
            // `loadCache` runs first so a cached `requestId` is sent with the initial request.
            rootView = inflater.inflate(R.layout.video_hot, null);
            initViews();
            loadCache();
            loadVideos(-1);
        }

        return rootView;
    }

    private void initViews() {

        // Registration happens only when the view is first built, and it is paired with the
        // unregister call in `onDestroy`.
        EventBus.getDefault().register(this);

        categoryId = getArguments().getString("categoryId");
        cacheKey += categoryId;

        // 请求出错界面
        errorLayout = rootView.findViewById(R.id.layout_error);
        TextView errorText = (TextView) rootView.findViewById(R.id.tv_error_msg);
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重新加载数据
                loadVideos(-1);
            }
        });

        listView = (LoadMoreListView) rootView.findViewById(R.id.video_hot_lv);
        // 加载更多数据
        listView.setLoadMoreListener(this);
        // 是否要滑动到最后
        listView.setOnScrollBottom(this);

        // 第一次加载显示loading界面
        firstLoadingView = rootView.findViewById(R.id.first_loading_content);

        // 下拉刷新布局
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos(0);
            }
        });

        adapter = new GameVideoAdapter(getActivity(), videos, categoryId);
        listView.setAdapter(adapter);
        listView.setOnScrollChange(new LoadMoreListView.OnScrollChange() {
            @Override
            public void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Playback is released when the playing row leaves the visible range from
                // `firstVisibleItem` to `firstVisibleItem+visibleItemCount-1`. For example, first
                // 4 and count 3 give rows 4 to 6, so a video at row 7 is released. A video not
                // found in `videos` is left alone.
                if (playingVideo != null) {
                    int position = videos.indexOf(playingVideo);
                    if (position != -1) {
                        if (position < firstVisibleItem || position > firstVisibleItem + visibleItemCount - 1) {
                            JCVideoPlayer.releaseAllVideos();
                            playingVideo = null;
                        }
                    }
                }
            }
        });

    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        // 本地之前登陆的账号id (kept per category: each category's cache has its own owner)
        String preaccount = (String) PrefsUtil.getValue(getActivity(), cacheKey + "userId", "");
        // 当前登陆的账号id
        String currentAccount = "";
        // 判断是否登录
        if (UserPrefs.isLoggedIn(getActivity())) {
            currentAccount = UserPrefs.getUserId(getActivity());
        }
        // 如果不是同一个账号，则清除缓存
        if (!preaccount.equals(currentAccount)) {
            // 清除缓存
            PrefsUtil.putValue(getActivity(), cacheKey, "");
            PrefsUtil.putValue(getActivity(), cacheKey + "userId", currentAccount);
        } else {
            String cacheData = (String) PrefsUtil.getValue(getActivity(), cacheKey, "");
            if (!TextUtils.isEmpty(cacheData)) {
                hasCache = true;
                GameVideoBean videoBean = JsonUtil.fromJson(cacheData, GameVideoBean.class);
                // A cached `requestId` is taken only when it is non-empty; otherwise the initial
                // "0" is kept.
                if (StringUtils.isNotEmpty(videoBean.getRequestId())) {
                    requestId = videoBean.getRequestId();
                }
                if (videoBean != null && videoBean.getList() != null) {
                    videos.addAll(videoBean.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        if (needsLoad && userVisible && !initialLoad) {
        }
    }


    private void loadVideos(final int type) {
        // The full-screen loading view appears only when no cached response string exists for this
        // key.
        if (!TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), cacheKey, ""))) {
            firstLoadingView.setVisibility(View.GONE);
        } else {
            firstLoadingView.setVisibility(View.VISIBLE);
        }
        // The request identity is the user id when logged in and the device id otherwise. The
        // token is MD5 of the text "SALT" followed by MD5 of that id.
        String userId = "";
        if (UserPrefs.isLoggedIn(getActivity())) {
            userId = UserPrefs.getUserId(getActivity());
        } else {
            userId = DeviceUtils.getDeviceId2(getActivity());
        }
        String token = "SALT" + Md5Utils.md5(userId);
        token = Md5Utils.md5(token);
        // The type is sent as the strings "-1", "0" or "1". Delivering on the main thread is what
        // allows the callbacks to update views directly.
        VideoApi.getVideoList(categoryId, userId, String.valueOf(type), requestId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((GameVideoBean) object);
                    }

                    public void handleResult(GameVideoBean videoBean) {
                        hideLoading();
                        if (videoBean != null) {
                            if (videoBean.getList() != null) {
                                int size = videoBean.getList().size();
                                if (type == 1) {
                                    // In a type 1 response, fewer than 3 items marks the end of
                                    // the list. Those items are not added, and `requestId` and the
                                    // cache keep their previous values.
                                    if (size < 3) {
                                        listView.loadEnd("");
                                        return;
                                    } else {
                                        videos.addAll(videoBean.getList());
                                    }

                                } else {
                                    // In a type -1 or 0 response, fewer than 3 items are not
                                    // prepended either. The end notice appears only when the list
                                    // is still empty.
                                    if (size < 3) {
                                        // 刷新的时候没有数据刷新下列表
                                        adapter.notifyDataSetChanged();
                                        // 如果没任何有的，并且最后一页
                                        if (videos.size() == 0) {
                                            listView.loadEnd("已加载全部");
                                        }
                                        return;
                                    } else {
                                        videos.addAll(0, videoBean.getList());
                                    }
                                }
                                requestId = videoBean.getRequestId();
                                // Only this latest response is stored, not the accumulated list,
                                // so a later cache restore shows just this batch.
                                PrefsUtil.putValue(VideoHotFragment.this.getActivity(), cacheKey, JsonUtil.toJson(videoBean));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                        // The error layout appears only when there is nothing to show;
                        // `hideLoading` above has already hidden it for every other case.
                        if (videos.size() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 隐藏加载等界面
     */
    private void hideLoading() {
        errorLayout.setVisibility(View.GONE);
        // Clears the list's bottom-loading state so that it can request more again.
        listView.onBottomComplete();
        firstLoadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMore() {
        // Reaching the end of the list asks for older items with type 1.
        loadVideos(1);
    }


    @Override
    public void scrollBottom() {
    }


    @Override
    public void notBottom() {
        // When the list is not at its bottom, the bottom-loading state is cleared.
        listView.onBottomComplete();
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        // After a login change the list is emptied and paging restarts from `requestId` "0".
        videos.clear();
        adapter.notifyDataSetChanged();
        requestId = "0";
        loadVideos(-1);
    }

    @Subscribe
    public void onEventMainThread(RefreshVideoEvent event) {
        // Does the same reset and reload as the login event: the list is emptied and the request
        // starts again from "0".
        videos.clear();
        adapter.notifyDataSetChanged();
        requestId = "0";
        loadVideos(-1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A change of visibility stops all inline playback. It then posts a GameVideoHolder created
        // without a video, and every subscribed fragment, this one included, stores that event's
        // video as playingVideo.
        JCVideoPlayer.releaseAllVideos();
        EventBus.getDefault().post(new GameVideoHolder());
    }

    @Subscribe
    public void onEventMainThread(GameVideoHolder event) {
        // Stores the event's video, which is null for the holder posted on a visibility change, so
        // tracking stops.
        playingVideo = event.getVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the subscription made in `initViews`.
        EventBus.getDefault().unregister(this);
    }
}
