/*
 * Shows the betting home tab as two lists with headers, one of match bets and one of topic
 * guesses, filled from a single GuessApi.getBetIndex request whose show field decides which kind
 * goes into match_lv and which into topic_lv. The inflated view is cached in contentView and
 * reused whenever the view is recreated. Pull-to-refresh, the error retry text and a
 * RefreshMatchEvent all lead into fetchBetIndex. For logged-in users, tapping a bet or topic
 * option opens a GuessMatchPopWindow, and the newest window is kept so EventBus money updates and
 * the layout listener can reach it. EventBus is registered in onCreate, and onDestroy releases it
 * together with any pending request.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMatchListActivity;
import com.a15w.android.activity.TopicGuessActivity;
import com.a15w.android.adapter.ShouyeTopicGuessAdapter;
import com.a15w.android.bean.MatchTopicBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.GuessMatchPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchTopicFragment extends BaseLazyFragment implements ShouyeTopicGuessAdapter.OnOrderListener, GuessMatchAdapter2.BetClickListener {
    private SwipeRefreshLayout refreshLayout;//下拉刷新控件
    private View contentView;
    private ListView matchListView;
    private ListView topicListView;
    private View matchHeaderView, topicHeaderView;//比赛竞猜和话题竞猜标题
    private GuessMatchPopWindow guessPopWindow;//竞猜弹窗
    /**
     * Cleared on the first response that reaches bindData; while it is still true, a failed
     * request shows errorLayout instead of leaving an empty page.
     */
    private boolean firstLoad = true;//标识第一次加载
    private View firstLoadingView;//网络请求时第一次加载视图
    private View errorLayout;//错误视图
    /**
     * Gap between the root view height and the visible window frame, recorded on the first
     * non-zero measurement; softKeyMeasuring stays true only until that happens.
     */
    private int softKeyHeight;
    private boolean softKeyMeasuring = true;
    /**
     * Handle of the in-flight bet index request, kept so that a new fetch or onDestroy can cancel
     * it before its response is delivered.
     */
    private Subscription betIndexSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and not in onCreateView, so events keep arriving while the fragment
        // exists even if its view is detached; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is reused without a new request. It is first removed
        // from its previous parent, because a view can have only one parent and adding it again
        // would throw.
        if (null != contentView) {
            ViewParent parent = contentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
            dataLoaded = true;
            return contentView;
        }
        // Inflated with a null root, so it has no parent yet. dataLoaded is set before loadData
        // because loadData returns early without it, and userVisible must still be true for the
        // request to go out.
        contentView = inflater.inflate(R.layout.fragment_topic_match, null);
        onViewAttached(contentView);
        dataLoaded = true;
        loadData();
        return contentView;
    }

    @Override
    public void onViewAttached(View view) {
        errorLayout = contentView.findViewById(R.id.layout_error);
        TextView errorTv = (TextView) contentView.findViewById(R.id.tv_error_msg);
        //点击重试
        errorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBetIndex();
            }
        });
        firstLoadingView = view.findViewById(R.id.first_loading_content);//加载视图

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);

        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources()
                .getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//下拉刷新
                fetchBetIndex();
            }
        });

        matchListView = (ListView) view.findViewById(R.id.match_lv);
        topicListView = (ListView) view.findViewById(R.id.topic_lv);
        // Each list gets its own header instance because one view cannot sit in two parents.
        // Headers are added here, before any adapter is set in fetchBetIndex, as older ListView
        // versions require.
        matchHeaderView = getActivity().getLayoutInflater().inflate(R.layout.header_match_topic, null);
        topicHeaderView = getActivity().getLayoutInflater().inflate(R.layout.header_match_topic, null);
        matchListView.addHeaderView(matchHeaderView);
        topicListView.addHeaderView(topicHeaderView);
        // Registration is deferred through post, so the layout listener is added on the main
        // thread once the list is attached.
        matchListView.post(new Runnable() {
            @Override
            public void run() {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyListener());
            }
        });
    }

    @Override
    protected void loadData() {
        // Both flags must be true. dataLoaded is set in onCreateView and userVisible is not
        // declared in this class, so a fragment that is created but not shown makes no request.
        if (!dataLoaded || !userVisible) return;
        fetchBetIndex();
    }


    private void fetchBetIndex() {
        // Any earlier request is cancelled first, so when pull-to-refresh, retry and refresh
        // events overlap, only the newest response gets bound.
        if (betIndexSubscription != null) {
            betIndexSubscription.unsubscribe();
        }
        betIndexSubscription = GuessApi.getBetIndex().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                bindData((MatchTopicBean) result);
            }

            // Runs on the main thread through observeOn. When show is "bet", match_lv gets the
            // match-bet adapter and topic_lv the topic adapter; for any other value the two are
            // swapped, in line with the labels from updateHeaders. New adapters are built on each
            // response, and a null section leaves that list's earlier adapter in place.
            public void bindData(MatchTopicBean bean) {
                // Cleared before the null check, so even a null bean stops later errors from
                // showing the full-page error.
                firstLoad = false;
                hideLoading();
                if (null != bean) {
                    updateHeaders(bean.getShow());
                    if (bean.getShow().equals("bet")) {
                        if (null != bean.getBet()) {
                            GuessMatchAdapter2 adapter = new GuessMatchAdapter2(MatchTopicFragment.this.getActivity(), bean.getBet());
                            matchListView.setAdapter(adapter);
                            adapter.setClickListener(MatchTopicFragment.this);
                        }
                        if (null != bean.getTopic()) {
                            ShouyeTopicGuessAdapter topicAdapter = new ShouyeTopicGuessAdapter(MatchTopicFragment.this.getActivity());
                            topicAdapter.setData(bean.getTopic());
                            topicListView.setAdapter(topicAdapter);
                            topicAdapter.setOrderListener(MatchTopicFragment.this);
                        }
                    } else {
                        if (null != bean.getTopic()) {
                            ShouyeTopicGuessAdapter topicAdapter = new ShouyeTopicGuessAdapter(MatchTopicFragment.this.getActivity());
                            topicAdapter.setData(bean.getTopic());
                            matchListView.setAdapter(topicAdapter);
                            topicAdapter.setOrderListener(MatchTopicFragment.this);
                        }
                        if (null != bean.getBet()) {
                            GuessMatchAdapter2 adapter = new GuessMatchAdapter2(MatchTopicFragment.this.getActivity(), bean.getBet());
                            topicListView.setAdapter(adapter);
                            adapter.setClickListener(MatchTopicFragment.this);
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();
                // After one successful load, later failures only stop the spinner and keep the
                // lists already shown.
                if (firstLoad) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Compares the root view height with the visible window frame on every layout pass. The first
     * non-zero gap becomes the baseline; for example, root 1920 and a frame of 1776 give 144. When
     * a keyboard raises the gap, say to 900, nothing happens; once it drops back to exactly 144,
     * the pop window is told to drop its cursor.
     */
    class SoftKeyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private SoftKeyListener() {
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int screenHeight = contentView.getRootView()
                    .getHeight();
            int heightDifference = screenHeight
                    - (r.bottom - r.top);
            Logger.log("screenHeight==" + screenHeight);
            Logger.log("Rect==" + (r.bottom - r.top));
            Logger.log("status" + ScreenUtil.getTopInset(getActivity()));
            heightDifference = Math.abs(heightDifference);

            // Only the first non-zero gap is stored. softKeyMeasuring is never set back to true,
            // so the baseline is not updated later.
            if (softKeyMeasuring && heightDifference > 0) {
                softKeyHeight = heightDifference;
                Logger.log("softKeyHeiht==" + softKeyHeight);
                softKeyMeasuring = false;
            }
            Logger.log("heightDifference==" + heightDifference);
            if (heightDifference == softKeyHeight && guessPopWindow != null) {
                guessPopWindow.setCursorStatus(false);
            }

        }
    }


    /**
     * Called on both success and failure, so neither path leaves the first-load view, the error
     * view or the refresh spinner showing.
     */
    private void hideLoading() {//隐藏加载等待视图
        errorLayout.setVisibility(View.GONE);
        firstLoadingView.setVisibility(View.GONE);
        if (null != refreshLayout && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    //更新标题
    private void updateHeaders(String show) {

        // Both headers are relabelled on every response. With "bet", the first header reads match
        // guess and opens GuessMatchListActivity, and the second reads topic guess and opens
        // TopicGuessActivity; any other value swaps text, icon and target, matching the adapter
        // swap in bindData.
        if (show.equals("bet")) {
            TextView marchType = (TextView) matchHeaderView.findViewById(R.id.header_guess_type);
            TextView marchAll = (TextView) matchHeaderView.findViewById(R.id.header_guess_all);
            marchType.setText("比赛竞猜");
            marchType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_guess, 0, 0, 0);
            marchAll.setText("全部比赛竞猜");
            matchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itnet = new Intent(getActivity(), GuessMatchListActivity.class);
                    startActivity(itnet);
                }
            });
            TextView topicType = (TextView) topicHeaderView.findViewById(R.id.header_guess_type);
            TextView topicAll = (TextView) topicHeaderView.findViewById(R.id.header_guess_all);
            topicType.setText("话题竞猜");
            topicType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_guess, 0, 0, 0);
            topicAll.setText("全部话题竞猜");
            topicHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itnet = new Intent(getActivity(), TopicGuessActivity.class);
                    startActivity(itnet);
                }
            });
        } else {
            TextView marchType = (TextView) matchHeaderView.findViewById(R.id.header_guess_type);
            TextView marchAll = (TextView) matchHeaderView.findViewById(R.id.header_guess_all);
            marchType.setText("话题竞猜");
            marchType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_guess, 0, 0, 0);
            marchAll.setText("全部话题竞猜");
            matchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itnet = new Intent(getActivity(), TopicGuessActivity.class);
                    startActivity(itnet);
                }
            });
            TextView topicType = (TextView) topicHeaderView.findViewById(R.id.header_guess_type);
            TextView topicAll = (TextView) topicHeaderView.findViewById(R.id.header_guess_all);
            topicType.setText("比赛竞猜");
            topicType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.match_guess, 0, 0, 0);
            topicAll.setText("全部比赛竞猜");
            topicHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent itnet = new Intent(getActivity(), GuessMatchListActivity.class);
                    startActivity(itnet);
                }
            });
        }

    }

    @Subscribe
    public void onEventMainThread(CheckBean event) {
        // Only the window opened most recently is refreshed, because guessPopWindow is replaced on
        // each order.
        if (guessPopWindow != null)
            guessPopWindow.refreshUserMoney();
    }

    @Override
    public void placeOrder(String topicId, String topicContent, String selectedOption, String optionStr, double odds) {
        // Called from the topic adapter. Each call replaces guessPopWindow, so money refreshes and
        // the layout listener act on the newest window; users who are not logged in are sent to
        // login and no window is created.
        if (UserPrefs.isLoggedIn(getActivity())) {
            guessPopWindow = new GuessMatchPopWindow(getActivity(), topicId, topicContent, selectedOption,
                    optionStr, odds);
            guessPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                @Override
                public void betSuccess(String msg, double odd) {
                    showGuessSuccessDialog(msg, odd);
                }
            });
            guessPopWindow.show();
        } else {
            LoginNavigator.startLoginActivity(getActivity());
        }
    }

    @Override
    public void onBetClick(String matchId, String matchInfo, double odds, int betType) {//下注
        // Same flow as placeOrder, for match bets; betType is passed to the window unchanged.
        if (UserPrefs.isLoggedIn(getActivity())) {
            guessPopWindow = new GuessMatchPopWindow(getActivity(), matchId, matchInfo, odds, betType);
            guessPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                @Override
                public void betSuccess(String msg, double odd) {
                    showGuessSuccessDialog(msg, odd);
                }
            });
            guessPopWindow.show();
        } else {
            LoginNavigator.startLoginActivity(getActivity());
        }
    }

    //投注成功后提示
    private void showGuessSuccessDialog(String id, double odd) {
        // The dialog text shows the odds reported to betSuccess, and both the close icon and the
        // bottom text dismiss it.
        CustomAlertDialog dialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void initView(View view) {
                TextView tv = (TextView) view.findViewById(R.id.going_guess_des);
                tv.setText("已竞猜成功" + "(" + "动态赔率" + odd + "，以最终结算赔率为准)");
                ((ImageView) view.findViewById(R.id.going_guess_clear)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                ((TextView) findViewById(R.id.going_guess_tv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        dialog.setLayoutID(R.layout.dialog_going_guess);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here keeps a late response from reaching the views after the fragment is
        // gone.
        EventBus.getDefault().unregister(this);
        if (betIndexSubscription != null) {
            betIndexSubscription.unsubscribe();
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshMatchEvent event) {
        // Refetches at once even when the tab is not visible, because this path skips the checks
        // in loadData.
        fetchBetIndex();
    }
}
