/*
 * Shows a detail, ranking or guessing page in a WebView. The page type from the launching intent
 * picks either a bundled HTML asset or an address to load; once an asset page finishes loading,
 * the matching detail JSON is fetched through RequestApi and handed to the page by running
 * javascript:Jn.setData(...). The page calls back through the JSNotify bridge, registered as
 * Jnapp, and those calls arrive off the UI thread. Most of them therefore store their arguments in
 * activity fields and post a code to MessageHandler, which runs sharing, team support, comment
 * loading, video or full-screen work on the main thread. Results go back to the page as
 * javascript: URLs built in the shared jsCommand field, while a VideoRootFrame player above the
 * WebView plays a detail's video and can take over the screen.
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
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.RetrunShareBean;
import com.a15w.android.bean.ShareTopicGuessBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.EditCommentView;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.ProgressWebView;
import com.a15w.android.widget.TopShareDialog;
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

import unnamed.BitmapUtil;
import unnamed.JsonUtils;
import unnamed.PicassoImageLoader;
import unnamed.ShareDialog;
import unnamed.ScreenUtil;
import unnamed.PrefsUtil;
import unnamed.LoginNavigator;
import unnamed.StringUtils;
import unnamed.AppInfo;
import unnamed.UserPrefs;
import unnamed.AppUtils;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.FlagBean;
import unnamed.LoginEvent;

/**
 * BaseActivity drives setup through initData, getLayoutId, initView3 and initEvents. initData
 * fills the intent-derived fields (page type, id, flags, guess share) that initView3 and
 * initWebView read.
 */
public class H5RankingActivity extends BaseActivity {

    /**
     * Message codes posted to MessageHandler by the bridge. Share requests reuse Message.what for
     * the share platform number 0 to 4, which falls through to shareTo, so these codes must stay
     * clear of that range.
     */
    private static final int MSG_GUESS_SUPPORT = 1234;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_VIDEO_PLAY = 3456;
    private static final int MSG_TOGGLE_FULLSCREEN = 4567;
    private static final int MSG_VOTE = 5678;
    private static final int MSG_LOAD_COMMENTS = 6789;
    private static final int MSG_LOAD_MORE_COMMENTS = 7890;
    private static final int MSG_SPARE_8910 = 8910;
    private static final int MSG_DOWNLOAD_PIC = 9123;


    /**
     * Page types carried in EXTRA_TYPE. initWebView picks the page to load from them and
     * onPageFinished picks the detail request. A type with no case in either switch, such as the
     * spare ones, loads nothing and requests nothing.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_SPARE_3 = 3;
    public static final int TYPE_SPARE_4 = 4;
    public static final int TYPE_URL_PAGE = 5;
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_SPARE_7 = 7;
    public static final int TYPE_SPARE_8 = 8;
    public static final int TYPE_TOPIC = 9;
    public static final int TYPE_POPULAR_PLAYER = 10;
    public static final int TYPE_POPULAR_TEAM = 11;
    public static final int TYPE_CUSTOM_URL = 12;

    /**
     * Intent extra keys read in initData. Senders must put the type as an int and the id and push
     * data as strings.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    public static String EXTRA_PUSH = "push";
    /**
     * These defaults (a video page with id "1") survive only when the intent has no extras at all.
     * With extras but no type key, getInt yields 0, which is the news type, and getString yields
     * null for the id.
     */
    private int pageType = 1;
    private String pageId = "1";
    private String pushData;
    private WebSettings webSettings;
    private ProgressWebView webView;
    private ImageView leftIcon;
    private TextView rightIcon;
    private TextView centerIcon;
    private View titleLayout;
    private View parentLayout;
    private Random random;
    private boolean isLoadPending;
    /**
     * Together with shareIndex and shareIcons, these pick one random default share title and icon
     * that jn_getShare hands to the page.
     */
    private String[] shareTitles;
    private int shareIndex;
    private int[] shareIcons;
    private String defaultShareTitle;
    private int defaultShareIcon;
    /**
     * Decoded once in initData from defaultShareIcon; jn_getShare converts it to Base64 on every
     * call.
     */
    private Bitmap shareBitmap;

    private H5Bean h5Bean;

    private EditCommentView commentEditView;

    private UmengUtil umengUtil;
    /**
     * Created in initData on the main thread, so its messages and posted Runnables run there;
     * bridge methods use it to leave the bridge thread.
     */
    private MessageHandler messageHandler;
    /**
     * Share values written by jn_share just before it posts the share code. shareTo reads them
     * only when the message is handled, so if a second jn_share arrives before that, both messages
     * use the later values.
     */
    private String shareTitle;
    public String shareUrl;
    private String shareText;
    private String shareImagePath;
    /**
     * Holds the last javascript: command built for the page; every sender assigns it and loads it
     * straight away.
     */
    private String jsCommand;
    /**
     * Read by updateSystemUiVisibility and onKeyDown. It is set by jn_setHorizontal,
     * enterFullScreen, exitFullScreen and setFullScreenMode.
     */
    private boolean isFullScreen = false;
    private boolean isVideoPlaying;
    private VideoRootFrame videoFrame;
    /**
     * Last balance fetched by loadUserMoney, kept as the text the server sent.
     */
    private String userMoney = "0.00";
    /**
     * Hand-off from jn_agree to the MSG_GUESS_SUPPORT branch, which passes these ids to
     * supportGame.
     */
    private String supportDataId;
    private String supportTeamId;

    private String thumbnail;
    private String excerpt;
    private ImageView videoCloseButton;

    /**
     * 是否展示规则
     */
    private boolean showRule;

    private boolean isCommentLoaded;

    /**
     * 判断是否从竞猜点过来的
     */

    private boolean fromGuess;
    /**
     * When present, initView3 takes the page type, id, titles and comment topic from it instead of
     * from the intent's own type and id.
     */
    private ShareTopicGuessBean topicGuessShare;

    private String topicTitle;

    /**
     * Comment topic id given to commentEditView and CommentListActivity. It starts empty and is
     * filled from topicGuessShare or from the detail response.
     */
    private String changyanSid;
    private String topicShareUrl;
    /**
     * Set from the detail response; only the value "2" shows the player and starts the video. It
     * keeps its last value when a later response omits the key.
     */
    private String videoType;
    private String videoUrl;
    private boolean isGuessMode;
    /**
     * Address of the page whose load last started. It is written on the UI thread in onPageStarted
     * and read by bridge methods on the bridge thread, hence volatile. AppUtils.isAppPage on this
     * address gates the bridge methods that return login or user data or touch stored preferences,
     * and it also gates the login callback.
     */
    private volatile String currentPageUrl;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without extras the field defaults stay. getString(EXTRA_PUSH, "") gives "" rather than
        // null when that key is missing.
        if (getIntent().getExtras() != null) {
            pageType = getIntent().getExtras().getInt(EXTRA_TYPE);
            pageId = getIntent().getExtras().getString(EXTRA_ID);
            pushData = getIntent().getExtras().getString(EXTRA_PUSH, "");
            showRule = getIntent().getExtras().getBoolean("isShow", false);
            fromGuess = getIntent().getExtras().getBoolean("fromGuess", false);
            topicGuessShare = (ShareTopicGuessBean) getIntent().getSerializableExtra("topic_guess_share");
        }
        // Registered here and unregistered in onDestroy; the two @Subscribe methods need this to
        // receive login and refresh events.
        EventBus.getDefault().register(this);
        changyanSid = "";
        isCommentLoaded = false;
        isVideoPlaying = false;
        isGuessMode = false;
        umengUtil = new UmengUtil(this);
        messageHandler = new MessageHandler();
        // Stays true until a detail response succeeds, so every page finish before that repeats
        // the detail request.
        isLoadPending = true;
        shareTitles = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) yields 0 to 10, one index for each of the 11 entries in shareIcons.
        shareIndex = random.nextInt(11);
        shareIcons = new int[]{
                R.drawable.share_one,
                R.drawable.share_two,
                R.drawable.share_three,
                R.drawable.share_four,
                R.drawable.share_five,
                R.drawable.share_six,
                R.drawable.share_seven,
                R.drawable.share_eight,
                R.drawable.share_nine,
                R.drawable.share_ten,
                R.drawable.share_eleven
        };
        // The titles come from a resource array whose length may differ from the 11 icons. An
        // index past either array falls back to entry 0 of both; for example, index 9 with a
        // 6-title array uses title 0 and icon 0. The title array therefore needs at least one
        // entry.
        if (shareTitles.length > shareIndex && shareIcons.length > shareIndex) {
            defaultShareTitle = shareTitles[shareIndex];
            defaultShareIcon = shareIcons[shareIndex];
        } else {
            defaultShareTitle = shareTitles[0];
            defaultShareIcon = shareIcons[0];
        }
        shareBitmap = BitmapUtil.decodeResource(this, defaultShareIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_ranking;
    }

    @Override
    public void initView3() {
        // The activity starts in portrait; only the full-screen paths turn it to landscape and
        // back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentLayout = findViewById(R.id.layout_parent);
        commentEditView = (EditCommentView) findViewById(R.id.et_comment);
        titleLayout = findViewById(R.id.layout_title);
        centerIcon = (TextView) findViewById(R.id.center_icon);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity.isRunning is false, the main screen is opened before
                // finishing, so closing this page lands there; onKeyDown does the same for the
                // Back key.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5RankingActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });

        rightIcon = (TextView) findViewById(R.id.right_icon);
        // A guess share overrides pageId and pageType. initWebView runs after this block, so it
        // loads the page for the overridden type.
        if (topicGuessShare != null) {
            centerIcon.setText("竞猜");
            centerIcon.setTextColor(getResources().getColor(R.color.gray_333333));
            topicTitle = topicGuessShare.getName();
            excerpt = topicGuessShare.getExcerpt();
            topicShareUrl = topicGuessShare.getShareUrl();
            thumbnail = topicGuessShare.getThumbnail();
            pageId = topicGuessShare.getUrl();
            pageType = topicGuessShare.getType();
            changyanSid = topicGuessShare.getChangyanSid();

            commentEditView.setTopic(changyanSid, topicTitle, "");
        }
        // Ranking pages with the rule flag get a rule button and no comment box. Every other page
        // gets a share button and a visible comment box.
        if (showRule) {
            centerIcon.setTextColor(getResources().getColor(R.color.gray_333333));
            centerIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Only the two ranking types get a title here; other types keep whatever centerIcon
            // text the layout or the guess block set.
            if (pageType == TYPE_POPULAR_PLAYER) {
                centerIcon.setText("人气选手榜");
            } else if (pageType == TYPE_POPULAR_TEAM) {
                centerIcon.setText("明星战队榜");
            }
            rightIcon.setText("规则");
            rightIcon.setBackgroundResource(R.drawable.gray_cicle_bg);
            rightIcon.setTextColor(getResources().getColor(R.color.gray_838383));
            rightIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.space_28),
                    getResources().getDimensionPixelSize(R.dimen.space_4),
                    getResources().getDimensionPixelSize(R.dimen.space_28),
                    getResources().getDimensionPixelSize(R.dimen.space_4));
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(H5RankingActivity.this, H5RuleActivity.class);
                    intent.putExtra("url", "http://api.sportsapp.example/client/app/jn/static/html/rankingrule.html");
                    intent.putExtra("title", "规则");
                    startActivity(intent);
                }
            });
            commentEditView.setVisibility(View.GONE);
        } else {
            commentEditView.setVisibility(View.VISIBLE);
            rightIcon.setBackgroundResource(R.drawable.selector_share);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads topicTitle, excerpt, topicShareUrl and thumbnail at click time, so it
                    // shares what the latest detail response filled in; before that response these
                    // may still be null.
                    TopShareDialog shareDialog = new TopShareDialog(H5RankingActivity.this);
                    shareDialog.setData(topicTitle, excerpt, topicShareUrl, thumbnail);
                    shareDialog.show();
                }
            });
        }

        // Needed later by onDetailLoaded, jn_video, playVideo and onKeyDown, all of which show,
        // hide or query this player.
        videoFrame = (VideoRootFrame) findViewById(R.id.player);
        initWebView();
    }

    private void initWebView() {
        // Both clients are set before loadUrl, so the first page load already reports its start,
        // finish and progress to them.
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        // Every load skips the cache and JavaScript is enabled for the bridge. On Lollipop and
        // later, mixed http and https content follows the WebView's compatibility mode.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The page reaches JSNotify as window.Jnapp; only methods marked @JavascriptInterface are
        // visible to it.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);

        // 设置打开网页只能看宽度，不能缩小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        // 设置打开网页的时候加载网页里面的图片
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Asset pages are filled in later by requestDetail, and the two ranking types share one
        // asset, differing only in the detail request. TYPE_URL_PAGE and TYPE_CUSTOM_URL treat
        // pageId as the address to load; the URL page also hides the comment box and share button.
        switch (pageType) {
            case TYPE_NEWS:
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case TYPE_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_TOPIC:
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            case TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case TYPE_MATCH_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_URL_PAGE:
                commentEditView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                webView.loadUrl(pageId);
                break;
            case TYPE_POPULAR_PLAYER:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case TYPE_POPULAR_TEAM:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case TYPE_CUSTOM_URL:
                webView.loadUrl(pageId);
                break;
        }

    }

    @Override
    public void initEvents() {
    }

    /**
     * Records the current address and, once a page finishes, starts the detail request that
     * matches the page type.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updated as each load starts, so bridge calls made by the new page are checked
            // against that page's own address.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // isFinishing prevents a request after the user has left, and isLoadPending stops
            // repeats after a successful response. The URL types have no case here, so their pages
            // never get a detail request.
            if (!isFinishing() && isLoadPending) {
                switch (pageType) {
                    case TYPE_NEWS:
                        requestDetail("getNewsDetail", pageId);
                        break;
                    case TYPE_VIDEO:
                        requestDetail("getVideoDetail", pageId);
                        break;
                    case TYPE_MATCH_VIDEO:
                        requestDetail("getMatchVideoDetail", pageId);
                        break;
                    case TYPE_GAME:
                        requestDetail("getMatchDetail", pageId);
                        break;
                    case TYPE_TOPIC:
                        requestDetail("getSpecialDetail", pageId);
                        break;
                    // Both ranking types use getGameRanking, told apart by a fixed argument
                    // instead of pageId.
                    case TYPE_POPULAR_PLAYER:
                        requestDetail("getGameRanking", "player");
                        break;
                    case TYPE_POPULAR_TEAM:
                        requestDetail("getGameRanking", "team");
                        break;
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

    /**
     * Drives the progress bar that ProgressWebView supplies; the bar's layout, mode and drawable
     * are reset on every callback.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            //获取我们自定义的进度条
            ProgressBar progressbar = webView.getProgressbar();
            //为自定义的进度条设置新的布局参数
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
            progressbar.setIndeterminate(false);
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            // 100 marks the load as complete and hides the bar. Any lower value shows the bar
            // again if it was hidden and sets its level; for example, 40 fills 40 percent.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressbar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * h5 与 java 相互调用的接口
     */
    public class JSNotify {

        /**
         * Bridge methods run on the WebView's bridge thread, not the UI thread. This one stores
         * the share values in fields and posts shareType as the message code: 0 to 4 pick a
         * platform in shareTo, and a value equal to one of the MSG_ codes would run that branch
         * instead.
         */
        @JavascriptInterface
        public void jn_share(int shareType, String shareImage, String shareTarget, String shareUrl, String shareContent) {
            shareTitle = shareTarget;
            H5RankingActivity.this.shareUrl = shareUrl;
            shareText = shareContent;
            shareImagePath = shareImage;
            Message message = messageHandler.obtainMessage();
            message.what = shareType;
            messageHandler.sendMessage(message);
        }

        /**
         * Empty or null image addresses are dropped here. Others go to the main thread, where
         * PicassoImageLoader.init receives the address.
         */
        @JavascriptInterface
        public void jn_downloadPic(String shareImage) {
            if (!TextUtils.isEmpty(shareImage)) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_DOWNLOAD_PIC;
                message.obj = shareImage;
                messageHandler.sendMessage(message);
            }
        }

        /**
         * For video types this also posts MSG_RELATED, which the handler takes without action.
         * News and video relations log an analytics event, and every type is then opened through
         * AppUtils.openPage, called directly on the bridge thread.
         */
        @JavascriptInterface
        public void jn_related(int type, String article) {
            if (type == TYPE_VIDEO || type == TYPE_MATCH_VIDEO) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_RELATED;
                messageHandler.sendMessage(message);
            }
            switch (type) {
                case TYPE_NEWS:
                    Analytics.onEvent(H5RankingActivity.this, "relevant_news");
                    break;
                case TYPE_VIDEO:
                    Analytics.onEvent(H5RankingActivity.this, "relevant_videos");
                    break;
            }
            AppUtils.openPage(H5RankingActivity.this, type, article);
        }

        /**
         * type is not used. The two ids travel through fields to supportGame on the main thread.
         */
        @JavascriptInterface
        public void jn_agree(int type, String dataId, String teamId) {
            supportDataId = dataId;
            supportTeamId = teamId;
            Message message = messageHandler.obtainMessage();
            message.what = MSG_GUESS_SUPPORT;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_pay(int type, String data) {

        }

        @JavascriptInterface
        public void jn_login() {
            LoginNavigator.startLoginActivity(H5RankingActivity.this);
        }

        /**
         * Returned synchronously to the page as a JSON string. Unlike the user data methods, this
         * one is not gated by isAppPage.
         */
        @JavascriptInterface
        public String jn_device_info() {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId2(H5RankingActivity.this));
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());
            return JsonUtils.toJson(deviceBean);
        }

        /**
         * Pages that fail AppUtils.isAppPage get an empty H5LoginBean serialized, without the
         * token and user id.
         */
        @JavascriptInterface
        public String jn_login_info() {

            H5LoginBean h5LoginBean = new H5LoginBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(h5LoginBean);
            }
            h5LoginBean.setToken(UserPrefs.getUserToken(H5RankingActivity.this));
            h5LoginBean.setUserid(UserPrefs.getUserId(H5RankingActivity.this));
            return JsonUtils.toJson(h5LoginBean);
        }

        /**
         * A null url or title becomes an empty string, so the image screen always gets both
         * extras; packages is not passed on.
         */
        @JavascriptInterface
        public void jn_image(String url, String title, String packages) {
            Intent intent = new Intent(H5RankingActivity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", title == null ? "" : title);
            intent.putExtra("url", url == null ? "" : url);
            startActivity(intent);
        }

        /**
         * Only status 101 is handled, and only while the player is hidden, so a call during
         * playback does not restart it. The address is stored before posting because playVideo
         * reads it from the field.
         */
        @JavascriptInterface
        public void jn_video(int status, String url) {
            if (status == 101 && videoFrame.getVisibility() == View.GONE) {
                videoUrl = url;
                Message message = messageHandler.obtainMessage();
                message.what = MSG_VIDEO_PLAY;
                messageHandler.sendMessage(message);
            }
        }

        /**
         * Page-chosen keys and values go to PrefsUtil only for pages that pass isAppPage; calls
         * from other pages are dropped silently.
         */
        @JavascriptInterface
        public void jn_setData(String key, String value) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue((Context) H5RankingActivity.this, key, (Object) value);
        }

        /**
         * Asks PrefsUtil for the key with "" as the default. Pages that fail isAppPage also get
         * "", so such a page sees the same answer as for an unset key.
         */
        @JavascriptInterface
        public String jn_getData(String key) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            return (String) PrefsUtil.getValue(H5RankingActivity.this, key, "");
        }

        /**
         * Passes the topic straight to AppUtils.loginAndLoadTopic from the bridge thread.
         */
        @JavascriptInterface
        public void jn_comment(String topicSourceId, String topicTitle) {
            AppUtils.loginAndLoadTopic(H5RankingActivity.this, topicSourceId, topicTitle);
        }

        /**
         * Returns JSON holding the random default icon as Base64 (or "" if decoding gave null) and
         * the default title (or "" if it is null).
         */
        @JavascriptInterface
        public String jn_getShare() {
            RetrunShareBean retrunShareBean = new RetrunShareBean();
            if (shareBitmap == null) {
                retrunShareBean.setBaseIcon("");
            } else {
                retrunShareBean.setBaseIcon(BitmapUtil.toBase64(shareBitmap));
            }
            retrunShareBean.setTitle(defaultShareTitle == null ? "" : defaultShareTitle);
            return JsonUtils.toJson(retrunShareBean);
        }

        /**
         * Boolean.parseBoolean gives true only for "true" in any letter case; null or anything
         * else means false. The field is set here, before the message is posted, because
         * updateSystemUiVisibility reads the field rather than the argument.
         */
        @JavascriptInterface
        public void jn_setHorizontal(String isHorizontal) {
            isFullScreen = Boolean.parseBoolean(isHorizontal);
            Message message = messageHandler.obtainMessage();
            message.what = MSG_TOGGLE_FULLSCREEN;
            messageHandler.sendMessage(message);
        }

        /**
         * Only the MSG_VOTE code is posted; none of the arguments reach the handler, which calls
         * handleVote.
         */
        @JavascriptInterface
        public void jn_vote(String volList, String totalMoney, String opinionId, String selfVoteNum) {

            Message message = messageHandler.obtainMessage();
            message.what = MSG_VOTE;
            messageHandler.sendMessage(message);

        }

        /**
         * getData creates the message's Bundle if it has none. The handler passes the title as the
         * second argument of loadTopicComments, which forwards it to statListLoadTopic.
         */
        @JavascriptInterface
        public void jn_getComment(String topicSourceId, String topicTitle) {
            Message message = messageHandler.obtainMessage();
            message.what = MSG_LOAD_COMMENTS;
            Bundle msgData = message.getData();
            msgData.putString("sourceId", topicSourceId);
            msgData.putString("sourceTitle", topicTitle);
            message.setData(msgData);
            messageHandler.sendMessage(message);
        }

        /**
         * commentTab is stored under the key topicId and is what loadComments parses as the
         * numeric topic id; topicSourceId is not passed on. All three values must be decimal text,
         * for example "2" and "10", or the parsing in loadComments throws NumberFormatException on
         * the main thread.
         */
        @JavascriptInterface
        public void jn_getMoreComment(String topicSourceId, String page, String topicPageSize, String commentTab) {


            Message message = messageHandler.obtainMessage();
            message.what = MSG_LOAD_MORE_COMMENTS;
            Bundle msgData = new Bundle();
            msgData.putString("topicId", commentTab);
            msgData.putString("page", page);
            msgData.putString("limit", topicPageSize);

            message.setData(msgData);
            messageHandler.sendMessage(message);
        }

        /**
         * "player" opens UserTeamActivity with type 0 and "team" with type 1. An empty type or any
         * other value opens nothing.
         */
        @JavascriptInterface
        public void jn_openPage(String type, String dataId) {
            if (!TextUtils.isEmpty(type)) {
                Intent intent = new Intent(H5RankingActivity.this, UserTeamActivity.class);
                if (type.equals("player")) {
                    intent.putExtra("type", 0);
                    intent.putExtra("dataId", dataId);
                    startActivity(intent);
                } else if (type.equals("team")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("dataId", dataId);
                    startActivity(intent);
                }
            }
        }

        /**
         * Logged-out users are sent to login and the bet is dropped; otherwise the popup is built
         * on the main thread through the handler. odds must parse as a double, for example "1.85";
         * null or other text makes Double.parseDouble throw inside the Runnable on the main
         * thread.
         */
        @JavascriptInterface
        public void jn_betting(String dataId, int betIndex, String topicSourceId, String odds) {
            if (!UserPrefs.isLoggedIn(H5RankingActivity.this)) {
                LoginNavigator.startLoginActivity(H5RankingActivity.this);
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow popWindow = new GuessMatchPopWindow(H5RankingActivity.this, dataId, topicSourceId, Double.parseDouble(odds), betIndex);
                        popWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String name, double multiple) {
                                showGuessSuccessDialog(name, multiple);
                            }
                        });
                        popWindow.show();
                    }
                });
            }
        }

        /**
         * Same flow for a topic bet: the fixed id "topic" and the two option labels go to the
         * popup, and a successful bet shows the same success dialog.
         */
        @JavascriptInterface
        public void jn_betting_topic(String topicSourceId, String optionOne, String optionTwo, String odds) {
            if (!UserPrefs.isLoggedIn(H5RankingActivity.this)) {
                LoginNavigator.startLoginActivity(H5RankingActivity.this);
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow popWindow = new GuessMatchPopWindow(H5RankingActivity.this, "topic", topicSourceId, optionOne, optionTwo, Double.parseDouble(odds));
                        popWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String name, double multiple) {
                                showGuessSuccessDialog(name, multiple);
                            }
                        });
                        popWindow.show();
                    }
                });
            }
        }

        /**
         * Starts the balance request. The page gets the answer later through Jn.moneyCallback, not
         * as a return value.
         */
        @JavascriptInterface
        public void jn_getMoney() {
            loadUserMoney();
        }

        /**
         * Each key is tested on its own and at most one matches. "200" and "201" open
         * H5RuleActivity with two different rule pages, "202" opens CommentListActivity for the
         * current changyanSid and topicTitle, "203" opens RegisterActivity, and "204" opens phone
         * verification; any other key opens nothing.
         */
        @JavascriptInterface
        public void jn_showPage(String key) {
            if ("200".equals(key)) {
                Intent intent = new Intent(H5RankingActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://apissl.sportsapp.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }
            if ("201".equals(key)) {
                Intent intent = new Intent(H5RankingActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://apissl.sportsapp.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);

            }
            if ("202".equals(key)) {
                Intent intent = new Intent(H5RankingActivity.this, CommentListActivity.class);
                intent.putExtra("topicSourceId",
                        changyanSid);
                intent.putExtra("topicTitle", topicTitle);
                intent.putExtra("topicUrl", "");
                startActivity(intent);
            }
            if ("203".equals(key)) {
                startActivity(new Intent(H5RankingActivity.this, RegisterActivity.class));
            }
            // "204" acts only while the stored bind-phone flag is 0. The password flag then picks
            // the screen: 0 opens the one that also sets a password, and any other value opens the
            // one that only verifies the phone.
            if ("204".equals(key)) {
                int bindPhone = UserPrefs.getUserBindPhone(H5RankingActivity.this);//绑定手机
                int bindPwd = UserPrefs.getUserBindPwd(H5RankingActivity.this); //是否设置密码
                if (bindPhone == 0) {
                    if (bindPwd == 0) {
                        Intent intent = new Intent(H5RankingActivity.this, VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(H5RankingActivity.this, VerficationPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }

        }

        /**
         * The page's JSON is passed unread as pay_json to PaymentSubmitActivity.
         */
        @JavascriptInterface
        public void jn_buy(String data) {
            Intent intent = new Intent(H5RankingActivity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", data);
            startActivity(intent);
        }

        /**
         * baseIcon is not used. Pages that pass isAppPage get the id, token, nickname, avatar and
         * cached balance; others get an empty H5UserInfoBean as JSON.
         */
        @JavascriptInterface
        public String jn_user_info(String baseIcon) {
            H5UserInfoBean infoBean = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(infoBean);
            }
            infoBean.setUserid(UserPrefs.getUserId(H5RankingActivity.this));
            infoBean.setToken(UserPrefs.getUserToken(H5RankingActivity.this));
            infoBean.setUsername(UserPrefs.getUserNickname(H5RankingActivity.this));
            infoBean.setIcon(UserPrefs.getUserAvatar(H5RankingActivity.this));
            infoBean.setMoney(UserPrefs.getUserMoney(H5RankingActivity.this));
            return JsonUtils.toJson(infoBean);
        }

    }

    /**
     * Runs bridge requests on the main thread, keyed by Message.what. Any code it does not test
     * for here is treated as a share platform number and passed to shareTo.
     */
    class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GUESS_SUPPORT) {
                supportGame(supportDataId, supportTeamId);
            } else if (msg.what == MSG_RELATED) {
                // nothing to do for related content
            } else if (msg.what == MSG_VIDEO_PLAY) {
                checkWifiAndPlay();
            } else if (msg.what == MSG_TOGGLE_FULLSCREEN) {
                setFullScreenMode(isFullScreen);
            } else if (msg.what == MSG_VOTE) {
                handleVote();

            } else if (msg.what == MSG_LOAD_COMMENTS) {

                // These keys match the ones jn_getComment writes; a missing key yields null.
                Bundle msgData = msg.getData();
                String sourceId = msgData.getString("sourceId");
                String sourceTitle = msgData.getString("sourceTitle");
                loadTopicComments(sourceId, sourceTitle);

            } else if (msg.what == MSG_LOAD_MORE_COMMENTS) {
                // The Bundle holds text only; loadComments converts it to numbers on this thread.
                Bundle msgData = msg.getData();
                final String topicId = msgData.getString("topicId");
                final String page = msgData.getString("page");
                final String topicPageSize = msgData.getString("limit");
                loadComments(topicId, page, topicPageSize);

            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url))
                    PicassoImageLoader.init(H5RankingActivity.this, url, "");
            } else {
                shareTo(msg.what);
            }
            // Handler's own handleMessage does nothing and is called after every branch.
            super.handleMessage(msg);
        }
    }

    /**
     * 加载更多评论
     *
     * @param topicId
     * @param page
     * @param limit
     */
    private void loadComments(String topicId, String page, String limit) {
        CyanSdk.getInstance(this).getTopicComments(Long.parseLong(topicId), Integer.parseInt(limit), Integer.parseInt(page),
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size,
                new CyanRequestListener<TopicCommentsResp>() {

                    @Override
                    public void onRequestSucceeded(TopicCommentsResp resp) {
                        onCommentsLoaded(resp);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsCommand = "javascript:Jn.addComment({\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"})";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    public void onCommentsLoaded(TopicCommentsResp resp) {
                        // Every % in the serialized response becomes %25 because a javascript: URL
                        // passed to loadUrl is percent-decoded before it runs. For example, "50%"
                        // is sent as "50%25" and the script sees "50%" again. The response JSON
                        // goes in unquoted as the data value.
                        String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\"," +
                                "\"data\": " + JsonUtils.toJson(resp).replace("%", "%25") + "}";
                        jsCommand = "javascript:Jn.addComment(" + json + ")";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    /**
     * 加载评论
     *
     * @param topicId
     * @param topicPageSize
     */
    private void loadTopicComments(String topicId, String topicPageSize) {
        CyanSdk.getInstance(this).statListLoadTopic(topicId, null, topicPageSize, null,
                CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style,
                CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp resp) {
                        onTopicLoaded(resp);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsCommand = "javascript:Jn.addComment({\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"0\",\"data\":\"获取评论失败\"})";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    public void onTopicLoaded(TopicLoadResp resp) {
                        String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\"," +
                                "\"data\": " + JsonUtils.toJson(resp).replace("%", "%25") + "}";
                        jsCommand = "javascript:Jn.addComment(" + json + ")";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    /**
     * Runs for MSG_VOTE and performs no work.
     */
    private void handleVote() {
    }


    /**
     * Sends the stored user id and token, as empty strings when missing, to getUserMoney, which is
     * found on RequestInterface by reflection. A non-empty balance is cached in UserPrefs and
     * userMoney and sent to the page; failures and errors leave the page without a reply.
     */
    private void loadUserMoney() {
        RequestApi<String> api = new RequestApi<String>(2, "https://apissl.sportsapp.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        reMoneyBean.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        reMoneyBean.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        requestUserMoneyBean.setData(reMoneyBean);
        try {
            Class<RequestInterface> cls = RequestInterface.class;
            // If RequestInterface has no getUserMoney(RequestUserMoneyBean), getMethod throws,
            // only a stack trace is printed, and no request is sent.
            api.request(this, "", false, RequestInterface.class, cls.getMethod("getUserMoney", RequestUserMoneyBean.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) response;
                        if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                            UserPrefs.setUserMoney(H5RankingActivity.this, userMoneyBean.getMoney());
                            userMoney = userMoneyBean.getMoney();
                            // The balance goes in without quotes, so it must be numeric text for
                            // the page to get valid JSON; for example, "12.50" gives
                            // {"money":12.50}.
                            String json = "{\"money\":" + userMoney + "}";
                            jsCommand = "javascript:Jn.moneyCallback(" + json + ")";
                            if (StringUtils.isNotEmpty(jsCommand)) {
                                webView.loadUrl(jsCommand);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message, int resultCode) {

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
     * Shown after a bet popup reports success. The rate is appended as a double, so 1.85 reads as
     * 1.85 and 2 reads as 2.0; both the close icon and the text button dismiss the dialog.
     */
    private void showGuessSuccessDialog(final String name, final double rate) {
        CustomAlertDialog dialog = new CustomAlertDialog(this) {
            @Override
            public void initView(View view) {
                TextView guessDes = (TextView) view.findViewById(R.id.going_guess_des);
                guessDes.setText("已竞猜成功(动态赔率" + rate + "，已最终结算赔率为准)");
                ImageView clear = (ImageView) view.findViewById(R.id.going_guess_clear);
                clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                TextView tv = (TextView) findViewById(R.id.going_guess_tv);
                tv.setOnClickListener(new View.OnClickListener() {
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

    /**
     * 分享
     *
     * @param id
     */
    private void shareTo(int id) {
        switch (id) {
            case 0:
                umengUtil.share(UmengUtil.SINA, shareTitle, shareUrl, shareText,
                        shareImagePath, new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5RankingActivity.this, "sina_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable err) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 1:
                umengUtil.share(UmengUtil.WEIXIN, shareTitle, shareUrl, shareText,
                        shareImagePath, new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5RankingActivity.this, "wechat_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable err) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 2:
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareUrl, shareText,
                        shareImagePath, new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5RankingActivity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable err) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareTitle, shareUrl, shareText,
                        shareImagePath, new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5RankingActivity.this, "qq_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable err) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareTitle, shareUrl, shareText,
                        shareImagePath, new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5RankingActivity.this, "qq_zone");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable err) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
        }
    }

    /**
     * Sends dataId and teamId to getGameSupport through RequestApi.requestString. The success,
     * failure and error handlers do nothing with the answer.
     */
    public void supportGame(String dataId, String teamId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataId", dataId);
        params.put("teamId", teamId);
        RequestApi<String> api = new RequestApi<>();
        try {
            Class<RequestInterface> cls = RequestInterface.class;
            api.requestString(this, "", true, RequestInterface.class, cls.getMethod("getGameSupport", Map.class), new RequestApi.RequestCallbackString() {
                @Override
                public void onSuccess(Object response) {
                    onSupportSuccess((String) response);
                }

                @Override
                public void onFailure(Object response, int resultCode) {
                    onSupportFailed((String) response, resultCode);
                }

                @Override
                public void onError() {

                }

                public void onSupportFailed(String response, int resultCode) {

                }

                public void onSupportSuccess(String response) {

                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the RequestInterface method named methodName that takes one String, so the names
     * used in onPageFinished must match that interface. A wrong name throws NoSuchMethodException
     * here and no request is made, which leaves isLoadPending true.
     */
    public void requestDetail(String methodName, String detailId) {
        RequestApi<String> api = new RequestApi<>(1, "");
        try {
            Class<RequestInterface> cls = RequestInterface.class;
            api.requestString(this, "", true, RequestInterface.class, cls.getMethod(methodName, String.class), new RequestApi.RequestCallbackString() {
                @Override
                public void onSuccess(Object response) {
                    onDetailLoaded((String) response);
                }

                @Override
                public void onFailure(Object response, int resultCode) {
                    onDetailFailed((String) response, resultCode);
                }

                @Override
                public void onError() {

                }

                public void onDetailFailed(String response, int resultCode) {

                }

                public void onDetailLoaded(String response) {
                    // Cleared first, so later page finishes do not request again even if the
                    // parsing below fails.
                    isLoadPending = false;
                    try {
                        // isNull is true both for a missing key and for JSON null, so each field
                        // keeps its old value in either case. A JSONException skips the rest of
                        // the parsing but not the push to the page below.
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("changyanSid")) {
                            changyanSid = jsonObject.getString("changyanSid");
                        }
                        if (!jsonObject.isNull("title")) {
                            topicTitle = jsonObject.getString("title");
                        }
                        if (!jsonObject.isNull("thumbnail")) {
                            thumbnail = jsonObject.getString("thumbnail");
                        }
                        if (!jsonObject.isNull("shareUrl")) {
                            topicShareUrl = jsonObject.getString("shareUrl");
                        }
                        if (!jsonObject.isNull("shareUrl")) {
                            topicShareUrl = jsonObject.getString("shareUrl");
                        }
                        if (!jsonObject.isNull("excerpt")) {
                            excerpt = jsonObject.getString("excerpt");
                        }
                        if (!jsonObject.isNull("videoType")) {
                            videoType = jsonObject.getString("videoType");
                        }
                        // Only videoType "2" shows the player here. Off WiFi the user chooses
                        // between playing and leaving, since declining finishes the activity; any
                        // other type hides the player.
                        if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                            videoFrame.setVisibility(View.VISIBLE);
                            if (!jsonObject.isNull("videoUrl")) {
                                videoUrl = jsonObject.getString("videoUrl");
                                if (AppInfo.isWifiConnected()) {
                                    playVideo();
                                } else {
                                    ShareDialog.showConfirmDialog(H5RankingActivity.this, "", "当前网络无WiFi,是否继续播放",
                                            "确定", "取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    playVideo();
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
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

                    // The comment box gets whatever topic id and title parsing produced, even
                    // after a parse error.
                    commentEditView.setTopic(changyanSid, topicTitle, "");
                    h5Bean = new H5Bean();

                    // The raw response is embedded unquoted as content, so it must itself be JSON
                    // text. For page types with no case below, jsonString stays empty and the page
                    // gets Jn.setData() with no argument.
                    String jsonString = "";
                    if (pageType == TYPE_NEWS) {
                        h5Bean.setKey("newsInitDetail");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"newsInitDetail\", \"content\": " + response + "}";
                    }
                    if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
                        h5Bean.setKey("videoInitDetail");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"videoInitDetail\", \"content\": " + response + "}";
                    }
                    if (pageType == TYPE_GAME) {
                        h5Bean.setKey("gameInitDetail");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"gameInitDetail\", \"content\": " + response + "}";
                    }
                    if (pageType == TYPE_TOPIC) {
                        h5Bean.setKey("topicInitDetail");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"topicInitDetail\", \"content\": " + response + "}";
                    }
                    if (pageType == TYPE_POPULAR_PLAYER) {
                        h5Bean.setKey("popularPlayer");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"popularPlayer\", \"content\": " + response + "}";
                    }
                    if (pageType == TYPE_POPULAR_TEAM) {
                        h5Bean.setKey("popularTeam");
                        h5Bean.setContent(response);
                        jsonString = "{\"key\":\"popularTeam\", \"content\": " + response + "}";
                    }

                    jsCommand = "javascript:Jn.setData(" + jsonString + ")";
                    if (StringUtils.isNotEmpty(jsCommand)) {
                        webView.loadUrl(jsCommand);
                        // After the data arrives, the page is told which tab to show: 2 for
                        // entries from the guess screen, otherwise 0.
                        if (fromGuess) {
                            jsCommand = "javascript:Jn.showGameTab(2)";
                            webView.loadUrl(jsCommand);
                        } else {
                            jsCommand = "javascript:Jn.showGameTab(0)";
                            webView.loadUrl(jsCommand);
                        }
                    }
                }
            }, detailId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full-screen video leaves full screen instead of closing. It reads the field
        // named player by reflection, which works only if that field is declared on videoFrame's
        // runtime class itself, then toggles full screen, resets the button icon and consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoFrame != null && videoFrame.getVisibility() == View.VISIBLE && isFullScreen) {
                final Class<? extends VideoRootFrame> clz = videoFrame.getClass();
                try {
                    final Field player = clz.getDeclaredField("player");
                    player.setAccessible(true);
                    TencentExoPlayer exoPlayer = (TencentExoPlayer) player.get(videoFrame);
                    exoPlayer.getPlayerControl().toggleFullScreen();
                    ImageButton button = (ImageButton) videoFrame.findViewById(R.id.fullscreen);
                    if (null != button) {
                        button.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!MainActivity.isRunning) {
                Intent intent = new Intent(H5RankingActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every return to the page so the comment box uses the latest topic id and
        // title.
        commentEditView.setTopic(changyanSid, topicTitle, "");
        // Only video pages resume the WebView's paused processing, calling WebView.onResume by
        // reflection; other page types skip it.
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
            try {
                Class webViewClass = webView.getClass();
                Method pause = webViewClass.getMethod("onResume");
                pause.invoke(webView, (Object[]) null);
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
        // Video pages pause the WebView before the base onPause, matching the resume step in
        // onResume.
        if (pageType == TYPE_VIDEO || pageType == TYPE_MATCH_VIDEO) {
            try {
                Class webViewClass = webView.getClass();
                Method pause = webViewClass.getMethod("onPause");
                pause.invoke(webView, (Object[]) null);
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
        // super runs first, then the event subscription, WebView and player are torn down. The
        // static ShareDialog.dialog is dismissed and set to null.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webView.destroy();
        if (videoFrame != null) {
            videoFrame.release();
        }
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
        String json = "{\"uid\":\"" + UserPrefs.getUserId(this) + "\", \"token\": \"" + UserPrefs.getUserToken(this) + "\"}";
        jsCommand = "javascript:Jn.loginCallback('" + json + "')";
        if (StringUtils.isNotEmpty(jsCommand)) {
            webView.loadUrl(jsCommand);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean flagBean) {
        // Only a true flag tells the page to reload its comments.
        if (flagBean.getFlag()) {
            webView.loadUrl("javascript:Jn.refreshComment()");
        }
    }

    /**
     * Runs for MSG_VIDEO_PLAY. Off WiFi the user is asked first, and declining just leaves the
     * player as it was, whereas the detail path finishes the page.
     */
    private void checkWifiAndPlay() {
        if (!AppInfo.isWifiConnected()) {
            ShareDialog.showConfirmDialog(H5RankingActivity.this, "", "当前网络无WiFi,是否继续播放",
                    "确定", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playVideo();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        videoFrame.setVisibility(View.VISIBLE);

        // The close button is created on the first call and then stays in videoFrame. Closing
        // pauses, releases and hides the player, so a later jn_video can start it again.
        if (videoCloseButton == null) {
            videoCloseButton = new ImageView(this);
            videoCloseButton.setPadding(20, 20, 20, 20);
            videoCloseButton.setImageResource(R.drawable.video_close);
            videoCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            videoFrame.addView(videoCloseButton, params);

            videoCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoFrame.pause();
                    videoFrame.release();
                    videoFrame.setVisibility(View.GONE);
                }
            });
        }

        // The player gets a single MP4 entry built from videoUrl; its errors are only printed.
        List<VideoInfo> infos = new ArrayList<>();
        VideoInfo info = new VideoInfo();
        info.description = "标清";
        info.type = VideoInfo.VideoType.MP4;
        info.url = videoUrl;
        infos.add(info);

        videoFrame.setListener(new PlayerListener() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onStateChanged(int playerState) {
            }
        });
        videoFrame.play(infos);
        // The player's full-screen button calls OnChange, which switches direction according to
        // the player's own isFullScreen state.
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

    private void enterFullScreen() {
        // Set first because updateSystemUiVisibility reads the field. The method hides everything
        // but the player, lets the player fill the height, turns to landscape, hides the system
        // bars and sets the window's full-screen flags.
        isFullScreen = true;

        videoCloseButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentEditView.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoFrame.setLayoutParams(layoutParams);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        updateSystemUiVisibility();

        setWindowFullScreenFlag(isFullScreen);
    }

    private void exitFullScreen() {
        // Reverses enterFullScreen and also shows the close button again.
        isFullScreen = false;

        videoCloseButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        commentEditView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        // Restores the portrait player height of 212 dp, converted to pixels by ScreenUtil.
        layoutParams.height = ScreenUtil.dpToPx(212.0F);
        videoFrame.setLayoutParams(layoutParams);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        updateSystemUiVisibility();

        setWindowFullScreenFlag(isFullScreen);
    }

    private void setFullScreenMode(boolean isFullScreen) {
        // Page-requested full screen: unlike enterFullScreen, it leaves the WebView and the player
        // size alone.
        if (isFullScreen) {
            commentEditView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentEditView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Reads the field, not the parameter, so it depends on jn_setHorizontal having set the
        // field before posting; the field is assigned only afterwards.
        updateSystemUiVisibility();

        setWindowFullScreenFlag(isFullScreen);
        this.isFullScreen = isFullScreen;
    }

    /**
     * Sets or clears FLAG_FULLSCREEN with a bitwise OR or AND-NOT on the current attributes,
     * leaving the other flags as they were. It also adds or clears FLAG_LAYOUT_NO_LIMITS so the
     * window may extend past the screen bounds.
     */
    private void setWindowFullScreenFlag(boolean isFullScreen) {
        if (isFullScreen) {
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

    public void updateSystemUiVisibility() {
        // Starts from the decor view's current flags and sets or clears only the hide-navigation,
        // full-screen and sticky-immersive bits, each behind an API level check. For example,
        // entering full screen on a recent device adds all three bits, and leaving clears them
        // while any other bits stay.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            visibility = isFullScreen ? visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : visibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            visibility = isFullScreen ? visibility | View.SYSTEM_UI_FLAG_FULLSCREEN : visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            visibility = isFullScreen ? visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : visibility & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI, which the share SDK needs to deliver
        // callbacks for shares started here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
