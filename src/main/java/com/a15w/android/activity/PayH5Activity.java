/*
 * Shows a detail page (news, video, game, match video, topic) or a plain web address in a WebView,
 * and links the page's JavaScript to native features such as login data, storage, comments, video,
 * full screen, sharing and payment. initActivity reads the intent and picks the share identity,
 * and initWebView loads a bundled HTML page chosen by pageType. Once a page finishes loading while
 * pendingLoad is set, requestDetail fetches the content JSON, may start the native player, and
 * pushes the data into the page through Jn.setData. JsBridge methods run on a WebView-owned
 * thread, not the main thread, so most of them store their arguments in fields and post a Message
 * that MessageHandler handles on the main thread. Replies reach the page as loaded javascript:
 * URLs that call Jn functions, and the fullScreen field is shared by the bridge, the player
 * toggle, the back key and updateSystemUi.
 */
package com.a15w.android.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DeviceBean;
import com.a15w.android.bean.H5Bean;
import com.a15w.android.bean.H5LoginBean;
import com.a15w.android.bean.H5UserInfoBean;
import com.a15w.android.bean.RetrunShareBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.ProgressWebView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.tencent.qcload.playersdk.player.TencentExoPlayer;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapSaver;
import unnamed.JsonUtil;
import unnamed.ImageLoader;
import unnamed.ShareDialog;
import unnamed.DensityUtil;
import unnamed.PrefsUtil;
import unnamed.LoginNavigator;
import unnamed.StringUtils;
import unnamed.AppUtils;
import unnamed.UserPrefs;
import unnamed.DeviceUtils;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.FlagBean;
import unnamed.CheckBean;
import unnamed.LoginEvent;

public class PayH5Activity extends BaseActivity {

    /**
     * Page-type codes read from the EXTRA_TYPE extra. TYPE_PHOTO, TYPE_LIVE, TYPE_ALBUM and
     * TYPE_AUDIO have no branch in initWebView or onPageFinished, so for them the WebView loads no
     * page and no detail is requested.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_LIVE = 4;
    public static final int TYPE_URL = 5;
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_ALBUM = 7;
    public static final int TYPE_AUDIO = 8;
    public static final int TYPE_TOPIC = 9;

    /**
     * Intent extra keys read in initActivity. The EXTRA_ID value is a content id passed to
     * requestDetail, except for TYPE_URL, where it is the full address loaded into the WebView.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    public static String EXTRA_PUSH = "push";
    /**
     * Codes for MessageHandler. Any other what value is treated as a share site in share(), so
     * these codes must stay clear of the share codes 0 to 4 that jn_share passes straight through
     * as msg.what.
     */
    private static final int MSG_AGREE = 1234;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_VIDEO_PLAY = 3456;
    private static final int MSG_SET_HORIZONTAL = 4567;
    private static final int MSG_VOTE = 5678;
    private static final int MSG_GET_COMMENT = 6789;
    private static final int MSG_GET_MORE_COMMENT = 7890;
    private static final int MSG_DOWNLOAD_PIC = 9123;

    /**
     * These defaults hold only when the intent has no extras at all. If extras exist but lack a
     * key, getInt gives 0 (TYPE_NEWS) and getString gives null for the id.
     */
    private int pageType = TYPE_VIDEO;
    private String contentId = "1";
    /**
     * 从推送跳转
     */
    private String pushValue;
    private WebSettings webSettings;
    private ProgressWebView webView;
    private EditCommentView commentView;
    /**
     * Written by jn_agree on the bridge thread and read when MSG_AGREE is handled. A second call
     * before the message is handled replaces the ids the first one stored.
     */
    private String dataId, teamId;
    private ImageView leftIcon;
    private TextView rightIcon;
    /**
     * Holds the most recent javascript: URL built for the page. Several callbacks overwrite it, so
     * it is only meaningful right after it is assigned.
     */
    private String jsCommand;
    private MessageHandler handler;

    private VideoRootFrame videoFrame;
    /**
     * Shared full-screen state. It is set by jn_setHorizontal, enterFullScreen, exitFullScreen and
     * setFullScreen, and read by onKeyDown and updateSystemUi.
     */
    private boolean fullScreen = false;
    private String videoUrl;
    private boolean videoPrepared;
    private String videoType;// 为2时显示视频播放器

    /**
     * Filled from the detail JSON in requestDetail's onSuccess. changyanSid starts as "", so
     * onResume passes an empty topic to commentView until the detail arrives.
     */
    private String changyanSid;
    private String topicTitle;
    private String thumbnail;
    private String shareUrl;
    private String excerpt;

    private boolean commentsLoaded;

    private boolean pageLoaded;

    /**
     * 页面详情相关信息的bean
     */
    private H5Bean h5Bean;

    private View titleLayout;
    private UmengUtil umengUtil;
    private String shareTitle;
    public String shareContent;
    private String shareLink;
    /**
     * The share identity is picked at random once per activity and reused for every jn_getShare
     * call.
     */
    private Random random;
    private String[] shareNames;
    private String shareName;
    private int shareIcon;
    private int[] shareIcons;
    private int shareIconIndex;
    private Bitmap shareBitmap;
    /**
     * True until the first successful detail response, so every page finish before that starts
     * another detail request, and none do after it.
     */
    private boolean pendingLoad;
    /**
     * Volatile because onPageStarted writes it on the main thread while bridge methods read it on
     * the WebView's JavaScript thread to decide whether to return user data.
     */
    private volatile String currentPageUrl;

    /**
     * Reads the type, id and push flag from the intent, registers for EventBus events, and picks
     * the share name and icon. The activity is unregistered again in onDestroy.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        if (getIntent().getExtras() != null) {
            pageType = getIntent().getExtras().getInt(EXTRA_TYPE);
            contentId = getIntent().getExtras().getString(EXTRA_ID);
            // A missing push extra becomes "" rather than null.
            pushValue = getIntent().getExtras().getString(EXTRA_PUSH, "");
        }

        EventBus.getDefault().register(this);

        changyanSid = "";
        commentsLoaded = false;
        videoPrepared = false;
        pageLoaded = false;
        umengUtil = new UmengUtil(this);
        handler = new MessageHandler();
        pendingLoad = true;
        shareNames = this.getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) yields 0 to 10, one value for each of the eleven icons in the array below.
        shareIconIndex = random.nextInt(11);
        shareIcons = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three, R.drawable.share_four, R.drawable.share_five, R.drawable.share_six, R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine, R.drawable.share_ten, R.drawable.share_eleven};
        // Both the string array and the icon array must be longer than the index. Otherwise index
        // 0 is used for both, so the name and icon stay a pair. For example, index 7 with only
        // five names falls back to name 0 and icon 0.
        if (shareNames.length > shareIconIndex && shareIcons.length > shareIconIndex) {
            shareName = shareNames[shareIconIndex];
            shareIcon = shareIcons[shareIconIndex];
        } else {
            shareName = shareNames[0];
            shareIcon = shareIcons[0];
        }
        // Decoded once here. jn_getShare later encodes this bitmap to Base64 for the page.
        shareBitmap = BitmapSaver.decodeResource(this, shareIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initViews() {
        // The page starts in portrait. Only the full-screen helpers switch to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        // Unlike the back key in onKeyDown, this button posts the checked CheckBean every time,
        // not only when MainActivity had to be started first.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(PayH5Activity.this, com.a15w.android.main.MainActivity.class);
                    startActivity(intent);
                }
                CheckBean userMoneyEvent = new CheckBean();
                userMoneyEvent.setChecked(true);
                EventBus.getDefault().post(userMoneyEvent);
                finish();
            }
        });
        rightIcon = (TextView) findViewById(R.id.right_icon);
        commentView = (EditCommentView) findViewById(R.id.et_comment);
        videoFrame = (VideoRootFrame) findViewById(R.id.player);
        initWebView();
    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        // With no cache, the bundled pages and the content they request are fetched again each
        // time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets a secure page load some insecure
            // subresources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach JsBridge as the global object Jnapp, for example
        // Jnapp.jn_login_info().
        webView.addJavascriptInterface(new JsBridge(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        // 禁止缩放
        webSettings.setSupportZoom(false);
        webView.requestFocus();
        // 去掉网页滚动的白色
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 支持缩放(适配到当前屏幕)
        webSettings.setLoadWithOverviewMode(true);
        // 设置此属性，可任意比例缩放。
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // Detail types load a bundled asset page, which then receives its data through Jn.setData
        // after onPageFinished. TYPE_VIDEO and TYPE_MATCH_VIDEO share the same asset.
        switch (pageType) {
            case TYPE_NEWS:
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case TYPE_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case TYPE_URL:
                // A plain web address gets no comment box, no right icon and, because
                // onPageFinished has no TYPE_URL branch, no detail request.
                commentView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                webView.loadUrl(contentId);
                break;
            case TYPE_MATCH_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_TOPIC:
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Styles the ProgressWebView's bar on every progress callback: 5 pixels high at the top left
     * with the app drawable. It is hidden at 100 and shown with the current value otherwise.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressBar progressbar = webView.getProgressbar();
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
            progressbar.setLayoutParams(lp);
            progressbar.setIndeterminate(false);
            Drawable drawable = getResources().getDrawable(R.drawable.progressdrawable);
            progressbar.setProgressDrawable(drawable);
            // For example, 40 makes the bar visible at 40, and 100 hides it until the next load
            // reports less.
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

    /**
     * Keeps web links inside this WebView, sends other schemes to the system, records the current
     * address for the bridge checks, and starts the detail request after a page loads.
     */
    public class PageWebViewClient extends WebViewClient {
        /**
         * 拦截URL，在内部进行加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "http" prefix already covers https. Any other scheme, such as tel: or a custom
            // app scheme, goes to an ACTION_VIEW intent.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no installed app handles the scheme, the error is only logged and the
                    // navigation is dropped.
                    e.printStackTrace();
                }
            }
            // Returning true in every case means the WebView never loads a link by itself; http
            // links are reloaded explicitly above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This address is what AppUtils.isAppPage checks before the bridge hands out the
            // token, user data or stored values.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skips the detail request once the activity is finishing, so no response arrives for
            // a closing screen.
            if(isFinishing()){
                return;
            }
            // Every page finish triggers this until a detail response succeeds, including finishes
            // of pages reached by links. After success, further navigation loads no new detail.
            if (pendingLoad) {
                switch (pageType) {
                    case TYPE_NEWS:
                        requestDetail("getNewsDetail", contentId);
                        break;
                    case TYPE_VIDEO:
                        requestDetail("getVideoDetail", contentId);
                        break;
                    case TYPE_GAME:
                        requestDetail("getMatchDetail", contentId);
                        break;
                    case TYPE_MATCH_VIDEO:
                        requestDetail("getMatchVideoDetail", contentId);
                        break;
                    case TYPE_TOPIC:
                        requestDetail("getSpecialDetail", contentId);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Methods the page calls as Jnapp.jn_*. They run on a WebView thread, so any work that touches
     * views is posted to handler; the methods that only start activities or read preferences do
     * their work directly.
     */
    public class JsBridge {
        @JavascriptInterface
        public void jn_image(String url, String title, String description) {
            Intent intent = new Intent(PayH5Activity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", title == null ? "" : title);
            intent.putExtra("url", url == null ? "" : url);
            startActivity(intent);
        }

        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean loginBean = new H5LoginBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(loginBean);
            }
            loginBean.setToken(UserPrefs.getUserToken(PayH5Activity.this));
            loginBean.setUserid(UserPrefs.getUserId(PayH5Activity.this));
            return JsonUtil.toJson(loginBean);
        }

        @JavascriptInterface
        public String jn_device_info() {
            // Reports the platform, device id and app version. The version code is turned into a
            // string by concatenating it with "".
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(DeviceUtils.getDeviceId2(PayH5Activity.this));
            deviceBean.setVersionCode(AppUtils.getVersionCode() + "");
            deviceBean.setVersionName(AppUtils.getVersionName());
            return JsonUtil.toJson(deviceBean);
        }

        @JavascriptInterface
        public void jn_login() {
            // A later LoginEvent, whenever one is posted, reaches the page through
            // onEventMainThread as a Jn.loginCallback call.
            LoginNavigator.startLoginActivity(PayH5Activity.this);
        }

        @JavascriptInterface
        public void jn_agree(int type, String dataId, String teamId) {
            PayH5Activity.this.dataId = dataId;
            PayH5Activity.this.teamId = teamId;
            Message msg = handler.obtainMessage();
            msg.what = MSG_AGREE;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_pay(int type, String data) {
        }

        @JavascriptInterface
        public void jn_related(int type, String data) {
            if (type == 1 || type == 6) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_RELATED;
                handler.sendMessage(msg);
            }

            DeviceUtils.openPage(PayH5Activity.this, type, data);
        }

        @JavascriptInterface
        public void jn_video(int type, String data) {
            // Only type 101 starts the player, and only while it is hidden. videoUrl is set before
            // the message so that confirmPlayVideo plays this address.
            if (type == 101) {
                if (videoFrame.getVisibility() == View.GONE) {
                    videoUrl = data;
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_VIDEO_PLAY;
                    handler.sendMessage(msg);
                }
            }
        }

        /**
         * 用于js存储数据
         */
        @JavascriptInterface
        public void jn_setData(String key, String value) {
            // Writes go to the app preferences under a key chosen by the page, and are dropped
            // silently when the current page fails AppUtils.isAppPage.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue((Context) PayH5Activity.this, key, (Object) value);
        }

        /**
         * 获取js存储数据
         */
        @JavascriptInterface
        public String jn_getData(String key) {
            // Returns "" when the page fails the check or the key is absent. The cast expects the
            // String that jn_setData stores.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            return (String) PrefsUtil.getValue(PayH5Activity.this, key, "");
        }

        @JavascriptInterface
        public void jn_comment(String id, String title) {
            DeviceUtils.loginAndLoadTopic(PayH5Activity.this, id, title);
        }

        @JavascriptInterface
        public String jn_getShare() {
            String title;
            String icon;
            RetrunShareBean shareBean = new RetrunShareBean();
            if (shareBitmap == null) {
                shareBean.setBaseIcon("");
            } else {
                icon = BitmapSaver.toBase64(shareBitmap);
                shareBean.setBaseIcon(icon);
            }
            if (shareName == null) {
                shareBean.setTitle("");
            } else {
                title = shareName;
                shareBean.setTitle(title);
            }
            return JsonUtil.toJson(shareBean);
        }

        @JavascriptInterface
        public void jn_setHorizontal(String isHorizontal) {
            // parseBoolean gives true only for "true" in any letter case. Null or any other text
            // gives false and so leaves full screen.
            fullScreen = Boolean.parseBoolean(isHorizontal);
            Message msg = handler.obtainMessage();
            msg.what = MSG_SET_HORIZONTAL;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_share(int site, String data, String title, String content, String link) {
            shareTitle = title;
            shareContent = content;
            shareLink = link;
            Message msg = handler.obtainMessage();
            msg.what = site;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_vote(String dataId, String projectId, String projectOptionId, String lotteryId) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_VOTE;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_getComment(String sourceId,String sourceTitle) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_COMMENT;
            // getData creates an empty Bundle when the message has none, so the id and title
            // travel in it to loadTopicList.
            Bundle b = msg.getData();
            b.putString("sourceId",sourceId);
            b.putString("sourceTitle",sourceTitle);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_getMoreComment(String lastCmtId, String page, String limit,String topicId) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_MORE_COMMENT;
            Bundle b = new Bundle();
            b.putString("topicId",topicId);
            b.putString("page",page);
            b.putString("limit",limit);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_downloadPic(String base64code) {
            // A null or empty payload is ignored. Otherwise the Base64 text rides in msg.obj to
            // the handler.
            if (!TextUtils.isEmpty(base64code)) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOWNLOAD_PIC;
                msg.obj = base64code;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jn_buy(String json) {
            // Passes the page's JSON unchanged to the payment screen under the "pay_json" extra.
            Intent intent = new Intent(PayH5Activity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", json);
            startActivity(intent);
        }

        @JavascriptInterface
        public String jn_user_info(String type) {
            // The type argument is not used. As with jn_login_info, the user fields are filled
            // only when currentPageUrl passes AppUtils.isAppPage; otherwise an empty bean is
            // returned.
            H5UserInfoBean h5UserInfoBean = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(h5UserInfoBean);
            }
            h5UserInfoBean.setUserid(UserPrefs.getUserId(PayH5Activity.this));
            h5UserInfoBean.setToken(UserPrefs.getUserToken(PayH5Activity.this));
            h5UserInfoBean.setUsername(UserPrefs.getUserNickname(PayH5Activity.this));
            h5UserInfoBean.setIcon(UserPrefs.getUserAvatar(PayH5Activity.this));
            h5UserInfoBean.setMoney(UserPrefs.getUserMoney(PayH5Activity.this));
            return JsonUtil.toJson(h5UserInfoBean);
        }
    }

    /**
     * Sends dataId and teamId to getGameSupport. The RequestInterface method is looked up by name
     * through reflection, and if it is missing, NoSuchMethodException is only logged and no
     * request is made.
     */
    public void requestGameSupport(String dataId, String teamId) {
        Map<String, String> opt = new HashMap<String, String>();
        opt.put("dataId", dataId);
        opt.put("teamId", teamId);
        RequestApi<String> request = new RequestApi<String>();
        try {
            request.requestString(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getGameSupport",
                            Map.class), new RequestApi.RequestCallbackString<String>() {

                        @Override
                        public void onFailure(String json, int code) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSuccess(String json) {

                        }
                    }, opt);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the detail for a page type using the RequestInterface method named by
     * onPageFinished, looked up with a single String parameter. The response fills the share and
     * topic fields, may start the video, and is then injected into the page.
     */
    public void requestDetail(final String method, String id) {
        RequestApi<String> request = new RequestApi<String>(1, "");
        try {
            request.requestString(this, "", true, RequestInterface.class, RequestInterface.class.getMethod(method, String.class), new RequestApi.RequestCallbackString<String>() {
                @Override
                public void onFailure(String json, int code) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(String json) {
                    // Cleared before parsing, so a response whose JSON fails to parse still stops
                    // further detail requests.
                    pendingLoad = false;
                    try {
                        JSONObject object = new JSONObject(json);
                        // Each field changes only when its key is present and not JSON null.
                        // Otherwise it keeps its previous value.
                        if (!object.isNull("changyanSid")) {
                            changyanSid = object.getString("changyanSid");
                        }
                        if (!object.isNull("title")) {
                            topicTitle = object.getString("title");
                        }
                        if (!object.isNull("thumbnail")) {
                            thumbnail = object.getString("thumbnail");
                        }
                        if (!object.isNull("shareUrl")) {
                            shareUrl = object.getString("shareUrl");
                        }
                        if (!object.isNull("shareUrl")) {
                            shareUrl = object.getString("shareUrl");
                        }
                        if (!object.isNull("excerpt")) {
                            excerpt = object.getString("excerpt");
                        }
                        if (!object.isNull("videoType")) {
                            videoType = object.getString("videoType");
                        }
                        // A videoType of "2" shows the native player. With a videoUrl, it plays at
                        // once on WiFi; otherwise it asks first, and choosing cancel closes the
                        // whole activity, unlike confirmPlayVideo, where cancel only keeps the
                        // page.
                        if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                            videoFrame.setVisibility(View.VISIBLE);
                            if (!object.isNull("videoUrl")) {
                                videoUrl = object.getString("videoUrl");
                                if (AppUtils.isWifiConnected()) {
                                    playVideo();
                                } else {
                                    ShareDialog.showConfirmDialog(PayH5Activity.this, "", "当前网络无WiFi,是否继续播放", "确定", "取消",
                                            new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            playVideo();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PayH5Activity.this.finish();
                                        }
                                    });
                                }
                            }
                        } else {
                            videoFrame.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, using whatever topic values are held at that
                    // point.
                    commentView.setTopic(changyanSid, topicTitle, "");
                    h5Bean = new H5Bean();
                    String data;
                    // The raw response is wrapped as the content of a keyed object, so it must be
                    // JSON object text. For example, a video response {"title":"A"} gives
                    // javascript:Jn.setData({"key":"videoInitDetail", "content": {"title":"A"}}).
                    if (pageType == TYPE_NEWS) {
                        h5Bean.setKey("newsInitDetail");
                        h5Bean.setContent(json);
                        data = "{\"key\":\"newsInitDetail\", \"content\": " + json + "}";
                    } else {
                        // Any type that has no branch below keeps data as "", which yields
                        // javascript:Jn.setData().
                        data = "";
                    }
                    if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
                        h5Bean.setKey("videoInitDetail");
                        h5Bean.setContent(json);
                        data = "{\"key\":\"videoInitDetail\", \"content\": " + json + "}";
                    }
                    if (pageType == TYPE_GAME) {
                        h5Bean.setKey("gameInitDetail");
                        h5Bean.setContent(json);
                        data = "{\"key\":\"gameInitDetail\", \"content\": " + json + "}";
                    }
                    if (pageType == TYPE_TOPIC) {
                        h5Bean.setKey("topicInitDetail");
                        h5Bean.setContent(json);
                        data = "{\"key\":\"topicInitDetail\", \"content\": " + json + "}";
                    }
                    jsCommand = "javascript:Jn.setData(" + data + ")";
                    if (StringUtils.isNotEmpty(jsCommand)) {
                        webView.loadUrl(jsCommand);
                    }
                }
            }, id);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back while the player is visible and in full screen leaves full screen and consumes the key.
     * Otherwise, if MainActivity is not running, it is started, a checked CheckBean is posted and
     * this screen finishes. When MainActivity is running, the default back handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoFrame != null && videoFrame.getVisibility() == View.VISIBLE && fullScreen) {
                Class clz = videoFrame.getClass();
                try {

                    // VideoRootFrame's private field "player" is read through reflection to reach
                    // its controls. If the field is absent or inaccessible, the error is logged
                    // but the key is still consumed.
                    Field field = clz.getDeclaredField("player");
                    field.setAccessible(true);
                    TencentExoPlayer player = (TencentExoPlayer) field.get(videoFrame);
                    player.getPlayerControl().toggleFullScreen();
                    ImageButton mFullscreenBtn = (ImageButton) videoFrame.findViewById(R.id.fullscreen);
                    if (mFullscreenBtn != null) {
                        // Puts the button back to its stretch icon to match the non-full-screen
                        // state.
                        mFullscreenBtn.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(PayH5Activity.this, com.a15w.android.main.MainActivity.class);
                    startActivity(intent);
                    CheckBean userMoneyEvent = new CheckBean();
                    userMoneyEvent.setChecked(true);
                    EventBus.getDefault().post(userMoneyEvent);
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the comment topic, which may have changed while paused, for example after the
        // detail arrived.
        commentView.setTopic(changyanSid, topicTitle, "");
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
            try {
                // Only video page types resume the WebView, through a reflective lookup of
                // onResume. Any lookup or call failure is logged and ignored.
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses the WebView for video page types before the activity pauses, mirroring onResume.
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
            try {
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, matching the register call in initActivity.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        if (videoFrame != null) {
            videoFrame.release();
        }
        // ShareDialog keeps its dialog in a static field, so it is dismissed and cleared here to
        // keep it from holding this activity after it is destroyed.
        if (ShareDialog.dialog != null) {
            ShareDialog.dialog.dismiss();
            ShareDialog.dialog = null;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        if (!AppUtils.isAppPage(currentPageUrl)) {
            return;
        }
        String token = UserPrefs.getUserToken(PayH5Activity.this);
        String uid = UserPrefs.getUserId(PayH5Activity.this);
        // The JSON is passed as a single-quoted string literal. For example, uid 42 and token abc
        // give javascript:Jn.loginCallback('{"uid":"42", "token": "abc"}').
        String json = "{\"uid\":\"" + uid + "\", \"token\": \"" + token + "\"}";
        jsCommand = "javascript:Jn.loginCallback('" + json + "')";
        if (StringUtils.isNotEmpty(jsCommand)) {
            webView.loadUrl(jsCommand);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean event) {
        // A true flag asks the page to reload its comments. A false flag does nothing.
        if (event.getFlag()) {
            webView.loadUrl("javascript:Jn.refreshComment()");
        }
    }



    /**
     * Created in initActivity on the main thread, so every message posted from the bridge is
     * handled there. Known codes run their action, and any other code is passed to share() as a
     * share site.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AGREE) {
                requestGameSupport(dataId, teamId);
            } else if (msg.what == MSG_RELATED) {
            } else if (msg.what == MSG_VIDEO_PLAY) {
                confirmPlayVideo();
            } else if (msg.what == MSG_SET_HORIZONTAL) {
                setFullScreen(fullScreen);
            } else if (msg.what == MSG_VOTE) {
                handleVote();
            } else if (msg.what == MSG_GET_COMMENT) {
                // The id and title come from the Bundle filled by jn_getComment.
                Bundle b = msg.getData();
                String sourceId = b.getString("sourceId");
                String sourceTitle = b.getString("sourceTitle");
                loadTopicList(sourceId,sourceTitle);
            } else if (msg.what == MSG_GET_MORE_COMMENT) {
                // Reads the topic id, page and limit from the Bundle filled by jn_getMoreComment.
                // They are still text here and are parsed in loadTopicComments.
                Bundle b = msg.getData();
                String topicId = b.getString("topicId");
                String page = b.getString("page");
                String limit = b.getString("limit");
                loadTopicComments(topicId,page,limit);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                String base64code = (String)msg.obj;
                String savePath = "";

                if (!TextUtils.isEmpty(base64code)) {
                    ImageLoader.init(PayH5Activity.this,base64code,savePath);
                }
            } else {
                share(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Fetches one page of comments for a topic from CyanSdk, using the SDK's configured style,
     * order, depth and sub-size. It hands the result to the page through Jn.addComment with type
     * "1", which marks a paged result; loadTopicList uses type "0" for the initial load.
     */
    private void loadTopicComments(String sourceId, String page, String limit) {
        // The first parameter is named sourceId but receives the topic id from
        // MSG_GET_MORE_COMMENT. Non-numeric text makes the parse calls throw.
        CyanSdk.getInstance(PayH5Activity.this).getTopicComments(Long.parseLong(sourceId), Integer.parseInt(limit),Integer.parseInt(page), CyanSdk.config.ui.style, CyanSdk.config.ui.order,CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>(){
            @Override
            public void onRequestSucceeded(TopicCommentsResp topicCommentsResp) {
                handleCommentsResp(topicCommentsResp);
            }

            public void handleCommentsResp(TopicCommentsResp topicCommentsResp) {
                // Each literal % in the serialized response becomes %25, so the text survives the
                // percent-decoding applied to a loaded javascript: URL. Code "10000" marks
                // success.
                String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",\"data\": " + JsonUtil.toJson(topicCommentsResp).replace("%", "%25")+"}";
                jsCommand = "javascript:Jn.addComment(" + json + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // On failure the page still gets an addComment call, with code "10001" and the
                // same type "1", so it can tell this apart from a success.
                jsCommand = "javascript:Jn.addComment(" + "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"}" + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }
        });

    }

    /**
     * Loads the topic by source id and title with the configured latest and hot comment counts.
     * The result or failure reaches the page through Jn.addComment with type "0".
     */
    private void loadTopicList(String sourceId, String sourceTitle) {
        CyanSdk.getInstance(this).statListLoadTopic(sourceId, null, sourceTitle, null, CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>(){
            @Override
            public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                handleTopicResp(topicLoadResp);
            }

            public void handleTopicResp(TopicLoadResp topicLoadResp) {
                // As in loadTopicComments, % is escaped as %25 before the JSON goes into the
                // javascript: URL.
                String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",\"data\": " + JsonUtil.toJson(topicLoadResp).replace("%", "%25")+"}";
                jsCommand = "javascript:Jn.addComment(" + json + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                jsCommand = "javascript:Jn.addComment(" + "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"0\",\"data\":\"获取评论失败\"}" + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }
        });
    }

    private void handleVote() {

    }

    /**
     * Off WiFi, it asks before playing. Cancel here only closes the dialog and keeps the page,
     * while requestDetail's version of the same prompt finishes the activity.
     */
    private void confirmPlayVideo() {
        if (!AppUtils.isWifiConnected()) {
            ShareDialog.showConfirmDialog(PayH5Activity.this, "", "当前网络无WiFi,是否继续播放", "确定", "取消",
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playVideo();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            playVideo();
        }
    }

    /**
     * Created on the first playVideo call and then reused. enterFullScreen and exitFullScreen
     * assume it already exists.
     */
    private ImageView closeButton;

    /**
     * Shows the player and starts a single MP4 source labelled standard definition at videoUrl.
     * The full-screen toggle is routed to enterFullScreen or exitFullScreen based on the player's
     * own isFullScreen state.
     */
    private void playVideo() {
        videoFrame.setVisibility(View.VISIBLE);
        // The close button is added only once. Clicking it pauses, releases and hides the player,
        // and a hidden player is what lets jn_video start playback again.
        if (closeButton == null) {
            closeButton = new ImageView(this);
            closeButton.setPadding(20, 20, 20, 20);
            closeButton.setImageResource(R.drawable.video_close);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            videoFrame.addView(closeButton, params);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoFrame.pause();
                    videoFrame.release();
                    videoFrame.setVisibility(View.GONE);
                }
            });
        }

        List<VideoInfo> list = new ArrayList<VideoInfo>();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.description = "标清";
        videoInfo.type = VideoInfo.VideoType.MP4;
        videoInfo.url = videoUrl;
        list.add(videoInfo);
        videoFrame.setListener(new PlayerListener() {

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onStateChanged(int state) {

            }
        });
        videoFrame.play(list);
        videoFrame.setToggleFullScreenHandler(new UiChangeInterface() {
            @Override
            public void OnChange() {
                if (videoFrame.isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    /**
     * Hides every view except the player, stretches it to full height and turns to landscape.
     * fullScreen is set first because updateSystemUi reads the field.
     */
    private void enterFullScreen() {
        fullScreen = true;
        closeButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoFrame.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateSystemUi();
        setWindowFlags(fullScreen);
    }

    /**
     * Reverses enterFullScreen. The player returns to a fixed 212 dp height and the screen to
     * portrait.
     */
    private void exitFullScreen() {
        fullScreen = false;
        closeButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        layoutParams.height = DensityUtil.dpToPx(212.0F);
        videoFrame.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateSystemUi();
        setWindowFlags(fullScreen);
    }

    /**
     * Unlike enterFullScreen, this leaves the WebView and the player size alone and changes only
     * the comment box, title bar, orientation and window flags. updateSystemUi reads the field
     * rather than the argument, so it relies on jn_setHorizontal having already stored the same
     * value before this runs.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            commentView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
        updateSystemUi();
        setWindowFlags(isFullScreen);
        fullScreen = isFullScreen;
    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through addFlags or clearFlags, so both flags always change together.
     */
    private void setWindowFlags(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow()
                    .getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Starts from the decor view's current flags and sets or clears the hide-navigation,
     * full-screen and immersive-sticky flags according to the fullScreen field. Each flag is
     * applied only on API levels that pass its version check, and all other flags are kept.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void updateSystemUi() {
        int uiFlags = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiFlags = fullScreen ? uiFlags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : uiFlags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiFlags = fullScreen ? uiFlags | View.SYSTEM_UI_FLAG_FULLSCREEN : uiFlags & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiFlags = fullScreen ? uiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : uiFlags & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * Shares shareTitle, shareContent and shareLink as stored by the last jn_share call. Codes 0
     * to 4 map to the SINA, WEIXIN, WEIXIN_CIRCLE, QQ and QZONE targets of UmengUtil, and any
     * other code is ignored. A completed share records an Analytics event; errors and cancels are
     * ignored.
     */
    private void share(int type) {
        switch (type) {
            case 0:
                umengUtil.share(UmengUtil.SINA, shareTitle, shareContent, shareLink, "",
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA type) {
                                Analytics.onEvent(PayH5Activity.this, "sina_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA type, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA type) {
                            }
                        }, null);

                break;
            case 1:
                umengUtil.share(UmengUtil.WEIXIN, shareTitle, shareContent, shareLink, "", new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA type) {
                                Analytics.onEvent(PayH5Activity.this, "wechat_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA type, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA type) {
                            }
                        }, null);
                break;
            case 2:
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareContent, shareLink, "",
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA type) {
                                Analytics.onEvent(PayH5Activity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA type, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA type) {
                            }
                        }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareTitle, shareContent, shareLink, "",
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA type) {
                                Analytics.onEvent(PayH5Activity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA type, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA type) {
                            }
                        }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareTitle, shareContent, shareLink, "",
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA type) {
                                Analytics.onEvent(PayH5Activity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA type, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA type) {
                            }
                        }, null);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to UMShareAPI, for the share flows started from
        // share().
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
