/*
 * Shows one detail page (news, video, match, topic or ranking) in a WebView and connects it to
 * native features. initData reads the intent, and initViews builds the title bar and calls
 * initWebView, which loads the bundled asset page (or, for TYPE_WEB_URL, the id extra as a URL).
 * When that page finishes loading, PageWebViewClient asks for the detail JSON, and requestDetail
 * hands it to the page through Jn.setData. The page calls back through the Jnapp bridge
 * (JSNotify), which posts its UI work as Messages to MessageHandler; the handler runs sharing,
 * match support, video playback, orientation changes and CyanSdk comment loading. Results go back
 * to the page as javascript: URLs, and state such as sourceId, topicTitle, horizontalMode and
 * currentPageUrl is shared by the bridge, the handler and the lifecycle callbacks.
 */
package com.a15w.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.a15w.android.bean.LiveUrlBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.RetrunShareBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.ProgressWebView;
import com.a15w.android.widget.TopShareDialog;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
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

import unnamed.ScrollChangedListener;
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
import unnamed.CommentLikeStore;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.AppApi;
import unnamed.FlagBean;
import unnamed.LoginEvent;

/**
 * initViews reads topicTitle, showOnly and pageType, so it must run after initData has read them
 * from the intent.
 */
public class H5MatchDetailActivity extends BaseActivity {

    /**
     * 后台push数据
     */
    public static String KEY_PUSH = "push";
    /**
     * Intent key 页面类型
     */

    public static String KEY_TYPE = "type";
    /**
     * Intent key 页面ID
     */
    public static String KEY_ID = "id";

    /**
     * Intent key 标题
     */
    public static String KEY_TITLE = "title";

    /**
     * Page type whose KEY_ID extra is a full URL. initWebView loads that URL directly and hides
     * the comment bar and share button, and onPageFinished sends no detail request for it.
     */
    public static final int TYPE_WEB_URL = 5;
    /**
     * 新闻
     */
    public static final int TYPE_NEWS = 0;
    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 1;
    /**
     * 赛事
     */
    public static final int TYPE_GAME = 2;
    /**
     * No branch of initWebView or onPageFinished handles the values 3, 4, 7 or 8, so these types
     * load no page in this activity.
     */
    public static final int TYPE_OTHER_3 = 3;
    public static final int TYPE_OTHER_4 = 4;
    /**
     * 赛事类视频
     */
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_EXTRA_7 = 7;

    public static final int TYPE_EXTRA_8 = 8;
    /**
     * 专题
     */
    public static final int TYPE_SPECIAL = 9;
    /**
     * 人气选手榜
     */
    public static final int TYPE_PLAYER_RANKING = 10;
    /**
     * 明星战队榜
     */
    public static final int TYPE_TEAM_RANKING = 11;

    /**
     * These are Message.what codes for MessageHandler. Any what value that matches none of them
     * goes to shareToPlatform, which reads 0–4 as platform indexes, so these codes must stay
     * outside 0–4.
     */
    private static final int REQ_AGREE = 1234;
    private static final int REQ_RELATED = 2345;
    private static final int REQ_VIDEO = 3456;
    private static final int REQ_HORIZONTAL = 4567;
    private static final int REQ_VOTE = 5678;
    private static final int REQ_GET_COMMENT = 6789;
    private static final int REQ_MORE_COMMENT = 7890;
    private static final int MSG_RESERVED = 8910;
    private static final int REQ_DOWNLOAD_PIC = 9123;

    /**
     * 页面类型
     */
    private int pageType = TYPE_VIDEO;

    /**
     * The id passed to requestDetail; for TYPE_WEB_URL it is the URL itself. The default "1"
     * survives only when the intent has no extras at all, because getString returns null for a
     * missing key.
     */
    private String pageId = "1";

    /**
     * Holds the last javascript: URL built. Every callback into the page shares it and overwrites
     * it just before calling loadUrl.
     */
    private String jsScript;

    /**
     * CyanSdk topic source id. It is empty until requestDetail reads changyanSid, and it feeds the
     * comment bar, loadTopic and the comment list opened by page code 202.
     */
    private String sourceId;
    private String topicTitle;
    private ProgressWebView webView;
    private EditCommentView commentView;
    private VideoRootFrame videoView;


    private H5Bean h5Bean;
    //是否需要加载详情
    private boolean needsDetailLoad;
    private WebSettings webSettings;
    private UmengUtil umengHelper;
    /**
     * Built in initData. A Handler made with no Looper argument binds to the thread that
     * constructs it, and the bridge methods use it to move work off the WebView's bridge thread.
     */
    private MessageHandler messageHandler;
    /**
     * shareTitle, shareLink, shareDesc and shareThumb are written by jn_share before it posts its
     * message. shareToPlatform reads them when the message is handled.
     */
    private String shareTitle;
    public String shareLink;
    private String shareDesc;
    private String shareThumb;
    /**
     * Set by jn_agree just before REQ_AGREE is posted, and read by requestGameSupport when the
     * handler runs.
     */
    private String agreeId;
    private String agreeValue;
    private String pushData;
    private String videoType;
    /**
     * Created once, lazily, by playVideo and added into the player frame. enterFullScreen and
     * exitFullScreen expect it to exist; they run only from the toggle handler that playVideo
     * installs after creating it.
     */
    private ImageView videoCloseButton;

    /**
     * Set by requestDetail from the detail JSON or by jn_video, and read by playVideo when it
     * builds the VideoInfo.
     */
    private String videoUrl;

    /**
     * True while the activity is in landscape full screen. updateSystemUi reads it to choose the
     * system UI flags, and onKeyDown reads it to turn the back key into leaving player full
     * screen.
     */
    private boolean horizontalMode = false;



    //分享相关字段、分享样式
    private String[] shareNames;
    private Random random;
    private int[] shareIconResIds;
    private int randomIndex;
    private String shareName;
    private int shareIconResId;
    /**
     * Decoded once in initData from the randomly chosen icon. jn_getShare returns it to the page
     * as base64.
     */
    private Bitmap shareBitmap;


    private View titleLayout;
    private TextView centerTitle;
    private TextView rightIcon;
    private ImageView leftIcon;
    /**
     * Filled by requestDetail and passed to TopShareDialog. Until the detail arrives they are
     * null, so the share button then passes nulls.
     */
    private String shareUrl;
    private String excerpt;
    private String thumbnail;

    /**
     * Height in dp that the page reports through jn_sendHeaderHeight. While it is empty, the
     * scroll listener leaves the title bar alone.
     */
    private String headerHeight;
    private View layoutParent;
    /**
     * The last balance string from requestUserMoney. It goes into Jn.moneyCallback without quotes,
     * so it must read as a JSON number.
     */
    private String money_ = "0.00";
    private boolean flagFirst;
    private boolean flagSecond;
    private boolean flagThird;

    /**
     * Picks the game tab requested after setData: 2 when true, 0 otherwise.
     */
    private boolean fromGuess;
    /**
     * Ranking display mode: gray title, a rule button instead of share, no comment bar, and share
     * icons are never swapped on scroll.
     */
    private boolean showOnly;

    /**
     * Written by onPageStarted on the UI thread and read by bridge methods on the WebView's bridge
     * thread; volatile makes the newest URL visible to both.
     */
    private volatile String currentPageUrl;

    /**
     * True only for pages loaded from the app's asset folder. For example, a TYPE_WEB_URL page
     * such as an https address gets false, so jn_login_info, jn_user_info, jn_getData, jn_setData
     * and the login callback give it no user data.
     */
    private boolean isLocalPage() {
        String url = currentPageUrl;
        return url != null && url.startsWith("file:///android_asset/");
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // getInt returns 0 for a missing key, so extras without a type select TYPE_NEWS. With
            // no extras at all, the TYPE_VIDEO default stays.
            pageType = getIntent().getExtras().getInt(KEY_TYPE);
            pageId = getIntent().getExtras().getString(KEY_ID);
            // Defaults to an empty string so pushData is never null when extras exist but carry no
            // push payload.
            pushData = getIntent().getExtras().getString(KEY_PUSH, "");
            showOnly = getIntent().getExtras().getBoolean("isShow", false);
            fromGuess = getIntent().getExtras().getBoolean("fromGuess", false);
            topicTitle = getIntent().getExtras().getString(KEY_TITLE);
        }

        // Needed for the two onEventMainThread subscribers (LoginEvent and FlagBean). onDestroy
        // unregisters to balance this call.
        EventBus.getDefault().register(this);
        sourceId = "";
        flagFirst = false;
        flagSecond = false;
        flagThird = false;


        umengHelper = new UmengUtil(this);
        // Must exist before the WebView loads, because bridge calls post to it as soon as the page
        // runs.
        messageHandler = new MessageHandler();
        needsDetailLoad = true;

        shareNames = getResources().getStringArray(R.array.share);
        random = new Random();

        // nextInt(11) gives 0 to 10, one slot for each of the 11 drawables below.
        randomIndex = random.nextInt(11);

        shareIconResIds = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,
                R.drawable.share_four, R.drawable.share_five, R.drawable.share_six,
                R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine,
                R.drawable.share_ten, R.drawable.share_eleven

        };
        // Falls back to slot 0 when the string array is shorter than the index. For example, 8
        // share names and randomIndex 9 give shareNames[0] and share_one.
        if (shareNames.length > randomIndex && shareIconResIds.length > randomIndex) {
            shareName = shareNames[randomIndex];
            shareIconResId = shareIconResIds[randomIndex];
        } else {
            shareName = shareNames[0];
            shareIconResId = shareIconResIds[0];
        }
        // Decoded once here so that jn_getShare can encode the same bitmap on every call.
        shareBitmap = BitmapSaver.decodeResource(this, shareIconResId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_match_detail;
    }

    @Override
    public void initViews() {
        // Starts in portrait. enterFullScreen and setHorizontalMode later switch the requested
        // orientation between landscape and portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        layoutParent = findViewById(R.id.layout_parent);
        commentView = (EditCommentView) findViewById(R.id.et_comment);

        titleLayout = findViewById(R.id.layout_title);

        centerTitle = (TextView) findViewById(R.id.center_icon);
        // Color 0 is fully transparent. The scroll listener switches the bar to white once the
        // page scrolls past the header.
        titleLayout.setBackgroundColor(0);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When MainActivity's isRunning flag is false, MainActivity is started before this
                // page finishes, so closing lands on the main screen. onKeyDown applies the same
                // rule to the back key.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5MatchDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        rightIcon = (TextView) findViewById(R.id.right_icon);
        if (!TextUtils.isEmpty(topicTitle)) {
            centerTitle.setText(topicTitle);
        }

        if (showOnly) {
            centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
            centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Ranking pages replace any title from the intent with a fixed ranking title.
            if (pageType == TYPE_PLAYER_RANKING) {
                centerTitle.setText("人气选手榜");
            } else if (pageType == TYPE_TEAM_RANKING) {
                centerTitle.setText("明星战队榜");
            }
            rightIcon.setText("规则");
            rightIcon.setBackgroundResource(R.drawable.gray_cicle_bg);
            rightIcon.setTextColor(getResources().getColor(R.color.gray_838383));
            rightIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.space_28), getResources().getDimensionPixelSize(R.dimen.space_4),
                    getResources().getDimensionPixelSize(R.dimen.space_28), getResources().getDimensionPixelSize(R.dimen.space_4));
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(H5MatchDetailActivity.this, H5RuleActivity.class);
                    intent.putExtra("url", "http://api.app.example/client/app/jn/static/html/rankingrule.html");
                    intent.putExtra("title", "规则");
                    startActivity(intent);
                }
            });
            // Ranking display has no comment input, and onResume still calls setTopic on the
            // hidden view.
            commentView.setVisibility(View.GONE);

        } else {
            commentView.setVisibility(View.VISIBLE);
            rightIcon.setBackgroundResource(R.drawable.selector_share_bg_white);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the fields filled by requestDetail, so tapping before the detail
                    // arrives shares null values.
                    TopShareDialog dialog = new TopShareDialog(H5MatchDetailActivity.this);
                    dialog.setData(topicTitle, excerpt, shareUrl, thumbnail);
                    dialog.show();
                }
            });
        }
        videoView = (VideoRootFrame) findViewById(R.id.player);
        // Runs last because it starts loading the page, and the WebView callbacks touch
        // titleLayout, leftIcon, rightIcon, commentView and videoView, which are found above.
        initWebView();
    }

    @Override
    public void initListeners() {

    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        // PageWebViewClient records the current URL and starts the detail request;
        // ProgressChromeClient drives the progress bar.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes each load fetch fresh content instead of reading the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists from API 21. It lets the page load some http resources on
            // an https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes JSNotify to page scripts as window.Jnapp. Every @JavascriptInterface method is
        // callable by whatever page is loaded, which is why the methods that return user data
        // check isLocalPage.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Swaps the title bar between transparent and white, and swaps the icons to match, as the
        // page scrolls across the header height.
        webView.setOnScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (!TextUtils.isEmpty(headerHeight)) {
                    // headerHeight is parsed as a float in dp and passed through
                    // DensityUtil.dpToPx before it is compared with the scroll offset. Past that
                    // point the bar turns white and uses dark icons.
                    if (scrollY > DensityUtil.dpToPx(Float.parseFloat(headerHeight))) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
                        leftIcon.setImageResource(R.drawable.selector_scroll_back);
                        if (!showOnly) {
                            rightIcon.setBackgroundResource(R.drawable.share_4x);
                        }

                    } else {
                        titleLayout.setBackgroundColor(0);
                        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
                        if (!showOnly) {
                            rightIcon.setBackgroundResource(R.drawable.share_bg_white);
                        }
                    }
                }
            }
        });

        // Video and match video share one asset page, and so do both ranking types; onPageFinished
        // tells them apart by the request it sends.
        switch (pageType) {
            case TYPE_NEWS:
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case TYPE_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_MATCH_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case TYPE_SPECIAL:
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            case TYPE_PLAYER_RANKING:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case TYPE_TEAM_RANKING:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;

            // pageId is loaded as the URL here. The case has no break and runs into default, which
            // does nothing more.
            case TYPE_WEB_URL:

                commentView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                webView.loadUrl(pageId);
            default:
                break;
        }
    }

    public class JSNotify {

        /**
         * 分享 h5需要传 链接/图标/文字描述内容/分享标题
         */
        @JavascriptInterface
        public void jn_share(int type, String shareIcon, String shareTitle, String shareLink, String shareDesc) {
            // The four share fields are stored before the message is sent, so shareToPlatform
            // reads the values from this call. type becomes the message code: 0–4 pick a platform,
            // and other values do nothing unless they equal one of the REQ_ codes.
            H5MatchDetailActivity.this.shareTitle = shareTitle;
            H5MatchDetailActivity.this.shareLink = shareLink;
            H5MatchDetailActivity.this.shareDesc = shareDesc;
            H5MatchDetailActivity.this.shareThumb = shareIcon;
            Message message = messageHandler.obtainMessage();
            message.what = type;
            messageHandler.sendMessage(message);
        }

        /**
         * 下载图片
         */
        @JavascriptInterface
        public void jn_downloadPic(String url) {
            // An empty or null URL is dropped. Otherwise the handler passes it to ImageLoader.init
            // on the handler thread.
            if (!TextUtils.isEmpty(url)) {
                Message message = messageHandler.obtainMessage();
                message.what = REQ_DOWNLOAD_PIC;
                message.obj = url;
                messageHandler.sendMessage(message);
            }
        }

        /**
         * 相关（文章和视频）
         */
        @JavascriptInterface
        public void jn_related(int openStyle, String data) {
            if (openStyle == TYPE_VIDEO || openStyle == TYPE_MATCH_VIDEO) {
                Message message = messageHandler.obtainMessage();
                message.what = REQ_RELATED;
                messageHandler.sendMessage(message);
            }

            // Analytics is logged only for news and plain video. Match video opens the page
            // without an event.
            switch (openStyle) {
                case TYPE_NEWS:
                    Analytics.onEvent(H5MatchDetailActivity.this, "relevant_news");
                    break;
                case TYPE_VIDEO:
                    Analytics.onEvent(H5MatchDetailActivity.this, "relevant_videos");
                    break;
            }

            // Opens the related item whatever openStyle is; the video-only message above adds no
            // work in the handler.
            DeviceUtils.openPage(H5MatchDetailActivity.this, openStyle, data);
        }

        /**
         * 点赞
         */
        @JavascriptInterface
        public void jn_agree(int type, String dataId, String teamId) {
            // The ids go through fields, not the message, so a second call before the handler runs
            // overwrites the first.
            agreeId = dataId;
            agreeValue = teamId;
            Message message = messageHandler.obtainMessage();
            message.what = REQ_AGREE;
            messageHandler.sendMessage(message);
        }

        /**
         * 支付
         */
        @JavascriptInterface
        public void jn_pay(int type, String orderID) {
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void jn_login() {
            // Login finishes elsewhere; this page learns of it through the LoginEvent subscriber,
            // which calls Jn.loginCallback.
            LoginNavigator.startLoginActivity(H5MatchDetailActivity.this);
        }

        /**
         * 设备信息
         */
        @JavascriptInterface
        public String jn_device_info() {

            // Returns JSON with a fixed platform of "Android", the device id, the version code as
            // a string, and the version name.
            DeviceBean bean = new DeviceBean();
            bean.setPlatform("Android");
            bean.setDeviceid(DeviceUtils.getDeviceId2(H5MatchDetailActivity.this));
            bean.setVersionCode(AppUtils.getVersionCode() + "");
            bean.setVersionName(AppUtils.getVersionName());
            return JsonUtil.toJson(bean);
        }

        /**
         * 登陆信息
         */
        @JavascriptInterface
        public String jn_login_info() {
            // On any non-asset page the bean stays empty, so the page gets JSON with no token or
            // user id.
            H5LoginBean bean = new H5LoginBean();
            if (!isLocalPage()) {
                return JsonUtil.toJson(bean);
            }
            bean.setToken(UserPrefs.getUserToken(H5MatchDetailActivity.this));
            bean.setUserid(UserPrefs.getUserId(H5MatchDetailActivity.this));
            return JsonUtil.toJson(bean);
        }

        /**
         * 单图预览
         */
        @JavascriptInterface
        public void jn_image(String source, String title, String dec) {
            // Null title or source are replaced by empty strings so the extras are never null.
            Intent intent = new Intent(H5MatchDetailActivity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", title == null ? "" : title);
            intent.putExtra("url", source == null ? "" : source);
            startActivity(intent);
        }

        /**
         * 视频播放
         */
        @JavascriptInterface
        public void jn_video(int type, String videoUrl) {
            // Starts playback only for type 101, and only while the player is hidden. Calls made
            // while a video is showing are ignored until the close button hides it again.
            if (type == 101) {
                if (videoView.getVisibility() == View.GONE) {
                    H5MatchDetailActivity.this.videoUrl = videoUrl;
                    Message message = messageHandler.obtainMessage();
                    message.what = REQ_VIDEO;
                    messageHandler.sendMessage(message);
                }
            }
        }

        /**
         * 存储数据
         */
        @JavascriptInterface
        public void jn_setData(String key, String value) {
            if (!isLocalPage()) {
                return;
            }
            // Stores the page's key and value through PrefsUtil; jn_getData reads them back under
            // the same key.
            PrefsUtil.putValue((Context) H5MatchDetailActivity.this, key, (Object) value);
        }

        /**
         * 获取数据
         */
        @JavascriptInterface
        public String jn_getData(String key) {
            if (!isLocalPage()) {
                return "";
            }
            // Missing keys return the empty-string default.
            return (String) PrefsUtil.getValue(H5MatchDetailActivity.this, key, "");
        }

        /**
         * 评论
         */
        @JavascriptInterface
        public void jn_comment(String sourceId, String title) {
            // DeviceUtils.loginAndLoadTopic gets the page's source id and title directly, not the
            // activity's sourceId field.
            DeviceUtils.loginAndLoadTopic(H5MatchDetailActivity.this, sourceId, title);
        }

        /**
         * 获取分享
         */
        @JavascriptInterface
        public String jn_getShare() {
            // The icon is base64 of shareBitmap, or an empty string when decoding failed; the
            // title is the random share name, or an empty string when it is null.
            RetrunShareBean bean = new RetrunShareBean();
            if (shareBitmap == null) {
                bean.setBaseIcon("");
            } else {
                bean.setBaseIcon(BitmapSaver.toBase64(shareBitmap));
            }
            bean.setTitle(shareName == null ? "" : shareName);
            return JsonUtil.toJson(bean);
        }

        /**
         * 是否全屏
         */
        @JavascriptInterface
        public void jn_setHorizontal(String isHorizontal) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other text gives false. The field is set before posting, so updateSystemUi, which
            // reads horizontalMode, sees the new value when setHorizontalMode runs.
            horizontalMode = Boolean.parseBoolean(isHorizontal);
            Message message = messageHandler.obtainMessage();
            message.what = REQ_HORIZONTAL;
            messageHandler.sendMessage(message);
        }

        /**
         * 投票
         */
        @JavascriptInterface
        public void jn_vote(String voteType, String voteID, String des, String value) {
            Message message = messageHandler.obtainMessage();
            message.what = REQ_VOTE;
            messageHandler.sendMessage(message);
        }

        /**
         * 获取评论
         */
        @JavascriptInterface
        public void jn_getComment(String type, String topic_source_id) {
            Message message = messageHandler.obtainMessage();
            message.what = REQ_GET_COMMENT;
            // getData creates an empty Bundle if the message has none. The values copied are the
            // activity's sourceId and topicTitle as requestDetail left them when this call ran.
            Bundle bundle = message.getData();
            bundle.putString("sourceId", sourceId);
            bundle.putString("sourceTitle", topicTitle);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * 获取更多评论
         */
        @JavascriptInterface
        public void jn_getMoreComment(String type, String page, String size, String topic_id) {
            Message message = messageHandler.obtainMessage();
            message.what = REQ_MORE_COMMENT;
            // All three values stay strings here; loadTopicComments parses them, with "limit"
            // carrying the page size.
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topic_id);
            bundle.putString("page", page);
            bundle.putString("limit", size);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * 打开页面
         */
        @JavascriptInterface
        public void jn_openPage(String teamType, String dataId) {
            // "player" opens UserTeamActivity with type 0 and "team" with type 1. Any other value,
            // or an empty one, opens nothing.
            if (!TextUtils.isEmpty(teamType)) {
                Intent intent = new Intent(H5MatchDetailActivity.this, UserTeamActivity.class);
                if (teamType.equals("player")) {
                    intent.putExtra("type", 0);
                    intent.putExtra("dataId", dataId);
                    startActivity(intent);
                } else if (teamType.equals("team")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("dataId", dataId);
                    startActivity(intent);
                }
            }
        }

        /**
         * 竞猜
         */
        @JavascriptInterface
        public void jn_betting(final String matchId, final int bettingType, final String bettingTeam, final String odds) {
            // Users who are not logged in are sent to login and no bet window opens. Otherwise the
            // window is built through messageHandler.post, because it is UI work and this method
            // runs on the bridge thread.
            if (!UserPrefs.isLoggedIn(H5MatchDetailActivity.this)) {
                LoginNavigator.startLoginActivity(H5MatchDetailActivity.this);
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // odds arrives as text, for example "1.85", and is parsed to 1.85 before
                        // the window and, on success, the result dialog receive it.
                        GuessMatchPopWindow window = new GuessMatchPopWindow(H5MatchDetailActivity.this, matchId, bettingTeam, Double.parseDouble(odds), bettingType);
                        window.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String teamName, double odds) {
                                showBetResult(teamName, odds);
                            }
                        });
                        window.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void jn_getMoney() {
            // Returns at once. The balance reaches the page later through Jn.moneyCallback, and
            // only when the request succeeds.
            requestUserMoney();
        }

        @JavascriptInterface
        public void jn_showPage(String pageCode) {

            // Each code is checked on its own: 200 and 201 open rule pages, 202 the comment list,
            // 203 registration, and 204 phone verification. Unknown codes do nothing.
            if ("200".equals(pageCode)) {
                Intent intent = new Intent(H5MatchDetailActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://apissl.app.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }
            if ("201".equals(pageCode)) {
                Intent intent = new Intent(H5MatchDetailActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://apissl.app.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);
            }

            if ("202".equals(pageCode)) {
                Intent intent = new Intent(H5MatchDetailActivity.this, CommentListActivity.class);
                intent.putExtra("topicSourceId", sourceId);
                intent.putExtra("topicTitle", topicTitle);
                intent.putExtra("topicUrl", "");
                startActivity(intent);
            }


            if ("203".equals(pageCode)) {
                Intent intent = new Intent(H5MatchDetailActivity.this, RegisterActivity.class);
                startActivity(intent);
            }

            if ("204".equals(pageCode)) {
                // A bound-phone flag of 0 opens a verification screen, picked by whether a
                // password is set. Users who already have a bound phone get nothing.
                int isBindPhone = UserPrefs.getUserBindPhone(H5MatchDetailActivity.this);
                int isSetPassword = UserPrefs.getUserBindPwd(H5MatchDetailActivity.this);
                if (isBindPhone == 0) {
                    if (isSetPassword == 0) {
                        Intent intent = new Intent(H5MatchDetailActivity.this, VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(H5MatchDetailActivity.this, VerficationPhoneActivity.class);
                        startActivity(intent);
                    }

                }

            }


        }

        @JavascriptInterface
        public void jn_sendHeaderHeight(String height) {
            // Only stored here; the scroll listener reads it on each scroll change.
            headerHeight = height;
        }

        @JavascriptInterface //获取评论点赞状态
        public String jn_getLikeStatus(String commentId) {
            // Answers "1" when CommentLikeStore has the id and "0" otherwise, including for an
            // empty id.
            if (TextUtils.isEmpty(commentId)) {
                return "0";
            } else {
                if (CommentLikeStore.isLiked(H5MatchDetailActivity.this, Long.parseLong(commentId))) {
                    return "1";
                } else {
                    return "0";
                }
            }
        }

        @JavascriptInterface //点赞，告诉Android
        public void jn_clickLike(String parentId, String commentId) {

            if (!TextUtils.isEmpty(commentId)) {
                // An empty comment id sends no request. An empty parentId is sent as 0.
                final long likeCommentId = Long.parseLong(commentId);
                try {
                    CyanSdk.getInstance(H5MatchDetailActivity.this).commentAction(TextUtils.isEmpty(parentId) ? 0 : Long.parseLong(parentId),
                            Long.parseLong(commentId), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
                                @Override
                                public void onRequestSucceeded(CommentActionResp result) {
                                    // Records the like locally once the server accepts it, so
                                    // later jn_getLikeStatus calls for this id return "1".
                                    CommentLikeStore.addLike(H5MatchDetailActivity.this, likeCommentId);
                                    onDingResult(result);
                                }

                                private void onDingResult(CommentActionResp result) {

                                }

                                @Override
                                public void onRequestFailed(CyanException e) {

                                }
                            });
                } catch (CyanException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void jn_live(String matchId, String teamId) {
            // The live URL is fetched over the network, and a live page opens only if the response
            // carries a link.
            loadLiveUrl(matchId, teamId);
        }

        @JavascriptInterface
        public void jn_buy(String payInfo) {
            // payInfo goes to PaymentSubmitActivity as it is, under the pay_json extra.
            Intent intent = new Intent(H5MatchDetailActivity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", payInfo);
            startActivity(intent);
        }

        @JavascriptInterface
        public String jn_user_info(String token) {
            // Like jn_login_info, it returns an empty bean unless the current page is a bundled
            // asset page. Otherwise it adds nickname, avatar and stored balance to the id and
            // token.
            H5UserInfoBean bean = new H5UserInfoBean();
            if (!isLocalPage()) {
                return JsonUtil.toJson(bean);
            }
            bean.setUserid(UserPrefs.getUserId(H5MatchDetailActivity.this));
            bean.setToken(UserPrefs.getUserToken(H5MatchDetailActivity.this));
            bean.setUsername(UserPrefs.getUserNickname(H5MatchDetailActivity.this));
            bean.setIcon(UserPrefs.getUserAvatar(H5MatchDetailActivity.this));
            bean.setMoney(UserPrefs.getUserMoney(H5MatchDetailActivity.this));
            return JsonUtil.toJson(bean);
        }


    }


    /**
     * Runs on the thread that built it in initData. Each branch reads the shared fields or the
     * message Bundle that the matching bridge method filled just before posting.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQ_AGREE) {
                requestGameSupport(agreeId, agreeValue);
            } else if (msg.what == REQ_RELATED) {
                // 相关页跳转消息不触发分享
            } else if (msg.what == REQ_VIDEO) {
                playVideoWithCheck();
            } else if (msg.what == REQ_HORIZONTAL) {
                setHorizontalMode(horizontalMode);
            } else if (msg.what == REQ_VOTE) {
                refreshComments();
            } else if (msg.what == REQ_GET_COMMENT) {
                // These values are read from the Bundle rather than the fields, so a later change
                // to sourceId does not affect this request.
                Bundle bundle = msg.getData();
                String sourceId = bundle.getString("sourceId");
                String sourceTitle = bundle.getString("sourceTitle");
                loadTopic(sourceId, sourceTitle);
            } else if (msg.what == REQ_MORE_COMMENT) {
                Bundle bundle = msg.getData();
                String topicId = bundle.getString("topicId");
                String page = bundle.getString("page");
                String size = bundle.getString("limit");
                loadTopicComments(topicId, page, size);
            } else if (msg.what == REQ_DOWNLOAD_PIC) {

                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.init(H5MatchDetailActivity.this, url, "");
                }

            } else {
                // Every code not matched above is treated as a share platform index;
                // shareToPlatform ignores values outside 0–4.
                shareToPlatform(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 获取更多评论
     */
    private void loadTopicComments(String topicId, String page, String limit) {
        // topicId must be numeric, and the page must send limit and page as integer strings. Note
        // the argument order: limit comes first, then page.
        CyanSdk.getInstance(H5MatchDetailActivity.this).getTopicComments(Long.parseLong(topicId),
                Integer.parseInt(limit),//要获取的评论个数
                Integer.parseInt(page),//评论页数
                CyanSdk.config.ui.style,
                CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size,

                new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp response) {
                        renderComments(response);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // Failures are reported with type "1" so the page can tell more-comment
                        // results apart from the first load, which uses type "0".
                        jsScript = "javascript:Jn.addComment("
                                + "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"}"
                                + ")";
                        if (StringUtils.isNotEmpty(jsScript)) {
                            webView.loadUrl(jsScript);
                        }
                    }

                    private void renderComments(TopicCommentsResp response) {
                        String resultTopicLoad = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",\"data\": "
                                + JsonUtil.toJson(response).replace("%", "%25") + "}";
                        jsScript = "javascript:Jn.addComment(" + resultTopicLoad + ")";
                        if (StringUtils.isNotEmpty(jsScript)) {
                            webView.loadUrl(jsScript);
                        }
                    }
                });
    }

    /**
     * 获取评论
     */
    private void loadTopic(final String sourceId, String topicTitle) {
        // Loads the topic by sourceId with the page sizes and display settings from
        // CyanSdk.config. The result goes to the page as a type "0" Jn.addComment call.
        CyanSdk.getInstance(H5MatchDetailActivity.this).statListLoadTopic(sourceId, (String) null,
                topicTitle,
                (String) null,
                CyanSdk.config.comment.latestsize,
                CyanSdk.config.comment.hotssize,
                CyanSdk.config.ui.style,
                CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp response) {
                        renderTopicLoad(response);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsScript = "javascript:Jn.addComment("
                                + "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"0\",\"data\":\"获取评论失败\"}"
                                + ")";
                        if (StringUtils.isNotEmpty(jsScript)) {
                            webView.loadUrl(jsScript);
                        }
                    }

                    private void renderTopicLoad(TopicLoadResp response) {
                        // Same wrapping as renderComments, with type "0" and the same % escaping.
                        String resultTopicLoad = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",\"data\": "
                                + JsonUtil.toJson(response).replace("%", "%25") + "}";
                        jsScript = "javascript:Jn.addComment(" + resultTopicLoad + ")";
                        if (StringUtils.isNotEmpty(jsScript)) {
                            webView.loadUrl(jsScript);
                        }
                    }
                });
    }

    /**
     * 投票消息的处理，目前为空
     */
    private void refreshComments() {
    }

    /**
     * 获取直播地址
     */
    private void loadLiveUrl(String matchId, String teamId) {
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // starting the activity in onSuccess happens on the UI thread.
        AppApi.getLiveUrl(matchId, teamId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber<Object>() {
            @Override
            public void onSuccess(Object body) {
                openLiveRoom((LiveUrlBean) body);
            }

            private void openLiveRoom(LiveUrlBean body) {
                // Opens the live page only when the body has a non-empty link list with a non-null
                // first entry, and then uses only that first entry's src.
                if (body != null && body.getLink() != null && !body.getLink().isEmpty() && body.getLink().get(0) != null) {
                    Intent intent = new Intent();
                    intent.setClass(H5MatchDetailActivity.this, H5LiveActivity.class);
                    intent.putExtra("url", body.getLink().get(0).getSrc());
                    startActivity(intent);
                }
            }

            @Override
            public void onApiError(int apiError, String msg, Object body) {
                super.onApiError(apiError, msg, body);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    private void requestUserMoney() {
        RequestApi<UserMoneyBean> request = new RequestApi<UserMoneyBean>(2, "https://apissl.app.example/client/");

        RequestUserMoneyBean requestBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean bean = new RequestUserMoneyBean.ReMoneyBean();

        // A missing user id or token is sent as an empty string instead of null.
        bean.setUid(UserPrefs.getUserId(H5MatchDetailActivity.this) == null ? "" : UserPrefs.getUserId(H5MatchDetailActivity.this));
        bean.setToken(UserPrefs.getUserToken(H5MatchDetailActivity.this) == null ? "" : UserPrefs.getUserToken(H5MatchDetailActivity.this));
        requestBean.setData(bean);
        try {

            // The service method is found by reflection on RequestInterface. If
            // getUserMoney(RequestUserMoneyBean) does not exist, the exception is printed and no
            // request is made.
            request.request(H5MatchDetailActivity.this, "",
                    false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            UserMoneyBean userMoneyBean = (UserMoneyBean) result;
                            // An empty balance leaves both the preferences and money_ unchanged
                            // and sends nothing to the page.
                            if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                                UserPrefs.setUserMoney(H5MatchDetailActivity.this, userMoneyBean.getMoney());
                                money_ = userMoneyBean.getMoney();

                                // The balance is inserted without quotes. For example, "12.50"
                                // gives Jn.moneyCallback({"money":12.50}).
                                String resultTopicLoad = "{\"money\":" + money_ + "}";
                                jsScript = "javascript:Jn.moneyCallback(" + resultTopicLoad + ")";
                                if (StringUtils.isNotEmpty(jsScript)) {
                                    webView.loadUrl(jsScript);
                                }

                            }

                        }


                        @Override
                        public void onFailure(String msg, int status) {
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
     * Confirms a bet placed through GuessMatchPopWindow, showing the team name and the odds value
     * as a double, for example 1.85.
     */
    private void showBetResult(final String teamName, final double rate) {
        CustomAlertDialog dialog = new CustomAlertDialog(H5MatchDetailActivity.this) {
            @Override
            public void initView(View view) {
                TextView goingDES = (TextView) view.findViewById(R.id.going_guess_des);
                goingDES.setText("你成功投注" + teamName + "胜(" + "动态赔率" + rate + "以最后截止前结算赔率为准)");
                ImageView close = (ImageView) view.findViewById(R.id.going_guess_clear);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                TextView know = (TextView) findViewById(R.id.going_guess_tv);
                know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

            }
        };
        // The layout id is set before show, and initView looks up going_guess_des,
        // going_guess_clear and going_guess_tv in it.
        dialog.setLayoutID(R.layout.dialog_going_guess);
        dialog.show();

    }


    /**
     * 分享
     */
    private void shareToPlatform(int type) {

        // 0 is Sina, 1 WeChat, 2 WeChat moments, 3 QQ and 4 QZone, as named by the UmengUtil
        // constants. Each one shares the fields jn_share stored and logs its own analytics event
        // when sharing completes.
        switch (type) {

            case 0:
                umengHelper.share(UmengUtil.SINA, this.shareTitle, this.shareLink, this.shareDesc, this.shareThumb, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5MatchDetailActivity.this, "sina_share");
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
                umengHelper.share(UmengUtil.WEIXIN, this.shareTitle, this.shareLink, this.shareDesc, this.shareThumb, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5MatchDetailActivity.this, "wechat_share");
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
                umengHelper.share(UmengUtil.WEIXIN_CIRCLE, this.shareTitle, this.shareLink, this.shareDesc, this.shareThumb, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5MatchDetailActivity.this, "wx_circle_share");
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
                umengHelper.share(UmengUtil.QQ, this.shareTitle, this.shareLink, this.shareDesc, this.shareThumb, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5MatchDetailActivity.this, "qq_share");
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
                umengHelper.share(UmengUtil.QZONE, this.shareTitle, this.shareLink, this.shareDesc, this.shareThumb, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5MatchDetailActivity.this, "qq_zone");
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
     * 支持
     */
    public void requestGameSupport(String matchId, String teamId) {
        // The match id goes under "dataId" and the team id under "teamId". The method is found by
        // reflection as getGameSupport(Map).
        Map<String, String> map = new HashMap<>();
        map.put("dataId", matchId);
        map.put("teamId", teamId);

        RequestApi<String> api = new RequestApi<String>();
        try {
            api.requestString(this,
                    "",
                    true,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getGameSupport", Map.class),
                    new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object s) {
                            onDetailLoaded((String) s);
                        }

                        protected void onDetailLoaded(String s) {

                        }

                        @Override
                        public void onFailure(Object msg, int status) {
                            onDetailFailed((String) msg, status);
                        }

                        protected void onDetailFailed(String msg, int status) {

                        }

                        @Override
                        public void onError() {
                        }
                    }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * methodName must name a RequestInterface method that takes a single String. onPageFinished
     * passes getNewsDetail, getVideoDetail, getMatchDetail, getMatchVideoDetail, getSpecialDetail
     * or getGameRanking.
     */
    public void requestDetail(String methodName, String id) {
        RequestApi<String> api = new RequestApi<String>(1, "");
        try {
            api.requestString(this,
                    "",
                    true,
                    RequestInterface.class,
                    RequestInterface.class.getMethod(methodName, String.class),
                    new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object s) {
                            onDetailLoaded((String) s);
                        }

                        protected void onDetailLoaded(String json) {
                            // Cleared first, so a response that fails JSON parsing still stops
                            // further detail requests on later page loads.
                            needsDetailLoad = false;

                            try {
                                JSONObject response = new JSONObject(json);
                                // isNull is true for both a missing key and JSON null, so either
                                // case keeps the value the field already had.
                                if (!response.isNull("changyanSid")) {
                                    sourceId = response.getString("changyanSid");
                                }
                                if (!response.isNull("title")) {
                                    topicTitle = response.getString("title");
                                }
                                if (!response.isNull("thumbnail")) {
                                    thumbnail = response.getString("thumbnail");
                                }
                                if (!response.isNull("shareUrl")) {
                                    shareUrl = response.getString("shareUrl");
                                }
                                if (!response.isNull("shareUrl")) {
                                    shareUrl = response.getString("shareUrl");
                                }
                                if (!response.isNull("excerpt")) {
                                    excerpt = response.getString("excerpt");
                                }

                                if (!response.isNull("videoType")) {
                                    videoType = response.getString("videoType");
                                }
                                // Only videoType "2" shows the native player above the page; any
                                // other value hides it. Playback starts only when videoUrl is
                                // present as well.
                                if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                                    videoView.setVisibility(View.VISIBLE);
                                    if (!response.isNull("videoUrl")) {
                                        videoUrl = response.getString("videoUrl");
                                        if (AppUtils.isWifi()) {
                                            playVideo();
                                        } else {
                                            // Off WiFi, the user confirms before playing. Cancel
                                            // here closes the whole activity, while cancel in
                                            // playVideoWithCheck only dismisses.
                                            ShareDialog.showConfirmDialog(H5MatchDetailActivity.this, "", "当前网络无WiFi,是否继续播放", "确定", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    playVideo();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            });
                                        }


                                    }
                                } else {
                                    videoView.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs even when parsing failed, with whatever sourceId and topicTitle
                            // hold.
                            commentView.setTopic(sourceId, topicTitle, "");

                            h5Bean = new H5Bean();
                            String dataStr = "";


                            // The raw response is embedded without quoting, so it must already be
                            // JSON. For example, a news response {"id":1} becomes
                            // {"key":"newsInitDetail", "content": {"id":1}}. Page types not listed
                            // leave dataStr empty.
                            if (pageType == TYPE_NEWS) {

                                h5Bean.setKey("newsInitDetail");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"newsInitDetail\", \"content\": "
                                        + json
                                        + "}";
                            }
                            if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {

                                h5Bean.setKey("videoInitDetail");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"videoInitDetail\", \"content\": "
                                        + json
                                        + "}";
                            }
                            if (pageType == TYPE_GAME) {

                                h5Bean.setKey("gameInitDetail");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"gameInitDetail\", \"content\": "
                                        + json
                                        + "}";
                            }
                            if (pageType == TYPE_SPECIAL) {

                                h5Bean.setKey("topicInitDetail");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"topicInitDetail\", \"content\": "
                                        + json
                                        + "}";
                            }
                            if (pageType == TYPE_PLAYER_RANKING) {

                                h5Bean.setKey("popularPlayer");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"popularPlayer\", \"content\": "
                                        + json
                                        + "}";
                            }
                            if (pageType == TYPE_TEAM_RANKING) {

                                h5Bean.setKey("popularTeam");
                                h5Bean.setContent(json);
                                dataStr = "{\"key\":\"popularTeam\", \"content\": "
                                        + json
                                        + "}";
                            }

                            // The asset page receives its initial data through the Jn.setData
                            // function it defines.
                            jsScript = "javascript:Jn.setData(" + dataStr + ")";

                            if (StringUtils.isNotEmpty(jsScript)) {
                                webView.loadUrl(jsScript);
                                // Match pages then request tab 2 when opened from the guess flow,
                                // otherwise tab 0; this is sent after setData has run.
                                if (pageType == TYPE_GAME) {
                                    if (fromGuess) {
                                        jsScript = "javascript:Jn.showGameTab(2)";
                                        webView.loadUrl(jsScript);
                                    } else {
                                        jsScript = "javascript:Jn.showGameTab(0)";
                                        webView.loadUrl(jsScript);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(Object msg, int status) {
                            onDetailFailed((String) msg, status);

                        }

                        protected void onDetailFailed(String msg, int status) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, id);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves player full screen when the player is visible and horizontalMode is
        // set. Otherwise, when MainActivity's isRunning flag is false, it starts MainActivity
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView != null && videoView.getVisibility() == View.VISIBLE && horizontalMode) {
                // 通过反射退出播放器全屏
                Class playerClass = videoView.getClass();
                try {
                    // Reads the frame's private "player" field by reflection to toggle full
                    // screen, then resets the full-screen button icon. If the field is missing,
                    // the error is printed and the key is still consumed.
                    Field f = playerClass.getDeclaredField("player");
                    f.setAccessible(true);
                    TencentExoPlayer value = (TencentExoPlayer) f.get(videoView);
                    value.getPlayerControl().toggleFullScreen();
                    ImageButton imageButton = (ImageButton) videoView.findViewById(R.id.fullscreen);
                    if (imageButton != null) {
                        imageButton.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (!MainActivity.isRunning) {
                startActivity(new Intent(H5MatchDetailActivity.this, MainActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the comment bar's topic, since sourceId and topicTitle may have changed while
        // the activity was in the background.
        commentView.setTopic(sourceId, topicTitle, "");
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {

            try {
                // Video pages resume the WebView by calling its onResume method by reflection, and
                // onPause pauses it, so the page's media stops while the activity is hidden.
                // Reflection failures are printed and ignored.
                Method onResume = webView.getClass()
                        .getMethod("onResume");
                onResume.invoke(webView, (Object[]) null);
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
        // The WebView is paused before super.onPause, the reverse of onResume.
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {

            try {
                Method onPause = webView.getClass()
                        .getMethod("onPause");
                onPause.invoke(webView, (Object[]) null);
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
        // Unregisters from EventBus, matching initData, so events stop reaching a destroyed
        // activity, then destroys the WebView and releases the player.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        if (videoView != null) {
            videoView.release();
        }
        // ShareDialog.dialog is static, so it is dismissed and nulled here to drop its hold on
        // this activity's window.
        if (ShareDialog.dialog != null) {
            ShareDialog.dialog.dismiss();
            ShareDialog.dialog = null;
        }
    }

    /**
     * 登录成功后回调js
     *
     * @param bean
     */
    @Subscribe
    public void onEventMainThread(final LoginEvent bean) {
        // Only bundled asset pages are told about a login; other pages get no call at all.
        if (!isLocalPage()) {
            return;
        }

        String value = "{\"uid\":\"" + UserPrefs.getUserId(H5MatchDetailActivity.this) + "\", \"token\": \"" + UserPrefs.getUserToken(H5MatchDetailActivity.this) + "\"}";
        // The JSON is wrapped in single quotes, so the page receives a string to parse, not an
        // object.
        jsScript = "javascript:Jn.loginCallback('" + value + "')";
        if (StringUtils.isNotEmpty(jsScript)) {
            webView.loadUrl(jsScript);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean flagBean) {
        // A true flag asks the page to reload its comments through Jn.refreshComment; false is
        // ignored.
        if (flagBean.getFlag()) {

            webView.loadUrl("javascript:Jn.refreshComment()");
        }

    }

    /**
     * Off WiFi, playback waits for confirmation, and cancel only dismisses the dialog with the
     * player still hidden. On WiFi it plays at once.
     */
    private void playVideoWithCheck() {

        if (!AppUtils.isWifi()) {
            ShareDialog.showConfirmDialog(H5MatchDetailActivity.this, "", "当前网络无WiFi,是否继续播放", "确定", "取消", new DialogInterface.OnClickListener() {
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


    private void playVideo() {
        videoView.setVisibility(View.VISIBLE);
        // The close button is added only on the first call, so replaying a video does not stack
        // extra buttons on the player.
        if (videoCloseButton == null) {
            videoCloseButton = new ImageView(this);
            videoCloseButton.setPadding(20, 20, 20, 20);
            videoCloseButton.setImageResource(R.drawable.video_close);
            videoCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;

            videoCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the player lets jn_video, which requires a GONE player, start a new
                    // video later.
                    videoView.pause();
                    videoView.release();
                    videoView.setVisibility(View.GONE);
                }
            });
            videoView.addView(videoCloseButton, params);
        }

        // A single MP4 entry built from videoUrl, so there is only one quality to pick from.
        List<VideoInfo> videoList = new ArrayList<>();
        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.description = "标清";
        videoInfo.type = VideoInfo.VideoType.MP4;
        videoInfo.url = videoUrl;
        videoList.add(videoInfo);

        videoView.setListener(new PlayerListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        videoView.play(videoList);
        // Decides by the player's current state: full screen leads to exitFullScreen, anything
        // else to enterFullScreen.
        videoView.setToggleFullScreenHandler(new UiChangeInterface() {
            @Override
            public void OnChange() {
                if (videoView.isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });

    }

    private void enterFullScreen() {
        // horizontalMode is set before updateSystemUi because that method reads the field to
        // choose which flags to add.
        horizontalMode = true;
        videoCloseButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        updateSystemUi();
        applyWindowFullscreenFlag(horizontalMode);
    }

    private void exitFullScreen() {
        horizontalMode = false;
        videoCloseButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // Restores the fixed 212 dp player height used in portrait.
        lp.height = DensityUtil.dpToPx(212);
        videoView.setLayoutParams(lp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateSystemUi();
        applyWindowFullscreenFlag(horizontalMode);
    }

    /**
     * Page-driven landscape mode: unlike enterFullScreen, it keeps the WebView visible and does
     * not resize the player. Called from the handler after jn_setHorizontal has already stored the
     * same value, so updateSystemUi sees the right mode before the last line assigns it again.
     */
    private void setHorizontalMode(boolean isHorizontal) {
        if (isHorizontal) {
            commentView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
        updateSystemUi();
        applyWindowFullscreenFlag(isHorizontal);
        horizontalMode = isHorizontal;
    }

    /**
     * FLAG_FULLSCREEN is set or cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS
     * is added or cleared with it, so content can extend under the system bars.
     */
    private void applyWindowFullscreenFlag(boolean isFullscreen) {
        if (isFullscreen) {

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void updateSystemUi() {
        // Starts from the current flags and only toggles the three below, so flags set elsewhere
        // are kept. Each flag is gated by the API level the code checks before using it.
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions = horizontalMode ? newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : newUiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions = horizontalMode ? newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN : newUiOptions & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions = horizontalMode ? newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : newUiOptions & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL before the new page's scripts run, so isLocalPage answers for the
            // page now loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Skips the request while the activity is finishing. TYPE_WEB_URL and unknown types
            // reach default and send nothing.
            if (!isFinishing()) {
                if (needsDetailLoad) {
                    switch (pageType) {
                        case TYPE_NEWS:
                            requestDetail("getNewsDetail", pageId);
                            break;
                        case TYPE_VIDEO:
                            requestDetail("getVideoDetail", pageId);
                            break;
                        case TYPE_GAME:
                            requestDetail("getMatchDetail", pageId);
                            break;
                        case TYPE_MATCH_VIDEO:
                            requestDetail("getMatchVideoDetail", pageId);
                            break;
                        case TYPE_SPECIAL:
                            requestDetail("getSpecialDetail", pageId);
                            break;
                        case TYPE_PLAYER_RANKING:
                            // Both ranking types call getGameRanking, with "player" or "team" as
                            // the argument instead of pageId.
                            requestDetail("getGameRanking", "player");
                            break;
                        case TYPE_TEAM_RANKING:
                            requestDetail("getGameRanking", "team");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is re-laid-out at every progress step: full width, height 0, at 0,0. It is
            // hidden at 100 and shown again on the next load's first update.
            ProgressBar pb = webView.getProgressbar();
            pb.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0));
            pb.setIndeterminate(false);
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            } else {
                if (pb.getVisibility() == View.GONE)
                    pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share SDK gets the answer from the platform
        // app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
