/*
 * Hosts a WebView page chosen by a type code and an id from the launching intent, and connects it
 * to native sharing, comments, betting popups, login, payment and video playback. initWebViews
 * loads either a bundled HTML template or a remote URL. When a template finishes loading,
 * loadDetailData fetches the item's JSON and pushes it into the page through javascript: calls on
 * the page's Jn object. The page calls back through JSNotify, which is exposed as Jnapp. Those
 * calls arrive off the main thread, so many of them store their arguments in activity fields and
 * post a message to MessageHandler to do the work. Fields such as the topic share data, jsCall and
 * isFullScreen are written from both sides, and full-screen state has to be kept in step across
 * window flags, system UI flags, orientation and view visibility.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.a15w.android.widget.ExtraShareDialog;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.ProgressWebView;
import com.a15w.android.widget.TopShareDialog;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.squareup.picasso.Picasso;
import com.tencent.qcload.playersdk.player.TencentExoPlayer;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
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
import unnamed.BitmapUtil;
import unnamed.JsonUtils;
import unnamed.PicassoImageLoader;
import unnamed.ShareDialog;
import unnamed.ScreenUtil;
import unnamed.PrefsUtil;
import unnamed.StringUtils;
import unnamed.AppInfo;
import unnamed.UserPrefs;
import unnamed.AppUtils;
import unnamed.CommentLikeStore;
import com.squareup.picasso.Target;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.FlagBean;
import unnamed.LoginEvent;

/**
 * Owns two WebViews. webView shows the page. bgWebView is loaded only for data-milestone prize
 * pages, where it renders a copy of the page that is captured as a bitmap for screenshot sharing.
 */
public class H5ContainerActivity extends BaseActivity {

    /**
     * Page type codes read from EXTRA_TYPE. initWebViews maps each code to a template or URL, and
     * onPageFinished maps it to a detail request. Codes 3, 4, 7 and 8 have no branch in either
     * switch. Code 24 is tested as a literal rather than through a constant here.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_RESERVED_3 = 3;
    public static final int TYPE_RESERVED_4 = 4;
    public static final int TYPE_PRIZE_DETAIL = 5;
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_RESERVED_7 = 7;
    public static final int TYPE_RESERVED_8 = 8;
    public static final int TYPE_TOPIC = 9;
    public static final int TYPE_PLAYER_RANKING = 10;
    public static final int TYPE_TEAM_RANKING = 11;
    public static final int TYPE_WEB_URL = 12;

    /**
     * EXTRA_ID carries a data id for template pages, but a full URL for TYPE_WEB_URL,
     * TYPE_PRIZE_DETAIL and type 24.
     */
    public static java.lang.String EXTRA_TYPE = "type";
    public static java.lang.String EXTRA_ID = "id";
    public static java.lang.String EXTRA_PUSH = "push";
    /**
     * These are the what codes for MessageHandler. jn_share sends the page's share type, 0 to 4,
     * as the what value on the same handler. These codes and the literal 1024 must therefore stay
     * outside that range, or a share would be routed to another branch.
     */
    private static final int MSG_LOAD_COMMENTS = 6789;
    private static final int MSG_LOAD_MORE_COMMENTS = 7890;
    private static final int MSG_RESERVED_8910 = 8910;
    private static final int MSG_AGREE = 1234;
    private static final int MSG_DOWNLOAD_PIC = 9123;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_VIDEO_PLAY = 3456;
    private static final int MSG_SET_HORIZONTAL = 4567;
    private static final int MSG_VOTE = 5678;
    /**
     * On data-milestone prize pages this view loads the same URL with shareType=1, and the share
     * button captures it to a bitmap.
     */
    private WebView bgWebView;
    private java.lang.String pushData;
    private ImageView leftIcon;
    private TextView rightIcon;
    private TextView centerIcon;

    /**
     * Stays true until the first detail response succeeds. onPageFinished requests detail data
     * only while it is set, so a failed request is retried on the next page finish but a
     * successful one is not repeated.
     */
    private boolean pendingDetailLoad;

    private View titleLayout;
    private VideoRootFrame videoPlayer;
    private ImageView videoCloseButton;
    private java.lang.String videoType;
    private java.lang.String videoUrl;

    /**
     * A random index picks one of eleven share icons and the title at the same index, once per
     * activity. jn_getShare hands both to the page as the default share content.
     */
    private Random random;
    private int randomIndex;
    private int[] shareIconResIds;
    private java.lang.String[] shareTitles;
    private java.lang.String defaultShareTitle;
    private int shareIconRes;
    private Bitmap shareIcon;
    private java.lang.String shareImage;
    private boolean isShow;
    private ShareTopicGuessBean topicGuessShare;
    private boolean fromGuess;
    /**
     * Slider position read from the "progress" preference. fontSizeLevel and applyFontSize turn
     * the stops 0, 23, 45, 68 and 100 into levels 1 to 5.
     */
    private int fontSize;
    private ImageView alertIcon;
    private TextView alertMessage;
    /**
     * Set by jn_milestoneDialog and read when the image requested for message 1024 arrives in
     * picassoTarget.
     */
    private java.lang.String milestoneMessage;
    private java.lang.String milestoneImageUrl;
    private View parentLayout;
    private View alertLayout;
    private EditCommentView commentEdit;

    private java.lang.String topicSourceId;
    private java.lang.String topicTitle;
    private java.lang.String topicThumbnail;
    private java.lang.String topicShareUrl;
    private java.lang.String topicExcerpt;
    /**
     * True when the page last reported an empty share URL through jn_setShareInfo. While it is
     * set, data-milestone pages show a toast instead of sharing. It starts out false.
     */
    private boolean milestoneLocked;
    private boolean spareFlag1, spareFlag2, spareFlag3;
    private H5Bean h5Data;
    private UmengUtil shareUtil;
    /**
     * Scratch string for the last javascript: call sent to webView. Every sender overwrites it, so
     * it is only meaningful right after it is assigned.
     */
    private java.lang.String jsCall;
    private MessageHandler messageHandler;
    private java.lang.String shareTitle;
    public java.lang.String shareText;
    private java.lang.String shareLink;
    /**
     * Written by jn_agree on the bridge thread and read by the handler when MSG_AGREE arrives.
     */
    private java.lang.String agreeTopicId, agreeValue;
    private boolean fromDataMilestone;
    private java.lang.String captureHeight;

    /**
     * Runs bridge requests on the thread that created it. readIntentData builds it with the
     * no-argument constructor, which binds it to that thread's looper. Any what value not matched
     * below falls through to shareToPlatform, which acts only on 0 to 4.
     */
    class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AGREE) {
                // Reads the fields jn_agree set just before sending. A second jn_agree call that
                // lands before this message is handled would replace them.
                requestGameSupport(agreeTopicId, agreeValue);
            } else if (msg.what == MSG_RELATED) {
                // related-content clicks need no handling here
            } else if (msg.what == MSG_VIDEO_PLAY) {
                playVideoWithWifiCheck();
            } else if (msg.what == MSG_SET_HORIZONTAL) {
                // jn_setHorizontal has already written isFullScreen, so the field and the argument
                // agree here.
                setFullScreenMode(isFullScreen);
            } else if (msg.what == MSG_VOTE) {
                handleVote();
            } else if (msg.what == MSG_LOAD_COMMENTS) {
                // The keys match those written in jn_getComment. The topic id is "" until a detail
                // response or a guess bean sets it.
                Bundle bundle = msg.getData();
                java.lang.String topicId = bundle.getString("sourceId");
                java.lang.String title = bundle.getString("sourceTitle");
                loadTopicList(topicId, title);
            } else if (msg.what == MSG_LOAD_MORE_COMMENTS) {
                Bundle bundle = msg.getData();
                java.lang.String topicId = bundle.getString("topicId");
                // All three values are strings from the page. loadTopicComments parses them as
                // numbers, so a non-numeric value throws NumberFormatException on this thread.
                java.lang.String page = bundle.getString("page");
                java.lang.String limit = bundle.getString("limit");
                loadTopicComments(topicId, page, limit);
            } else if (msg.what == 1024) {
                // Loads the milestone image into picassoTarget. The alert appears only if a bitmap
                // is delivered.
                Picasso
                        .with(H5ContainerActivity.this)
                        .load(milestoneImageUrl)
                        .into(picassoTarget);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                java.lang.String url = (java.lang.String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    // jn_downloadPic already filters empty URLs, and this check repeats that
                    // filter on the handler side.
                    PicassoImageLoader.init(H5ContainerActivity.this, url, "");
                }
            } else {
                shareToPlatform(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; an inline anonymous
     * target could be garbage-collected before the image arrives. A failed or null load leaves the
     * alert hidden.
     */
    private Target picassoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (null != bitmap) {
                alertLayout.setVisibility(View.VISIBLE);
                alertIcon.setImageBitmap(bitmap);
                alertMessage.setText(milestoneMessage);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    private int pageType = 1;
    private java.lang.String pageId = "1";
    private ProgressWebView webView;
    private WebSettings webSettings;
    private boolean isFullScreen = false;
    private java.lang.String money = "0.00";
    private volatile java.lang.String currentPageUrl;

    /**
     * Whole-document drawing lets AppUtils.captureWebView render parts of bgWebView that are off
     * screen. The platform needs this switched on before any WebView is created, so this hook has
     * to run before the layout is inflated.
     */
    @Override
    protected void enableWebDraw() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        super.enableWebDraw();
    }

    /**
     * Reads the launch extras and builds the state that initViews and the bridge rely on. Without
     * extras, pageType stays 1 and pageId stays "1". The EventBus registration here is paired with
     * the unregister in onDestroy.
     */
    @Override
    protected void readIntentData(Bundle savedInstanceState) {
        super.readIntentData(savedInstanceState);

        if (getIntent().getExtras() != null) {
            pageType = getIntent().getExtras().getInt(EXTRA_TYPE);
            pageId = getIntent().getExtras().getString(EXTRA_ID);
            // A missing push extra becomes "" rather than null. A missing id extra, however,
            // leaves pageId null.
            pushData = getIntent().getExtras().getString(EXTRA_PUSH, "");
            isShow = getIntent().getExtras().getBoolean("isShow", false);
            fromGuess = getIntent().getExtras().getBoolean("fromGuess", false);
            fromDataMilestone = getIntent().getExtras().getBoolean("fromDataMilestone", false);
            // May be null. When it is present, initViews lets it replace pageType and pageId.
            topicGuessShare = (ShareTopicGuessBean) getIntent().getSerializableExtra("topic_guess_share");
        }

        EventBus.getDefault().register(this);
        topicSourceId = "";
        spareFlag1 = spareFlag2 = spareFlag3 = false;
        shareUtil = new UmengUtil(this);
        messageHandler = new MessageHandler();

        pendingDetailLoad = true;

        shareTitles = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) returns 0 to 10, one index per icon. If the string array is shorter, for
        // example 6 titles with index 8, both the title and the icon fall back to index 0, so they
        // still come from the same slot.
        randomIndex = random.nextInt(11);
        shareIconResIds = new int[]{
                R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,
                R.drawable.share_four, R.drawable.share_five, R.drawable.share_six,
                R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine,
                R.drawable.share_ten, R.drawable.share_eleven
        };
        if (shareTitles.length > randomIndex && shareIconResIds.length > randomIndex) {
            defaultShareTitle = shareTitles[randomIndex];
            shareIconRes = shareIconResIds[randomIndex];
        } else {
            defaultShareTitle = shareTitles[0];
            shareIconRes = shareIconResIds[0];
        }
        // Decoded once here, so jn_getShare only has to Base64-encode it.
        shareIcon = BitmapUtil.decodeResource(this, shareIconRes);
        // The default 23 maps to level "2". The cast throws ClassCastException if the preference
        // was stored as something other than an Integer.
        fontSize = (Integer) PrefsUtil.getValue(this, "progress", 23);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5;
    }

    /**
     * Sets up the title bar, share button and comment bar by page kind, then calls initWebViews
     * last. topicGuessShare can replace pageType and pageId in this method, and the loading switch
     * must see the replaced values.
     */
    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.layout_title);
        // Type 24 is the only landscape page. initWebViews also hides its comment bar and share
        // button.
        if (pageType == 24) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent_ffffff));
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        }
        alertLayout = findViewById(R.id.layout_alert);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertLayout.setVisibility(View.GONE);
            }
        });
        alertIcon = (ImageView) findViewById(R.id.icon2);
        alertMessage = (TextView) findViewById(R.id.tv_msg);
        parentLayout = findViewById(R.id.layout_parent);
        commentEdit = (EditCommentView) findViewById(R.id.et_comment);
        centerIcon = (TextView) findViewById(R.id.center_icon);
        titleLayout.setBackgroundColor(Color.TRANSPARENT); //设置标题栏背景透明色
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity is not running, the back icon opens it before finishing, so
                // leaving this page does not leave the app. onKeyDown applies the same rule to the
                // back key.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5ContainerActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();

            }
        });
        rightIcon = (TextView) findViewById(R.id.right_icon);
        // A guess-topic bean takes over the page: its url becomes pageId, its type becomes
        // pageType, and the comment bar is bound to its comment topic id.
        if (topicGuessShare != null) {
            centerIcon.setText("竞猜");
            centerIcon.setTextColor(getResources().getColor(R.color.gray_333333));
            topicTitle = topicGuessShare.getName();
            topicExcerpt = topicGuessShare.getExcerpt();
            topicShareUrl = topicGuessShare.getShareUrl();
            topicThumbnail = topicGuessShare.getThumbnail();
            pageId = topicGuessShare.getUrl();
            pageType = topicGuessShare.getType();
            topicSourceId = topicGuessShare.getChangyanSid();
            commentEdit.setTopic(topicSourceId, topicTitle, "");
        }
        // These pages swap the share button for a rules button that opens H5RuleActivity, and they
        // hide the comment bar. Header text is set only for the two ranking types.
        if (isShow) {
            centerIcon.setTextColor(getResources().getColor(R.color.gray_333333));
            centerIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (pageType == TYPE_PLAYER_RANKING) {
                centerIcon.setText("人气选手榜");
            } else if (pageType == TYPE_TEAM_RANKING) {
                centerIcon.setText("明星战队榜");
            }
            rightIcon.setText("规则");
            rightIcon.setBackgroundResource(R.drawable.gray_cicle_bg);
            rightIcon.setTextColor(getResources().getColor(R.color.gray_838383));
            rightIcon.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.space_28), getResources().getDimensionPixelSize(R.dimen.space_4),
                    getResources().getDimensionPixelSize(R.dimen.space_28), getResources().getDimensionPixelSize(R.dimen.space_4));
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(H5ContainerActivity.this, H5RuleActivity.class);
                    intent.putExtra("url", "http://api.app.example/client/app/jn/static/html/rankingrule.html");
                    intent.putExtra("title", "规则");
                    startActivity(intent);
                }
            });
            commentEdit.setVisibility(View.GONE);
        } else if (pageType == TYPE_TOPIC) {
            leftIcon.setImageResource(R.drawable.selector_back_bg_white);
            rightIcon.setBackgroundResource(R.drawable.selector_share_bg_white);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopShareDialog dialog = new TopShareDialog(H5ContainerActivity.this);
                    dialog.setData(topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                    dialog.show();
                }
            });
        } else {
            commentEdit.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setBackgroundResource(R.drawable.selector_share);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Data-milestone pages share a screenshot of bgWebView rather than a plain
                    // link. They refuse while the milestone is locked, wait until at least one of
                    // the four share fields is set, and do nothing if the capture returns null.
                    if (fromDataMilestone) {
                        if (milestoneLocked) {
                            Toast.makeText(H5ContainerActivity.this, "抱歉,你还未获得此勋章,无法分享", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(topicTitle) && TextUtils.isEmpty(topicExcerpt) &&
                                TextUtils.isEmpty(topicShareUrl) && TextUtils.isEmpty(topicThumbnail)) {
                            Toast.makeText(H5ContainerActivity.this, "数据加载中,请稍等片刻后分享", Toast.LENGTH_SHORT).show();
                        } else {
                            if (bgWebView != null) {
                                Bitmap bitmap = AppUtils.captureWebView(bgWebView);
                                if (bitmap != null) {
                                    TopShareDialog dialog = new TopShareDialog(H5ContainerActivity.this);
                                    dialog.setData(topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                                    dialog.setSpecialTag(true, bitmap);
                                    dialog.show();
                                }
                            }
                        }
                    } else {
                        // Other pages share whatever topic fields are current. These may still be
                        // null if neither a detail response nor jn_setShareInfo has filled them
                        // yet.
                        TopShareDialog dialog = new TopShareDialog(H5ContainerActivity.this);
                        dialog.setData(topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                        dialog.show();
                    }
                }
            });
        }
        videoPlayer = (VideoRootFrame) findViewById(R.id.player);
        initWebViews();

    }

    /**
     * Configures both WebViews with JavaScript and the Jnapp bridge, then loads content by page
     * type. Template pages get their data later from onPageFinished. URL pages load the remote
     * page directly.
     */
    private void initWebViews() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        bgWebView = (WebView) findViewById(R.id.bg_webview);
        // bgWebView gets only a client and JavaScript, and it has no chrome client. Its progress
        // is therefore never shown, and its page finishing triggers no detail request.
        bgWebView.setWebViewClient(new HttpErrorWebViewClient());
        WebSettings bgSettings = bgWebView.getSettings();
        bgSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Each WebView gets its own JSNotify, but both write the same activity fields. A call such
        // as jn_setShareInfo from the hidden bgWebView therefore also changes what the visible
        // page's share button uses.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        bgWebView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content. From Lollipop on,
            // WebView otherwise blocks all mixed content by default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            bgSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Any scroll past the top swaps in the scrolled-state icons, and returning to 0 restores
        // the page kind's resting icons. The right icon is left alone on isShow pages because it
        // holds the rules text rather than a share icon.
        webView.setOnScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                if (scrollY > 0) {
                    leftIcon.setImageResource(R.drawable.selector_scroll_back);
                    if (!isShow) {
                        rightIcon.setBackgroundResource(R.drawable.share_4x);
                    }
                } else {
                    if (pageType == TYPE_TOPIC) {
                        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
                        rightIcon.setBackgroundResource(R.drawable.selector_share_bg_white);
                    } else {
                        leftIcon.setImageResource(R.drawable.selector_back);
                        if (!isShow) {
                            rightIcon.setBackgroundResource(R.drawable.selector_share);
                        }
                    }
                }
            }
        });
        // Template pages load a bundled asset and receive their data through Jn.setData after
        // onPageFinished. Both ranking types share one template and differ only in the argument
        // passed to getGameRanking.
        switch (pageType) {
            case H5ContainerActivity.TYPE_VIDEO:
            case H5ContainerActivity.TYPE_MATCH_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case H5ContainerActivity.TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case H5ContainerActivity.TYPE_NEWS:
                // Only news and topic pages show the extra icon. Its dialog receives the live
                // webView and the current topic share fields.
                commentEdit.setExtraIconVisible(true);
                commentEdit.setOnExtraIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraShareDialog dialog = new ExtraShareDialog(H5ContainerActivity.this, new ExtraShareDialog.ShareEvent() {
                            @Override
                            public void cancle() {

                            }

                            @Override
                            public void setTextFontSize(java.lang.String progress) {

                            }
                        });
                        dialog.setData(webView, topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                        dialog.show();
                    }
                });
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case H5ContainerActivity.TYPE_TOPIC:
                commentEdit.setExtraIconVisible(true);
                commentEdit.setOnExtraIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExtraShareDialog dialog = new ExtraShareDialog(H5ContainerActivity.this, new ExtraShareDialog.ShareEvent() {
                            @Override
                            public void cancle() {

                            }

                            @Override
                            public void setTextFontSize(java.lang.String progress) {

                            }
                        });
                        dialog.setData(webView, topicTitle, topicExcerpt, topicShareUrl, topicThumbnail);
                        dialog.show();
                    }
                });
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            case H5ContainerActivity.TYPE_PLAYER_RANKING:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case H5ContainerActivity.TYPE_TEAM_RANKING:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case H5ContainerActivity.TYPE_WEB_URL: {
                java.lang.String url = appendSourceParam(pageId);
                webView.loadUrl(url);
            }
            break;
            case H5ContainerActivity.TYPE_PRIZE_DETAIL: {
                java.lang.String url = appendSourceParam(pageId);
                commentEdit.setVisibility(View.GONE);
                // "&uid=" can be appended directly because appendSourceParam has already added a
                // '?' query to any non-empty URL. With no stored user id, the result ends in
                // "uid=" with an empty value. bgWebView gets the extra shareType=1 so its copy can
                // be captured for sharing.
                if (fromDataMilestone) {
                    java.lang.String userId;
                    if (UserPrefs.getUserId(this) == null) {
                        userId = "";
                    } else {
                        userId = UserPrefs.getUserId(this);
                    }
                    rightIcon.setVisibility(View.VISIBLE);
                    webView.loadUrl(url + "&uid=" + userId);
                    bgWebView.loadUrl(url + "&shareType=1&uid=" + userId);
                } else {
                    webView.loadUrl(url);
                    rightIcon.setVisibility(View.GONE);
                }
            }
            break;
            case 24: {
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
                commentEdit.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                // pageId is a full URL here and is loaded without the source parameter.
                webView.loadUrl(pageId);
            }
            break;
        }
    }

    /**
     * Adds a fixed from parameter, using '?' if the URL has no query yet and '&' if it does. Null
     * or empty input returns "".
     */
    private java.lang.String appendSourceParam(java.lang.String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&from=dianjingtoutiao";
            } else {
                url += "?from=dianjingtoutiao";
            }
            return url;
        } else {
            return "";
        }
    }

    @Override
    public void onDataReady() {

    }

    /**
     * Fetches one page of comments for a numeric topic id, using the SDK's configured style,
     * order, depth and sub-comment size. It reports success or failure to the page's Jn.addComment
     * with type "1". Long.parseLong and Integer.parseInt throw on null or non-numeric strings
     * before any request is made.
     */
    private void loadTopicComments(final java.lang.String topicId, java.lang.String page, java.lang.String limit) {
        CyanSdk.getInstance(this).getTopicComments(Long.parseLong(topicId), Integer.parseInt(limit),
                Integer.parseInt(page), CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicCommentsResp>() {
                    @Override
                    public void onRequestSucceeded(TopicCommentsResp result) {
                        handleComments(result);
                    }

                    public void handleComments(TopicCommentsResp result) {
                        // Percent signs are escaped as %25 because loadUrl URL-decodes a
                        // javascript: URL before running it, and a bare % in comment text would
                        // otherwise be mis-decoded or break the script. Code 10000 marks success
                        // and 10001 marks failure for the page.
                        java.lang.String data = "{" +
                                "\"code\":\"10000\", " +
                                "\"message\":\"获取评论成功\", " +
                                "\"type\":\"1\"," + //1表示加载更多评论,0表示加载最新的评论
                                "\"data\": " + JsonUtils.toJson(result).replace("%", "%25") +
                                "}";
                        jsCall = "javascript:Jn.addComment(" + data + ")";
                        if (StringUtils.isNotEmpty(jsCall)) {
                            webView.loadUrl(jsCall);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsCall = "javascript:Jn.addComment(" +
                                "{" +
                                "\"code\":\"10001\", " +
                                "\"message\":\"获取评论失败\"," +
                                "\"type\":\"1\"," + //1表示加载更多评论,0表示加载最新的评论
                                "\"data\":\"获取评论失败\"" +
                                "}" +
                                ")";
                        if (StringUtils.isNotEmpty(jsCall)) {
                            webView.loadUrl(jsCall);
                        }
                    }
                });
    }

    /**
     * Loads the latest and hot comment lists for a topic by source id and title through
     * statListLoadTopic, using the SDK's configured list sizes. It delivers the result with type
     * "0" in the same envelope as loadTopicComments.
     */
    private void loadTopicList(final java.lang.String topicId, java.lang.String title) {
        CyanSdk.getInstance(this).statListLoadTopic(topicId,
                null, title, null, CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp result) {
                        handleTopicLoad(result);
                    }

                    public void handleTopicLoad(TopicLoadResp result) {
                        java.lang.String data = "{" +
                                "\"code\":\"10000\", " +
                                "\"message\":\"获取评论成功\", " +
                                "\"type\":\"0\"," + //1表示加载更多评论,0表示加载最新的评论
                                "\"data\": " + JsonUtils.toJson(result).replace("%", "%25") +
                                "}";
                        jsCall = "javascript:Jn.addComment(" + data + ")";
                        if (StringUtils.isNotEmpty(jsCall)) {
                            webView.loadUrl(jsCall);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        jsCall = "javascript:Jn.addComment(" +
                                "{" +
                                "\"code\":\"10001\", " +
                                "\"message\":\"获取评论失败\"," +
                                "\"type\":\"0\"," + //1表示加载更多评论,0表示加载最新的评论
                                "\"data\":\"获取评论失败\"" +
                                "}" +
                                ")";
                        if (StringUtils.isNotEmpty(jsCall)) {
                            webView.loadUrl(jsCall);
                        }
                    }
                });
    }


    private void handleVote() {

    }

    /**
     * Maps the five slider stops to levels "1" to "5". Any other value gives "2", the same as the
     * default stop 23; for example, 50 gives "2". handleDetail embeds the result unquoted, so the
     * page receives a number.
     */
    public java.lang.String fontSizeLevel(int currentProgress) {
        java.lang.String fontSizeLevel = "2";
        switch (currentProgress) {
            case 0:
                fontSizeLevel = "1";
                break;
            case 23:
                fontSizeLevel = "2";
                break;
            case 45:
                fontSizeLevel = "3";
                break;
            case 68:
                fontSizeLevel = "4";
                break;
            case 100:
                fontSizeLevel = "5";
                break;
        }
        return fontSizeLevel;
    }

    /**
     * Asks the server for the user's balance using the stored uid and token, with "" for either
     * one if missing. On success it caches the balance in UserPrefs and in money, then pushes it
     * to the page. Failures and errors are silent.
     */
    private void loadUserMoney() {
        RequestApi requestApi = new RequestApi(2, "https://apissl.app.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean remoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        remoneyBean.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        remoneyBean.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        requestUserMoneyBean.setData(remoneyBean);
        try {
            // The request method is looked up by name on RequestInterface. If it is missing,
            // NoSuchMethodException is printed and no request is sent.
            requestApi.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (result != null) {
                                UserMoneyBean betBean = (UserMoneyBean) result;
                                if (betBean != null && !TextUtils.isEmpty(betBean.getMoney())) {
                                    UserPrefs.setUserMoney(H5ContainerActivity.this, betBean.getMoney());
                                    money = betBean.getMoney();
                                    // The value is inserted without quotes. For example, "12.50"
                                    // produces {"money":12.50}, so the page gets a number as long
                                    // as the server string is numeric.
                                    java.lang.String data = "{\"" +
                                            "money" + "\":" + money + "}";
                                    jsCall = "javascript:Jn.moneyCallback(" + data + ")";
                                    if (StringUtils.isNotEmpty(jsCall)) {
                                        webView.loadUrl(jsCall);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(java.lang.String messageCode, int which) {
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
     * Shows the success dialog after a bet. maxMoney is printed as the dynamic odds, and both the
     * clear icon and the text button dismiss it.
     */
    private void showGuessSuccessDialog(java.lang.String data, final double maxMoney) {
        CustomAlertDialog guessSuccessDialog = new CustomAlertDialog(this) {
            @Override
            public void initView(View v) {
                TextView goingGuessDes = (TextView) v.findViewById(R.id.going_guess_des);
                goingGuessDes.setText("已竞猜成功(动态赔率" + maxMoney + "，已最终结算赔率为准)");
                ImageView imgClear = (ImageView) v.findViewById(R.id.going_guess_clear);
                imgClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                (findViewById(R.id.going_guess_tv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        guessSuccessDialog.setLayoutID(R.layout.dialog_going_guess);
        guessSuccessDialog.show();
    }


    /**
     * Shares the fields jn_share stored just before sending the message. Codes 0 to 4 select
     * Weibo, WeChat, WeChat Moments, QQ and QQ Zone. Each logs its own analytics event only when
     * the share completes, and any other code does nothing.
     */
    private void shareToPlatform(int what) {
        switch (what) {
            case 0:
                shareUtil.share(UmengUtil.SINA, shareTitle, shareText, shareLink, shareImage,
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                Analytics.onEvent(H5ContainerActivity.this, "sina_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable e) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }, null);
                break;
            case 1:
                shareUtil.share(UmengUtil.WEIXIN, shareTitle, shareText, shareLink, shareImage,
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                Analytics.onEvent(H5ContainerActivity.this, "wechat_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable e) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }, null);
                break;
            case 2:
                shareUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareText, shareLink, shareImage,
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                Analytics.onEvent(H5ContainerActivity.this, "wx_circle_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable e) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }, null);
                break;
            case 3:
                shareUtil.share(UmengUtil.QQ, shareTitle, shareText, shareLink, shareImage,
                        new UmengUtil.ShareCallBack() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                Analytics.onEvent(H5ContainerActivity.this, "qq_share");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable e) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }, null);
                break;
            case 4:
                shareUtil.share(UmengUtil.QZONE, shareTitle, shareText, shareLink, shareImage,
                        new UmengUtil.ShareCallBack() {

                            @Override
                            public void onComplete(SHARE_MEDIA share_media) {
                                Analytics.onEvent(H5ContainerActivity.this, "qq_zone");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable e) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }, null);
                break;
        }
    }

    /**
     * Drives the ProgressWebView's own bar. Each callback reapplies a 5-pixel-high, full-width
     * layout at the top-left and the progress drawable. The bar is hidden at 100 and shown again
     * for any lower value, so a new load makes it reappear.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressBar pb = webView.getProgressbar();
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT,
                    5, 0, 0);
            pb.setLayoutParams(layoutParams);
            pb.setIndeterminate(false);
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            } else {
                if (pb.getVisibility() == View.GONE)
                    pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, java.lang.String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, java.lang.String url, Bitmap favicon) {
            // Recorded as soon as a page starts, so bridge methods that check AppUtils.isAppPage
            // judge the page now loading. The field is volatile because those bridge methods read
            // it on a different thread.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, java.lang.String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, java.lang.String url) {
            super.onPageFinished(view, url);
            // Runs after each finished navigation until a detail request succeeds, and isFinishing
            // stops it once the activity is closing. The ranking types pass a fixed "player" or
            // "team" instead of pageId. Types with no case here start no request.
            if (!isFinishing() && pendingDetailLoad) {
                switch (pageType) {
                    case H5ContainerActivity.TYPE_VIDEO:
                        loadDetailData("getVideoDetail", pageId);
                        break;
                    case H5ContainerActivity.TYPE_MATCH_VIDEO:
                        loadDetailData("getMatchVideoDetail", pageId);
                        break;
                    case H5ContainerActivity.TYPE_GAME:
                        loadDetailData("getMatchDetail", pageId);
                        break;
                    case H5ContainerActivity.TYPE_NEWS:
                        loadDetailData("getNewsDetail", pageId);
                        break;
                    case H5ContainerActivity.TYPE_TOPIC:
                        loadDetailData("getSpecialDetail", pageId);
                        break;
                    case H5ContainerActivity.TYPE_PLAYER_RANKING:
                        loadDetailData("getGameRanking", "player");
                        break;
                    case H5ContainerActivity.TYPE_TEAM_RANKING:
                        loadDetailData("getGameRanking", "team");
                        break;
                }
            }
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, java.lang.String description, java.lang.String failingUrl) {
            super.onReceivedError(webview, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Installing a client keeps links clicked inside bgWebView in that view instead of handing
     * them to a browser. The overrides defer to the default behaviour.
     */
    public class HttpErrorWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, java.lang.String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Methods the page calls as Jnapp.jn_*. WebView runs them on a background thread rather than
     * the main thread, so UI work is either posted to messageHandler or done through
     * startActivity. String results are JSON built by JsonUtils.
     */
    public class JSNotify {
        /**
         * The type travels as the message what value and picks the platform in shareToPlatform.
         * Data-milestone pages add two gates: a locked milestone or an empty target URL shows a
         * toast instead of sharing. The four share fields are assigned before the message is sent,
         * so the handler sees them.
         */
        @android.webkit.JavascriptInterface
        public void jn_share(int type, java.lang.String appLogo, java.lang.String title, java.lang.String
                content, java.lang.String targetUrl) {
            if (fromDataMilestone) {
                if (milestoneLocked) {
                    Toast.makeText(H5ContainerActivity.this, "抱歉,你还未获得此勋章,无法分享",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(targetUrl)) {
                        Toast.makeText(H5ContainerActivity.this, "数据加载中,请稍等片刻后分享",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        shareTitle = title;
                        shareText = content;
                        shareLink = targetUrl;
                        shareImage = appLogo;
                        Message msg = messageHandler.obtainMessage();
                        msg.what = type;
                        messageHandler.sendMessage(msg);
                    }
                }
            } else {
                shareTitle = title;
                shareText = content;
                shareLink = targetUrl;
                shareImage = appLogo;
                Message msg = messageHandler.obtainMessage();
                msg.what = type;
                messageHandler.sendMessage(msg);
            }
        }

        @android.webkit.JavascriptInterface
        public void jn_related(int type, java.lang.String relevantId) {
            // Types 1 and 6 also send MSG_RELATED, which the handler accepts without further
            // action. Analytics are logged for types 0 and 1, and every type is passed on to
            // AppUtils.openPage.
            if (type == 1 || type == 6) {
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_RELATED;
                messageHandler.sendMessage(msg);
            }
            switch (type) {
                case 0:
                    Analytics.onEvent(H5ContainerActivity.this, "relevant_news");
                    break;
                case 1:
                    Analytics.onEvent(H5ContainerActivity.this, "relevant_videos");
                    break;
            }
            AppUtils.openPage(H5ContainerActivity.this, type, relevantId);
        }

        @android.webkit.JavascriptInterface
        public void jn_agree(int targetType, java.lang.String dataId, java.lang.String tab) {
            // Both fields are handed over through activity state rather than the message, so the
            // handler reads whatever was written last.
            agreeTopicId = dataId;
            agreeValue = tab;
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_AGREE;
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_pay(int targetType, java.lang.String dataId) {
        }

        @JavascriptInterface
        public void jn_downloadPic(java.lang.String imageURL) {
            // Empty URLs are dropped here. A non-empty URL rides in msg.obj to the handler, which
            // passes it to PicassoImageLoader.init.
            if (!TextUtils.isEmpty(imageURL)) {
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_DOWNLOAD_PIC;
                msg.obj = imageURL;
                messageHandler.sendMessage(msg);
            }
        }


        @android.webkit.JavascriptInterface
        public void jn_login() {
            startActivity(new Intent(H5ContainerActivity.this, LoginInActivity.class));
        }

        /**
         * Returns platform, device id and app version as JSON. Unlike the user methods, it is not
         * restricted by AppUtils.isAppPage.
         */
        @android.webkit.JavascriptInterface
        public java.lang.String jn_device_info() {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId2(H5ContainerActivity.this));
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());
            return JsonUtils.toJson(deviceBean);
        }

        /**
         * Returns an empty bean as JSON for any page that AppUtils.isAppPage rejects, so only
         * accepted pages receive the token and user id.
         */
        @android.webkit.JavascriptInterface
        public java.lang.String jn_login_info() {
            H5LoginBean loginBean = new H5LoginBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(loginBean);
            }
            loginBean.setToken(UserPrefs.getUserToken(H5ContainerActivity.this));
            loginBean.setUserid(UserPrefs.getUserId(H5ContainerActivity.this));
            return JsonUtils.toJson(loginBean);
        }

        @android.webkit.JavascriptInterface
        public void jn_image(java.lang.String url, java.lang.String content, java.lang.String height) {
            // A null url or caption is replaced with "" so the image activity always receives
            // strings.
            Intent intent = new Intent(H5ContainerActivity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", content == null ? "" : content);
            intent.putExtra("url", url == null ? "" : url);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void jn_video(int type, java.lang.String url) {
            // Only type 101 plays, and only while the player is hidden, so a call during playback
            // does not restart the video. The URL is stored before the message so playVideo reads
            // it.
            if (type == 101 && videoPlayer.getVisibility() == View.GONE) {
                videoUrl = url;
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_VIDEO_PLAY;
                messageHandler.sendMessage(msg);
            }
        }


        @android.webkit.JavascriptInterface
        public void jn_setData(java.lang.String key, java.lang.String value) {
            // Writes are restricted by AppUtils.isAppPage, and a rejected page's call is dropped
            // silently. Keys share the app's preference store with native settings such as
            // "progress".
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue(H5ContainerActivity.this, key, value);
        }


        @android.webkit.JavascriptInterface
        public java.lang.String jn_getData(java.lang.String key) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            // Rejected pages get "". The cast throws ClassCastException if the key holds a
            // non-String value, such as the Integer stored under "progress".
            return (java.lang.String) PrefsUtil.getValue(H5ContainerActivity.this, key, ""); //返回存储值
        }


        @android.webkit.JavascriptInterface
        public void jn_comment(java.lang.String id, java.lang.String sourceId) {
            AppUtils.loginAndLoadTopic(H5ContainerActivity.this, id, sourceId);
        }


        @android.webkit.JavascriptInterface
        public java.lang.String jn_getShare() {
            RetrunShareBean returnShareBean = new RetrunShareBean();
            // The icon chosen in readIntentData is sent as Base64 text along with its matching
            // title. A null title becomes "".
            if (shareIcon != null) {
                java.lang.String icon = BitmapUtil.toBase64(shareIcon);
                returnShareBean.setBaseIcon(icon);
            } else {
                returnShareBean.setBaseIcon("");
            }
            returnShareBean.setTitle(defaultShareTitle == null ? "" : defaultShareTitle);
            return JsonUtils.toJson(returnShareBean);
        }

        @android.webkit.JavascriptInterface
        public void jn_setHorizontal(java.lang.String isHorizantal) {
            // Boolean.parseBoolean returns true only for "true" in any case; anything else,
            // including null, exits full screen. The field is set before the message is sent
            // because toggleSystemUi reads the field, not the argument, when setFullScreenMode
            // runs.
            isFullScreen = Boolean.parseBoolean(isHorizantal);
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_SET_HORIZONTAL;
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_vote(java.lang.String baseURL, java.lang.String isVotable, java.lang.String response, java
                .lang.String que) {
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_VOTE;
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_getComment(java.lang.String returnData, java.lang.String return2) {
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_LOAD_COMMENTS;
            // The topic comes from topicSourceId and topicTitle as last set by a detail response
            // or guess bean. Message.getData creates an empty Bundle when none is attached, and
            // that Bundle is then filled and reattached.
            Bundle bundle = msg.getData();
            bundle.putString("sourceId", topicSourceId);
            bundle.putString("sourceTitle", topicTitle);
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_getMoreComment(java.lang.String return1, java.lang.String page, java.lang.String limit, java
                .lang.String topicId) {
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_LOAD_MORE_COMMENTS;
            // Unlike jn_getComment, the topic id here comes from the page. page and limit must be
            // numeric strings, or parsing fails on the handler thread.
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topicId);
            bundle.putString("page", page);
            bundle.putString("limit", limit);
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_openPage(java.lang.String type, java.lang.String dataId) {
            // Only "player" (type 0) and "team" (type 1) open UserTeamActivity. Any other value is
            // ignored.
            if (!TextUtils.isEmpty(type)) {
                Intent intent = new Intent(H5ContainerActivity.this, UserTeamActivity.class);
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


        @android.webkit.JavascriptInterface
        public void jn_betting(final java.lang.String dataId, final int modelId, final java.lang.String teamId, final java.lang.String coefficient) {

            // Logged-out users are sent to login and no popup opens. Otherwise the popup is built
            // on the handler thread because it is a UI window. Double.parseDouble throws inside
            // the runnable if coefficient is null or non-numeric.
            if (!UserPrefs.isLoggedIn(H5ContainerActivity.this)) {
                startActivity(new Intent(H5ContainerActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow betWindow = new GuessMatchPopWindow(
                                H5ContainerActivity.this, dataId, teamId, Double.parseDouble(coefficient),
                                modelId);
                        betWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(java.lang.String data, double maxMoney) {
                                H5ContainerActivity.this.showGuessSuccessDialog(data, maxMoney);
                            }
                        });
                        betWindow.show();
                    }
                });
            }

        }


        @android.webkit.JavascriptInterface
        public void jn_betting_topic(final java.lang.String topicId, final java.lang.String classId,
                                     final java.lang.String optionId, final java.lang.String coefficient) {
            // Same flow as jn_betting, but uses the popup constructor that takes a "topic" marker
            // and class and option ids instead of a model id.
            if (!UserPrefs.isLoggedIn(H5ContainerActivity.this)) {
                startActivity(new Intent(H5ContainerActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow betWindow = new GuessMatchPopWindow(
                                H5ContainerActivity.this, "topic", topicId, classId, optionId,
                                Double.parseDouble(coefficient));
                        betWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(java.lang.String data, double maxMoney) {
                                H5ContainerActivity.this.showGuessSuccessDialog(data, maxMoney);
                            }
                        });
                        betWindow.show();
                    }
                });
            }

        }

        @android.webkit.JavascriptInterface
        public void jn_getMoney() {
            loadUserMoney();
        }

        /**
         * Each code opens one screen. "200" and "201" open rule pages, "202" the full comment list
         * for the current topic, and "203" registration. "204" opens phone verification, with the
         * password variant when no password is bound, but only while no phone is bound. "205"
         * opens this activity again as a prize-detail page. The checks are independent ifs, and
         * any other value does nothing.
         */
        @android.webkit.JavascriptInterface
        public void jn_showPage(java.lang.String url) {
            if ("200".equals(url)) {
                Intent intent = new Intent(H5ContainerActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://apissl.app.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }
            if ("201".equals(url)) {
                Intent intent = new Intent(H5ContainerActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://apissl.app.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);
            }
            if ("202".equals(url)) {
                Intent intent = new Intent(H5ContainerActivity.this, CommentListActivity.class);
                intent.putExtra("topicSourceId", topicSourceId);
                intent.putExtra("topicTitle", topicTitle);
                intent.putExtra("topicUrl", "");
                startActivity(intent);
            }
            if ("203".equals(url)) {
                startActivity(new Intent(H5ContainerActivity.this, RegisterActivity.class));
            }
            if ("204".equals(url)) {
                int bindPhone = UserPrefs.getUserBindPhone(H5ContainerActivity.this);
                int bindPwd = UserPrefs.getUserBindPwd(H5ContainerActivity.this);
                if (bindPhone == 0) {
                    if (bindPwd == 0) {
                        Intent intent = new Intent(H5ContainerActivity.this, VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(H5ContainerActivity.this, VerficationPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }
            if ("205".equals(url)) {
                Intent intent = new Intent(H5ContainerActivity.this, H5ContainerActivity.class);
                intent.putExtra(H5ContainerActivity.EXTRA_ID, "http://prize.site.example/app/prize-detail.html");
                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, H5ContainerActivity.TYPE_PRIZE_DETAIL);
                startActivity(intent);
            }
        }

        @android.webkit.JavascriptInterface
        public java.lang.String jn_getLikeStatus(java.lang.String topicId) {
            // An empty id reads as "not liked". A non-empty, non-numeric id throws
            // NumberFormatException from Long.parseLong.
            if (TextUtils.isEmpty(topicId)) {
                return "0";
            }
            return CommentLikeStore.isLiked(H5ContainerActivity.this, Long.parseLong(topicId)) ? "1" : "0";
        }

        @android.webkit.JavascriptInterface
        public void jn_clickLike(java.lang.String fId, java.lang.String sid) {
            // An empty sid does nothing, and an empty fId is sent as 0. The comment is marked
            // liked locally only after the SDK reports success, so a failed request leaves
            // jn_getLikeStatus returning "0".
            if (!TextUtils.isEmpty(sid)) {
                final long likeCommentId = Long.parseLong(sid);
                try {
                    CyanSdk.getInstance(H5ContainerActivity.this).commentAction(TextUtils.isEmpty(fId) ? 0L : Long.parseLong(fId),
                            Long.parseLong(sid), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
                                @Override
                                public void onRequestSucceeded(CommentActionResp result) {
                                    CommentLikeStore.markLiked(H5ContainerActivity.this, likeCommentId);
                                    handleCommentAction(result);
                                }

                                public void handleCommentAction(CommentActionResp result) {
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

        @android.webkit.JavascriptInterface
        public void jn_pageLoadEnd() {

        }

        @android.webkit.JavascriptInterface
        public void jn_setCaptureHeight(java.lang.String height) {
            captureHeight = height;
        }

        /**
         * Note the argument order: the share URL comes first and the title second. An empty share
         * URL locks sharing for data-milestone pages, and a non-empty one unlocks it.
         */
        @android.webkit.JavascriptInterface
        public void jn_setShareInfo(java.lang.String topicShareUrl, java.lang.String topicTitle,
                                    java.lang.String topicExcerpt, java.lang.String topicThumbnail) {
            H5ContainerActivity.this.topicTitle = topicTitle;
            H5ContainerActivity.this.topicExcerpt = topicExcerpt;
            H5ContainerActivity.this.topicShareUrl = topicShareUrl;
            H5ContainerActivity.this.topicThumbnail = topicThumbnail;
            if (TextUtils.isEmpty(topicShareUrl)) {
                milestoneLocked = true;
            } else {
                milestoneLocked = false;
            }
        }

        @android.webkit.JavascriptInterface
        public void jn_milestoneDialog(java.lang.String milestoneImageUrl, java.lang.String milestoneMsg) {
            // Both values are stored before message 1024 is sent, because the handler and
            // picassoTarget read them from these fields.
            milestoneMessage = milestoneMsg;
            H5ContainerActivity.this.milestoneImageUrl = milestoneImageUrl;
            Message msg = messageHandler.obtainMessage();
            msg.what = 1024;
            messageHandler.sendMessage(msg);
        }

        @android.webkit.JavascriptInterface
        public void jn_buy(java.lang.String json) {
            // The page's JSON is passed through unchanged for PaymentSubmitActivity to parse.
            Intent intent = new Intent(H5ContainerActivity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", json);
            startActivity(intent);
        }

        /**
         * Like jn_login_info, pages rejected by AppUtils.isAppPage get an empty bean. Accepted
         * pages also receive nickname, avatar and the balance cached by loadUserMoney.
         */
        @android.webkit.JavascriptInterface
        public java.lang.String jn_user_info(java.lang.String jsonString) {
            H5UserInfoBean userInfo = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(userInfo);
            }
            userInfo.setUserid(UserPrefs.getUserId(H5ContainerActivity.this));
            userInfo.setToken(UserPrefs.getUserToken(H5ContainerActivity.this));
            userInfo.setUsername(UserPrefs.getUserNickname(H5ContainerActivity.this));
            userInfo.setIcon(UserPrefs.getUserAvatar(H5ContainerActivity.this));
            userInfo.setMoney(UserPrefs.getUserMoney(H5ContainerActivity.this));
            return JsonUtils.toJson(userInfo);
        }
    }

    /**
     * Looks up methodName on RequestInterface as a one-String-argument method and calls it with
     * dataId. A name with no such method prints NoSuchMethodException and sends nothing. On
     * success, handleDetail pushes the JSON into the page. Failure and error callbacks leave
     * pendingDetailLoad set, so the next page finish tries again.
     */
    public void loadDetailData(java.lang.String methodName, java.lang.String dataId) {
        RequestApi requestApi = new RequestApi(1, "");
        try {
            requestApi.requestString(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod(methodName, java.lang.String.class), new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object result) {
                            handleDetail((java.lang.String) result);
                        }

                        public void handleDetail(java.lang.String result) {
                            // Cleared first, so any later onPageFinished skips the fetch even if
                            // parsing below fails.
                            pendingDetailLoad = false;
                            java.lang.String jsMethod = "";
                            try {
                                // Each field is copied only when present and non-null, so missing
                                // keys keep earlier values, such as those from a guess bean. If
                                // the text is not a JSON object, JSONException skips the rest of
                                // this block, but the raw result is still sent to the page below.
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("changyanSid")) {
                                    topicSourceId = jsonObject.getString("changyanSid");
                                }
                                if (!jsonObject.isNull("title")) {
                                    topicTitle = jsonObject.getString("title");
                                }
                                if (!jsonObject.isNull("thumbnail")) {
                                    topicThumbnail = jsonObject.getString("thumbnail");
                                }
                                if (!jsonObject.isNull("shareUrl")) {
                                    topicShareUrl = jsonObject.getString("shareUrl");
                                }
                                if (!jsonObject.isNull("shareUrl")) {
                                    topicShareUrl = jsonObject.getString("shareUrl");
                                }
                                if (!jsonObject.isNull("excerpt")) {
                                    topicExcerpt = jsonObject.getString("excerpt");
                                }
                                if (!jsonObject.isNull("videoType")) {
                                    videoType = jsonObject.getString("videoType");
                                }
                                // videoType "2" shows the native player. On Wi-Fi it plays at
                                // once; otherwise the user confirms, and choosing cancel here
                                // closes the whole page. A "2" without a videoUrl shows the player
                                // without starting it.
                                if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                                    videoPlayer.setVisibility(View.VISIBLE);
                                    if (!jsonObject.isNull("videoUrl")) {
                                        videoUrl = jsonObject.getString("videoUrl");
                                        if (AppInfo.isWifiConnected()) {
                                            playVideo();
                                        } else {
                                            ShareDialog.showConfirmDialog(H5ContainerActivity.this, "",
                                                    "当前网络无WiFi,是否继续播放", "确定",
                                                    "取消", new DialogInterface.OnClickListener() {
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
                                    videoPlayer.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Binds the comment bar to the topic the response named. onResume
                            // repeats this so the binding survives returning from other screens.
                            commentEdit.setTopic(topicSourceId, topicTitle, "");
                            h5Data = new H5Bean();
                            // The payload embeds result as raw JSON, so the page receives an
                            // object under content. For example, a news page sends
                            // {"key":"newsInitDetail","content":{...},"fontSize":2}. Only news
                            // pages carry fontSize. A page type matching none of these blocks
                            // sends Jn.setData() with no argument.
                            if (pageType == H5ContainerActivity.TYPE_NEWS) {
                                h5Data.setKey("newsInitDetail");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"newsInitDetail\", " +
                                        "\"content\": " + result + ", " +
                                        "\"fontSize\": " + fontSizeLevel(fontSize) +
                                        "}";
                            }
                            if (pageType == H5ContainerActivity.TYPE_VIDEO || pageType == H5ContainerActivity.TYPE_MATCH_VIDEO) {
                                h5Data.setKey("videoInitDetail");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"videoInitDetail\", " +
                                        "\"content\": " + result +
                                        "}";
                            }
                            if (pageType == H5ContainerActivity.TYPE_GAME) {
                                h5Data.setKey("gameInitDetail");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"gameInitDetail\", " +
                                        "\"content\": " + result +
                                        "}";
                            }
                            if (pageType == H5ContainerActivity.TYPE_TOPIC) {
                                h5Data.setKey("topicInitDetail");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"topicInitDetail\", " +
                                        "\"content\": " + result +
                                        "}";
                            }
                            if (pageType == H5ContainerActivity.TYPE_PLAYER_RANKING) {
                                h5Data.setKey("popularPlayer");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"popularPlayer\", " +
                                        "\"content\": " + result +
                                        "}";
                            }
                            if (pageType == H5ContainerActivity.TYPE_TEAM_RANKING) {
                                h5Data.setKey("popularTeam");
                                h5Data.setContent(result);
                                jsMethod = "{" +
                                        "\"key\":\"popularTeam\", " +
                                        "\"content\": " + result +
                                        "}";
                            }
                            jsCall = "javascript:Jn.setData(" + jsMethod + ")";
                            Log.e("h5", "jsMethod=" + jsCall);
                            if (StringUtils.isNotEmpty(jsCall)) {
                                webView.loadUrl(jsCall);
                                // Pages opened from a guess entry ask the page to show tab 2; all
                                // others ask for tab 0.
                                if (fromGuess) {
                                    jsCall = "javascript:Jn.showGameTab(" + 2 + ")";
                                    webView.loadUrl(jsCall);
                                } else {
                                    jsCall = "javascript:Jn.showGameTab(" + 0 + ")";
                                    webView.loadUrl(jsCall);
                                }
                            }

                        }

                        @Override
                        public void onFailure(Object messageCode, int which) {
                            handleDetailFailure((java.lang.String) messageCode, which);
                        }

                        public void handleDetailFailure(java.lang.String messageCode, int which) {
                        }

                        @Override
                        public void onError() {

                        }
                    }, dataId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the page's data id under dataId and its tab value under teamId to getGameSupport. The
     * success and failure handlers take no action on the response.
     */
    public void requestGameSupport(java.lang.String dataId, java.lang.String tab) {
        Map<java.lang.String, java.lang.String> params = new HashMap<>();
        params.put("dataId", dataId);
        params.put("teamId", tab);
        RequestApi requestApi = new RequestApi();
        try {
            requestApi.requestString(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getGameSupport", Map.class), new RequestApi
                            .RequestCallbackString() {
                        @Override
                        public void onSuccess(Object result) {
                            handleSupport((java.lang.String) result);
                        }

                        public void handleSupport(java.lang.String result) {

                        }

                        @Override
                        public void onFailure(Object messageCode, int which) {
                            handleSupportFailure((java.lang.String) messageCode, which);
                        }

                        public void handleSupportFailure(java.lang.String messageCode, int which) {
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
     * Does nothing until webView reports progress 100. It then sends the level for the current
     * slider stop, and values other than the five stops send nothing.
     */
    private void applyFontSize() {
        if (webView.getProgress() == 100) {
            if (fontSize == 0) {
                jsCall = "javascript:Jn.changeFontSize(1)";
                webView.loadUrl(jsCall);
            }
            if (fontSize == 23) {
                jsCall = "javascript:Jn.changeFontSize(2)";
                webView.loadUrl(jsCall);
            }
            if (fontSize == 45) {
                jsCall = "javascript:Jn.changeFontSize(3)";
                webView.loadUrl(jsCall);
            }
            if (fontSize == 68) {
                jsCall = "javascript:Jn.changeFontSize(4)";
                webView.loadUrl(jsCall);
            }
            if (fontSize == 100) {
                jsCall = "javascript:Jn.changeFontSize(5)";
                webView.loadUrl(jsCall);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the video visible and full screen, back only leaves full screen and is consumed.
        // Reflection reaches the player kept in the SDK view's private "player" field. If that
        // field is missing, the exception is printed and back is still consumed. The fullscreen
        // button icon is reset to the stretch image to match.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPlayer != null) {
                if (videoPlayer.getVisibility() == View.VISIBLE) {
                    if (isFullScreen) {
                        // the player SDK keeps its player private, so reach it by reflection to leave full screen
                        Class clazz = videoPlayer.getClass();
                        try {
                            Field field = clazz.getDeclaredField("player");
                            field.setAccessible(true);
                            TencentExoPlayer player = (TencentExoPlayer) field.get(videoPlayer);
                            player.getPlayerControl().toggleFullScreen();
                            ImageButton fullscreen = (ImageButton) videoPlayer.findViewById(R.id.fullscreen);
                            if (fullscreen != null) {
                                fullscreen.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
            // Back from a page opened while MainActivity is not running goes to MainActivity
            // instead of leaving the app.
            if (!MainActivity.isRunning) {
                Intent intent = new Intent(this, MainActivity.class);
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
        // Rebinds the comment bar in case the topic changed while another screen was on top.
        commentEdit.setTopic(topicSourceId, topicTitle, "");
        // Video pages forward the lifecycle to WebView.onResume, so media inside the page resumes.
        // Reflection turns a missing method into a printed exception instead of a crash.
        if (pageType == H5ContainerActivity.TYPE_VIDEO || pageType == H5ContainerActivity.TYPE_MATCH_VIDEO) {
            try {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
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
        // Pausing the WebView on video pages stops media in the page from playing while the
        // activity is in the background.
        if (pageType == H5ContainerActivity.TYPE_VIDEO || pageType == H5ContainerActivity.TYPE_MATCH_VIDEO) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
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
        // Unregistering matches the register in readIntentData, and destroying both WebViews frees
        // their renderers. The static ShareDialog.dialog is dismissed and cleared so it no longer
        // refers to this activity's window.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webView.destroy();
        bgWebView.destroy();
        if (videoPlayer != null) {
            videoPlayer.release();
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
        java.lang.String data = "{\"" +
                "uid" + "\":\"" + UserPrefs.getUserId(this) +
                "\", \"token\": " + "\"" + UserPrefs.getUserToken(this) +
                "\"}";
        jsCall = "javascript:Jn.loginCallback('" + data +
                "')";
        if (StringUtils.isNotEmpty(jsCall)) {
            webView.loadUrl(jsCall);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean flagBean) {
        // A true flag asks the page to reload its comments, for example after a comment was posted
        // elsewhere.
        if (flagBean.getFlag()) {
            webView.loadUrl("javascript:Jn.refreshComment()");
        }
    }

    /**
     * Plays at once on Wi-Fi, otherwise after confirmation. Unlike the detail-response path,
     * cancelling here leaves the page open and the player hidden.
     */
    private void playVideoWithWifiCheck() {
        if (AppInfo.isWifiConnected()) {
            playVideo();
        } else {
            ShareDialog.showConfirmDialog(H5ContainerActivity.this, "",
                    "当前网络无WiFi,是否继续播放", "确定",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playVideo();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Shows the player and starts the single MP4 source held in videoUrl. The close button is
     * created only on the first call, so repeated plays do not stack buttons. Closing pauses,
     * releases and hides the player. The SDK's full-screen toggle is routed to enterFullScreen and
     * exitFullScreen.
     */
    private void playVideo() {
        videoPlayer.setVisibility(View.VISIBLE);
        if (videoCloseButton == null) {
            videoCloseButton = new ImageView(H5ContainerActivity.this);
            videoCloseButton.setPadding(20, 20, 20, 20);
            videoCloseButton.setImageResource(R.drawable.video_close);
            videoCloseButton.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.RIGHT;
            videoPlayer.addView(videoCloseButton, layoutParams);
            videoCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.pause();
                    videoPlayer.release();
                    videoPlayer.setVisibility(View.GONE);
                }
            });
        }
        List<VideoInfo> videos = new ArrayList<>();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.description = "标清";
        videoInfo.type = VideoInfo.VideoType.MP4;
        videoInfo.url = videoUrl;
        videos.add(videoInfo);
        videoPlayer.setListener(new PlayerListener() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onStateChanged(int playWhenReady) {
            }
        });
        videoPlayer.play(videos);
        videoPlayer.setToggleFullScreenHandler(new UiChangeInterface() {
            @Override
            public void OnChange() {
                // videoPlayer.isFullScreen reports the state before the toggle, so a full-screen
                // player exits and any other state enters.
                if (videoPlayer.isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    /**
     * isFullScreen is set first because toggleSystemUi reads the field. Everything except the
     * player is hidden, and the player stretches to the full height in landscape with system bars
     * hidden.
     */
    private void enterFullScreen() {
        isFullScreen = true;
        videoCloseButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentEdit.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoPlayer.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        toggleSystemUi();
        setWindowFullscreenFlag(isFullScreen);
    }

    /**
     * Reverses enterFullScreen. The player goes back to a fixed 212 dp height in portrait, and the
     * title, comment bar, page and close button return.
     */
    private void exitFullScreen() {
        isFullScreen = false;
        videoCloseButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        commentEdit.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.height = ScreenUtil.dpToPx(212.0F);
        videoPlayer.setLayoutParams(layoutParams);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toggleSystemUi();
        setWindowFullscreenFlag(isFullScreen);
    }

    /**
     * Full-screen handling for pages without the native player: only the comment bar, title bar
     * and orientation change, and the page's own layout does the rest. The field is assigned last,
     * but jn_setHorizontal has already set it, so toggleSystemUi sees the same value.
     */
    private void setFullScreenMode(boolean isFullScreen) {
        if (isFullScreen) {
            commentEdit.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentEdit.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
        toggleSystemUi();
        setWindowFullscreenFlag(isFullScreen);
        this.isFullScreen = isFullScreen;
    }

    /**
     * Full screen sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the window covers the status
     * bar area; leaving clears both. Both states read, modify and write back the window
     * attributes.
     */
    private void setWindowFullscreenFlag(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 按 isFullScreen 进入或退出沉浸模式.
     */
    public void toggleSystemUi() {
        // Each flag is added or removed according to isFullScreen, only on API levels that define
        // it. For example, entering full screen on API 19 adds HIDE_NAVIGATION, FULLSCREEN and
        // IMMERSIVE_STICKY to the current visibility; leaving removes the same three bits and
        // keeps any others.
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
        // The share SDK receives results from the target app's screen through this activity, so
        // the forward is needed for share callbacks to fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
