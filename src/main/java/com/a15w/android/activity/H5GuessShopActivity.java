/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge named Jnapp. Through the bridge
 * the page asks the app to share, log in, save pictures, vote, pay, and read or write user data.
 * Bridge calls that need the UI or the network first store their arguments in fields, then post a
 * message to MessageHandler, which reads those fields and dispatches on msg.what to
 * requestGameSupport, the picture loader or shareTo. Results go back to the page as loaded
 * javascript: URLs that call Jn.moneyCallback or Jn.loginCallback. GuessWebViewClient records
 * currentPageUrl at each page start, and the login callback and several bridge methods gate user
 * data on AppUtils.isAppPage(currentPageUrl).
 */
package com.a15w.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DeviceBean;
import com.a15w.android.bean.H5LoginBean;
import com.a15w.android.bean.H5UserInfoBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.RetrunShareBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.ProgressWebView;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ApiConstants;
import unnamed.JsonUtils;
import unnamed.LoginEvent;
import unnamed.LoginNavigator;
import unnamed.PicassoImageLoader;
import unnamed.PrefsUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.StringUtils;
import unnamed.UserPrefs;

public class H5GuessShopActivity extends BaseActivity {

    private ImageView leftIcon;
    private TextView centerTitle;
    private ProgressWebView webView;
    private WebSettings webSettings;
    private UmengUtil umengUtil;
    /**
     * These four share fields are written together by jn_share and read by shareTo when the
     * handler runs; each jn_share call overwrites all four.
     */
    public String shareUrl;
    private String shareContent;
    private String shareImage;
    private String shareTitle;
    private MessageHandler handler;
    /**
     * The message codes lie outside the share channels 0 to 4, so handleMessage can treat every
     * other code as a channel index.
     */
    private static final int MSG_AGREE = 1234;
    /**
     * Holds "0.00" until a balance request succeeds, then holds the server's money string
     * unchanged.
     */
    private String userMoney = "0.00";
    /**
     * Holds the last javascript: URL built for the page; the money and login callbacks both
     * overwrite it.
     */
    private String callbackScript;
    private TextView titleView;
    /**
     * teamId and dataId are set by jn_agree and read on the handler side when the vote request is
     * sent.
     */
    private String teamId;
    private String dataId;

    private int pendingWhat;
    private String pendingData;

    private static final int MSG_DOWNLOAD_PIC = 9123;

    /**
     * Starts empty and is replaced in initData by the "url" extra with user parameters appended;
     * initWebView loads it.
     */
    private String pageUrl = "";
    /**
     * Volatile because onPageStarted writes it while bridge methods read it from the WebView's
     * JavaScript thread, and each read should see the latest page start.
     */
    private volatile String currentPageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5gutess_shop;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        umengUtil = new UmengUtil(this);
        // The no-argument Handler binds to the looper of the thread running initData, and the
        // bridge relies on that to get its work off the JavaScript thread.
        handler = new MessageHandler();
        // Registration lets onEventMainThread receive LoginEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // With no "url" extra this is null before AppUtils.appendUserParams is applied.
            pageUrl = getIntent().getStringExtra("url");
            pageUrl = AppUtils.appendUserParams(this, pageUrl);
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        // The back arrow walks the web history first and closes the activity only when there is no
        // page left to go back to.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        centerTitle = (TextView) findViewById(R.id.center_icon);
        centerTitle.setTextColor(getResources().getColor(R.color.white_ffffff));
        //init webview
        initWebView();
    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new GuessWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load skip the WebView cache and go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches JSNotify's @JavascriptInterface methods as window.Jnapp; this needs
        // the JavaScript setting enabled above.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // The load comes last, after the clients, settings and bridge are in place, so the first
        // page already sees all of them.
        webView.loadUrl(pageUrl);
    }


    /**
     * 清除cookies
     */
    public void clearCookies() {
        // CookieSyncManager.createInstance comes first because older platform versions require it
        // before CookieManager is used; removeAllCookie then drops every WebView cookie.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void initListener() {

    }

    /**
     * 请求用户余额
     */
    private void requestUserMoney() {
        RequestApi requestApi = new RequestApi<>(2, "https://apissl.service.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        // The uid and token fall back to empty strings when no user is stored, so the request bean
        // never carries null.
        reMoneyBean.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        reMoneyBean.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        requestUserMoneyBean.setData(reMoneyBean);
        try {
            // The RequestInterface method is looked up by reflection; if
            // getUserMoney(RequestUserMoneyBean) is absent, getMethod throws and the catch below
            // only prints the stack trace.
            requestApi.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) data;
                        // An empty money string is ignored, so both the stored balance and
                        // userMoney keep their previous values.
                        if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                            UserPrefs.setUserMoney(H5GuessShopActivity.this, userMoneyBean.getMoney());
                            userMoney = userMoneyBean.getMoney();
                            // The money goes in unquoted, so it is a JSON number only when the
                            // server sends a numeric string; for example, "12.50" gives
                            // javascript:Jn.moneyCallback({"money":12.50}).
                            String data1 = "{\"money\":" + userMoney + "}";
                            callbackScript = "javascript:Jn.moneyCallback(" + data1 + ")";
                            if (StringUtils.isNotEmpty(callbackScript)) {
                                webView.loadUrl(callbackScript);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String data, int position) {

                }

                @Override
                public void onError() {

                }
            }, requestUserMoneyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each known channel passes the four fields last set by jn_share to umengUtil.share. An
     * analytics event is logged only on completion, errors and cancels are ignored, and any index
     * outside 0 to 4 does nothing.
     */
    private void shareTo(int which) {
        switch (which) {
            case 0:
                umengUtil.share(UmengUtil.SINA, shareContent, shareUrl, shareImage, shareTitle, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(H5GuessShopActivity.this, "sina_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }, null);
                break;
            case 1:
                umengUtil.share(UmengUtil.WEIXIN, shareContent, shareUrl, shareImage, shareTitle, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(H5GuessShopActivity.this, "wechat_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }, null);
                break;
            case 2:
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareContent, shareUrl, shareImage, shareTitle, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(H5GuessShopActivity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareContent, shareUrl, shareImage, shareTitle, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(H5GuessShopActivity.this, "qq_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareContent, shareUrl, shareImage, shareTitle, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(H5GuessShopActivity.this, "qq_zone");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            default:
                break;
        }
    }


    /**
     * 竞猜点赞
     *
     * @param dataId dataId
     * @param teamId teamId
     */
    public void requestGameSupport(String dataId, String teamId) {
        // The values come straight from jn_agree; a null id is put into the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("dataId", dataId);
        params.put("teamId", teamId);
        RequestApi requestApi = new RequestApi<>();
        try {
            // The string result goes to onSuccessData and onFailureData, which are both empty, so
            // the page gets no feedback on the vote.
            requestApi.requestString(this, "", true, RequestInterface.class, RequestInterface.class.getMethod("getGameSupport", Map.class), new RequestApi.RequestCallbackString() {
                @Override
                public void onFailure(Object data, int position) {
                    onFailureData((String) data, position);
                }

                @Override
                public void onSuccess(Object data) {
                    onSuccessData((String) data);
                }

                public void onSuccessData(String data) {

                }

                public void onFailureData(String data, int position) {

                }

                @Override
                public void onError() {

                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * 登录后回调
     */
    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        // Only pages that AppUtils.isAppPage accepts for the current URL receive the uid and
        // token; any other page gets nothing.
        if (!AppUtils.isAppPage(currentPageUrl)) {
            return;
        }
        // The values are concatenated without escaping and then wrapped in single quotes, so the
        // page receives a JSON string. For example, uid 42 and token abc give
        // Jn.loginCallback('{"uid":"42", "token": "abc"}'); a missing id appears as "null".
        String loginJson = "{\"uid\":\"" + UserPrefs.getUserId(this) + "\", \"token\": \"" + UserPrefs.getUserToken(this) + "\"}";
        callbackScript = "javascript:Jn.loginCallback('" + loginJson + "')";
        if (StringUtils.isNotEmpty(callbackScript)) {
            webView.loadUrl(callbackScript);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, whose callbacks fire after the user returns from a
        // share app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the bus unregistered, so no further LoginEvent reaches a
        // destroyed view.
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * WebView calls these methods on its own JavaScript thread, not the main thread; that is why
     * view work goes through handler or View.post.
     */
    public class JSNotify {

        @JavascriptInterface
        public void jn_related(int page, String data) {
            // For page 5 the class name is stored in ApiConstants.returnActivityName before
            // AppUtils.openPage runs.
            if (page == 5) {
                ApiConstants.returnActivityName = "com.a15w.android.activity.H5GuessShopActivity";
            }
            AppUtils.openPage(H5GuessShopActivity.this, page, data);
        }

        @JavascriptInterface
        public void jn_share(int shareChannel, String shareTitle, String shareContent, String shareLink, String shareImg) {
            H5GuessShopActivity.this.shareContent = shareContent;
            H5GuessShopActivity.this.shareUrl = shareLink;
            H5GuessShopActivity.this.shareImage = shareImg;
            H5GuessShopActivity.this.shareTitle = shareTitle;
            // The share fields are assigned before the message is sent, so the handler reads this
            // call's values; the channel index travels as msg.what.
            Message msg = handler.obtainMessage();
            msg.what = shareChannel;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_downloadPic(String imgUrl) {
            // A null or empty URL is dropped before any message is posted.
            if (!TextUtils.isEmpty(imgUrl)) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOWNLOAD_PIC;
                msg.obj = imgUrl;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jn_agree(int os, String dataId, String teamId) {
            H5GuessShopActivity.this.dataId = dataId;
            H5GuessShopActivity.this.teamId = teamId;
            Message msg = handler.obtainMessage();
            msg.what = MSG_AGREE;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_pay(int payType, String payParams) {
        }

        @JavascriptInterface
        public void jn_login() {
            LoginNavigator.startLoginActivity(H5GuessShopActivity.this);
        }

        @JavascriptInterface
        public String jn_device_info() {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId2(H5GuessShopActivity.this));
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());
            return JsonUtils.toJson(deviceBean);
        }

        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean h5LoginBean = new H5LoginBean();
            // On pages that are not app pages this returns the JSON of an empty bean, so the page
            // still gets parseable JSON.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(h5LoginBean);
            }
            h5LoginBean.setToken(UserPrefs.getUserToken(H5GuessShopActivity.this));
            h5LoginBean.setUserid(UserPrefs.getUserId(H5GuessShopActivity.this));
            return JsonUtils.toJson(h5LoginBean);
        }

        @JavascriptInterface
        public void jn_image(String imgUrl, String cateTitle, String postTitle) {
            Intent intent = new Intent(H5GuessShopActivity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", null == cateTitle ? "" : cateTitle);
            intent.putExtra("url", null == imgUrl ? "" : imgUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jn_setData(String key, String value) {
            // On pages that are not app pages, writes are ignored and jn_getData returns "".
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue((Context) H5GuessShopActivity.this, key, (Object) value);
        }

        @JavascriptInterface
        public String jn_getData(String key) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            // The cast assumes the value stored under the key is a String; any other type throws
            // ClassCastException.
            return (String) PrefsUtil.getValue(H5GuessShopActivity.this, key, "");
        }

        @JavascriptInterface
        public void jn_comment(String stage_id, String title) {
            AppUtils.loginAndLoadTopic(H5GuessShopActivity.this, stage_id, title);
        }

        @JavascriptInterface
        public String jn_getShare() {
            // Returns a freshly built bean, not the fields stored by jn_share.
            RetrunShareBean retrunShareBean = new RetrunShareBean();
            return JsonUtils.toJson(retrunShareBean);
        }

        @JavascriptInterface
        public void jn_getMoney() {
            // The balance reaches the page asynchronously through Jn.moneyCallback, not as a
            // return value.
            requestUserMoney();
        }

        @JavascriptInterface
        public void jn_setTitle(final String title) {
            if (!TextUtils.isEmpty(title)) {
                // post moves setText onto the UI thread, since the bridge thread cannot touch
                // views; a null or empty title is skipped and the rest is trimmed.
                centerTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        centerTitle.setText(title.trim());
                    }
                });
            }
        }

        @JavascriptInterface
        public void jn_buy(String payJson) {
            // The JSON is passed unparsed to PaymentSubmitActivity under "pay_json".
            Intent mIntent = new Intent(H5GuessShopActivity.this, PaymentSubmitActivity.class);
            mIntent.putExtra("pay_json", payJson);
            startActivity(mIntent);
        }

        @JavascriptInterface
        public String jn_user_info() {
            H5UserInfoBean mUserInfo = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(mUserInfo);
            }
            mUserInfo.setUserid(UserPrefs.getUserId(H5GuessShopActivity.this));
            mUserInfo.setToken(UserPrefs.getUserToken(H5GuessShopActivity.this));
            mUserInfo.setUsername(UserPrefs.getUserNickname(H5GuessShopActivity.this));
            mUserInfo.setIcon(UserPrefs.getUserAvatar(H5GuessShopActivity.this));
            // The money is read from preferences, which hold the value last saved by
            // requestUserMoney.
            mUserInfo.setMoney(UserPrefs.getUserMoney(H5GuessShopActivity.this));
            return JsonUtils.toJson(mUserInfo);
        }
    }

    //0 新浪微博，1 微信，2 朋友圈，3 QQ好友，4 QQ空间
    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Any code other than the two message codes is taken as a share channel; for example,
            // what 3 calls shareTo(3), and 7 reaches shareTo's default and does nothing.
            if (msg.what == MSG_AGREE) {
                requestGameSupport(dataId, teamId);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    PicassoImageLoader.init(H5GuessShopActivity.this, url, "");
                }
            } else {
                shareTo(msg.what);
            }
            // super is called after the dispatch and adds nothing to it.
            super.handleMessage(msg);
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar's layout is reset on every progress update to full width and 5 px high, at
            // the top left of the view.
            ProgressBar progressbar = webView.getProgressbar();
            AbsoluteLayout.LayoutParams progressBarLayoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
            progressbar.setLayoutParams(progressBarLayoutParams);
            progressbar.setIndeterminate(false);
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            // At 100 the bar is hidden; any lower value shows it again, so after 100 a new load
            // reporting 10 makes it visible.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    public class GuessWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default lets the WebView load every URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The URL is recorded before super so bridge checks see the new page as soon as it
            // starts loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Delegates to the default handler, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
