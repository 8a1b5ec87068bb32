/*
 * Shows the user's balance and a web page whose address is read from UserPrefs, with buttons for
 * back, recharge and the record list. onInit registers the activity with the default EventBus and
 * onDestroy unregisters it. While registered, each CheckBean event starts a balance request
 * through UserApi on an IO thread, and the result is handled on the main thread. A non-empty
 * balance is written back to UserPrefs before it is shown formatted, so other code reading the
 * stored value sees the update.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.ApiConstants;
import rx.schedulers.Schedulers;
import unnamed.MoneyFormatter;
import unnamed.UserApi;
import unnamed.CheckBean;
import unnamed.UserPrefs;

/**
 * Shows the stored balance and loads the stored coin description page in a WebView. The balance is
 * fetched again whenever a CheckBean is posted.
 */
public class MyAccountInfoActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView titleText;
    private TextView recordText;
    private TextView rechargeText;
    private WebView webView;
    private TextView moneyText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account_info;
    }

    @Override
    protected void onInit(Bundle bundle) {
        // Registration runs after the base setup and lasts until onDestroy, so a CheckBean posted
        // while this screen is in the background still starts a balance request.
        super.onInit(bundle);
        EventBus.getDefault().register(this);

    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        // Back, record and recharge clicks all go to onClick below, which chooses the action by
        // view id.
        leftIcon.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("我的账户");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));

        recordText = (TextView) findViewById(R.id.right_icon);
        recordText.setText("记录");
        recordText.setTextColor(getResources().getColor(R.color.gray_999999));
        recordText.setOnClickListener(this);
        recordText.setPadding(0, 0, 0, 0);

        rechargeText = (TextView) findViewById(R.id.tv_to_recharge);
        rechargeText.setOnClickListener(this);

        moneyText = (TextView) findViewById(R.id.tv_my_account);

        // The WebView is only configured here; loadData gives it the address to load.
        initWebView();
    }

    private void initWebView() {

        webView = (WebView) findViewById(R.id.web_view);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load go to the network, so the page reflects the server's
        // current content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true); //支持Js
        webSettings.setBuiltInZoomControls(true);// 设置内置缩放控件。若为false，则该WebView不可缩放
        webSettings.setSupportZoom(false);// 不支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // A wide viewport with overview mode lays the page out at its own width and then scales it
        // down to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // DOM storage is enabled for pages that keep data in local or session storage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void loadData() {
        // The cached balance appears as stored, unformatted. The formatted value only replaces it
        // after a CheckBean triggers a fetch.
        moneyText.setText(UserPrefs.getUserMoney(this));
        webView.loadUrl(UserPrefs.getCoinDesc(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.tv_to_recharge:
                // The full class name is stored in the static ApiConstants.returnActivityName
                // before the recharge page starts, so this string must change if the class is
                // renamed or moved.
                ApiConstants.returnActivityName = "com.a15w.android.activity.MyAccountInfoActivity";
                Intent intent = new Intent(this, H5GuessShopActivity.class);
                // The recharge page gets its target address in the "url" extra.
                intent.putExtra("url", UserPrefs.getCoinUrl(this));
                startActivity(intent);
                break;
            case R.id.right_icon:
                Intent recordIntent = new Intent(this, AccountRecordActivity.class);
                startActivity(recordIntent);
                break;
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread. The network work still
     * moves to an IO thread below. The event's fields are not read; only its arrival matters.
     */
    @Subscribe
    public void onEventMainThread(CheckBean event) {
        requestUserMoney();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further CheckBean deliveries. A request already sent still reaches
        // onSuccess and writes to moneyText.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps uid and token in a request bean; missing values are sent as empty strings, not null.
     */
    private void requestUserMoney() {
        RequestUserMoneyBean bean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean money = new RequestUserMoneyBean.ReMoneyBean();
        money.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        money.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        bean.setData(money);
        // subscribeOn runs the call on an IO thread, and observeOn returns the result to the main
        // thread, which updateMoney needs in order to set moneyText.
        UserApi.getUserMoney(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserMoneyBean>(this) {
                    @Override
                    public void onSuccess(UserMoneyBean result) {
                        updateMoney(result);
                    }

                    @Override
                    public void onApiError(int code, String message, Object t) {
                        // This only delegates to DefaultSubscriber, so the shown and stored
                        // balance keep their previous values.
                        super.onApiError(code, message, t);
                    }

                    // A null bean or an empty money string leaves both the stored and the shown
                    // balance unchanged. Otherwise the raw string is stored first and then parsed
                    // for display. For example, "12.5" is stored as "12.5" and shown as
                    // MoneyFormatter.format(12.5).
                    public void updateMoney(UserMoneyBean bean) {
                        if (bean != null && !TextUtils.isEmpty(bean.getMoney())) {
                            UserPrefs.setUserMoney(MyAccountInfoActivity.this, bean.getMoney());
                            moneyText.setText(MoneyFormatter.format(Double.parseDouble(bean.getMoney())));
                        }
                    }

                });
    }
}
