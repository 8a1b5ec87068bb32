/*
 * Hosts a detail screen built around a WebView page, with a native video player above it, a
 * comment bar below it and a JavaScript bridge linking the page and the app. The type extra
 * decides what the WebView loads: either a bundled HTML template or a plain URL. When a template
 * finishes loading, the detail JSON is fetched and pushed into the page with Jn.setData, and that
 * same response decides whether the native player starts. Page calls arrive on the Jnapp bridge,
 * and several of them are turned into Handler messages so the work runs on the main thread.
 * Comment data, login results and refresh signals go back to the page as javascript: URLs, while
 * one isFullScreen flag is shared by the bridge, the player toggle, the back key and the system UI
 * code.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import unnamed.FlagBean;
import unnamed.LoginEvent;

/**
 * The activity's lifecycle runs as follows: initData reads the extras and sets up the shared
 * state, initViews builds the views and starts the first page load, and the PageWebViewClient then
 * drives the detail request. Everything after that is driven by bridge calls from the page and by
 * EventBus events.
 */
public class H5ContainerForVideoActivity extends BaseActivity {

    // 10000 正常 10001 不正常
    public static final int TYPE_URL = 5;
    /**
     * The TYPE_ values are the contentType codes that come in through EXTRA_TYPE. initWebView maps
     * five of them to asset templates, and onPageFinished maps the same five to detail endpoints.
     */
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_SPARE = 7;
    public static final int TYPE_EXTRA = 8;

    /**
     * The MSG_ codes lie far above the share codes 0 to 4 that jn_share places directly in
     * Message.what. MessageHandler tells the two apart only by value and sends any code it does
     * not match to shareTo, so the two ranges must never overlap.
     */
    private static final int MSG_AGREE = 1234;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_VIDEO_PLAY = 3456;
    private static final int MSG_HORIZONTAL = 4567;
    private static final int MSG_VOTE = 5678;
    private static final int MSG_GET_COMMENT = 6789;
    private static final int MSG_MORE_COMMENT = 7890;
    private static final int MSG_DOWNLOAD_PIC = 9123;

    /**
     * TYPE_NEWS is 0, which is also what getInt returns when EXTRA_TYPE is missing from non-null
     * extras. Such an intent is therefore treated as news.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_MATCH = 3;
    public static final int TYPE_WEB = 4;
    public static final int TYPE_TOPIC = 9;

    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    public static String EXTRA_PUSH = "push";
    public String shareText;
    private String pushParam;

    /**
     * If the intent has no extras at all, these defaults apply, and the screen opens as a video
     * detail with id "1".
     */
    private int contentType = 1;
    private String detailId = "1";
    /**
     * This flag is written by jn_setHorizontal, enterFullScreen, exitFullScreen and
     * applyOrientation. It is read by onKeyDown and updateSystemUi, so every path that changes
     * full screen must keep it in step with the actual window state.
     */
    private boolean isFullScreen = false;
    private WebSettings webSettings;
    private ImageView backIcon;
    private TextView shareIcon;
    private View titleLayout;
    private ProgressWebView webView;
    private String topicSourceId;
    private String topicTitle;
    private String topicThumbnail;
    private String topicShareUrl;
    private String topicExcerpt;
    private boolean isPageReady;
    private boolean isCommentLoaded;
    private boolean isShareEnabled;
    /**
     * needLoadDetail starts out true and is cleared by the first successful detail response. Later
     * onPageFinished callbacks therefore do not fetch the detail again.
     */
    private boolean needLoadDetail;
    /**
     * jsCommand is reused by every callback that pushes a javascript: URL into the page, and each
     * one overwrites it just before calling loadUrl.
     */
    private String jsCommand;
    /**
     * jn_share fills the share fields and shareTo reads them. jn_agree sets dataId and teamId for
     * requestGameSupport, and videoUrl is set either by the detail response or by jn_video before
     * playback starts.
     */
    private String shareTitle, shareUrl, shareImageUrl, videoUrl, dataId, teamId, videoType;
    private EditCommentView commentView;
    private UmengUtil umengUtil;
    private MessageHandler messageHandler;
    private VideoRootFrame videoFrame;
    private ImageView closeButton;
    private H5Bean initDetail;
    /**
     * A random pair of share name and icon is chosen once per screen and later handed to the page
     * by jn_getShare.
     */
    private String[] shareNames;
    private int[] shareIconIds;
    private int shareIconIndex;
    private String shareName;
    private int shareIconRes;
    private Random random;
    private Bitmap shareBitmap;
    /**
     * currentPageUrl is volatile because onPageStarted writes it on the main thread while bridge
     * methods read it on the WebView's JavaScript thread. AppUtils.isAppPage checks it before any
     * user data or stored values are handed out.
     */
    private volatile String currentPageUrl;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The type and id are only read when extras exist. getString returns null for a missing
        // id, and TYPE_URL later passes that null straight to loadUrl.
        if (getIntent().getExtras() != null) {
            contentType = getIntent().getExtras().getInt(EXTRA_TYPE);
            detailId = getIntent().getExtras().getString(EXTRA_ID);
            pushParam = getIntent().getExtras().getString(EXTRA_PUSH,"");
        }
        // Registration here is paired with the unregister call in onDestroy. Without that pairing,
        // the bus would keep a reference to this activity after it is gone.
        EventBus.getDefault().register(this);
        this.topicSourceId = "";
        this.isPageReady = false;
        this.isCommentLoaded = false;
        this.isShareEnabled = false;
        this.umengUtil = new UmengUtil(this);// 实例化
        // The Handler is created on the main thread, so it uses the main Looper, and every message
        // the bridge posts to it runs there.
        this.messageHandler = new MessageHandler();
        this.needLoadDetail = true;

        shareNames = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) returns an index from 0 to 10, which matches the eleven drawables below.
        shareIconIndex = random.nextInt(11);
        shareIconIds = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,R.drawable.share_four,R.drawable.share_five,R.drawable.share_six,R.drawable.share_seven,R.drawable.share_eight,R.drawable.share_nine,R.drawable.share_ten,R
                .drawable.share_eleven};
        // The bounds check protects against a shorter R.array.share. For example, if that array
        // held 8 names and the random index were 9, both the name and the icon would fall back to
        // index 0.
        if (shareNames.length > shareIconIndex && shareIconIds.length > shareIconIndex) {
            shareName = shareNames[shareIconIndex];
            shareIconRes = shareIconIds[shareIconIndex];
        } else {
            shareName = shareNames[0];
            shareIconRes = shareIconIds[0];
        }
        // The bitmap is decoded once here and encoded to Base64 on each jn_getShare call.
        shareBitmap = BitmapSaver.decodeResource(this, shareIconRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_video;
    }

    @Override
    public void initViews() {
        // The screen starts in portrait; only the full screen paths switch it to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        this.backIcon = (ImageView) findViewById(R.id.left_icon);
        this.backIcon.setImageResource(R.drawable.selector_back_bg_white);
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If MainActivity is not running, it is started before this screen closes, so that
                // leaving does not exit the app's task with no main screen behind it.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5ContainerForVideoActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        this.shareIcon = (TextView) findViewById(R.id.right_icon);
        this.shareIcon.setBackgroundResource(R.drawable.selector_share_bg_white);
        this.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is filled from the topic fields that the detail response sets. Before
                // that response arrives, those fields are still null.
                TopShareDialog topShareDialog = new TopShareDialog(H5ContainerForVideoActivity.this);
                topShareDialog.setData(topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                topShareDialog.show();
            }
        });
        this.commentView = (EditCommentView) findViewById(R.id.et_comment);
        videoFrame = (VideoRootFrame) findViewById(R.id.player);
        initWebView();
    }

    /**
     * This runs from initViews, so contentType and detailId from initData are already set when the
     * first load is chosen.
     */
    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every network load skip the cache; the bundled assets are read
        // locally either way.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches the JSNotify methods as window.Jnapp, and only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Only the five types listed here get a template. Any other non-URL type, such as
        // TYPE_MATCH or TYPE_WEB, loads nothing, so no page finishes and no detail request is
        // made.
        if (TYPE_URL != contentType) {
            switch (contentType) {
                case TYPE_NEWS:
                    webView.loadUrl("file:///android_asset/detail-news.html");
                    break;
                case TYPE_VIDEO:
                    webView.loadUrl("file:///android_asset/detail-video.html");
                    break;
                case TYPE_GAME:
                    webView.loadUrl("file:///android_asset/detail-game.html");
                    break;
                case TYPE_MATCH_VIDEO:
                    webView.loadUrl("file:///android_asset/detail-video.html");
                    break;
                case TYPE_TOPIC:
                    webView.loadUrl("file:///android_asset/detail-topic.html");
                    break;
            }
        } else {
            // In URL mode, the comment bar and share button are hidden and detailId is used as the
            // address itself. onPageFinished has no case for TYPE_URL, so no detail request
            // follows.
            commentView.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
            webView.loadUrl(detailId);
        }
    }

    @Override
    public void initEvents() {

    }

    /**
     * This handles the page's "more comments" request. page and limit arrive as strings from the
     * bridge and are parsed here, so a null or non-numeric value throws NumberFormatException
     * inside the Handler.
     */
    private void loadTopicComments(String topicId, String page, String limit) {
        CyanSdk cyanSdk = CyanSdk.getInstance(this);
        cyanSdk.getTopicComments(Long.parseLong(topicId), Integer.parseInt(limit),
                Integer.parseInt(page), CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp commentsResp) {
                        handleComments(commentsResp);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // On failure, the page receives code 10001 with type "1", the type that
                        // marks a paged comment load, as opposed to type "0" from loadTopic.
                        jsCommand = new StringBuilder().append("javascript:Jn.addComment(")
                                .append("{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"}")
                                .append(")").toString();
                        if (StringUtils.isNotEmpty(jsCommand) && webView != null) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    // The SDK response is serialised to JSON and wrapped in a
                    // code/message/type/data envelope. Each % is escaped to %25 because a
                    // javascript: URL is URL-decoded before it runs, so text like "50%" reaches
                    // the page unchanged instead of breaking the decode.
                    public void handleComments(TopicCommentsResp commentsResp) {
                        String data = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",\"data\": "
                                + JsonUtil.toJson(commentsResp).replace("%", "%25") + "}";
                        jsCommand = new StringBuilder().append("javascript:Jn.addComment(").append(data).append(")")
                                .toString();
                        if (StringUtils.isNotEmpty(jsCommand)
                                && webView != null) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    /**
     * This loads the comment topic for a source id and title and returns the first batch to the
     * page through Jn.addComment, tagged with type "0".
     */
    private void loadTopic(String sourceId, String sourceTitle) {
        CyanSdk cyanSdk = CyanSdk.getInstance(this);
        cyanSdk.statListLoadTopic(sourceId, null, sourceTitle, null,
                CyanSdk.config.comment.latestsize,
                CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style,
                CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                        handleTopicLoaded(topicLoadResp);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsCommand = new StringBuilder().append("javascript:Jn.addComment(")
                                .append("{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"0\",\"data\":\"获取评论失败\"}")
                                .append(")").toString();
                        if (StringUtils.isNotEmpty(jsCommand) && webView != null) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    // The same envelope and % escaping as in handleComments is used here, with
                    // type "0" so the page can tell an initial topic load from a later page of
                    // comments.
                    private void handleTopicLoaded(TopicLoadResp topicLoadResp) {
                        String data = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",\"data\": "
                                + JsonUtil.toJson(topicLoadResp).replace("%", "%25") + "}";
                        jsCommand = new StringBuilder().append("javascript:Jn.addComment(").append(data).append(")")
                                .toString();
                        if (StringUtils.isNotEmpty(jsCommand) && webView != null) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    private void voteAction() {

    }

    /**
     * shareSign is the shareType the page passed to jn_share. Codes 0 to 4 pick Sina, WeChat,
     * WeChat Moments, QQ and QZone respectively, and any other value falls through the switch with
     * no effect.
     */
    private void shareTo(int shareSign) {
        switch (shareSign) {
            case 1:
                // The fields used here were written by jn_share just before it posted the message.
                // An analytics event is only recorded when the share completes.
                umengUtil.share(UmengUtil.WEIXIN, shareTitle, shareText, shareUrl, shareImageUrl,
                        new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5ContainerForVideoActivity.this, "wechat_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 2:// 分享到微信朋友圈

                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareText, shareUrl,
                        shareImageUrl, new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5ContainerForVideoActivity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareTitle, shareText, shareUrl, shareImageUrl,
                        new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5ContainerForVideoActivity.this, "qq_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareTitle, shareText, shareUrl, shareImageUrl,
                        new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5ContainerForVideoActivity.this, "qq_zone");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
            case 0:
                umengUtil.share(UmengUtil.SINA, shareTitle, shareText, shareUrl, shareImageUrl,
                        new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA platform) {
                                Analytics.onEvent(H5ContainerForVideoActivity.this, "sina_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }, null);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    public void requestGameSupport(String dataId, String teamId) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("dataId", dataId);
        paramMap.put("teamId", teamId);
        RequestApi<Map<String, String>> requestApi = new RequestApi<Map<String, String>>();
        try {
            requestApi.requestString(H5ContainerForVideoActivity.this, "", true,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getGameSupport", Map.class),
                    new RequestApi.RequestCallbackString<String>() {
                        @Override
                        public void onSuccess(String response) {
                            handleSuccess(response);
                        }

                        @Override
                        public void onFailure(String result, int id) {
                            handleFailure(result, id);
                        }

                        @Override
                        public void onError() {

                        }

                        private void handleSuccess(String result) {

                        }

                        private void handleFailure(String result, int code) {

                        }

                    }, paramMap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void requestDetail(String api, String id) {
        RequestApi<Map<String, String>> requestApi = new RequestApi<Map<String, String>>(
                1, "");
        try {
            requestApi.requestString(H5ContainerForVideoActivity.this, "", true,
                    RequestInterface.class,
                    RequestInterface.class.getMethod(api, String.class),
                    new RequestApi.RequestCallbackString<String>() {
                        @Override
                        public void onSuccess(String response) {
                            handleSuccess(response);
                        }

                        @Override
                        public void onFailure(String result, int id) {
                            handleFailure(result, id);
                        }

                        @Override
                        public void onError() {

                        }

                        private void handleSuccess(String result) {
                            // The flag is cleared first, before any parsing, so even a response
                            // that fails to parse stops later page loads from requesting the
                            // detail again.
                            needLoadDetail = false;
                            try {
                                JSONObject obj = new JSONObject(result);
                                // isNull is true both for a missing key and for a JSON null. In
                                // either case the field keeps its previous value instead of being
                                // overwritten.
                                if (!obj.isNull("changyanSid")) {
                                    topicSourceId = obj.getString("changyanSid");
                                }
                                if (!obj.isNull("title")) {
                                    topicTitle = obj.getString("title");
                                }
                                if (!obj.isNull("thumbnail")) {
                                    topicThumbnail = obj.getString("thumbnail");
                                }
                                if (!obj.isNull("shareUrl")) {
                                    topicShareUrl = obj.getString("shareUrl");
                                }
                                if (!obj.isNull("shareUrl")) {
                                    topicShareUrl = obj.getString("shareUrl");
                                }
                                if (!obj.isNull("excerpt")) {
                                    topicExcerpt = obj.getString("excerpt");
                                }
                                if (!obj.isNull("videoType")) {
                                    videoType = obj.getString("videoType");
                                }
                                // Only videoType "2" brings up the native player. Any other value,
                                // or no value at all, hides it and leaves the video to the page.
                                if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                                    videoFrame.setVisibility(View.VISIBLE);
                                    if (!obj.isNull("videoUrl")) {
                                        videoUrl = obj.getString("videoUrl");
                                        // On WiFi, playback starts at once; otherwise the user is
                                        // asked first. In this path, cancelling closes the whole
                                        // screen, unlike playWithNetworkCheck, where cancelling
                                        // does nothing.
                                        if (AppUtils.isWifiConnected()) {
                                            startPlayback();
                                        } else {
                                            ShareDialog.showConfirmDialog(H5ContainerForVideoActivity.this,
                                                    "", "当前网络无WiFi,是否继续播放", "确定",
                                                    "取消",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            startPlayback();
                                                        }
                                                    },
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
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
                            // The comment bar is pointed at the topic id just parsed. If the
                            // response had no changyanSid, it keeps the empty id set in initData.
                            commentView.setTopic(topicSourceId, topicTitle, "");
                            initDetail = new H5Bean();
                            // The raw response is embedded as the content value without any
                            // escaping. For example, the result {"title":"A"} for news becomes
                            // Jn.setData({"key":"newsInitDetail", "content": {"title":"A"}}), so
                            // the response must be valid JSON for the page call to parse.
                            String data = "";
                            if (contentType == TYPE_NEWS) {
                                initDetail.setKey("newsInitDetail");
                                initDetail.setContent(result);
                                data = "{\"key\":\"newsInitDetail\", \"content\": " + result + "}";
                            }

                            // Match videos share the video key because both types also share the
                            // detail-video.html template.
                            if (contentType == TYPE_VIDEO || contentType ==TYPE_MATCH_VIDEO) {
                                initDetail.setKey("videoInitDetail");
                                initDetail.setContent(result);
                                data = "{\"key\":\"videoInitDetail\", \"content\": " + result
                                        + "}";
                            }

                            if (contentType == TYPE_GAME) {
                                initDetail.setKey("gameInitDetail");
                                initDetail.setContent(result);
                                data = "{\"key\":\"gameInitDetail\", \"content\": " + result + "}";
                            }

                            if (contentType == TYPE_TOPIC) {
                                initDetail.setKey("topicInitDetail");
                                initDetail.setContent(result);
                                data = "{\"key\":\"topicInitDetail\", \"content\": " + result + "}";
                            }
                            jsCommand = new StringBuilder().append("javascript:Jn.setData(")
                                    .append(data).append(")").toString();
                            if (StringUtils.isNotEmpty(jsCommand) && webView != null) {
                                webView.loadUrl(jsCommand);
                            }
                        }

                        private void handleFailure(String result, int code) {

                        }

                    }, id);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * This client records the URL of each page as it starts and, once the page has finished
     * loading, starts the detail request that fills it.
     */
    public class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The URL is recorded as each load begins, so the bridge's isAppPage checks always
            // refer to the page that is actually loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The check stops a late page-finished callback from starting a network request for a
            // screen that is already closing.
            if (isFinishing()) {
                return;
            }
            if (needLoadDetail) {
                // The asset pages and the endpoint names are paired per type, and TYPE_GAME is the
                // one type whose endpoint name (getMatchDetail) differs from its own name.
                switch (contentType) {
                    case TYPE_NEWS:
                        requestDetail("getNewsDetail", detailId);
                        break;
                    case TYPE_VIDEO:
                        requestDetail("getVideoDetail", detailId);
                        break;
                    case TYPE_GAME:
                        requestDetail("getMatchDetail", detailId);
                        break;
                    case TYPE_MATCH_VIDEO:
                        requestDetail("getMatchVideoDetail", detailId);
                        break;
                    case TYPE_TOPIC:
                        requestDetail("getSpecialDetail", detailId);
                        break;
                }

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * The progress bar belongs to ProgressWebView and is restyled on every progress callback as a
     * 5 pixel strip across the top.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressBar progressbar = webView.getProgressbar();
            progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
            progressbar.setIndeterminate(false);
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            // At 100 the bar is hidden. The first callback below 100 after that shows it again,
            // which covers a new load starting.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);// 加载完成后，不显示了
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * All work that page script asks for through messages ends up here on the main thread. Codes
     * not matched by the chain below are treated as share codes.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AGREE) {
                requestGameSupport(dataId, teamId);
            } else if (msg.what == MSG_RELATED) {

            } else if (msg.what == MSG_VIDEO_PLAY) {
                playWithNetworkCheck();
            } else if (msg.what == MSG_HORIZONTAL) {
                // isFullScreen was set by jn_setHorizontal before the message was posted, so the
                // handler just applies that stored value.
                applyOrientation(isFullScreen);
            } else if (msg.what == MSG_VOTE) {
                voteAction();
            } else if (msg.what == MSG_GET_COMMENT) {
                // The bundle was filled by jn_getComment with the topic id and title from the
                // detail response.
                Bundle bundle = msg.getData();
                String sourceId = bundle.getString("sourceId");
                String sourceTitle = bundle.getString("sourceTitle");
                loadTopic(sourceId, sourceTitle);
            } else if (msg.what == MSG_MORE_COMMENT) {
                Bundle bundle = msg.getData();
                String topicId = bundle.getString("topicId");
                String page = bundle.getString("page");
                String limit = bundle.getString("limit");
                loadTopicComments(topicId, page, limit);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                // The URL travels in msg.obj rather than in a bundle, and jn_downloadPic has
                // already dropped empty ones; the check is repeated here.
                String imageUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.init(H5ContainerForVideoActivity.this, imageUrl, "");
                }
            } else {
                shareTo(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Bridge methods run on a WebView background thread, not the main thread. That is why the ones
     * that touch views or start SDK requests post to messageHandler instead of acting directly.
     */
    public class JSNotify {

        @JavascriptInterface
        public void jn_share(int shareType, String imgUrl, String title, String text, String link) {
            shareTitle = title;
            shareText = text;
            shareUrl = link;
            shareImageUrl = imgUrl;
            Message message = messageHandler.obtainMessage();
            message.what = shareType;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_downloadPic(String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_DOWNLOAD_PIC;
                message.obj = imageUrl;
                messageHandler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void jn_related(int contentType, String id) {
            // For the two video types, a MSG_RELATED message is also posted. The page is then
            // opened by DeviceUtils.openPage with the related item's own type and id.
            if (contentType == TYPE_VIDEO || contentType == TYPE_MATCH_VIDEO) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_RELATED;
                messageHandler.sendMessage(message);
            }
            switch (contentType) {
                case TYPE_NEWS:
                    Analytics.onEvent(H5ContainerForVideoActivity.this, "relevant_news");
                    break;
                case TYPE_VIDEO:
                    Analytics.onEvent(H5ContainerForVideoActivity.this, "relevant_videos");
                    break;
                default:
                    break;
            }
            DeviceUtils.openPage(H5ContainerForVideoActivity.this, contentType, id);
        }

        @JavascriptInterface
        public void jn_agree(int type, String dataId, String teamId) {
            H5ContainerForVideoActivity.this.dataId = dataId;
            H5ContainerForVideoActivity.this.teamId = teamId;
            Message message = messageHandler.obtainMessage();
            message.what = MSG_AGREE;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_pay(int type, String info) {

        }

        @JavascriptInterface
        public void jn_login() {
            LoginNavigator.startLoginActivity(H5ContainerForVideoActivity.this);
        }

        @JavascriptInterface
        public String jn_device_info() {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(DeviceUtils.getDeviceId2(H5ContainerForVideoActivity.this));
            deviceBean.setVersionCode(AppUtils.getVersionCode() + "");
            deviceBean.setVersionName(AppUtils.getVersionName());
            return JsonUtil.toJson(deviceBean);
        }

        /**
         * Token and user id are only returned when isAppPage accepts the current page URL. For any
         * other page, the JSON of an empty H5LoginBean is returned.
         */
        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean login = new H5LoginBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(login);
            }
            login.setToken(UserPrefs.getUserToken(H5ContainerForVideoActivity.this));
            login.setUserid(UserPrefs.getUserId(H5ContainerForVideoActivity.this));
            return JsonUtil.toJson(login);
        }

        @JavascriptInterface
        public void jn_image(String imgUrl, String title, String desc) {
            Intent intent = new Intent(H5ContainerForVideoActivity.this, SingleImageDetailActivity.class);
            // Null arguments are turned into empty strings before they go into the intent.
            intent.putExtra("title", title == null ? "" : title);
            intent.putExtra("url", imgUrl == null ? "" : imgUrl);
            startActivity(intent);
        }


        @JavascriptInterface
        public void jn_video(int controllerId, String vid) {
            // A video from the page plays natively only when controllerId is 101 and the player is
            // hidden. While it is showing, further requests are ignored until the close button
            // hides it again.
            if (controllerId == 101 && videoFrame.getVisibility() == View.GONE) {
                videoUrl = vid;
                Message message = messageHandler.obtainMessage();
                message.what = MSG_VIDEO_PLAY;
                messageHandler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void jn_setData(String key, String data) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue(H5ContainerForVideoActivity.this, key, (Object) data);
        }

        @JavascriptInterface
        public String jn_getData(String key) {
            // For a page isAppPage rejects, this returns "" just as for a missing key, so the page
            // cannot tell the two cases apart.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            return (String) PrefsUtil.getValue(H5ContainerForVideoActivity.this, key, "");
        }

        @JavascriptInterface
        public void jn_comment(String sourceId, String title) {
            DeviceUtils.loginAndLoadTopic(H5ContainerForVideoActivity.this, sourceId, title);
        }

        @JavascriptInterface
        public String jn_getShare() {
            RetrunShareBean retrunShareBean = new RetrunShareBean();
            if (shareBitmap == null) {
                retrunShareBean.setBaseIcon("");
            } else {
                retrunShareBean.setBaseIcon(BitmapSaver.toBase64(shareBitmap));
            }

            retrunShareBean.setTitle(shareName == null ? "" : shareName);
            return JsonUtil.toJson(retrunShareBean);
        }

        @JavascriptInterface
        public void jn_setHorizontal(String orientation) {
            // parseBoolean yields true only for "true" in any letter case; null or any other text
            // yields false and so leaves full screen.
            isFullScreen = Boolean.parseBoolean(orientation);
            Message message = messageHandler.obtainMessage();
            message.what = MSG_HORIZONTAL;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_vote(String voteId, String option, String voteName, String voteDetail) {
            Message message = messageHandler.obtainMessage();
            message.what = MSG_VOTE;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_getComment(String sourceId, String sourceTitle) {
            Message message = messageHandler.obtainMessage();
            message.what = MSG_GET_COMMENT;
            // getData creates an empty bundle if the message has none. The bundle carries
            // topicSourceId and topicTitle from the detail response, and loadTopic then uses them.
            Bundle bundle = message.getData();
            bundle.putString("sourceId", topicSourceId);
            bundle.putString("sourceTitle", topicTitle);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_getMoreComment(String sourceId, String page, String pageSize, String topicId) {
            Message message = messageHandler.obtainMessage();
            message.what = MSG_MORE_COMMENT;
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topicId);
            bundle.putString("page", page);
            bundle.putString("limit", pageSize);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public String jn_getLikeStatus(String commentId) {
            if (TextUtils.isEmpty(commentId)) {
                return "0";
            } else {
                if (CommentLikeStore.isLiked(H5ContainerForVideoActivity.this,
                        Long.parseLong(commentId))) {
                    return "1";
                } else {
                    return "0";
                }
            }
        }

        @JavascriptInterface
        public void jn_clickLike(String sourceId, String commentId) {
            if (!TextUtils.isEmpty(commentId)) {
                final long likeCommentId = Long.parseLong(commentId);
                CyanSdk cyanSdk;
                try {
                    cyanSdk = CyanSdk.getInstance(H5ContainerForVideoActivity.this);
                    // An empty sourceId is sent as 0. Only a successful response marks the comment
                    // as liked locally, which is what jn_getLikeStatus later reports.
                    cyanSdk.commentAction(TextUtils.isEmpty(sourceId) ? 0 : Long.parseLong(sourceId),
                            Long.parseLong(commentId), CyanSdk.CommentActionType.DING,
                            new CyanRequestListener<CommentActionResp>() {
                                @Override
                                public void onRequestSucceeded(CommentActionResp commentActionResp) {
                                    CommentLikeStore.setLiked(H5ContainerForVideoActivity.this, likeCommentId);
                                    handleAction(commentActionResp);
                                }

                                private void handleAction(CommentActionResp commentActionResp) {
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
        public void jn_showPage(String pageNo) {
            // Each page code opens its own screen: 200 and 201 open rule pages, 202 opens the
            // comment list for the current topic, and 203 opens registration. Any other code does
            // nothing.
            if ("200".equals(pageNo)) {
                Intent intent = new Intent(H5ContainerForVideoActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://api.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }

            if ("201".equals(pageNo)) {
                Intent intent = new Intent(H5ContainerForVideoActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://api.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);
            }

            if ("202".equals(pageNo)) {
                Intent intent = new Intent(H5ContainerForVideoActivity.this, CommentListActivity.class);
                intent.putExtra("topicSourceId", topicSourceId);
                intent.putExtra("topicTitle", topicTitle);
                intent.putExtra("topicUrl", "");
                startActivity(intent);
            }

            if ("203".equals(pageNo)) {
                Intent intent = new Intent(H5ContainerForVideoActivity.this, RegisterActivity.class);
                startActivity(intent);
            }

            // For 204, a screen opens only when the stored bind-phone value is 0, and the
            // bind-password value then picks which verification screen it is.
            if ("204".equals(pageNo)) {
                int bindPhone = UserPrefs.getUserBindPhone(H5ContainerForVideoActivity.this);
                int bindPwd = UserPrefs.getUserBindPwd(H5ContainerForVideoActivity.this);
                if (bindPhone == 0) {
                    if (bindPwd == 0) {
                        final Intent intent = new Intent(
                                H5ContainerForVideoActivity.this,
                                VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        final Intent intent = new Intent(
                                H5ContainerForVideoActivity.this,
                                VerficationPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }

        @JavascriptInterface
        public void jn_buy(String payJson) {
            Intent intent = new Intent(H5ContainerForVideoActivity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", payJson);
            startActivity(intent);
        }

        @JavascriptInterface
        public String jn_user_info(String value) {
            H5UserInfoBean h5UserInfoBean = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(h5UserInfoBean);
            }
            h5UserInfoBean.setUserid(UserPrefs.getUserId(H5ContainerForVideoActivity.this));
            h5UserInfoBean.setToken(UserPrefs.getUserToken(H5ContainerForVideoActivity.this));
            h5UserInfoBean.setUsername(UserPrefs.getUserNickname(H5ContainerForVideoActivity.this));
            h5UserInfoBean.setIcon(UserPrefs.getUserAvatar(H5ContainerForVideoActivity.this));
            h5UserInfoBean.setMoney(UserPrefs.getUserMoney(H5ContainerForVideoActivity.this));
            return JsonUtil.toJson(h5UserInfoBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full screen video, back leaves full screen instead of the screen. The player is
            // not reachable through public methods here, so its private player field is read by
            // reflection.
            if (videoFrame != null && videoFrame.getVisibility() == View.VISIBLE
                    && isFullScreen) {
                Class clazz = videoFrame.getClass();
                try {
                    Field field = clazz.getDeclaredField("player");
                    field.setAccessible(true);
                    TencentExoPlayer player = (TencentExoPlayer) field.get(videoFrame);
                    player.getPlayerControl().toggleFullScreen();
                    ImageButton fullscreen = (ImageButton) videoFrame
                            .findViewById(R.id.fullscreen);
                    if (fullscreen != null) {
                        // The full screen button's icon is reset to the stretch image to match the
                        // now non-full-screen player.
                        fullscreen.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Back is consumed even if the reflection fails, so the screen stays open in that
                // case.
                return true;
            }
            // As with the title bar's back icon, MainActivity is started first when it is not
            // running, and the key is consumed once this screen has finished.
            if (!MainActivity.isRunning) {
                Intent intent = new Intent(H5ContainerForVideoActivity.this, MainActivity.class);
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
        // The comment bar is re-pointed at the current topic each time the screen comes back to
        // the front.
        commentView.setTopic(topicSourceId, topicTitle, "");
        if (TYPE_VIDEO == contentType || TYPE_MATCH_VIDEO == contentType) {
            try {
                // For the video types, the WebView's public onResume is called by reflection so
                // the page's media resumes with the activity. Any failure is only logged.
                Method onResumeMethod = webView.getClass().getMethod("onResume");
                onResumeMethod.invoke(webView, (Object[]) null);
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
        // This is the pause counterpart of onResume, called before super.onPause; any failure is
        // only logged.
        if (TYPE_VIDEO == contentType || TYPE_MATCH_VIDEO == contentType) {
            try {
                Method onPauseMethod = webView.getClass().getMethod("onPause");
                onPauseMethod.invoke(webView, (Object[]) null);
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
        // The unregister call is paired with the register in initData, so no events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        webView.destroy();
        if (videoFrame != null) {
            videoFrame.release();
        }
        // ShareDialog keeps its dialog in a static field, so the dialog is dismissed and the
        // reference cleared to stop it from outliving this activity.
        if (ShareDialog.dialog != null) {
            ShareDialog.dialog.dismiss();
            ShareDialog.dialog = null;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginEvent clearMediaPlayerEvent) {
        // The login result is only pushed to pages isAppPage accepts. For example, uid 42 and
        // token abc give javascript:Jn.loginCallback('{"uid":"42", "token": "abc"}'), passing the
        // JSON as a single-quoted string.
        if (!AppUtils.isAppPage(currentPageUrl)) {
            return;
        }
        String data = "{\"uid\":\"" + UserPrefs.getUserId(H5ContainerForVideoActivity.this)
                + "\", \"token\": \"" + UserPrefs.getUserToken(H5ContainerForVideoActivity.this)
                + "\"}";
        jsCommand = "javascript:Jn.loginCallback('" + data + "')";
        if (StringUtils.isNotEmpty(jsCommand) && webView != null) {
            webView.loadUrl(jsCommand);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean flagBean) {
        // A true flag asks the page to reload its comments; a false flag is ignored.
        if (flagBean.getFlag()) {
            if (StringUtils.isNotEmpty("javascript:Jn.refreshComment()") && webView != null) {
                webView.loadUrl("javascript:Jn.refreshComment()");
            }
        }
    }

    private void playWithNetworkCheck() {
        // Off WiFi, the user must confirm before the video plays. Cancelling leaves the player
        // hidden, so a later jn_video call can ask again.
        if (!AppUtils.isWifiConnected()) {
            ShareDialog.showConfirmDialog(this,
                    "", "当前网络无WiFi,是否继续播放", "确定",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startPlayback();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        videoFrame.setVisibility(View.VISIBLE);
        // The close button is created and added only once, so replaying a video does not stack
        // extra buttons onto the player frame.
        if(closeButton == null) {
            closeButton = new ImageView(this);
            closeButton.setPadding(20, 20, 20, 20);
            closeButton.setImageResource(R.drawable.video_close);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            closeButtonParams.gravity = Gravity.RIGHT;
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing releases the player and hides the frame. The hidden frame is what
                    // lets jn_video start a new video later.
                    videoFrame.pause();
                    videoFrame.release();
                    videoFrame.setVisibility(View.GONE);
                }
            });
            videoFrame.addView(closeButton, closeButtonParams);
        }
        // The player gets a single MP4 source at videoUrl, labelled with one quality name.
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        VideoInfo item = new VideoInfo();
        item.description = "标清";
        item.type = VideoInfo.VideoType.MP4;
        item.url = videoUrl;
        list.add(item);
        videoFrame.setListener(new PlayerListener() {

            @Override
            public void onStateChanged(int playState) {

            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
        videoFrame.play(list);

        // The player's full screen button is routed to the activity's own methods, which resize
        // the frame and change orientation and system UI.
        videoFrame.setToggleFullScreenHandler(new UiChangeInterface() {

            @Override
            public void OnChange() {
                if(videoFrame.isFullScreen()) {
                    exitFullScreen();
                }else {
                    enterFullScreen();
                }
            }
        });
    }

    private void enterFullScreen() {
        // The flag is set before updateSystemUi because that method decides what to hide from the
        // field, not from an argument.
        isFullScreen = true;
        closeButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);
        // The frame is stretched to fill the parent height while the title, page and comment bar
        // are hidden.
        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoFrame.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 设置全屏
        updateSystemUi();
        setFullScreenFlags(isFullScreen);
    }

    private void exitFullScreen() {
        isFullScreen = false;
        closeButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = videoFrame.getLayoutParams();
        // The frame returns to a fixed 212 dp height, converted to pixels for the current screen
        // density.
        layoutParams.height = DensityUtil.dpToPx(212.0F);
        videoFrame.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateSystemUi();
        setFullScreenFlags(isFullScreen);
    }

    /**
     * This applies the page's jn_setHorizontal request. It changes the orientation, title bar and
     * comment bar, but unlike enterFullScreen and exitFullScreen it does not resize the player
     * frame.
     */
    private void applyOrientation(boolean full) {
        if (full) {
            commentView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
        // 设置全屏
        updateSystemUi();
        setFullScreenFlags(full);
        isFullScreen = full;
    }

    private void setFullScreenFlags(boolean full) {
        if (full) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // FLAG_FULLSCREEN is added to the current window attributes so other flags are kept,
            // and FLAG_LAYOUT_NO_LIMITS lets the content extend under the system bars.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Masking with the inverted flag clears only FLAG_FULLSCREEN and keeps every other
            // window flag.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 按 isFullScreen 设置导航栏、状态栏和沉浸模式的显示
     */
    public void updateSystemUi() {
        // The current flags are read first, and each step then sets or clears just one bit. For
        // example, with isFullScreen false, uiOptions & ~SYSTEM_UI_FLAG_HIDE_NAVIGATION removes
        // only the hide-navigation bit, and each flag is applied only from the API level where it
        // exists.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions = isFullScreen ? uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : uiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions = isFullScreen ? uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN : uiOptions & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            uiOptions = isFullScreen ? uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : uiOptions & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
