/*
 * Loads a match list in pages and shows it in a sticky-header list where each match's odds can be
 * bet on. The server returns date groups; `appendMatches` flattens them into `contents`, the list
 * the adapter reads. Each row is tagged with its group index and date, and every group is kept in
 * `matchBean`, whose first and last group times are the paging keys. Type 0 requests load the
 * first page or prepend newer groups, and type 1 requests append older ones when the list reaches
 * its bottom. `hasMore` and `isFirstPage` gate these loads. Resuming or a `RefreshMatchEvent`
 * restarts from the first page.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.GuessMatchBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.GuessMatchPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.a15w.android.widget.StickyListHeadersListView;

public class GuessMatchFragment extends BaseFragment implements StickyListHeadersListView.onScrollBottomListener, GuessMatchAdapter.OnOddsClickListener {

    /**
     * This field is public; the sticky-header widget wraps an inner `ListView`, which is reached
     * through `getChildAt(0)`.
     */
    public StickyListHeadersListView listView;
    private GuessMatchAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View footerView;
    // 赛事列表
    private GuessMatchBean matchBean;
    private View rootView, loadingView;
    private GuessMatchPopWindow popWindow;
    // 是否有更多
    private boolean hasMore = true;
    /**
     * The same list instance is passed to the adapter, so callers clear or append here and then
     * notify the adapter instead of swapping lists.
     */
    private List<GuessMatchBean.ListBean.ContentBean> contents = new ArrayList<>();
    // 是否是首次加载
    private boolean isFirstPage = true;

    // 软键盘高度
    private int softKeyHeight;
    /**
     * Stays true until the first nonzero height difference has been recorded into `softKeyHeight`.
     */
    private boolean softKeyMeasured = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made in `onCreate` and removed in `onDestroy`, so events arrive
        // across view recreation and while paused.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_match_list, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(final View rootView) {
        // loading
        loadingView = rootView.findViewById(R.id.first_loading_content);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for groups newer than the first loaded group's time. When
                // no list has been loaded yet, only the spinner is stopped and no request is sent.
                if (matchBean != null && matchBean.getList() != null && matchBean.getList().get(0) != null) {
                    String itemTime = matchBean.getList().get(0).getTime();
                    loadMatches(0, itemTime);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_loading_view, null);
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        ((ListView) listView.getChildAt(0)).addFooterView(footerView);

        // Posting delays attaching the layout listener until after the layout pass already queued
        // for the view.
        listView.post(new Runnable() {
            @Override
            public void run() {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
            }
        });
    }

    /**
     * 加载赛事列表
     */
    private void loadMatches(final int loadType, String itemTime) {
        RequestApi api = new RequestApi<>(2, "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("gameId", "1");
        paramMap.put("itemId", "0");
        // 开赛时间
        paramMap.put("itemDate", itemTime);
        paramMap.put("type", String.valueOf(loadType));
        try {
            // The service method is looked up by name through reflection. If it is not found, the
            // catch only prints the trace: no callback runs, so the loading view stays visible.
            api.request(getActivity(),
                    "正在加载",
                    false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getGuessMatchList", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            int position = 0;
                            // 隐藏请求等待
                            hideLoading();
                            GuessMatchBean result = (GuessMatchBean) model;
                            if (result != null && result.getList() != null) {
                                int listSize = result.getList().size();
                                // 向下拉时
                                if (loadType == 0) {
                                    if (listSize <= 0) {
                                        ToastUtil.show("没有更多新内容了");
                                    } else {
                                        // 判断是否是第一次加载
                                        if (isFirstPage) {
                                            // `isFirstPage` is cleared before
                                            // `computeScrollPosition`, so a `scrollBottom` call
                                            // made from there passes its guard and loads the next
                                            // page.
                                            matchBean = result;
                                            isFirstPage = false;
                                            // For example, with groups of 3, 4 and 2 rows where
                                            // the second group has show==1, the list opens at row
                                            // 3.
                                            position = computeScrollPosition();
                                            contents.clear();
                                            // 刷新adapter
                                            updateAdapter(position);
                                        } else {
                                            // 再次下拉的时候不需要处理场景变换导致的滚动到底部问题
                                            List<GuessMatchBean.ListBean> list = result.getList();
                                            int refreshSize = 0;
                                            for (GuessMatchBean.ListBean listBean : list) {
                                                refreshSize += listBean.getContent().size();
                                            }
                                            if (matchBean != null && matchBean.getList() != null && matchBean.getList().size() > 0) {
                                                list.addAll(matchBean.getList());
                                                matchBean.setList(list);
                                            }
                                            contents.clear();
                                            updateAdapter(refreshSize);
                                        }
                                    }
                                } else if (loadType == 1) {
                                    if (listSize <= 0) {
                                        ((TextView) footerView.findViewById(R.id.tv)).setText("已加载全部");
                                        hasMore = false;
                                    } else {
                                        // Because `result` is not `matchBean`, `appendMatches`
                                        // also adds these groups to `matchBean`. The next bottom
                                        // load then uses the time of the newly last group.
                                        appendMatches(result);
                                        // 刷新列表
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int responseCode) {
                            // Failures also pass through `hideLoading`, which sets `hasMore` back
                            // to true, so reaching the bottom again retries the load.
                            hideLoading();
                        }

                        @Override
                        public void onError() {
                            hideLoading();
                        }
                    }, paramMap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter(final int position) {
        appendMatches(matchBean);
        // The odds and bottom listeners are installed only when the first data arrives, so no
        // bottom load can start before a first page exists.
        if (adapter == null) {
            adapter = new GuessMatchAdapter(getActivity(), contents);
            listView.setAdapter(adapter);
            adapter.setOnOddsClickListener(this);
            listView.setOnScrollBottomListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The selection is set now and again in a posted runnable. The second call runs after the
        // list has laid out the new rows.
        listView.setSelection(position);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * 把请求来的赛事列表数据解析成一级的list显示到列表中
     *
     * @param listBean 列表数据
     */
    private void appendMatches(GuessMatchBean listBean) {
        if (listBean != null && listBean.getList() != null) {
            List<GuessMatchBean.ListBean> lists = listBean.getList();
            for (int j = 0; j < lists.size(); j++) {
                GuessMatchBean.ListBean bean = lists.get(j);
                List<GuessMatchBean.ListBean.ContentBean> beans = bean.getContent();
                for (GuessMatchBean.ListBean.ContentBean itemBean : beans) {
                    // `groupId` is the 1-based index of the group within the bean passed in, and
                    // `title` is that group's date. This lets each flat row know which group it
                    // belongs to.
                    itemBean.setGroupId(j + 1);
                    itemBean.setTitle(bean.getDate());
                    contents.add(itemBean);
                }
            }
            // When the bean is `matchBean` itself, its groups are already stored. Any other bean's
            // groups are appended so that `matchBean` keeps the latest paging key.
            if (listBean != matchBean) matchBean.getList().addAll(lists);
        }
    }

    /**
     * 计算默认滚动到的位置
     */
    private int computeScrollPosition() {
        // Counts the rows before the first group with show==1. If no group has that flag,
        // `scrollSize` equals the total row count.
        int wholeSize = 0;
        int scrollSize = 0;
        for (GuessMatchBean.ListBean listBean : matchBean.getList()) {
            wholeSize += listBean.getContent().size();
        }
        for (GuessMatchBean.ListBean listBean : matchBean.getList()) {
            if (listBean.getShow() == 1) {
                break;
            }
            scrollSize += listBean.getContent().size();
        }
        // When the position lands on or past the last row, the next page is requested at once. For
        // example, groups of 2 and 3 rows with no flag give 5, and 5 ≥ 4 triggers `scrollBottom`.
        if (scrollSize >= wholeSize - 1) scrollBottom();

        return scrollSize;
    }

    /**
     * 隐藏等待界面
     */
    private void hideLoading() {
        hasMore = true;
        ((TextView) footerView.findViewById(R.id.tv)).setText("正在加载...");
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void scrollBottom() {
        // Setting `hasMore` to false before requesting blocks repeated bottom loads while one is
        // in flight. No bottom load runs during the first-page state.
        if (!hasMore || isFirstPage) return;
        hasMore = false;
        if (matchBean != null && matchBean.getList() != null) {
            int size = matchBean.getList().size();
            if (size > 0) {
                // Asks for groups older than the last loaded group's time, passed as a type 1
                // request.
                loadMatches(1, matchBean.getList().get(size - 1).getTime());
            }
        }
    }

    @Override
    public void onOddsClick(String matchId, String optionId, double odds, int position) {
        // The popup is kept in a field because the `CheckBean` handler and the layout listener
        // both use it later. Logged-out users get only the login screen.
        if (UserPrefs.isLoggedIn(getActivity())) {
            popWindow = new GuessMatchPopWindow(getActivity(), matchId, optionId, odds, position);
            popWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                @Override
                public void betSuccess(String money, double odds) {
                    showSuccessDialog(money, odds);
                }
            });
            popWindow.show();
        } else {
            LoginNavigator.startLoginActivity(getActivity());
        }
    }

    private void showSuccessDialog(final String money, final double odds) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void initView(View view) {
                TextView desTv = (TextView) view.findViewById(R.id.going_guess_des);
                // The dialog text includes the odds reported by the popup's bet callback.
                desTv.setText("已竞猜成功(动态赔率" + odds + "，以最终结算赔率为准)");
                ImageView clearImg = (ImageView) view.findViewById(R.id.going_guess_clear);
                clearImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                TextView knowTv = (TextView) findViewById(R.id.going_guess_tv);
                knowTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        };
        alertDialog.setLayoutID(R.layout.dialog_going_guess);
        alertDialog.show();
    }

    @Subscribe
    public void onEventMainThread(CheckBean event) {
        // Refreshes the balance shown in the most recently created bet popup.
        popWindow.refreshUserMoney();
    }


    @Subscribe
    public void onEventMainThread(RefreshMatchEvent event) {
        // 刷新赛事列表
        isFirstPage = true;
        loadMatches(0, "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("MatchList");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("MatchList");
        // Every resume reloads from scratch with date "0", so the list is repositioned each time
        // the fragment comes back.
        isFirstPage = true;
        loadMatches(0, "0");
    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            // 手机整个屏幕的高度
            int screenHeight = rootView.getRootView().getHeight();
            // 获取键盘高度
            int heightDifference = screenHeight - (r.bottom - r.top);
            Logger.log("screenHeight==" + screenHeight);
            Logger.log("Rect==" + (r.bottom - r.top));
            Logger.log("status" + DensityUtil.init(getActivity()));
            // 第一次设置的时候，获取到底是多少高度
            int absIh = Math.abs(heightDifference);
            // The first nonzero difference is recorded and never updated afterwards. For example,
            // a root of 1920 with a visible height of 1800 stores 120.
            if (softKeyMeasured && absIh > 0) {
                softKeyHeight = absIh;
                Logger.log("softKeyHeiht==" + softKeyHeight);
                softKeyMeasured = false;
            }
            Logger.log("heightDifference==" + absIh);
            // 键盘收起的时候，游标消失
            if (absIh == softKeyHeight) {
                if (popWindow != null) {
                    popWindow.setCursorStatus(false);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
