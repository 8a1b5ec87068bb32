/*
 * Lists the user's bets page by page under a header of earnings figures, and shows an empty view
 * when there are none. loadData asks UserApi.getMyBets for the first page. Each time the
 * LoadMoreListView reaches its bottom it calls loadMore, which asks for the page after the order
 * id of the last bet held. Responses reach showBets on the main thread. showBets hides the loading
 * view, releases the list's bottom state, replaces betList with the new page and hands it to the
 * adapter with the refresh flag. The title bar offers back and a rules page.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.adapter.MyguessAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.MyBetBean;
import com.a15w.android.bean.MyBetBean.BetBean;
import com.a15w.android.bean.RequestMyBetBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConstants;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.UserApi;
import unnamed.UserPrefs;

public class MyGuessActivity extends BaseActivity implements LoadMoreListView.LoadMore {
    private RelativeLayout titleLayout;

    private ImageView leftIcon;

    private TextView centerText;

    private RelativeLayout rightLayout;

    private LoadMoreListView listView;

    /**
     * Inflated separately and added as a list header, so the earnings figures scroll together with
     * the bets.
     */
    private View headerView;

    private TextView dayProfitText;

    private TextView weekProfitText;

    private TextView monthProfitText;

    private TextView guessNumberText;

    private TextView winRateText;

    private TextView winNumberText;

    private MyguessAdapter adapter;

    /**
     * Holds only the most recent page: showBets replaces it with each response, and loadMore reads
     * its last element as the paging cursor.
     */
    private List<BetBean> betList = new ArrayList<BetBean>();

    private RelativeLayout emptyView;

    /**
     * Covers the screen until the first response or error arrives; both paths in loadBetList hide
     * it.
     */
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_guess;
    }

    @Override
    public void initViews() {
        // Shown in place of the list when the first load returns no bets or no usable response.
        emptyView = (RelativeLayout) findViewById(R.id.no_comment_view);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        centerText = (TextView) findViewById(R.id.center_icon);
        centerText.setText("我的竞猜");
        centerText.setTextColor(getResources().getColor(R.color.white_ffffff));

        rightLayout = (RelativeLayout) findViewById(R.id.rlyt_right);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page receives a fixed title and address through the "title" and "url"
                // extras.
                Intent intent = new Intent(MyGuessActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://apissl.sample-app.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }
        });

        loadingView = findViewById(R.id.first_loading_content);

        // Inflated with a null parent because addHeaderView attaches it to the list. The six
        // figure views are looked up in this header, not in the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.header_my_guess, null);
        dayProfitText = (TextView) headerView.findViewById(R.id.tv_day_profit);
        weekProfitText = (TextView) headerView.findViewById(R.id.tv_week_profit);
        monthProfitText = (TextView) headerView.findViewById(R.id.tv_month_profit);
        guessNumberText = (TextView) headerView.findViewById(R.id.tv_time_guess);
        winRateText = (TextView) headerView.findViewById(R.id.tv_win_rate);
        winNumberText = (TextView) headerView.findViewById(R.id.tv_time_win);

        listView = (LoadMoreListView) findViewById(R.id.lv_my_guess);
        // Takes a color resource id, not a resolved color value.
        listView.setFooterBgColor(R.color.gray_f3f3f3);
        listView.setLoadMoreListener(this);
        adapter = new MyguessAdapter(this);

        // The header is added before setAdapter, since older platform versions of ListView only
        // accept header views before an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    private void requestUserMoney() {
        RequestApi<com.a15w.android.net.RequestInterface> requestApi = new RequestApi<>(2, "https://apissl.sample-app.example/client/");
        RequestUserMoneyBean bean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean money = new RequestUserMoneyBean.ReMoneyBean();
        money.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        money.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        bean.setData(money);
        try {
            requestApi.request(this, "", false, com.a15w.android.net.RequestInterface.class, com.a15w.android.net.RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (obj != null) {
                                UserMoneyBean userMoneyBean = (UserMoneyBean) obj;
                                if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                                    UserPrefs.setUserMoney(MyGuessActivity.this,userMoneyBean.getMoney());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int errCode) {
                        }

                        @Override
                        public void onError() {
                        }
                    }, bean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        // Type "-1" with order id "0" requests the first page. The true flag is handed to the
        // adapter together with the result.
        loadBetList("-1", "0", true);
    }

    @Override
    public void loadMore() {
        // Before any page has arrived betList is empty, so reaching the bottom sends no request.
        if (betList != null && betList.size() > 0) {
            BetBean bean = betList.get(betList.size() - 1);
            if (bean != null) {
                // Type "1" asks for the bets after the given order id. Because betList holds only
                // the latest page, the cursor is the last bet of the page most recently shown.
                loadBetList("1", bean.getOrderId(), false);
            }
        }
    }

    private void requestBetData() {
        RequestApi<com.a15w.android.net.RequestInterface> requestApi = new RequestApi<>(2, "https://apissl.sample-app.example/client/");
        RequestMyBetBean bean = new RequestMyBetBean();
        RequestMyBetBean.RequestBet bet = new RequestMyBetBean.RequestBet();
        bet.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        bet.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        if (betList != null && betList.size() > 0) {
            BetBean lastBet = betList.get(betList.size() - 1);
            if (lastBet != null) {
                bet.setItemDate(lastBet.getTimes());
            } else {
                bet.setItemDate(0L);
            }
        }
        bet.setPageSize(15);
        bean.setData(bet);
        try {
            requestApi.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getMyBetData", RequestMyBetBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            listView.onBottomComplete();
                            if (obj != null) {
                                MyBetBean myBetBean = (MyBetBean) obj;
                                if (myBetBean != null && myBetBean.getList() != null) {
                                    if (myBetBean.getList().size() < ApiConstants.betPageSize) {
                                        listView.loadEnd("");
                                    }
                                    if (myBetBean.getList().size() <= 0) {
                                        Toast.makeText(MyGuessActivity.this, "没有更多新内容了", Toast.LENGTH_SHORT).show();
                                    } else {
                                        betList.addAll(myBetBean.getList());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int errCode) {
                            listView.onBottomComplete();
                            listView.loadEnd("");
                        }

                        @Override
                        public void onError() {
                            listView.onBottomComplete();
                            listView.loadEnd("");
                        }
                    }, bean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters are final so the subscriber can read them when the response arrives. Token
     * and uid are put in exactly as UserPrefs returns them, with no null-to-empty replacement.
     */
    private void loadBetList(final String type, final String orderId, final boolean isRefresh){
        Map<String, String> para = new HashMap<>();
        para.put("token", UserPrefs.getUserToken(this));
        para.put("uid", UserPrefs.getUserId(this));
        para.put("type", type);
        para.put("orderId", orderId);
        // The request runs on an IO thread, and showBets and onError run on the main thread, where
        // they can touch the views.
        UserApi.getMyBets(para).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DefaultSubscriber<MyBetBean>(this) {
                    @Override
                    public void onSuccess(MyBetBean myBetBean) {
                        showBets(myBetBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // DefaultSubscriber handles the error first. This code then clears the
                        // loading view and the list's bottom state; betList and the adapter stay
                        // as they were.
                        super.onError(throwable);
                        loadingView.setVisibility(View.GONE);
                        listView.onBottomComplete();
                    }

                    public void showBets(MyBetBean myBetBean){
                        loadingView.setVisibility(View.GONE);
                        listView.onBottomComplete();
                        if (myBetBean != null && myBetBean.getList() != null) {
                            // An empty page ends paging if the adapter already holds bets
                            // (the list's own count would include its header and footer).
                            // Otherwise the empty view replaces the list. Either way, the
                            // earnings header is not updated.
                            if (myBetBean.getList().size() <= 0) {
                                if (adapter.getCount() > 0){
                                    listView.loadEnd("");
                                } else{
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // A page with fewer than 10 bets, for example 7, is taken as the last
                            // one, and loadEnd stops further paging. A page of exactly 10 leaves
                            // paging open, so the next request may return an empty page, which
                            // then ends paging through the branch above.
                            if (myBetBean.getList().size() < 10) {
                                listView.loadEnd("");
                            }
                            // betList now refers to the response's own list. The adapter receives
                            // that same reference, and the next loadMore reads its last element.
                            betList = myBetBean.getList();
                            adapter.setData(betList, isRefresh);

                            // The header figures are refreshed from every non-empty page that
                            // carries earnings, load-more pages included, and show the server's
                            // strings unchanged.
                            MyBetBean.EarningBean earningBean = myBetBean.getEarning();
                            if (earningBean != null) {
                                dayProfitText.setText(earningBean.getToday());
                                weekProfitText.setText(earningBean.getWeek());
                                monthProfitText.setText(earningBean.getMonth());
                                guessNumberText.setText(earningBean.getGuess_number());
                                winRateText.setText(earningBean.getWin_rate());
                                winNumberText.setText(earningBean.getWin_number());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A null response or null list shows the empty view and hides the
                            // list, whether or not earlier pages were on screen.
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
