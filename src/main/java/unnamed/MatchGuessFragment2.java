/*
 * Shows a paged list of guess topics from GuessApi, with a full-screen first-load spinner, an
 * error view with retry, pull-to-refresh and load-more at the list bottom. Every fetch goes
 * through loadGuesses with a state code. Its success handler replaces the list on first load or
 * refresh and appends on load-more, and both the success and error paths call hideLoading to reset
 * the indicators. The root view is kept when the view is re-created, so the list and adapter
 * survive, and loadData fetches only while nothing has loaded yet and the fragment is visible.
 * Choosing an option opens GuessMoneyActivity for logged-in users, and an IntHolder event with
 * value 1 forces a fresh first-load request.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.GuessMoneyActivity;
import com.a15w.android.bean.TopicGuessBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListViewForGuess;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchGuessFragment2 extends BaseFragment implements GuessOptionListener, LoadMoreListViewForGuess.LoadMore {

    private LoadMoreListViewForGuess guessListView;
    private RecyclerView guessRecyclerView;

    private View errorView;

    private View firstLoadingView;

    /**
     * Stays true until the first successful response. While it is true, loadData may fetch, and a
     * failed request shows the error view rather than leaving a blank list.
     */
    private boolean firstLoad = true;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private TopicGuessAdapter guessAdapter;

    /**
     * Backing list shared with guessAdapter. It is changed in place and never reassigned, so the
     * adapter always reads this same instance.
     */
    private List<TopicGuessBean.ListBean> guesses = new ArrayList<>();

    /**
     * Taken from the latest non-null response and passed on to GuessMoneyActivity; it is null
     * until a response arrives.
     */
    private String coinUrl;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so IntHolder events reach the fragment
        // even while its view is detached.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the kept view, so the loaded list and adapter survive. It must first
        // be removed from its old parent, because a view with a parent cannot be added to the new
        // container.
        if (rootView != null) {
            ViewParent p = rootView.getParent();
            if (p != null && p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(rootView);
            }
            dataLoaded = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_match_guess, null);
        // Must run before the adapter is set, since guessListView is only assigned inside
        // onViewAttached.
        onViewAttached(rootView);
        dataLoaded = true;
        guessAdapter = new TopicGuessAdapter(getActivity(), guesses);
        guessAdapter.setOnTopicBetListener(this);
        guessListView.setAdapter(guessAdapter);
        // Requests only if the checks in loadData pass; otherwise nothing is fetched here.
        loadData();
        return rootView;
    }

    @Override
    public void onViewAttached(View view) {
        errorView = rootView.findViewById(R.id.layout_error);
        TextView errorMsgView = (TextView) rootView.findViewById(R.id.tv_error_msg);
        errorMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the error message repeats the first-load request.
                loadGuesses(-1, "0");
            }
        });

        firstLoadingView = view.findViewById(R.id.first_loading_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int)
                getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends state 0 with lastId "0", so the response replaces the whole list.
                loadGuesses(0, "0");
            }
        });
        guessListView = (LoadMoreListViewForGuess) rootView.findViewById(R.id.match_guess_lv);
        guessListView.setFooterBgColor(R.color.white_ffffff);
        guessListView.setLoadMoreListener(this);

        guessRecyclerView = (RecyclerView) rootView.findViewById(R.id.match_guess_recyclerView);
        guessRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
    }

    @Override
    protected void loadData() {
        // All three must hold. dataLoaded is set once the view exists, userVisible comes from
        // BaseFragment, and firstLoad blocks repeats after the first success.
        if (dataLoaded && userVisible && firstLoad) {
            loadGuesses(-1, "0");
        }
    }

    // state: -1 first load, 0 pull to refresh, 1 load more after lastId
    private void loadGuesses(final int state, String lastId) {

        GuessApi.getGuessTopics(String.valueOf(state), lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(getActivity()) {
                    @Override
                    public void onSuccess(Object data) {
                        TopicGuessBean topic = (TopicGuessBean) data;

                        handleGuesses(topic);

                    }

                    public void handleGuesses(TopicGuessBean bean) {
                        if (bean != null) {
                            coinUrl = bean.getCoinUrl();
                        }
                        // Cleared on any success, even with a null body, so later errors no longer
                        // show the error view and loadData stops fetching.
                        firstLoad = false;

                        hideLoading();

                        if (bean != null && bean.getList() != null) {

                            // First load and refresh replace the list, while load-more (state 1)
                            // appends after the last item.
                            if (state == 0 || state == -1) {
                                guesses.clear();
                            }
                            guesses.addAll(bean.getList());
                            guessAdapter.notifyDataSetChanged();

                            if (state == 0 || state == -1) {
                                guessListView.setSelection(0);
                            }
                            // A page shorter than 10 is taken as the last one. For example, after
                            // 7 items are appended, the footer is switched to its end state with
                            // that message.
                            if (bean.getList().size() < 10) {
                                guessListView.loadEnd("已加载全部");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        hideLoading();

                        // Only before any success. Once data is shown, a failed refresh or
                        // load-more keeps the current list and just stops the indicators.
                        if (firstLoad)
                            errorView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void hideLoading() {
        // Resets every indicator together, so the same method serves the first-load, refresh and
        // load-more paths, and it also hides the error view after a successful retry.
        guessListView.onBottomComplete();
        errorView.setVisibility(View.GONE);
        firstLoadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMore() {
        // Pages by the guessId of the last loaded item. An empty list has no cursor, so nothing is
        // requested.
        if (guesses.size() > 0)
            loadGuesses(1, guesses.get(guesses.size() - 1).getGuessId());
    }

    @Override
    public void onOptionChosen(TopicGuessBean.ListBean topic, TopicGuessBean.OptionsBean option) {

        if (UserPrefs.isLoggedIn(getActivity())) {
            // Options without odds are ignored, since the odds string is parsed to a double for
            // the next screen; "2.5" becomes 2.5.
            if (StringUtils.isNotEmpty(option.getOdds())) {
                Intent intent = new Intent(getActivity(), GuessMoneyActivity.class);
                intent.putExtra("coinUrl",coinUrl);
                intent.putExtra("guessType", topic.getGuessType());
                intent.putExtra("gameId", topic.getGuessId());
                intent.putExtra("childId", option.getOptionId());
                intent.putExtra("teamName", option.getOptionName());
                intent.putExtra("odds", Double.parseDouble(option.getOdds()));
                startActivity(intent);
            }
        } else {
            // Without a login, the user goes to the login screen and the chosen option is not
            // carried along.
            LoginNavigator.startLoginActivity(getActivity());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntHolder intHolder) {
        // Only value 1 reloads. It re-runs the first-load request, which clears and refills the
        // list and scrolls to the top.
        if (intHolder.getValue() == 1) {
            loadGuesses(-1, "0");
        }
    }
}
