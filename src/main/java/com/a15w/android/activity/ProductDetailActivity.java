/*
 * Shows one product issue: banner images, join progress, the current user's joined numbers, draw
 * status and a paged list of join records, and opens a bottom purchase popup. initData reads the
 * shop id and the isten flag from the intent. loadData, pull-to-refresh and the end of the
 * countdown each call loadProductDetail, whose success path stores the product, attaches the
 * header and adapter on the first load, fills the header and restarts the join-record paging.
 * Records are paged by the lastDataId cursor: type 0 replaces the shared joinRecords list and type
 * 1 appends to it. Click handlers read the shared product field, so most actions need a completed
 * detail load.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.CheckStockBean;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.bean.JoinRecordListBean;
import com.a15w.android.bean.PayShopBean;
import com.a15w.android.bean.ProDetailBean;
import com.a15w.android.bean.RequestCheckBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.BottomPopupWindow;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.CustomHelpDialog;
import com.a15w.android.widget.FlowLayout;
import com.a15w.android.widget.LoadMoreListView;
import com.a15w.android.widget.SpringProgressView;
import com.a15w.android.widget.TimerText;
import com.a15w.android.widget.TopShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.BannerPagerAdapter2;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.ImageLoader;
import unnamed.JoinRecordAdapter;
import unnamed.KeywordHighlighter;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;
import unnamed.ShareDialog;
import unnamed.StringUtils;
import unnamed.CheckBean;

/**
 * 商品详情界面
 */

public class ProductDetailActivity extends BaseActivity
        implements View.OnClickListener, LoadMoreListView.LoadMore, TimerText.DataListener {
    private TextView buyButton;
    private ViewPager bannerPager;
    private RadioGroup indicatorGroup;
    private JoinRecordAdapter joinRecordAdapter;
    private ImageView helpTipIcon;
    private BottomPopupWindow buyPopup;
    /**
     * Set on every successful detail load and null before the first one; onClick, the dialogs and
     * the fill methods all read it.
     */
    private ProDetailBean.ProductBean product;
    /**
     * Last response of the stock check, kept in a field because the confirm dialog's click
     * callback reads it after onSuccess has returned.
     */
    private CheckStockBean checkStockBean;
    private int shareIndex;                         //分享内容的角标
    /**
     * Quantity reported by the purchase popup through its CheckStock listener; checkStockAndCommit
     * sends it as the total.
     */
    private int selectedCount;
    private String[] shareTexts;
    private int[] shareDrawables;
    private String shareText;
    private int shareDrawable;
    /**
     * Starts as the intent extra "isten" (default 0) and is overwritten by the product's is_ten
     * whenever that is non-empty; 1 shows the badge, and the value is passed into PayShopBean.
     */
    private int isTen;
    private Random random;
    private View rootView;
    /**
     * downX and downY hold the touch-down point that dispatchTouchEvent compares each move
     * against.
     */
    private int downX;
    private int downY;
    /**
     * Guards the one-time header and adapter setup, so a pull refresh does not add the header view
     * to the list a second time.
     */
    private boolean firstLoad = true;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private LoadMoreListView listView;
    private View headerView;
    /**
     * The default "1" is replaced in initData by the "shopid" extra, which is null when the extra
     * is absent; loadData and the refresh listener skip loading when it is empty.
     */
    private String shopId = "1";
    /**
     * Paging cursor sent as otherId; "0" requests the first page, and after each page it holds the
     * dataId of that page's last record.
     */
    private String lastDataId = "0";
    /**
     * Backing list shared with joinRecordAdapter, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<JoinRecordListBean.JoinRecordBean> joinRecords = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Paired with the unregister in onDestroy, so that events do not reach a finished
        // activity.
        EventBus.getDefault().register(this);


        shopId = getIntent().getStringExtra("shopid");
        isTen = getIntent().getIntExtra("isten", 0);
        shareTexts = getResources().getStringArray(R.array.share);
        random = new Random();
        // Picks an index from 0 to 10, one per entry of the 11-entry drawable table below.
        shareIndex = random.nextInt(11);
        shareDrawables = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,
                R.drawable.share_four, R.drawable.share_five, R.drawable.share_six,
                R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine,
                R.drawable.share_ten, R.drawable.share_eleven};
        // The string array from resources may be shorter than the drawable table; for example,
        // with 8 strings an index of 9 falls back to entry 0 for both the text and the image.
        if (shareTexts.length > shareIndex && shareDrawables.length > shareIndex) {
            shareText = shareTexts[shareIndex];
            shareDrawable = shareDrawables[shareIndex];
        } else {
            shareText = shareTexts[0];
            shareDrawable = shareDrawables[0];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initView5() {
        // Decor view of the window, later used as the anchor for the purchase popup's
        // showAtLocation.
        rootView = getWindow().getDecorView();
        //标题栏
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        TextView centerTextView = (TextView) findViewById(R.id.center_icon);
        centerTextView.setText("商品详情");
        centerTextView.setTextColor(getResources().getColor(R.color.gray_333333));
        TextView rightTextView = (TextView) findViewById(R.id.right_icon);
        rightTextView.setBackgroundResource(R.drawable.selector_share);
        rightTextView.setOnClickListener(this);
        ImageView leftButton = (ImageView) findViewById(R.id.left_icon);
        leftButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.product_buy_tv);
        buyButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a shop id there is nothing to load, so the spinner is stopped at once
                // instead of waiting for a callback that never comes.
                if (StringUtils.isNotEmpty(shopId))
                    loadProductDetail();
                else {
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        // Sets how far the refresh spinner travels, from a dimension resource; false keeps the
        // spinner from scaling.
        refreshLayout.setProgressViewEndTarget(false, (int)
                getResources().getDimension(R.dimen.down_refresh_distance));
        loadingView = findViewById(R.id.first_loading_content);
        // hideLoading also hides this view, so it stays hidden after the first request returns.
        loadingView.setVisibility(View.GONE);
        listView = (LoadMoreListView) findViewById(R.id.product_detail_lv);
        listView.setLoadMoreListener(this);
        // Inflated without a parent and only added to the list in onProductLoaded, once a product
        // has arrived.
        headerView = inflater.inflate(R.layout.header_product_detail, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.product_banners);
        indicatorGroup = (RadioGroup) headerView.findViewById(R.id.product_indicator);
        TextView personMoreTextView = (TextView) headerView.findViewById(R.id.person_more);
        // The header's clickable rows and links all go to the shared onClick switch below.
        personMoreTextView.setOnClickListener(this);
        RelativeLayout moreDetailRelativeLayout = (RelativeLayout) headerView.findViewById(R.id.pic_detail_rl);
        RelativeLayout pastAnnounceRelativeLayout = (RelativeLayout) headerView.findViewById(R.id.before_show_rl);
        RelativeLayout shareLayout = (RelativeLayout) headerView.findViewById(R.id.share_rl);
        moreDetailRelativeLayout.setOnClickListener(this);
        pastAnnounceRelativeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Skips the request when no shop id came with the intent, leaving the screen empty.
        if (StringUtils.isNotEmpty(shopId))
            loadProductDetail();
    }

    /**
     * 加载商品详情
     */
    private void loadProductDetail() {
        // Each call builds a new request object; the detail reply comes back through the callback
        // below as a ProDetailBean.
        RequestApi<RequestInterface> loadProDetailRequest = new RequestApi<>(
                2, "https://api.shop.example/");
        //构造参数
        Map<String, String> params = new HashMap<>();
        // uid tells the server whose participation to report in curr_uinfo; id falls back to an
        // empty string when shopId is null.
        params.put("uid", UserPrefs.getUserId(ProductDetailActivity.this));
        params.put("id", shopId == null ? "" : shopId);
        try {
            // The service method is found by reflection from its name and its Map parameter; if
            // the lookup fails, NoSuchMethodException is only printed and no request is made.
            loadProDetailRequest.request(this, "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getProductDetail", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onProductLoaded((ProDetailBean) result);
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            // Failure and error only stop the loading and refresh indicators, so
                            // the previously shown product stays on screen.
                            hideLoading();
                        }

                        @Override
                        public void onError() {
                            hideLoading();
                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void onProductLoaded(ProDetailBean proDetailBean) {
        // Called before the null checks so that the spinner stops even when the reply has no
        // product.
        hideLoading();
        if (proDetailBean != null && proDetailBean.getList() != null) {
            product = proDetailBean.getList();
            // The first successful load attaches the header before setting the adapter, then turns
            // the flag off so later refreshes only refill the views.
            if (firstLoad) {
                firstLoad = false;
                listView.addHeaderView(headerView);
                joinRecordAdapter = new JoinRecordAdapter(inflater, joinRecords);
                listView.setAdapter(joinRecordAdapter);
            }
            fillProductInfo();
            // Resets the cursor before the type 0 request so that every detail refresh restarts
            // the record list; after paging to some dataId, a pull refresh sends otherId "0"
            // again.
            lastDataId = "0";
            loadJoinRecord(0);
        }
    }

    /**
     * 加载参与记录
     */
    private void loadJoinRecord(final int type) {
        RequestApi<RequestInterface> loadRecordRequest = new RequestApi<>(
                2, "https://api.shop.example/");
        //构造参数
        Map<String, String> params = new HashMap<>();
        // otherId is the paging cursor, goodId the product, and type is 0 for the first page or 1
        // for the next page.
        params.put("otherId", lastDataId);
        params.put("goodId", shopId);
        params.put("type", String.valueOf(type));
        try {
            loadRecordRequest.request(this, "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getJoinRecord", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onJoinRecordLoaded((JoinRecordListBean) result, type);
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            // Even on failure the load-more footer must be told that loading
                            // finished, or it stays in its loading state.
                            listView.onBottomComplete();
                        }

                        @Override
                        public void onError() {
                            listView.onBottomComplete();
                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void onJoinRecordLoaded(JoinRecordListBean joinRecordListBean, int type) {
        // Clears the footer's loading state before any check, so an empty or null reply still ends
        // the load-more cycle.
        listView.onBottomComplete();
        if (joinRecordListBean == null || joinRecordListBean.getList() == null) {
            return;
        }
        List<JoinRecordListBean.JoinRecordBean> newRecords = joinRecordListBean.getList();
        int newRecordsSize = newRecords.size();
        // A page shorter than 20 records is treated as the last one; 20 records keep load-more
        // active, while 7 records show the all-loaded text.
        if (newRecordsSize < 20) {
            listView.loadEnd("已加载全部");
        }
        if (newRecordsSize > 0) {
            // Advances the cursor to the last record's dataId; an empty page keeps the previous
            // cursor.
            lastDataId = newRecords.get(newRecordsSize - 1).getDataId();
        }
        if (type == 0) {
            // A type 0 page replaces the list, while a type 1 page from loadMore is appended to
            // it.
            joinRecords.clear();
        }
        joinRecords.addAll(newRecords);
        joinRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        // Requests the page after lastDataId and appends it through onJoinRecordLoaded.
        loadJoinRecord(1);
    }

    /**
     * 刷新界面数据
     */
    private void fillProductInfo() {

        ImageView isTenImageView = (ImageView) headerView.findViewById(R.id.is_ten_img);
        // The server value overrides the intent extra and must parse as an integer; 1 shows the
        // badge and any other value hides it.
        if (StringUtils.isNotEmpty(product.getIs_ten())) {
            isTen = Integer.parseInt(product.getIs_ten());
        }
        if (isTen == 1)
            isTenImageView.setVisibility(View.VISIBLE);
        else
            isTenImageView.setVisibility(View.GONE);
        initBanner();
        TextView titleTextView = (TextView) headerView.findViewById(R.id.tv_pro_title);
        titleTextView.setText(product.getTitle());
        TextView subTitleTextView = (TextView) headerView.findViewById(R.id.tv_pro_title2);
        String title2 = product.getTitle2();
        // getTitle2 must not be null here; an empty subtitle hides its view.
        if (title2.equals("")) {
            subTitleTextView.setVisibility(View.GONE);
        } else {
            subTitleTextView.setText(title2);
        }
        //调用帮助文档
        helpTipIcon = (ImageView) findViewById(R.id.iv_help_tip);
        helpTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
        RelativeLayout progressLayout = (RelativeLayout) headerView.findViewById(R.id.progress_rl);
        // Both counts must be integer strings; with a total of 100 and 73 joined, the bar gets max
        // 100 and current 73, and the remaining label shows 27.
        int totalCount = Integer.parseInt(product.getZongrenshu());
        int joinedCount = Integer.parseInt(product.getCanyurenshu());
        int restCount = totalCount - joinedCount;
        progressLayout.setVisibility(View.VISIBLE);
//         期号
        TextView issueTextView = (TextView) headerView.findViewById(R.id.tv_issue);
        issueTextView.setText("期号：" + product.getQishu());
//        参与比例进度条
        SpringProgressView pb = (SpringProgressView) headerView.findViewById(R.id.progress_bar);
        pb.setMaxCount(totalCount);
        pb.setCurrentCount(joinedCount);
//        总需多少人次
        TextView personTimeTextView = (TextView) headerView.findViewById(R.id.tv_person_time);
        personTimeTextView.setText("总需" + product.getZongrenshu() + "次");
//        剩余
        TextView restTextView = (TextView) headerView.findViewById(R.id.tv_shengyu);
        restTextView.setText(restCount + "");
//          未参与，显示灰色背景,移除参与后的那块
        TextView notJoinTextView = (TextView) headerView.findViewById(R.id.tv_not_join);
        DeviceUtils.setBackgroundColorRes(this, notJoinTextView, R.color.gray_f0f0f0);
        LinearLayout joinLayout = (LinearLayout) headerView.findViewById(R.id.join_layout);
//        当前用户参与信息，参与了显示号码
        if (product.getCurr_uinfo().getIs_join().equals("0")) {           //没参与
            notJoinTextView.setVisibility(View.VISIBLE);
            joinLayout.setVisibility(View.GONE);
        } else {                                          //参与了
            notJoinTextView.setVisibility(View.GONE);
            joinLayout.setVisibility(View.VISIBLE);
//            当前用户参与人次
            TextView joinNumTextView = (TextView) headerView.findViewById(R.id.join_num_person);
            String deviceJoinedCount = product.getCurr_uinfo().getGonumber();
            // Highlights only the count inside the sentence in red.
            KeywordHighlighter.highlightKeyword(this, joinNumTextView, "您参与了： " + deviceJoinedCount + "人次", deviceJoinedCount, R.color.red_df3031);
            String numbersStr = product.getCurr_uinfo().getGoucode();
            // goucode is a comma-separated list; "1001,1002" becomes two number cells after the
            // label cell.
            String[] numbers = numbersStr.split(",");
//            填充数据
            FlowLayout joinFlowLayout = (FlowLayout) headerView.findViewById(R.id.join_number);
            fillNumberFlow(joinFlowLayout, numbers);
        }
        final LinearLayout timeLayout = (LinearLayout) headerView.findViewById(R.id.time_layout);
        TextView timeTextView = (TextView) headerView.findViewById(R.id.tv_hint);
        TimerText timerText = (TimerText) headerView.findViewById(R.id.tv_time_down);
        LinearLayout winningLayout = (LinearLayout) headerView.findViewById(R.id.winner_layout);
        TextView statusTextView = (TextView) headerView.findViewById(R.id.tv_status);
//        状态（3已揭晓；4揭晓倒计时；5揭晓中）
        String tag = product.getTag();
        // Clickability is reset on each fill because an earlier fill may have disabled the button.
        buyButton.setClickable(true);
        if (tag.equals("3") || tag.equals("4") || tag.equals("5")) {
            // When a next issue exists, the button is relabelled and onClick opens that issue;
            // otherwise the button is greyed and made unclickable.
            if (StringUtils.isNotEmpty(product.getNext_id())) {
                buyButton.setText("参与下一期");
            } else {
                buyButton.setBackgroundResource(R.drawable.gray_3dp_conrner);
                buyButton.setClickable(false);
            }
            // A finished issue never shows the not-joined label, even for a user who did not join.
            notJoinTextView.setVisibility(View.GONE);
            if (tag.equals("3")) { // 已揭晓
                winningLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                statusTextView.setText("已揭晓");
                // Only tag 3 has a winner to show, so only this branch fills the winner block.
                fillWinnerInfo();
            } else if (tag.equals("4")) {//4
                statusTextView.setText("揭晓中");
                winningLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                timeTextView.setText("揭晓倒计时:");
                // 倒计时，根据 q_end_time 和 stime 来算出剩余时间倒计时
                if (StringUtils.isNotEmpty(product.getStime())) {
                    // BigDecimal lets either value carry a fraction; longValue drops the fraction
                    // of the difference.
                    BigDecimal q_end_time = new BigDecimal(product.getQ_end_time());
                    BigDecimal stime = new BigDecimal(product.getStime());
                    long l = q_end_time.subtract(stime).longValue();
                    // Ten is added to the difference and the sum is scaled by 1000; an end of 1700
                    // and an stime of 1640 give 70, then 70000 passed to setTimes.
                    l += 10;
                    long times = l * 1000L;
                    timerText.setTimes(times);
                    // When the timer ends, onCountdownFinished reloads the detail so that the new
                    // tag and the winner appear.
                    timerText.setListener(this);
                }
            } else if (tag.equals("5")) {
                statusTextView.setText("揭晓中");
                winningLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                // Tag 5 has no countdown, so the timer is hidden and the hint line shows the
                // server message instead.
                timerText.setVisibility(View.GONE);
                // An empty message falls back to the fixed processing text; getMessage must not be
                // null.
                if (product.getMessage().equals("")) {
                    timeTextView.setText("揭晓失败，正在处理...");
                } else {
                    timeTextView.setText(product.getMessage());
                }
            }
        } else { //（进行中）
            timeLayout.setVisibility(View.GONE);
            // A full issue greys and disables the button, but the label below is still set to the
            // buy text.
            if (restCount <= 0) {//参与人次已满
                buyButton.setBackgroundResource(R.drawable.gray_3dp_conrner);
                buyButton.setClickable(false);
            }
            buyButton.setText("立即竞购");
            winningLayout.setVisibility(View.GONE);
            statusTextView.setText("进行中");
        }
        //加载时间
        String start_time = product.getStart_time();
        TextView startTimeTextView = (TextView) headerView.findViewById(R.id.start_time);
        // An empty or missing start time clears the label rather than leaving an earlier value.
        if (StringUtils.isNotEmpty(start_time)) {
            startTimeTextView.setText(start_time + " 开始");
        } else {
            startTimeTextView.setText("");
        }
    }

    /**
     * 填充中奖者信息
     */
    private void fillWinnerInfo() {
        ImageView headImageView = (ImageView) headerView.findViewById(R.id.winner_head);
        // Loads the winner's avatar at the head-record dimension on both axes, with the default
        // head drawable given for both placeholder arguments.
        ImageLoader.loadImageWithDimenRes(null, headImageView, product.getQ_user().getImg(),
                R.dimen.win_record_head, R.dimen.win_record_head, true,
                R.drawable.me__image_head, R.drawable.me__image_head);
//             幸运号码
        TextView luckyNumberTextView = (TextView) headerView.findViewById(R.id.tv_lucky_num);
        luckyNumberTextView.setText(product.getQ_user_code());
//             查看详情
        TextView viewDetailTextView = (TextView) headerView.findViewById(R.id.tv_count_detail);
        DeviceUtils.setBorderAndFill(this, viewDetailTextView, R.dimen.label_bg_stroken_w,
                R.color.white_ffffff, R.color.red_df3031);
        // The click on this label is handled by the tv_count_detail case in onClick.
        viewDetailTextView.setOnClickListener(this);
//            中奖者名字
        TextView winnerNameTextView = (TextView) headerView.findViewById(R.id.winner_name);
        // Greys the fixed prefix while the user name keeps the view's own colour.
        KeywordHighlighter.highlightKeyword(this, winnerNameTextView,
                "获得者： " + product.getQ_user().getUsername(), "获得者： ", R.color.gray_999999);
//            中奖者ＩＤ
        TextView userIdTextView = (TextView) headerView.findViewById(R.id.winner_ID);
        userIdTextView.setText("用户ID： " + product.getQ_user().getUid());
//            期号
        TextView issureTextView = (TextView) headerView.findViewById(R.id.winner_issure);
        issureTextView.setText("期号： " + product.getQishu());
//            中奖者参与人次
        TextView joinTextView = (TextView) headerView.findViewById(R.id.winner_join_num);
        String rencizhe = product.getQ_user().getRenci();
        // Highlights the winner's join count in red inside the sentence.
        KeywordHighlighter.highlightKeyword(this, joinTextView, "本期参与： " + rencizhe + "人次", rencizhe, R.color.red_df3031);
//            揭晓时间
        TextView announceTimeTextView = (TextView) headerView.findViewById(R.id.winner_time);
        announceTimeTextView.setText("揭晓时间： " + product.getQ_end_time());
    }

    /**
     * 隐藏加载界面
     */
    private void hideLoading() {
        // Shared by the success and failure paths of the detail request; the refresh spinner is
        // only stopped if it is running.
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 配置轮播图
     */
    private void initBanner() {
        // Clears the old dots first, so that a refresh rebuilds the indicator instead of adding
        // more dots.
        indicatorGroup.removeAllViewsInLayout();
        List<HomeContentBean.SliderBean> sliderBeen = new ArrayList<>();
        // Each picture URL is wrapped in a SliderBean so that BannerPagerAdapter2 can be reused
        // for these images.
        for (String picture : product.getPicarr()) {
            HomeContentBean.SliderBean bean = new HomeContentBean.SliderBean();
            bean.setCover(picture);
            sliderBeen.add(bean);
        }
        int size = sliderBeen.size();
        //动态添加底部小圆点
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(R.drawable.selector_pager_indicator);
            radioButton.setBackgroundResource(R.drawable.selector_pager_indicator);
            radioButton.setText(null);
            radioButton.setGravity(Gravity.CENTER);
            // The button is added before its layout params are read, because it only receives
            // params once it is inside the RadioGroup, and RadioGroup's default params are
            // LinearLayout params.
            indicatorGroup.addView(radioButton);
//改变控件的间距大小
            LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            // One space_10 dimension sets the dot's width, its height and its left and right
            // margins.
            int spacePx = getResources().getDimensionPixelSize(R.dimen.space_10);
            layoutParams.setMargins(spacePx, 0, spacePx, 0);
            layoutParams.height = spacePx;
            layoutParams.width = spacePx;
            radioButton.setLayoutParams(layoutParams);
        }
        if (size == 1) {
            // With a single image the dots are removed, so no indicator shows, and setupBanner
            // skips selecting a first dot.
            indicatorGroup.removeAllViewsInLayout();
        }
        setupBanner(sliderBeen);
    }

    private void setupBanner(List<HomeContentBean.SliderBean> sliderBeen) {
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        //固定高度 头部占3/7
        layoutParams.height = DensityUtil.screenHeight * 3 / 7;
        layoutParams.topMargin = 0;
        bannerPager.setLayoutParams(layoutParams);
        BannerPagerAdapter2 adapter2 = new BannerPagerAdapter2(
                this, sliderBeen);
        bannerPager.setAdapter(adapter2);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Returns when there are no dots, which is the single-image case.
                if (indicatorGroup == null || indicatorGroup.getChildCount() == 0)
                    return;
                // Pages map one to one to dots; getChildAt returns null for an index out of range,
                // hence the null check.
                RadioButton currentPointer = (RadioButton) indicatorGroup.getChildAt(position);
                if (currentPointer != null)
                    currentPointer.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        if (indicatorGroup == null || indicatorGroup.getChildCount() == 0)
            return;
        // Marks the first dot, matching the pager's initial page.
        RadioButton firstPointer = (RadioButton) indicatorGroup.getChildAt(0);
        firstPointer.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.right_icon://分享
                // Sharing needs the loaded title, subtitle, share text and thumb, so nothing
                // happens before the first load.
                if (product != null) {
                    TopShareDialog dialog = new TopShareDialog(this);
                    dialog.setData(product.getTitle(), product.getTitle2(),
                            product.getShare(), product.getThumb());
                    dialog.show();
                }
                break;
            case R.id.product_buy_tv:
                // Users who are not logged in go to the login screen, and the buy logic is
                // skipped.
                if (!UserPrefs.isLoggedIn(ProductDetailActivity.this)) {
                    LoginNavigator.startLoginActivity(this);
                    break;
                }
                if (product != null) {
                    String tag = product.getTag();
                    // For a finished issue this activity closes and reopens itself on next_id,
                    // which then loads the new issue from scratch.
                    if (tag.equals("3") || tag.equals("4") || tag.equals("5")) {
                        String next_id = product.getNext_id();
                        if (StringUtils.isNotEmpty(next_id)) {
                            finish();
                            Intent intent = new Intent(this, ProductDetailActivity.class);
                            intent.putExtra("shopid", next_id);
                            startActivity(intent);
                        }
                    } else {
                        View popupView = inflater.inflate(R.layout.bottom_popup_order, null);
                        // Stock is the remaining count, total minus joined, and price is parsed
                        // from yunjiage; both values must be numeric strings.
                        int stock = Integer.parseInt(product.getZongrenshu()) - Integer.parseInt(product.getCanyurenshu());
                        double price = Double.parseDouble(product.getYunjiage());
                        PayShopBean payShopBean = new PayShopBean(shopId,
                                product.getTitle(), product.getThumb(),
                                price, stock, isTen, product.getCoinUrl());
                        buyPopup = new BottomPopupWindow(this,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT, popupView, payShopBean);
                        buyPopup.setAnimationStyle(R.style.anim_popup_dir);
                        // When a navigation bar exists, the popup is lifted by its height so that
                        // it sits above the bar instead of under it.
                        if (DensityUtil.hasNavigationBar(this))
                            buyPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.getNavigationBarHeight(this));
                        else {
                            buyPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        // The listener only records the index chosen in the popup, for
                        // checkStockAndCommit to send as the total.
                        buyPopup.setListener(new BottomPopupWindow.CheckStock() {
                            @Override
                            public void check(int index) {
                                ProductDetailActivity.this.selectedCount = index;
                            }
                        });
                    }
                }
                break;
            case R.id.pic_detail_rl://图文详情
                // Opens the web detail page of this product through its wap_link.
                Intent intent = new Intent(this, H5SingleUrlActivity.class);
                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 5);
                intent.putExtra(H5SingleUrlActivity.EXTRA_ID, product.getWap_link());
                startActivity(intent);
                break;
            case R.id.before_show_rl:
                // The issue history and the share screens each receive only the current shop id.
                Intent pastIntent = new Intent(this, PastAnnounceActivity.class);
                pastIntent.putExtra("shopid", shopId);
                startActivity(pastIntent);
                break;
            case R.id.share_rl:
                Intent shareIntent = new Intent(this, SunGoodsShareActivity.class);
                shareIntent.putExtra("shopid", shopId);
                startActivity(shareIntent);
                break;
            case R.id.person_more://显示当前用户对应当前产品参与的更多部分
                showMoreDialog();
                break;
            case R.id.tv_count_detail:
                // The calculation page opens only when the product has a non-empty calculation
                // link.
                String countDetail = product.getCalculationDetail();
                if (StringUtils.isNotEmpty(countDetail)) {
                    Intent intentDetail = new Intent(this, H5SingleUrlActivity.class);
                    intentDetail.putExtra(H5SingleUrlActivity.EXTRA_TYPE, 5);
                    intentDetail.putExtra(H5SingleUrlActivity.EXTRA_ID, countDetail);
                    startActivity(intentDetail);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查库存，请求服务器参与
     */
    private void checkStockAndCommit() {
        // Builds the request body from the user token, uid, shop id and the selected quantity as a
        // string.
        RequestCheckBean requestBean = new RequestCheckBean();
        RequestCheckBean.DataBean dataBean = new RequestCheckBean.DataBean();
        dataBean.setToken(UserPrefs.getUserToken(this));
        dataBean.setDataId(shopId == null ? "" : shopId);
        dataBean.setUid(UserPrefs.getUserId(this));
        dataBean.setTotal(selectedCount + "");
        requestBean.setData(dataBean);
        RequestApi<RequestInterface> checkRequest = new RequestApi<>(
                2, "https://api.shop.example/");
        try {
            // Unlike the detail and record requests, this one passes true as its third argument.
            checkRequest.request(this, "正在加载", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getCheckOrderInfo", RequestCheckBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            checkStockBean = (CheckStockBean) result;
                            if (checkStockBean != null) {
                                // The popup is dismissed before the branches run, and each branch
                                // then works on the popup object directly.
                                buyPopup.dismiss();
                                // With no dataId and no less value but a non-empty page list, the
                                // check passed and the popup commits the order with that list.
                                if (checkStockBean.getDataId() == null
                                        && checkStockBean.getLess() == null
                                        && checkStockBean.getPageList() != null
                                        && checkStockBean.getPageList().size() > 0) {
                                    //请求成功，继续创建订单
                                    buyPopup.commit(checkStockBean.getPageList());
                                } else if (checkStockBean.getLess() != null
                                        && checkStockBean.getPageList() != null
                                        && checkStockBean.getPageList().size() > 0) {
                                    //余量不够
                                    buyPopup.updataShopBean(
                                            Integer.parseInt(checkStockBean.getLess()),
                                            checkStockBean.getPageList()
                                    );
                                } else if (checkStockBean.getDataId() != null
                                        && checkStockBean.getPageList() != null
                                        && checkStockBean.getPageList().size() > 0) {
                                    //改id
                                    ShareDialog.showConfirmDialog(ProductDetailActivity.this,
                                            "商品过期", "该期已截止,是否参与最新期次", "确定",
                                            "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // On confirm the popup switches to the new issue id
                                                    // with the returned page list; the cancel button
                                                    // does nothing.
                                                    buyPopup.updataShopBeanFromId(checkStockBean.getDataId(), checkStockBean.getPageList());
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            //库存不足
                            if (code == 10021) {
                                //直接弹出对话框
                                buyPopup.dismiss();
                                ShareDialog.showAlertDialog(ProductDetailActivity.this, "", "商品剩余人次不够导致参与失败", "确定");
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    }, requestBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示参与者信息的更多部分
     */
    private void showMoreDialog() {
        // The anonymous dialog fills its own view in initView: the full number list goucode_all,
        // rather than the shorter goucode used in the header.
        CustomAlertDialog dialog = new CustomAlertDialog(this) {

            @Override
            public void initView(View view) {
                String[] numbers = product.getCurr_uinfo().getGoucode_all().split(",");
                String deviceJoinedCount = product.getCurr_uinfo().getGonumber();
                TextView personTextView = (TextView) view.findViewById(R.id.more_dialog_person);
                KeywordHighlighter.highlightKeyword(ProductDetailActivity.this, personTextView, "您参与了： " + deviceJoinedCount + "人次", deviceJoinedCount, R.color.red_df3031);
                TextView knowView = (TextView) view.findViewById(R.id.more_dialog_know);
                knowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.more_dialog_flow);
//                填充数据
                fillNumberFlow(flowLayout, numbers);
            }
        };
        // The layout id is set before show, for the dialog to inflate it.
        dialog.setLayoutID(R.layout.person_more_layout);
        dialog.show();
    }

    /**
     * 显示帮助对话框
     */
    private void showHelpDialog() {
        CustomHelpDialog helpDialog = new CustomHelpDialog(this) {
            @Override
            public void initView(View view) {
                TextView knowTextView = (TextView) view.findViewById(R.id.more_dialog_know);
                WebView tupeView = (WebView) view.findViewById(R.id.more_dialog_flow);
                knowTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Renders the product's rule HTML in the WebView with a null base URL; a null rule
                // gives an empty page.
                tupeView.loadDataWithBaseURL(null, product.getRule() == null ? "" : product.getRule(), "text/html", "utf-8", null);
            }
        };
        helpDialog.setLayoutID(R.layout.help_layout);
        helpDialog.show();
    }

    /**
     * 填充数字表格
     */
    private void fillNumberFlow(FlowLayout flowLayout, String[] numbers) {
        int length = numbers.length;
        // Clears old cells first so that a refill does not duplicate the numbers; one params
        // object is shared by every cell.
        flowLayout.removeAllViewsInLayout();
        ViewGroup.MarginLayoutParams params
                = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        TextView firstTextView = new TextView(this);
        firstTextView.setText("竞购号码：");
        firstTextView.setTextColor(getResources().getColor(R.color.gray_999999));
        // Padding is 3 dp converted to pixels, and setTextSize(13) is in scaled pixels, for the
        // label and for each number.
        int padding = DensityUtil.dpToPx(3);
        firstTextView.setPadding(padding, padding, padding, padding);
        firstTextView.setTextSize(13);
        flowLayout.addView(firstTextView, params);
        for (int i = 0; i < length; i++) {
            TextView textView = new TextView(this);
            textView.setText(numbers[i]);
            textView.setTextColor(getResources().getColor(R.color.gray_999999));
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(13);
            flowLayout.addView(textView, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that moves more horizontally than vertically disables the pull refresh,
                // so banner swipes do not start a refresh; down at (100,200) and a move to
                // (160,220) give 60 against 20, which disables it.
                if (Math.abs(downX - event.getX()) > Math.abs(downY - event.getY())) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always re-enables pull-to-refresh.
                refreshLayout.setEnabled(true);
                break;
        }
        // The event is always passed on; this override only toggles the refresh layout.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCountdownFinished(TimerText timerText) {
        // Reloads the detail when the reveal countdown ends, so that the header switches to the
        // revealed state.
        loadProductDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CheckBean event) {
        if (buyPopup != null){
        }
    }
}
