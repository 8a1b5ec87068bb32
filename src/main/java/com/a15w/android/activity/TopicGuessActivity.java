/*
 * Shows a pull-to-refresh list of betting topics fetched five at a time through BetTopicApi and
 * opens a bet popup for the topic the user picks. The first load and each refresh replace the
 * list, starting from id "0". loadMore asks for the next page using the last item's etimes value,
 * and any page shorter than five switches further loading off. Requests run on the IO scheduler
 * and their results are handled on the main thread, where guessList is the one list shared with
 * the adapter. A layout listener tells the current popup to drop its cursor when the visible-frame
 * gap returns to its first recorded value, and CheckBean events refresh the popup's balance.
 */
package com.a15w.android.activity;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.adapter.ShouyeTopicGuessAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.TopicGuessListBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.BetTopicApi;
import rx.schedulers.Schedulers;
import com.orhanobut.logger.Logger;
import unnamed.LoginNavigator;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ScreenUtil;
import unnamed.CheckBean;
import unnamed.UserPrefs;

public class TopicGuessActivity extends BaseActivity implements LoadMoreListView.LoadMore {
    private LinearLayout rootLayout;

    private RelativeLayout titleLayout;

    private TextView titleView;

    private ImageView leftIcon;

    ShouyeTopicGuessAdapter adapter;
    private LoadMoreListView listView;
    private View firstLoadingView;

    private ScrollView emptyView;
    private FixedSwipeRefreshLayout refreshLayout;

    private GuessMatchPopWindow guessPopWindow;

    /**
     * The same instance is handed to the adapter in initViews. Both load paths change it in place
     * and then notify the adapter, so it must never be reassigned.
     */
    private List<TopicGuessListBean.ListEntity> guessList=new ArrayList<>();

    private int softKeyHeight;
    /**
     * softKeyHeight is captured only once: this flag stays true until the first layout pass that
     * sees a nonzero height difference.
     */
    private boolean softKeyPending=true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_guess;
    }

    @Override
    public void initViews() {
        // Paired with unregister in onDestroy. EventBus throws if the same object registers twice,
        // so initViews must run only once per instance.
        EventBus.getDefault().register(this);

        rootLayout = (LinearLayout) findViewById(R.id.llyt_root);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        titleView = (TextView) findViewById(R.id.center_icon);
        titleView.setText("话题竞猜");
        titleView.setTextColor(getResources().getColor(R.color.gray_333333));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        // The activity itself handles the click; onClick finishes on left_icon.
        leftIcon.setOnClickListener(this);

        listView = (LoadMoreListView) findViewById(R.id.lv);
        listView.setLoadMoreListener(this);
        firstLoadingView = findViewById(R.id.first_loading_content);
        emptyView = (ScrollView) findViewById(R.id.empty);
        listView.setFooterBgColor(R.color.white_ffffff);

        refreshLayout = (FixedSwipeRefreshLayout) findViewById(R.id.myswiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);

        // false turns off scaling of the spinner, and the second argument is the offset where it
        // stops while refreshing.
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setViewGroup(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page and replaces the list.
                loadTopicGuess();
            }
        });
        adapter = new ShouyeTopicGuessAdapter(this);
        adapter.setData(guessList);
        listView.setAdapter(adapter);
        adapter.setOrderListener(new ShouyeTopicGuessAdapter.OnOrderListener() {
            @Override
            public void placeOrder(String betId, String blueTeamName, String redTeamName, String betTeamName, double roadCount) {
                // A logged-out user is sent to login instead of the popup. A new popup is created
                // for each tap and kept in guessPopWindow, so the layout listener and the
                // CheckBean handler act on the latest one.
                if (!UserPrefs.isLoggedIn(TopicGuessActivity.this)) {
                    LoginNavigator.startLoginActivity(TopicGuessActivity.this);
                } else {
                    guessPopWindow = new GuessMatchPopWindow(TopicGuessActivity.this, betId, blueTeamName, redTeamName, betTeamName, roadCount);
                    guessPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                        @Override
                        public void betSuccess(String choiceTemName, double roadCount) {
                            showGuessSuccessDialog(choiceTemName, roadCount);
                        }
                    });
                    guessPopWindow.show();

                }
            }
        });

        // Posting defers adding the layout listener until this queued message runs on the main
        // thread.
        listView.post(new Runnable() {
            @Override
            public void run() {
                //监听键盘高度变化，处理与popupwindow的冲突
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener());
            }
        });



    }

    class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private KeyboardHeightListener() {
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int mScreenHeight = rootLayout.getRootView().getHeight();

            // Root view height minus visible frame height: for example, a 1920-pixel root with a
            // 1776-pixel visible frame gives 144.
            int heightDifference = mScreenHeight - (r.bottom - r.top);

            Logger.i("screenHeight=="+mScreenHeight,new Object[0]);
            Logger.i("Rect=="+(r.bottom-r.top),new Object[0]);
            Logger.i("status"+ScreenUtil.getTopInset(TopicGuessActivity.this),new Object[0]);
            int addDiff=Math.abs(heightDifference);

            // Only the first nonzero difference is stored. Later passes that match it exactly,
            // e.g. 144 again once a keyboard with a gap of 920 closes, make the popup clear its
            // cursor, while any other value is ignored.
            if (softKeyPending){
                if (addDiff>0){
                    softKeyHeight=addDiff;
                    Logger.i("softKeyHeiht=="+softKeyHeight,new Object[0]);
                    softKeyPending=false;
                }

            }
            Logger.i("heightDifference=="+addDiff,new Object[0]);
            if (addDiff==softKeyHeight && guessPopWindow!=null){
                guessPopWindow.setCursorStatus(false);
            }

        }

    }

    private void loadTopicGuess() {

        // Resets the empty-state toggle so a previous empty result does not hide a fresh list.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The first page starts from id "0" with page size 5, and that 5 is the threshold tested
        // below.
        BetTopicApi.getTopicGuesses("0","5")
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new DefaultSubscriber<TopicGuessListBean>(this){

                    @Override
                    public void onSuccess(TopicGuessListBean object) {
                        renderTopicList(object);
                    }

                    public void renderTopicList(TopicGuessListBean object) {

                        firstLoadingView.setVisibility(View.GONE);
                        if (refreshLayout!=null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        listView.onBottomComplete();
                        // The list is cleared before the response is checked, so a null or empty
                        // result leaves guessList empty and shows the empty view instead.
                        guessList.clear();
                        if (object!=null && object.getList()!=null){
                            if (object.getList().size()>0){
                                // Fewer than five items means there is no further page, so
                                // load-more is switched off; exactly five leaves it on.
                                if (object.getList().size()<5){
                                    listView.loadEnd("");
                                }
                                guessList.addAll(object.getList());
                                adapter.notifyDataSetChanged();
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        listView.onBottomComplete();
                        if (refreshLayout!=null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        firstLoadingView.setVisibility(View.GONE);
                        // On error, load-more is stopped as well, so a failed first load does not
                        // trigger paging at the bottom.
                        listView.loadEnd("");
                    }
                });

    }

    @Override
    public void loadData() {


        loadTopicGuess();


    }

    @Override
    public void loadMore() {
        loadMoreTopics();
    }

    private void loadMoreTopics() {
        // With an empty list the id stays "0", so the request is the same as the first load.
        String lastid="0";

        if(guessList!=null && guessList.size()>0){
            int lastPosition=guessList.size()-1;
            if(guessList.get(lastPosition)!=null){
                // The last item's etimes, turned into a string, is the id the next page continues
                // from, e.g. 1500 becomes "1500".
                lastid=guessList.get(lastPosition).getEtimes()+"";
            }
        }
        BetTopicApi.getTopicGuesses(lastid,"5")
                .subscribeOn(Schedulers.io()) //在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程去处理请求结果
                .subscribe(new DefaultSubscriber<TopicGuessListBean>(this){

                    @Override
                    public void onSuccess(TopicGuessListBean object) {
                        appendTopicList(object);
                    }

                    public void appendTopicList(TopicGuessListBean object) {


                        if (refreshLayout!=null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        listView.onBottomComplete();
                        if (object!=null && object.getList()!=null){
                            // A short page ends paging. An empty page shows a toast and adds
                            // nothing, and the adapter is notified in both cases.
                            if (object.getList().size()<5){
                                listView.loadEnd("");
                            }

                            if (object.getList().size()<=0){
                                Toast.makeText(TopicGuessActivity.this, "没有更多新内容了", Toast.LENGTH_SHORT).show();
                            }else {
                                guessList.addAll(object.getList());

                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        listView.onBottomComplete();
                        if (refreshLayout!=null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        // A failed page switches paging off; items already shown stay in place.
                        listView.loadEnd("");

                    }
                });

    }

    private void showGuessSuccessDialog(final String choiceTemName,final double roadCount) {
        CustomAlertDialog dialog = new CustomAlertDialog(TopicGuessActivity.this) {
            @Override
            public void initView(View view) {

                TextView guessDes=(TextView)view.findViewById(R.id.going_guess_des);
                // roadCount is appended as a double, so 1.85 shows as 1.85 and 2 shows as 2.0.
                guessDes.setText("已竞猜成功"+"(动态赔率"+roadCount+"，以最终结算赔率为准)");
                ImageView clear=(ImageView)view.findViewById(R.id.going_guess_clear);
                // Both the close icon and the text button below only dismiss the dialog.
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                TextView gotit=(TextView)findViewById(R.id.going_guess_tv);
                gotit.setOnClickListener(new View.OnClickListener() {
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

    @Subscribe
    public void onEventMainThread(CheckBean event) {

        if (guessPopWindow != null) {
            guessPopWindow.refreshUserMoney();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
