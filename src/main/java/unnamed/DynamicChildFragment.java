/*
 * Shows one channel's news feed in a pull-to-refresh list that loads more as it scrolls, with a
 * header holding an auto-scrolling banner and a strip for two matches. The first time the view is
 * created, the layout is inflated and its views are wired in onViewAttached. The channel's last
 * saved JSON response is then restored from preferences, and loadData runs. loadHeadlines sends a
 * paged request; its subscriber fills the match strip, stores the response, and calls
 * onViewDetached to append the list rows and, on a refresh, rebuild the banner. The shared field
 * pageType picks the mode: 0 is a refresh from the newest item and 1 loads more after the last
 * item.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ColumnListActivity;
import com.a15w.android.activity.MatchDetailActivity;
import com.a15w.android.adapter.DynamicHeaderlinesAdapter;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListView;
import com.a15w.android.widget.autoviewpager.AutoScrollViewPager;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 动态
 */

public class DynamicChildFragment extends BaseLazyFragment implements LoadMoreListView.LoadMore {

    private View rootView;
    private LoadMoreListView listView;
    private RelativeLayout headerParent;
    private RelativeLayout headlinesLayout;
    private View loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<String> titleList;

    private DynamicHeaderlinesAdapter headerlinesAdapter;

    /**
     * 0 means refresh and 1 means load more. The subscriber writes back the value captured when
     * the request was sent, so onViewDetached renders with the type of the response it is
     * handling.
     */
    private int pageType;

    /**
     * True when the adapter has no rows at request time. It decides whether the full-screen
     * loading view covers the list.
     */
    private boolean isEmpty;
    /**
     * Stays false until the first successful response. Until then a refresh sends "0" for both
     * itemId and itemDate instead of anchoring on the first row.
     */
    private boolean loaded;
    /**
     * Latest response with a list, including load-more pages; an empty refresh leaves it as it
     * was. Load-more anchors on its last item.
     */
    private HomeContentBean homeContent;
    /**
     * The last non-empty refresh response, or the one restored from preferences. The banner and
     * the column opener read this field, so load-more pages never change the banner.
     */
    private HomeContentBean cachedContent;
    private long cacheAge;
    private long lastLoadTime;
    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter2 bannerAdapter;
    private TextView headlineTitleView;
    private TextView currentPosView;
    private TextView totalCountView;

    private View headerlinesBottom;

    private ImageView leftTeamALogo;
    private ImageView leftTeamBLogo;
    private ImageView rightTeamALogo;
    private ImageView rightTeamBLogo;
    private TextView leftTeamAName;
    private TextView leftTeamBName;
    private TextView rightTeamAName;
    private TextView rightTeamBName;
    private TextView leftScoreA;
    private TextView leftScoreB;
    private TextView rightScoreA;
    private TextView rightScoreB;
    private TextView leftMatchTitle;
    private TextView rightMatchTitle;
    private RelativeLayout leftMatchLayout;
    private RelativeLayout rightMatchLayout;
    private LinearLayout leftScoreLayout;
    private LinearLayout rightScoreLayout;
    private TextView leftMatchTime;
    private TextView rightMatchTime;

    private View errorView;
    private String leftGameId;
    private String rightGameId;

    /**
     * True when that match's status type is 4. The value is passed to the match detail screen as
     * "tab_guess".
     */
    private boolean leftTabGuess;
    private boolean rightTabGuess;
    private TextView firstLabel;
    private ImageView firstIcon;
    private TextView secondLabel;
    private ImageView secondIcon;
    private TextView thirdLabel;
    private ImageView thirdIcon;
    private TextView fourthLabel;
    private ImageView fourthIcon;
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private LinearLayout tabLayout3;
    private LinearLayout tabLayout4;
    private LinearLayout contentLayout;
    /**
     * Set once loadData has started a fetch. Only after that does a later call while hidden store
     * a refresh stamp.
     */
    private boolean refreshed;
    private String title;
    /**
     * Receives the header's scroll progress computed in the list's scroll callback.
     */
    private ProgressListener scrollListener;
    private View headerView;
    private View pagePositionView;
    private View placeholderView1;
    private View placeholderView2;
    private View placeholderView3;
    private View placeholderView4;
    private String headerTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mChannelAlias is the preferences key for both the saved response and the refresh stamp,
        // and it is also sent as the catId request parameter.
        if (getArguments() != null) {
            mChannelAlias = getArguments().getString("extra_channel_alias");
            title = getArguments().getString("title");
        }
        isEmpty = false;
        refreshed = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. It must be removed from its old parent
        // first, because a view already attached to a parent cannot be added to another one.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            dataLoaded = true;
        } else {
            // The order below matters. onViewAttached creates the adapter and header views that
            // loadCachedContent renders into, and dataLoaded must be true before loadData or that
            // call does nothing.
            rootView = inflater.inflate(R.layout.tab_headerlines_news, null);
            onViewAttached(rootView);
            loadCachedContent();
            dataLoaded = true;
            loadData();
        }
        return rootView;
    }

    private void loadCachedContent() {
        // Runs only when a non-empty JSON string is saved for this channel. pageType is still 0
        // here, so onViewDetached takes the refresh branch and shows the saved banner and rows at
        // once.
        if (isAdded() && !TextUtils.isEmpty((String) PrefsUtil.getValue(getActivity(), mChannelAlias, ""))) {
            homeContent = JsonUtils.fromJson((String) PrefsUtil.getValue(getActivity(), mChannelAlias, ""), HomeContentBean.class);
            cachedContent = homeContent;
            onViewDetached();
        }
    }

    public String getTitle3() {
        return title;
    }

    /**
     * Throttles refreshes. While hidden after a refresh, it stamps the current time under
     * mChannelAlias. When visible, it fetches only if the stamp is older than
     * ApiConstants.updateIntervalMillis. With no stamp, the default gives an age of now minus
     * 400000 ms, so the first visible call fetches.
     */
    @Override
    protected void loadData() {
        // Stamping on the hidden call means that coming back within the update interval keeps the
        // rows already shown instead of fetching again.
        if (dataLoaded && !userVisible && refreshed) {
            SharedPrefsStore.putValue(getActivity(), mChannelAlias, System.currentTimeMillis());
        }
        if (dataLoaded && userVisible) {
            lastLoadTime = (long) SharedPrefsStore.getValue(getActivity(), mChannelAlias, 400000l);
            cacheAge = System.currentTimeMillis() - lastLoadTime;
        }
        // For example, with a stamp at time T, a visible call at T plus the interval plus 1 ms
        // fetches, while a call at T plus half the interval does not.
        if (dataLoaded && userVisible && cacheAge > ApiConstants.updateIntervalMillis) {
            //超过缓存时间且处于可见的状态
            pageType = 0;
            loadHeadlines();
            refreshed = true;
        }
    }


    public void setScrollCallback(ProgressListener listener) {
        scrollListener = listener;
    }

    private void loadHeadlines() {
        String itemId = "";
        String itemDate = "";
        // A refresh anchors on the newest row, item 0 of the adapter. If rows were loaded before
        // but the adapter is now empty, itemId and itemDate stay empty strings.
        if (pageType == 0) {
            if (!loaded) {
                itemId = "0";
                itemDate = "0";
            } else {
                if (headerlinesAdapter != null && headerlinesAdapter.getItems() != null && headerlinesAdapter.getItems().size() > 0 && headerlinesAdapter.getItems().get(0) != null) {
                    itemId = headerlinesAdapter.getItems().get(0).getDataId();
                    itemDate = String.valueOf(headerlinesAdapter.getItems().get(0).getUpdateTime());
                }
            }
        } else {
            // Load-more anchors on the last item of the latest response. That item is also the
            // last row the adapter appended.
            if (homeContent != null && homeContent.getList() != null && homeContent.getList().size() > 0) {
                itemId = homeContent.getList().get(homeContent.getList().size() - 1).getDataId();
                itemDate = String.valueOf(homeContent.getList().get(homeContent.getList().size() - 1).getUpdateTime());
            }
        }

        // With no rows on screen, the full-screen loading view shows. Otherwise it is hidden so
        // the existing rows stay visible during the request.
        if (headerlinesAdapter == null || headerlinesAdapter.getItems().size() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        Map<String, String> params = new HashMap<>();
        params.put("catId", mChannelAlias);
        params.put("type", String.valueOf(pageType));
        params.put("itemId", itemId);
        params.put("itemDate", itemDate);
        // The page size must match the 10 used in the end-of-list check of the response handler;
        // change both together.
        params.put("pageSize", "10");

        // Both callbacks touch views, so the observer must deliver on the main thread. A load-more
        // page with a list or a non-empty refresh replaces homeContent; the refresh also replaces
        // cachedContent.
        final int requestType = pageType;
        // The request runs on an IO thread, so the UI stays responsive while it is in flight.
        UserApi.getHomeContent(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HomeContentBean>(getActivity()) {
                    @Override
                    public void onSuccess(HomeContentBean data) {
                        handleHeadlines(data);

                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The list's loading state ends with a failure message, and a running
                        // refresh spinner is stopped so the next swipe can start again.
                        listView.onBottomComplete();
                        listView.loadEnd("加载失败");
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        loadingView.setVisibility(View.GONE);
                        // The count includes the header view added in onViewAttached, so a count
                        // of 2 or less means at most one other row. In that case the error view
                        // replaces the list; with more rows the list stays visible.
                        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() <= 2) {
                            errorView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else if (listView != null && listView.getAdapter() != null) {
                            errorView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                    }
                    private void handleHeadlines(final HomeContentBean data) {
                        loaded = true;
                        // Another request may have changed pageType since this one was sent.
                        // Restoring the captured value keeps the branch below and onViewDetached
                        // consistent with this response.
                        pageType = requestType;
                        errorView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.onBottomComplete();
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (data != null) {
                            // The strip is filled only when at least two games come back.
                            // Otherwise it is hidden; with more than two games, only the first two
                            // are shown.
                            if (data.getGame() != null && data.getGame().size() >= 2) {
                                headerlinesBottom.setVisibility(View.VISIBLE);
                                HomeContentBean.GameBean.TeamABean leftTeamA = data.getGame().get(0).getTeamA();
                                HomeContentBean.GameBean.TeamBBean leftTeamB = data.getGame().get(0).getTeamB();
                                HomeContentBean.GameBean.StatusBean leftStatus = data.getGame().get(0).getStatus();
                                HomeContentBean.GameBean.TeamABean rightTeamA = data.getGame().get(1).getTeamA();
                                HomeContentBean.GameBean.TeamBBean rightTeamB = data.getGame().get(1).getTeamB();
                                HomeContentBean.GameBean.StatusBean rightStatus = data.getGame().get(1).getStatus();


                                leftMatchTitle.setText(data.getGame().get(0).getTitle());
                                rightMatchTitle.setText(data.getGame().get(1).getTitle());
                                leftGameId = data.getGame().get(0).getGameId();
                                rightGameId = data.getGame().get(1).getGameId();
                                // 判断如果竞猜tab为true 传递给比赛详情tab_guess
                                if (leftStatus.getType() == 4) {
                                    leftTabGuess = true;
                                } else {
                                    leftTabGuess = false;
                                }
                                if (rightStatus.getType() == 4) {
                                    rightTabGuess = true;
                                } else {
                                    rightTabGuess = false;
                                }

                                if (leftTeamA != null && leftTeamB != null) {
                                    ImageLoader.loadImageCached(leftTeamALogo, leftTeamA.getLogo(), 0, 0);
                                    ImageLoader.loadImageCached(leftTeamBLogo, leftTeamB.getLogo(), 0, 0);
                                    leftTeamAName.setText(leftTeamA.getName());
                                    leftTeamBName.setText(leftTeamB.getName());
                                    // Status types 2 and 3 show the score row. If either team's
                                    // score is empty, both sides show "_ _"; for example, scores
                                    // "2" and "" give "_ _" and "_ _".
                                    if (leftStatus.getType() == 2 || leftStatus.getType() == 3) {
                                        leftMatchTime.setVisibility(View.GONE);
                                        leftScoreLayout.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(leftTeamA.getScore()) && !TextUtils.isEmpty(leftTeamB.getScore())) {
                                            leftScoreA.setText(leftTeamA.getScore());
                                            leftScoreB.setText(leftTeamB.getScore());
                                        } else {
                                            leftScoreA.setText("_ _");
                                            leftScoreB.setText("_ _");
                                        }
                                    }
                                    // Types 1 and 4 hide the scores and show the status message in
                                    // the time slot. Any other type leaves the views as the
                                    // previous response set them.
                                    if (leftStatus.getType() == 1 || leftStatus.getType() == 4) {
                                        leftMatchTime.setVisibility(View.VISIBLE);
                                        leftScoreLayout.setVisibility(View.GONE);
                                        leftMatchTime.setText(leftStatus.getMessage());
                                    }
                                }

                                // The right match uses the same rules as the left one, with its
                                // own views and flags.
                                if (rightTeamA != null && rightTeamB != null) {
                                    ImageLoader.loadImageCached(rightTeamALogo, rightTeamA.getLogo(), 0, 0);
                                    ImageLoader.loadImageCached(rightTeamBLogo, rightTeamB.getLogo(), 0, 0);
                                    rightTeamAName.setText(rightTeamA.getName());
                                    rightTeamBName.setText(rightTeamB.getName());
                                    if (rightStatus.getType() == 2 || rightStatus.getType() == 3) {
                                        rightMatchTime.setVisibility(View.GONE);
                                        rightScoreLayout.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(rightTeamA.getScore()) && !TextUtils.isEmpty(rightTeamB.getScore())) {
                                            rightScoreA.setText(rightTeamA.getScore());
                                            rightScoreB.setText(rightTeamB.getScore());
                                        } else {
                                            rightScoreA.setText("_ _");
                                            rightScoreB.setText("_ _");
                                        }
                                    }
                                    if (rightStatus.getType() == 1 || rightStatus.getType() == 4) {
                                        rightMatchTime.setVisibility(View.VISIBLE);
                                        rightScoreLayout.setVisibility(View.GONE);
                                        rightMatchTime.setText(rightStatus.getMessage());
                                    }
                                }
                            } else {
                                headerlinesBottom.setVisibility(View.GONE);
                            }
                        }

                        if (pageType == 1) {
                            // A load-more response without a list ends the footer and appends
                            // nothing, and homeContent keeps its previous page.
                            if (data == null || data.getList() == null) {
                                listView.loadEnd(getActivity().getResources().getString(R.string.loading_sucess_end));
                                loadingView.setVisibility(View.GONE);
                                return;
                            }
                            homeContent = data;
                            // A page shorter than the requested 10 rows means the end was reached.
                            // For example, 7 rows are appended and then the footer shows the end
                            // message.
                            if (homeContent.getList().size() < Integer.parseInt("10")) {
                                listView.loadEnd(getActivity().getResources().getString(R.string.loading_sucess_end));
                            }
                        } else {
                            // An empty refresh keeps the rows, banner and saved JSON already
                            // shown. Only the loading view is hidden.
                            if (data == null || data.getList() == null || data.getList().size() == 0) {
                                loadingView.setVisibility(View.GONE);
                                return;
                            } else {
                                homeContent = data;
                                cachedContent = homeContent;
                                // Clearing before onViewDetached appends makes a refresh replace
                                // the list instead of adding the same rows on top of the old ones.
                                headerlinesAdapter.clearItems();
                                // The saved JSON is what loadCachedContent shows right away the
                                // next time the view is created.
                                PrefsUtil.putValue(getActivity(), mChannelAlias, JsonUtils.toJson(homeContent));
                            }
                        }
                        loadingView.setVisibility(View.GONE);
                        onViewDetached();
                    }
                });
    }



    @Override
    public void onViewDetached() {
        // The response can arrive after the fragment has left its activity. The isAdded check
        // keeps it from touching resources or the adapter in that state.
        if (isAdded()) {
            // Only a refresh touches the banner. With no slides, the banner area is hidden, but
            // the rows are still appended.
            if (pageType == 0) {
                if (homeContent.getSlider() == null || homeContent.getSlider().size() == 0) {
                    headerParent.setVisibility(View.GONE);
                    headerlinesAdapter.addItems(homeContent.getList());
                    headerlinesAdapter.notifyDataSetChanged();
                    return;
                }
                headerParent.setVisibility(View.VISIBLE);
                showBanner();
                headerlinesAdapter.addItems(homeContent.getList());
                headerlinesAdapter.notifyDataSetChanged();
            } else {
                // Load-more pages are appended below the existing rows without rebuilding the
                // header.
                headerlinesAdapter.addItems(homeContent.getList());
                headerlinesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with onPageEnd in onPause, so the page is timed only while it is in the
        // foreground.
        Analytics.onPageStart("DynamicChildList");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("DynamicChildList");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewAttached(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.ll);
        errorView = view.findViewById(R.id.layout_error);
        // Tapping the error view retries as a refresh. That refresh anchors on the first row if
        // one exists, or sends "0" if nothing has loaded yet.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageType = 0;
                loadHeadlines();
            }
        });
        loadingView = view.findViewById(R.id.first_loading_content);
        listView = (LoadMoreListView) view.findViewById(R.id.tab_headerlines_news_lv);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row has no data item, so tapping it gives null and is ignored. Rows
                // with style type 5 or 6 are also not clickable.
                HomeContentBean.ListBean item = (HomeContentBean.ListBean) parent.getAdapter().getItem(position);
                if (item == null || item.getStyleType() == 5 || item.getStyleType() == 6) {
                    return;
                } else {
                    if (item != null) {
                        AppUtils.openPage(getActivity(), item.getArticleType(), item.getExtra());  //跳转条目
                        Analytics.onEvent(getActivity(), "dynamic_news");
                    }
                }
            }
        });
        listView.setOnMyScrollChange(new LoadMoreListView.OnMyScrollChange() {
            @Override
            public void onMyScrollChange() {
                // Progress is the header's top divided by the banner height, rounded to 10 decimal
                // places and negated. For example, top -150 with height 300 gives -0.5, so the
                // listener receives 0.5.
                if (dataLoaded && userVisible) {
                    if (headerView != null) {
                        int headerTop = headerView.getTop();
                        //获取header top距离屏幕顶部到headers高度比例
                        BigDecimal percent = new BigDecimal(headerTop).divide(new BigDecimal(getResources().getDimension(R.dimen.viewpager_height)), 10, RoundingMode.HALF_DOWN);
                        if (scrollListener != null) {
                            scrollListener.onProgress(-percent.doubleValue());
                        }
                    }
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always uses type 0, anchoring on the current first row so the
                // request asks for content newer than what is shown.
                pageType = 0;
                loadHeadlines();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        // The spinner stops at down_refresh_distance from the top, without a scale animation.
        swipeRefreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));

        // The header is inflated without a parent and added before setAdapter. Older Android
        // versions require a ListView's headers to be added before its adapter is set.
        headerView = View.inflate(getActivity(), R.layout.header_headerlines_news, null);

        pagePositionView = headerView.findViewById(R.id.layout_pos);
        headerParent = (RelativeLayout) headerView.findViewById(R.id.layout_header_parent);
        headlinesLayout = (RelativeLayout) headerView.findViewById(R.id.layout_headerlines);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_banners);
        headlineTitleView = (TextView) headerView.findViewById(R.id.tv_headerlines_title);
        currentPosView = (TextView) headerView.findViewById(R.id.tv_current_pos);
        totalCountView = (TextView) headerView.findViewById(R.id.tv_total);
        headerlinesBottom = headerView.findViewById(R.id.ll_headerlines_bottom);
        leftTeamALogo = (ImageView) headerView.findViewById(R.id.iv_left_teamA);
        leftTeamBLogo = (ImageView) headerView.findViewById(R.id.iv_left_teamB);
        rightTeamALogo = (ImageView) headerView.findViewById(R.id.iv_right_teamA);
        rightTeamBLogo = (ImageView) headerView.findViewById(R.id.iv_right_teamB);
        leftTeamAName = (TextView) headerView.findViewById(R.id.tv_left_teamA);
        leftTeamBName = (TextView) headerView.findViewById(R.id.tv_left_teamB);
        rightTeamAName = (TextView) headerView.findViewById(R.id.tv_right_teamA);
        rightTeamBName = (TextView) headerView.findViewById(R.id.tv_right_teamB);
        leftScoreLayout = (LinearLayout) headerView.findViewById(R.id.llayout_left_match_score);
        rightScoreLayout = (LinearLayout) headerView.findViewById(R.id.llayout_right_match_score);
        leftMatchTime = (TextView) headerView.findViewById(R.id.tv_left_match_time);
        rightMatchTime = (TextView) headerView.findViewById(R.id.tv_right_match_time);
        leftScoreA = (TextView) headerView.findViewById(R.id.tv_left_score_teamA);
        leftScoreB = (TextView) headerView.findViewById(R.id.tv_left_score_teamB);
        rightScoreA = (TextView) headerView.findViewById(R.id.tv_right_score_teamA);
        rightScoreB = (TextView) headerView.findViewById(R.id.tv_right_score_teamB);
        leftMatchTitle = (TextView) headerView.findViewById(R.id.tv_left_match_title);
        rightMatchTitle = (TextView) headerView.findViewById(R.id.tv_right_match_title);
        leftMatchLayout = (RelativeLayout) headerView.findViewById(R.id.rlayout_match_left);
        // Both match areas send their clicks to onClick, which tells them apart by view id.
        leftMatchLayout.setOnClickListener(this);
        rightMatchLayout = (RelativeLayout) headerView.findViewById(R.id.rlayout_match_right);
        rightMatchLayout.setOnClickListener(this);

        headerlinesAdapter = new DynamicHeaderlinesAdapter(getActivity());

        listView.addHeaderView(headerView);

        listView.setAdapter(headerlinesAdapter);

    }

    //一个一个的点击事件
    private void openColumn(int position) {
        // Columns open only when the device model string contains one of two fixed substrings.
        // Positions 0 to 3 also add a "typenum" word, and any position adds the column's id from
        // cachedContent.
        if (Build.MODEL != null) {
            String lowerCaseModel = Build.MODEL.trim();
            if (lowerCaseModel != null && (lowerCaseModel.contains("vivo") || lowerCaseModel.contains("OPPO"))) {
                Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                if (cachedContent.getColumns().size() > 0) {
                    switch (position) {
                        case 0:
                            intent.putExtra("typenum", "one");
                            break;
                        case 1:
                            intent.putExtra("typenum", "two");
                            break;
                        case 2:
                            intent.putExtra("typenum", "three");
                            break;
                        case 3:
                            intent.putExtra("typenum", "four");
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("id", cachedContent.getColumns().get(position).getDataId());
                    startActivity(intent);
                }

            }
        }
    }


    private void setupBanner() {
        // The banner height uses the same dimension that the scroll callback divides by, so
        // progress reaches 1 when the header has scrolled up by one banner height.
        ViewGroup.LayoutParams bannerParams = bannerPager.getLayoutParams();
        bannerParams.height = (int) getResources().getDimension(R.dimen.viewpager_height);
        bannerPager.setLayoutParams(bannerParams);

        bannerAdapter = new BannerPagerAdapter2(getActivity(), cachedContent.getSlider());
        // A single slide is not looped, so it cannot be swiped onto a copy of itself.
        if (cachedContent != null && cachedContent.getSlider() != null && cachedContent.getSlider().size() == 1) {
            bannerAdapter.setInfinite(false);
        } else {
            bannerAdapter.setInfinite(true);
        }
        bannerPager.setAdapter(bannerAdapter);
        // Slides advance automatically every 8000 ms.
        bannerPager.setInterval(8000);
        bannerPager.startAutoScroll();
        bannerPager.setPagingEnabled(true);


        // The host activity must be MainActivity. The touch listener registered here is what turns
        // pull-to-refresh off during horizontal banner swipes.
        MainActivity activity = (MainActivity) getActivity();
        activity.addTouchListener(touchListener);

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter's page position is mapped to a slide index and reduced modulo the
                // slide count. For example, with 3 slides and real position 4, slide 1 is shown
                // and the counter reads "2".
                if (cachedContent != null && cachedContent.getSlider().size() > 0) {
                    headlineTitleView.setText(cachedContent.getSlider().get(bannerAdapter.getRealPosition(position) % cachedContent.getSlider().size()).getTitle());
                    currentPosView.setText((bannerAdapter.getRealPosition(position) % cachedContent.getSlider().size() + 1) + "");
                    totalCountView.setText(cachedContent.getSlider().size() + "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Before any page change, the title and counter describe the first slide.
        if (cachedContent != null) {
            headlineTitleView.setText(cachedContent.getSlider().get(0).getTitle());
        }
        currentPosView.setText("1");
        totalCountView.setText(cachedContent.getSlider().size() + "");

        // The position counter is shown only when there is more than one slide.
        if (cachedContent != null && cachedContent.getSlider() != null && cachedContent.getSlider().size() > 1) {
            pagePositionView.setVisibility(View.VISIBLE); //只有当轮播图的总数大于1时，轮播图右下角的动态才显示
        } else {
            pagePositionView.setVisibility(View.GONE);
        }
    }

    private void showBanner() {
        setupBanner();
    }


    private MainActivity.TouchListener touchListener = new MainActivity.TouchListener() {

        // The coordinates of the last ACTION_DOWN, compared with each move to find the drag
        // direction.
        private int downY;
        private int downX;

        @Override
        public void handleTouch(MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    downX = (int) ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    swipeRefreshLayout.setEnabled(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that is mostly horizontal turns pull-to-refresh off, so banner swipes
                    // do not start a refresh. For example, down at (100,200) and a move to
                    // (160,210) gives 60 > 10, so refresh is disabled until ACTION_UP.
                    if (Math.abs(downX - ev.getX()) > Math.abs(downY - ev.getY())) {
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        swipeRefreshLayout.setEnabled(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // The game id and guess flag come from the most recent response that contained at least
        // two games.
        Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
        switch (view.getId()) {
            case R.id.rlayout_match_left:
                intent.putExtra("gameId", leftGameId);
                // 是否竞猜
                intent.putExtra("tab_guess", leftTabGuess);
                startActivity(intent);
                break;
            case R.id.rlayout_match_right:
                intent.putExtra("gameId", rightGameId);
                // 是否竞猜
                intent.putExtra("tab_guess", rightTabGuess);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void loadMore() {
        // The list's load-more callback switches to type 1, so the request anchors after the last
        // item of homeContent.
        pageType = 1;
        Logger.e("loadMore", new Object[0]);
        loadHeadlines();
    }


}
