/*
 * Shows one piece of content in a WebView: depending on type it loads a bundled asset template or
 * a remote page. For the template types it fetches the detail JSON once the page finishes loading
 * and injects it into the page with javascript: URLs. Page scripts call back through JSNotify,
 * exposed as Jnapp, whose methods run off the UI thread and hand work to MessageHandler by message
 * code, leaving parameters in shared activity fields such as shareSubject, topicId and videoUrl.
 * Comment lists from CyanSdk, the account balance and login events from EventBus go back to the
 * page by the same javascript: route. A native video player can sit above the page, with its own
 * full-screen mode that hides the other views and rotates the screen.
 */
package com.a15w.android.activity;

import android.content.Context;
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
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.FlagBean;
import unnamed.LoginEvent;

public class H5SingleUrlActivity extends BaseActivity {
    /**
     * Message codes for MessageHandler. They are all far above the share platform numbers 0–4 that
     * jn_share puts into Message.what, so handleMessage can tell the two apart and send every
     * unmatched value to shareTo.
     */
    private static final int MSG_AGREE = 1234;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_VIDEO = 3456;
    private static final int MSG_HORIZONTAL = 4567;
    private static final int MSG_VOTE = 5678;
    private static final int MSG_GET_COMMENT = 6789;
    private static final int MSG_MORE_COMMENT = 7890;
    private static final int MSG_RESERVED = 8910;
    private static final int MSG_DOWNLOAD_PIC = 9123;

    private ImageView leftIcon;
    private TextView rightIcon, centerTitle;
    private ProgressWebView webView;
    private VideoRootFrame videoView;
    private ShareTopicGuessBean topicGuessBean;
    private ImageView closeButton;

    /**
     * This default of TYPE_VIDEO only survives when the Intent has no extras at all. If extras
     * exist but lack EXTRA_TYPE, getInt yields 0, which is TYPE_NEWS.
     */
    private int type = 1;
    private boolean fromGuess, isShow, fullScreen = false;
    /**
     * Holds a detail id for the template types, which onPageFinished passes to loadDetail. For
     * TYPE_WEB, TYPE_H5 and type 24 it holds a page address that initWebView loads directly.
     */
    private String url = "1";
    /**
     * Holds the last javascript: URL built for the page. Each sender overwrites it right before
     * calling loadUrl, so it carries no state from one call to the next.
     */
    private String pushData, jsCommand;
    private H5Bean h5Data;
    private EditCommentView commentView;
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    public static String EXTRA_PUSH = "push";

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_MATCH = 3;
    public static final int TYPE_PLAYER_TEAM = 4;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_MATCH_VIDEO = 6;
    public static final int TYPE_UNUSED_7 = 7;
    public static final int TYPE_UNUSED_8 = 8;
    public static final int TYPE_TOPIC = 9;
    public static final int TYPE_PLAYER_RANKING = 10;
    public static final int TYPE_TEAM_RANKING = 11;
    public static final int TYPE_H5 = 12;

    private View titleLayout, parentLayout;

    /**
     * Constructed with no Looper argument, so it runs on the looper of the thread that creates it
     * in initData. Bridge methods post here so that WebView, dialog and network work leaves the
     * JavaScript thread. Any code not matched below is treated as a share platform.
     */
    class MessageHandler extends Handler {
        private MessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AGREE) {
                // topicId and pageSize are the fields jn_agree stored just before posting. If two
                // calls arrive before the first message is handled, both messages send the later
                // values.
                loadGameSupport(topicId, pageSize);
            } else if (msg.what == MSG_RELATED) {
                // 不做处理
            } else if (msg.what == MSG_VIDEO) {
                playVideoWithWifiCheck();
            } else if (msg.what == MSG_HORIZONTAL) {
                setFullScreen(fullScreen);
            } else if (msg.what == MSG_VOTE) {
                handleVote();
            } else if (msg.what == MSG_GET_COMMENT) {
                Bundle bundle = msg.getData();
                String sourceId = bundle.getString("sourceId");
                String sourceTitle = bundle.getString("sourceTitle");

                loadTopicList(sourceId, sourceTitle);
            } else if (msg.what == MSG_MORE_COMMENT) {
                Bundle bundle = msg.getData();
                String commentTopicId = bundle.getString("topicId");
                String page = bundle.getString("page");
                String limit = bundle.getString("limit");

                loadTopicComments(commentTopicId, page, limit);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                // The URL travels in msg.obj. Empty values are dropped again here, although
                // jn_downloadPic already filters them.
                String pic = (String) msg.obj;
                if (!TextUtils.isEmpty(pic)) {
                    PicassoImageLoader.init(H5SingleUrlActivity.this, pic, "");
                }
            } else {
                // Share platforms arrive from jn_share as 0–4. shareTo ignores any other value,
                // and MSG_RESERVED also ends up there because it matches no branch.
                shareTo(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    private MessageHandler messageHandler;
    /**
     * Last balance returned by requestUserMoney, kept as the server's string.
     */
    private String userMoney = "0.00";

    /**
     * Fetches one page of comments for a numeric topic id and pushes the result into the page as
     * Jn.addComment with type "1". All three strings must be decimal integers; anything else
     * throws NumberFormatException before a request is made. The SDK call takes the limit before
     * the page number.
     */
    private void loadTopicComments(String commentTopicId, String page, String limit) {
        long topicId = Long.parseLong(commentTopicId);
        int pageValue = Integer.parseInt(page);
        int limitValue = Integer.parseInt(limit);

        CyanSdk.getInstance(this).getTopicComments(topicId, limitValue, pageValue,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size,
                new CyanRequestListener() {
                    @Override
                    public void onRequestFailed(CyanException e) {
                        // On failure a fixed envelope with code 10001 is sent, so the page gets a
                        // reply whether or not the request succeeds.
                        StringBuilder builder = new StringBuilder();
                        builder.append("javascript:Jn.addComment(")
                                .append("{\"code\":\"10001\", \"message\":\"获取评论失败\",")
                                .append("\"type\":\"1\",")
                                .append("\"data\":\"获取评论失败\"}")
                                .append(")");

                        jsCommand = builder.toString();
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    @Override
                    public void onRequestSucceeded(Object response) {
                        onTopicComments((TopicCommentsResp) response);
                    }

                    public void onTopicComments(TopicCommentsResp response) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",");
                        builder.append("\"data\": ");
                        // Each % becomes %25 because the JSON travels inside a javascript: URL,
                        // whose text is URL-decoded before it runs. A body containing 50% is sent
                        // as 50%25 and reaches the script as 50%.
                        builder.append(JsonUtils.toJson(response).replace("%", "%25"));
                        builder.append("}");

                        String content = builder.toString();
                        jsCommand = "javascript:Jn.addComment(" + content + ")";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    /**
     * Loads the comment topic for a source id and title, using the SDK's configured latest and hot
     * sizes and UI settings. The reply goes to Jn.addComment with type "0", where the paged loads
     * of loadTopicComments use "1". The success and failure envelopes match those of
     * loadTopicComments.
     */
    private void loadTopicList(String sourceId, String sourceTitle) {
        CyanSdk.getInstance(this).statListLoadTopic(sourceId, (String) null, sourceTitle, (String) null,
                CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order,
                CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {
                    @Override
                    public void onRequestFailed(CyanException e) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("javascript:Jn.addComment(")
                                .append("{\"code\":\"10001\", \"message\":\"获取评论失败\",")
                                .append("\"type\":\"0\",")
                                .append("\"data\":\"获取评论失败\"}")
                                .append(")");

                        jsCommand = builder.toString();
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    @Override
                    public void onRequestSucceeded(Object response) {
                        onTopicLoaded((TopicLoadResp) response);
                    }

                    public void onTopicLoaded(TopicLoadResp response) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",");
                        builder.append("\"data\": ");
                        builder.append(JsonUtils.toJson(response).replace("%", "%25"));
                        builder.append("}");

                        String content = builder.toString();
                        jsCommand = "javascript:Jn.addComment(" + content + ")";
                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                });
    }

    /**
     * Detail metadata, filled from topicGuessBean in initView4 or from the detail JSON in
     * loadDetail. The share dialogs, the comment view and the comment bridge methods read these
     * fields. Apart from changyanSid, which starts as an empty string, they stay null until one of
     * those sources runs.
     */
    private String changyanSid, title, thumbnail, shareUrl, excerpt;
    private boolean flagCommentsLoaded, flagWebLoaded, flagVideoLoaded;
    private UmengUtil umengUtil;

    /**
     * Share prompt drawn once per activity in initData. jn_getShare hands shareTitle and the
     * decoded shareBitmap to the page.
     */
    private int randomIndex;
    private Bitmap shareBitmap;
    private String[] shareTitles;
    private int[] shareIcons;
    private int shareIconRes;
    private String shareTitle;
    /**
     * Stored text size setting. onLoadResource maps the values 0, 23, 45, 68 and 100 to page
     * levels 1–5.
     */
    private int fontSize;
    /**
     * Set by jn_share on the JavaScript thread and read later by shareTo on the handler thread.
     * shareLink is filled the same way.
     */
    private String shareSubject, shareImage, shareDesc;
    public String shareLink;

    private WebSettings webSettings;
    /**
     * Stays true until the first detail reply is handled. Until then, onPageFinished requests the
     * detail each time a page finishes.
     */
    private boolean loadPending;
    private Random random;
    private String videoType, videoUrl;
    /**
     * Written by onPageStarted and read by the bridge methods on the JavaScript thread. volatile
     * makes the latest write visible on that other thread. The bridge methods pass it to
     * AppUtils.isAppPage to decide whether to hand out user data.
     */
    private volatile String currentPageUrl;

    /**
     * Reads the launch extras and prepares the state later steps use: the EventBus registration,
     * the handler, the share prompt and the font size.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Extras are read only when present. Otherwise type stays TYPE_VIDEO and url stays "1".
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt(EXTRA_TYPE);
            url = getIntent().getExtras().getString(EXTRA_ID);
            pushData = getIntent().getExtras().getString(EXTRA_PUSH, "");
            isShow = getIntent().getExtras().getBoolean("isShow", false);
            fromGuess = getIntent().getExtras().getBoolean("fromGuess", false);
            // A topic-guess bean, when present, later replaces url, type and the detail fields in
            // initView4.
            topicGuessBean = (ShareTopicGuessBean) getIntent().getSerializableExtra("topic_guess_share");
        }

        // This registration is undone in onDestroy. Without it the LoginEvent and FlagBean
        // subscribers below never receive anything.
        EventBus.getDefault().register(this);

        changyanSid = "";

        flagCommentsLoaded = false;
        flagWebLoaded = false;
        flagVideoLoaded = false;

        umengUtil = new UmengUtil(this);
        // The bridge methods post here, so the handler must exist before the page scripts start
        // calling them.
        messageHandler = new MessageHandler();

        // Arms the detail fetch in onPageFinished.
        loadPending = true;

        shareTitles = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) yields 0–10, one slot for each of the eleven icons below.
        randomIndex = random.nextInt(11);

        shareIcons = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three,
                R.drawable.share_four, R.drawable.share_five, R.drawable.share_six,
                R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine,
                R.drawable.share_ten, R.drawable.share_eleven};

        // Falls back to slot 0 when the title array is shorter than the drawn index; for example,
        // five titles and index 7 give shareTitles[0]. An empty title array still throws here.
        if (shareTitles.length > randomIndex && shareIcons.length > randomIndex) {
            shareTitle = shareTitles[randomIndex];
            shareIconRes = shareIcons[randomIndex];
        } else {
            shareTitle = shareTitles[0];
            shareIconRes = shareIcons[0];
        }

        shareBitmap = BitmapUtil.decodeResource(this, shareIconRes);
        // The stored value is cast to Integer, so the preference must hold an int. The default of
        // 23 maps to font level 2 in onLoadResource.
        fontSize = (Integer) PrefsUtil.getValue(this, "progress", 23);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_url_h5;
    }

    /**
     * Binds the title bar and comment bar, applies the topicGuessBean overrides, and sets the
     * right button to either the ranking-rule link or the share dialog. It then builds the
     * WebView. initWebView comes last because its switch reads type, which the bean may have
     * replaced.
     */
    @Override
    public void initView4() {
        titleLayout = findViewById(R.id.layout_title);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        parentLayout = findViewById(R.id.layout_parent);

        commentView = (EditCommentView) findViewById(R.id.et_comment);
        centerTitle = (TextView) findViewById(R.id.center_icon);
        centerTitle.setTextColor(getResources().getColor(R.color.white_ffffff));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity.isRunning is false, the main screen is started before this one
                // finishes, so closing this screen lands there.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5SingleUrlActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                H5SingleUrlActivity.this.finish();
            }
        });

        rightIcon = (TextView) findViewById(R.id.right_icon);

        // The bean supplies url, type and the comment source id directly, so the comment view gets
        // its topic before any detail reply arrives.
        if (topicGuessBean != null) {
            // 专题竞猜
            centerTitle.setText("竞猜");
            centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
            title = topicGuessBean.getName();
            excerpt = topicGuessBean.getExcerpt();
            shareUrl = topicGuessBean.getShareUrl();
            thumbnail = topicGuessBean.getThumbnail();
            url = topicGuessBean.getUrl();
            type = topicGuessBean.getType();
            changyanSid = topicGuessBean.getChangyanSid();
            commentView.setTopic(changyanSid, title, "");
        }

        // isShow marks the ranking pages: the title follows type (10 or 11), the right button
        // opens the rule page, and the comment bar is hidden. A type other than 10 or 11 leaves
        // the title text unchanged.
        if (isShow) {
            centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
            centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (type == TYPE_PLAYER_RANKING) {
                centerTitle.setText("人气选手榜");
            } else if (type == TYPE_TEAM_RANKING) {
                centerTitle.setText("明星战队榜");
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
                    Intent intent = new Intent(H5SingleUrlActivity.this, H5RuleActivity.class);
                    intent.putExtra("url", "http://api.example/client/app/jn/static/html/rankingrule.html");
                    intent.putExtra("title", "规则");
                    startActivity(intent);
                }
            });
            commentView.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);

            // The dialog receives title, excerpt, shareUrl and thumbnail at click time. These are
            // null until the bean or a detail reply has set them.
            rightIcon.setBackgroundResource(R.drawable.selector_share);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopShareDialog topShareDialog = new TopShareDialog(H5SingleUrlActivity.this);
                    topShareDialog.setData(title, excerpt, shareUrl, thumbnail);
                    topShareDialog.show();
                }
            });
        }

        videoView = (VideoRootFrame) findViewById(R.id.player);
        initWebView();
    }

    /**
     * Configures the WebView, exposes JSNotify to scripts as Jnapp, and loads either a bundled
     * asset template or a remote page depending on type. The asset templates start without data;
     * onPageFinished fetches it and loadDetail injects it.
     */
    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every load bypass the HTTP cache, so pages are fetched fresh each
        // time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content under the platform's compatibility rules.
            // The setting exists only from Lollipop onward.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page scripts reach the bridge by this name. Only JSNotify methods marked
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");

        webSettings.setBuiltInZoomControls(true);
        // Built-in zoom controls are enabled, but zoom support itself is turned off, so the page
        // cannot be zoomed.
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {

            }
        });

        // Types 3, 4, 7 and 8 match no case and leave the WebView empty.
        switch (type) {
            case TYPE_NEWS:
                // News and topic pages show an extra icon that opens the extended share dialog.
                // That dialog's cancel and font-size callbacks do nothing here.
                commentView.setExtraIconVisible(true);
                commentView.setOnExtraIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExtraShareDialog extraShareDialog = new ExtraShareDialog(H5SingleUrlActivity.this,
                                new ExtraShareDialog.ShareEvent() {
                                    @Override
                                    public void cancle() {

                                    }

                                    @Override
                                    public void setTextFontSize(String fontSize) {

                                    }
                                });
                        extraShareDialog.setData(webView, title, excerpt, shareUrl, thumbnail);
                        extraShareDialog.show();
                    }
                });
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case TYPE_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case TYPE_TOPIC:
                commentView.setExtraIconVisible(true);
                commentView.setOnExtraIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExtraShareDialog extraShareDialog = new ExtraShareDialog(H5SingleUrlActivity.this,
                                new ExtraShareDialog.ShareEvent() {
                                    @Override
                                    public void cancle() {

                                    }

                                    @Override
                                    public void setTextFontSize(String fontSize) {

                                    }
                                });
                        extraShareDialog.setData(webView, title, excerpt, shareUrl, thumbnail);
                        extraShareDialog.show();
                    }
                });
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            case TYPE_PLAYER_RANKING:
                // Both ranking types share one template. onPageFinished tells them apart by
                // passing "player" or "team" to getGameRanking.
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case TYPE_TEAM_RANKING:
                webView.loadUrl("file:///android_asset/popular-player.html");
                break;
            case TYPE_MATCH_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_WEB:
                // Plain web pages get no comment bar and no share button. They also get no detail
                // fetch, since onPageFinished has no case for TYPE_WEB.
                commentView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);

                webView.loadUrl(appendFromParam(url));
                break;
            // Type 24 has no named constant. The title bar becomes transparent, and the URL is
            // loaded as given, without the from parameter.
            case 24:
                // 透明标题栏，隐藏评论和分享
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
                commentView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);

                webView.loadUrl(url);
                break;
            // Unlike TYPE_WEB, TYPE_H5 keeps the comment bar and the share button.
            case TYPE_H5:
                webView.loadUrl(appendFromParam(url));
                break;

        }
    }

    /**
     * Adds from=newsapp as a query parameter: page.html becomes page.html?from=newsapp, and
     * page.html?x=1 becomes page.html?x=1&from=newsapp. A null or empty input returns an empty
     * string, so loadUrl gets "" rather than null.
     */
    private String appendFromParam(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&from=newsapp";
            } else {
                url = url + "?from=newsapp";
            }
        } else {
            url = "";
        }
        return url;
    }

    @Override
    public void initListener() {
    }

    /**
     * Page scripts call these methods on a WebView background thread, not the UI thread. Work that
     * touches views, dialogs or the network is therefore posted to messageHandler or to a view,
     * with values for the later step left in activity fields. Methods that return or store user
     * data first check AppUtils.isAppPage(currentPageUrl).
     */
    public class JSNotify {
        /**
         * 分享，type 为分享平台：0 新浪、1 微信、2 朋友圈、3 QQ、4 QQ空间
         */
        @JavascriptInterface
        public void jn_share(int type, String flag, String title, String desc, String pic) {
            // The desc argument becomes the share link and flag becomes the description. These
            // fields are set before the message is sent because shareTo reads them later on the
            // handler thread.
            shareSubject = title;
            shareLink = desc;
            shareImage = pic;
            shareDesc = flag;
            Message message = messageHandler.obtainMessage();
            // The platform number itself becomes the message code. handleMessage routes it to
            // shareTo because it matches none of the MSG_ codes.
            message.what = type;
            messageHandler.sendMessage(message);
        }

        /**
         * 下载图片到本地相册中
         */
        @JavascriptInterface
        public void jn_downloadPic(String url) {
            if (!TextUtils.isEmpty(url)) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_DOWNLOAD_PIC;
                message.obj = url;
                messageHandler.sendMessage(message);
            }
        }

        /**
         * 打开相关新闻或视频
         */
        @JavascriptInterface
        public void jn_related(int type, String id) {
            // Types 1 and 6 post MSG_RELATED, for which handleMessage takes no action. Every type,
            // these included, still reaches openDetail below.
            if (type == 1 || type == 6) {
                Message message = messageHandler.obtainMessage();
                message.what = MSG_RELATED;
                messageHandler.sendMessage(message);
            }

            // Only types 0 and 1 are counted in analytics.
            switch (type) {
                case 0:
                    Analytics.onEvent(H5SingleUrlActivity.this, "relevant_news");
                    break;
                case 1:
                    Analytics.onEvent(H5SingleUrlActivity.this, "relevant_videos");
                    break;
                default:
                    break;
            }

            AppUtils.openDetail(H5SingleUrlActivity.this, type, id);
        }

        /**
         * 支持球队
         */
        @JavascriptInterface
        public void jn_agree(int type, String id, String game) {
            // id and game are stored in fields for loadGameSupport, which the handler calls with
            // them as dataId and teamId.
            topicId = id;
            pageSize = game;
            Message message = messageHandler.obtainMessage();
            message.what = MSG_AGREE;
            messageHandler.sendMessage(message);
        }

        /**
         * 发起支付
         */
        @JavascriptInterface
        public void jn_pay(int type, String json) {
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void jn_login() {
            // Opens the login screen straight from the bridge thread. Nothing here waits for the
            // login result.
            startActivity(new Intent(H5SingleUrlActivity.this, LoginInActivity.class));
        }

        /**
         * AndroidJavaScript设备信息
         */
        @JavascriptInterface
        public String jn_device_info() {
            // Returns JSON with the platform, device id, version code and version name. Unlike the
            // user-data methods, this one is not gated by isAppPage.
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId(H5SingleUrlActivity.this));
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());

            return JsonUtils.toJson(deviceBean);
        }

        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean h5LoginBean = new H5LoginBean();
            // For pages that AppUtils.isAppPage rejects, the reply is the JSON of an empty bean,
            // so the caller still receives an object.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(h5LoginBean);
            }
            h5LoginBean.setToken(UserPrefs.getUserToken(H5SingleUrlActivity.this));
            h5LoginBean.setUserid(UserPrefs.getUserId(H5SingleUrlActivity.this));

            return JsonUtils.toJson(h5LoginBean);
        }

        /**
         * 查看原图
         */
        @JavascriptInterface
        public void jn_image(String url, String title, String origin) {
            // 执行查看原图操作
            Intent intent = new Intent(H5SingleUrlActivity.this, SingleImageDetailActivity.class);
            // A null title or url becomes an empty string before going into the intent.
            if (title == null) {
                title = "";
            }
            intent.putExtra("title", title);
            if (url == null) {
                url = "";
            }
            intent.putExtra("url", url);
            startActivity(intent);
        }

        /**
         * 视频
         */
        @JavascriptInterface
        public void jn_video(int type, String url) {
            // 执行视频播放操作
            if (type == 101 && videoView.getVisibility() == View.GONE) {
                // Reached only for type 101 while the player is hidden, so calls during playback
                // are ignored. videoUrl is set here and read by playVideo after the handler's WiFi
                // check.
                videoUrl = url;

                Message message = messageHandler.obtainMessage();
                message.what = MSG_VIDEO;
                messageHandler.sendMessage(message);
            }
        }

        /**
         * 设置本地数据data和key
         */
        @JavascriptInterface
        public void jn_setData(String type, String json) {
            // The page chooses both the key and the value. Writes from pages that isAppPage
            // rejects are skipped.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            // 执行Key-Value
            PrefsUtil.putValue((Context) H5SingleUrlActivity.this, type, (Object) json);
        }

        /**
         * 获取本地数据
         */
        @JavascriptInterface
        public String jn_getData(String type) {
            // Rejected pages get an empty string, the same reply a missing key gets through the ""
            // default.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            // 获取本地Key-Value
            return (String) PrefsUtil.getValue(H5SingleUrlActivity.this, type, "");
        }

        /**
         * 弹出畅言评论页
         */
        @JavascriptInterface
        public void jn_comment(String flag, String data) {
            AppUtils.openComment(H5SingleUrlActivity.this, flag, data);
        }

        /**
         * 获取分享icon和主题
         */
        @JavascriptInterface
        public String jn_getShare() {
            // 获取分享icon和主题
            RetrunShareBean retrunShareBean = new RetrunShareBean();

            // The share icon is sent as Base64 text, so the page can use it without a file. A
            // missing bitmap becomes an empty string, as does a null title.
            if (shareBitmap == null) {
                retrunShareBean.setBaseIcon("");
            } else {
                retrunShareBean.setBaseIcon(BitmapUtil.toBase64(shareBitmap));
            }
            retrunShareBean.setTitle(shareTitle==null ? "" : shareTitle);

            return JsonUtils.toJson(retrunShareBean);
        }

        @JavascriptInterface
        public void jn_setHorizontal(String horizontal) {
            // parseBoolean returns true only for "true" in any letter case; null and anything else
            // mean false. The field is set before posting because setFullScreen's call to
            // toggleSystemUi reads the field, not its argument.
            fullScreen = Boolean.parseBoolean(horizontal);
            Message message = messageHandler.obtainMessage();
            message.what = MSG_HORIZONTAL;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void jn_vote(String topicId, String teamName, String type, String vote) {
            // 点击投票按钮
            Message message = messageHandler.obtainMessage();
            message.what = MSG_VOTE;
            messageHandler.sendMessage(message);
        }

        /**
         * Both arguments are ignored. The bundle carries the activity's changyanSid and title
         * instead, so the ids the page sends have no effect on which topic loads.
         */
        @JavascriptInterface
        public void jn_getComment(String sourceId, String sourceTitle) {
            // 获取评论列表
            Message message = messageHandler.obtainMessage();
            message.what = MSG_GET_COMMENT;
            Bundle bundle = message.getData();
            bundle.putString("sourceId", changyanSid);
            bundle.putString("sourceTitle", title);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * flag is not used, and pageSize travels under the key "limit". All three values stay
         * strings until loadTopicComments parses them on the handler thread.
         */
        @JavascriptInterface
        public void jn_getMoreComment(String flag, String page, String pageSize, String topicId) {
            // 获取评论列表
            Message message = messageHandler.obtainMessage();
            message.what = MSG_MORE_COMMENT;
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topicId);
            bundle.putString("page", page);
            bundle.putString("limit", pageSize);
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }

        /**
         * Only "player" (type 0) and "team" (type 1) open UserTeamActivity. Other names, and null
         * or empty ones, do nothing.
         */
        @JavascriptInterface
        public void jn_openPage(String pageName, String param) {
            // 跳转到选手或战队页面
            if (!TextUtils.isEmpty(pageName)) {
                Intent intent = new Intent(H5SingleUrlActivity.this, UserTeamActivity.class);
                if (pageName.equals("player")) {
                    intent.putExtra("type", 0);
                    intent.putExtra("dataId", param);
                    startActivity(intent);
                } else if (pageName.equals("team")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("dataId", param);
                    startActivity(intent);
                }

            }
        }

        /**
         * Logged-out users are sent to login. Otherwise the popup is built on the handler thread,
         * since it is a UI element. betMoney is parsed inside the runnable, so a non-numeric
         * amount throws NumberFormatException on that thread rather than here.
         */
        @JavascriptInterface
        public void jn_betting(final String dataId, final int betType, final String title, final String betMoney) {
            // 跳转对话框，进行竞猜。
            if (!UserPrefs.isLoggedIn(H5SingleUrlActivity.this)) {
                startActivity(new Intent(H5SingleUrlActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow guessMatchPopWindow =
                                new GuessMatchPopWindow(H5SingleUrlActivity.this, dataId, title, Double.parseDouble(betMoney), betType);
                        guessMatchPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String balance, double drop) {
                                showGuessSuccess(balance, drop);
                            }

                        });
                        guessMatchPopWindow.show();
                    }
                });
            }
        }

        //专题竞猜
        @JavascriptInterface
        public void jn_betting_topic(final String id, final String title, final String betType, final String money) {
            // Follows the same flow as jn_betting, but uses the "topic" mode and passes the bet
            // type as a string. Both report success through showGuessSuccess.
            if (!UserPrefs.isLoggedIn(H5SingleUrlActivity.this)) {
                startActivity(new Intent(H5SingleUrlActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GuessMatchPopWindow guessMatchPopWindow =
                                new GuessMatchPopWindow(H5SingleUrlActivity.this, "topic", id, title, betType, Double.parseDouble
                                        (money));
                        guessMatchPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String balance, double drop) {
                                showGuessSuccess(balance, drop);
                            }
                        });
                        guessMatchPopWindow.show();
                    }
                });
            }
        }

        /**
         * The balance reaches the page asynchronously, through moneyCallback in requestUserMoney.
         */
        @JavascriptInterface
        public void jn_getMoney() {
            // 获取账户金额
            requestUserMoney();
        }

        /**
         * Codes 200–204 each open one screen. The checks are independent ifs, but a string can
         * equal only one code, so at most one branch runs. Code 202 opens the comment list for
         * changyanSid and title.
         */
        @JavascriptInterface
        public void jn_showPage(String page) {
            // 跳转到对应页面
            if ("200".equals(page)) {
                Intent intent = new Intent(H5SingleUrlActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://apissl.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }

            if ("201".equals(page)) {
                Intent intent = new Intent(H5SingleUrlActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://apissl.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);
            }
            if ("202".equals(page)) {
                Intent intent = new Intent(H5SingleUrlActivity.this, CommentListActivity.class);
                intent.putExtra("topicSourceId", changyanSid);
                intent.putExtra("topicTitle", title);
                intent.putExtra("topicUrl", "");
                startActivity(intent);
            }
            if ("203".equals(page)) {
                Intent it = new Intent(H5SingleUrlActivity.this, RegisterActivity.class);
                startActivity(it);
            }
            if ("204".equals(page)) {
                // Code 204 acts only when iBind is 0. Then iBindPwd 0 opens the WithPassword
                // verification screen, and any other value opens the plain verification screen. A
                // nonzero iBind does nothing.
                int iBind = UserPrefs.getUserBindPhone(H5SingleUrlActivity.this);
                int iBindPwd = UserPrefs.getUserBindPwd(H5SingleUrlActivity.this);
                if (iBind == 0) {
                    if (iBindPwd == 0) {
                        Intent intent = new Intent(H5SingleUrlActivity.this, VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(H5SingleUrlActivity.this, VerficationPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }

        /**
         * Returns "1" for comments that CommentLikeStore has recorded and "0" otherwise, including
         * for an empty id. A non-numeric id throws NumberFormatException.
         */
        @JavascriptInterface
        public String jn_getLikeStatus(String commentId) {
            if (!TextUtils.isEmpty(commentId)) {
                return CommentLikeStore.isLiked(H5SingleUrlActivity.this, Long.parseLong(commentId)) ? "1" : "0";
            }

            return "0";
        }

        /**
         * Sends a DING action. Only a successful reply records the like locally, so after a failed
         * request jn_getLikeStatus keeps answering "0". An empty parentId is sent as 0.
         */
        @JavascriptInterface
        public void jn_clickLike(String parentId, String commentId) {
            if (!TextUtils.isEmpty(commentId)) {
                final long likeCommentId = Long.parseLong(commentId);
                try {
                    CyanRequestListener listener = new CyanRequestListener() {
                        @Override
                        public void onRequestSucceeded(Object response) {
                            CommentLikeStore.addLike(H5SingleUrlActivity.this, likeCommentId);
                            onCommentAction((CommentActionResp) response);
                        }

                        @Override
                        public void onRequestFailed(CyanException exception) {

                        }

                        public void onCommentAction(CommentActionResp response) {
                        }

                    };

                    CyanSdk.getInstance(H5SingleUrlActivity.this).commentAction(TextUtils.isEmpty(parentId) ? 0 : Long.parseLong(parentId),
                            Long.parseLong(commentId), CyanSdk.CommentActionType.DING, listener);
                } catch (CyanException e) {
                    // commentAction declares CyanException. It is only printed, and the page gets
                    // no reply.
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void jn_live(String livePlatform, String platformName) {

        }

        /**
         * The text is set through a post to the title view because bridge methods run off the UI
         * thread, and surrounding whitespace is trimmed. Null or empty titles leave the current
         * title in place.
         */
        @JavascriptInterface
        public void jn_setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                final String text = title;
                centerTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        centerTitle.setText(text.trim());
                    }
                });
            }
        }

        /**
         * The JSON goes unparsed to PaymentSubmitActivity as pay_json.
         */
        @JavascriptInterface
        public void jn_buy(String json) {
            Intent intent = new Intent(H5SingleUrlActivity.this, PaymentSubmitActivity.class);
            intent.putExtra("pay_json", json);
            startActivity(intent);
        }

        /**
         * The token argument is not read. Pages that isAppPage accepts get the id, token,
         * nickname, avatar and money from UserPrefs; others get an empty bean.
         */
        @JavascriptInterface
        public String jn_user_info(String token) {
            H5UserInfoBean bean = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(bean);
            }
            bean.setUserid(UserPrefs.getUserId(H5SingleUrlActivity.this));
            bean.setToken(UserPrefs.getUserToken(H5SingleUrlActivity.this));
            bean.setUsername(UserPrefs.getUserNickname(H5SingleUrlActivity.this));
            bean.setIcon(UserPrefs.getUserAvatar(H5SingleUrlActivity.this));
            bean.setMoney(UserPrefs.getUserMoney(H5SingleUrlActivity.this));
            return JsonUtils.toJson(bean);
        }

    }

    private void handleVote() {

    }

    /**
     * Requests the balance for the stored user id and token, sending null values as empty strings.
     * The RequestInterface method is found by name at runtime, so renaming getUserMoney or
     * changing its parameter type causes a NoSuchMethodException, which is only printed.
     */
    private void requestUserMoney() {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://apissl.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        reMoneyBean.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        reMoneyBean.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));

        requestUserMoneyBean.setData(reMoneyBean);
        try {
            requestApi.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                UserMoneyBean userMoneyBean = (UserMoneyBean) object;
                                if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                                    UserPrefs.setUserMoney(H5SingleUrlActivity.this, userMoneyBean.getMoney());
                                    // The balance is saved both in preferences and in userMoney
                                    // before the page is notified. Null or empty amounts skip all
                                    // of this, so the page gets no callback.
                                    userMoney = userMoneyBean.getMoney();
                                    // The amount is inserted unquoted, so the page receives a
                                    // number: a balance of 12.50 produces
                                    // Jn.moneyCallback({"money":12.50}).
                                    String content = "{\"money\":" + userMoney + "}";
                                    jsCommand = "javascript:Jn.moneyCallback(" + content + ")";
                                    if (StringUtils.isNotEmpty(jsCommand)) {
                                        webView.loadUrl(jsCommand);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, requestUserMoneyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    // 竞猜成功
    private void showGuessSuccess(String id, final double drop) {
        // Shows the bet confirmation with the odds from the popup; the first argument, the balance
        // from the callers, is not displayed. drop is printed with Java's double formatting, so
        // 1.85 shows as 1.85 and 2 shows as 2.0. Either of the two views dismisses the dialog.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(H5SingleUrlActivity.this) {
            @Override
            public void initView(View view) {
                TextView textView = (TextView) view.findViewById(R.id.going_guess_des);
                textView.setText("已竞猜成功(动态赔率" + drop + "，已最终结算赔率为准)");

                ImageView goingGuessClear = (ImageView) view.findViewById(R.id.going_guess_clear);
                goingGuessClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                TextView goingGuessDes = (TextView) findViewById(R.id.going_guess_tv);
                goingGuessDes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        // The layout id is set before show. initView looks up going_guess_des, going_guess_clear
        // and going_guess_tv in that layout.
        customAlertDialog.setLayoutID(R.layout.dialog_going_guess);
        customAlertDialog.show();
    }

    /**
     * Maps platform numbers 0–4 to UmengUtil.SINA, WEIXIN, WEIXIN_CIRCLE, QQ and QZONE, and shares
     * the fields that jn_share set. Only a completed share is recorded in analytics, with one
     * event name per platform. Errors and cancels are silent, and any other number does nothing.
     */
    private void shareTo(int type) {
        switch (type) {
            case 0: // sina
                umengUtil.share(UmengUtil.SINA, shareSubject, shareLink, shareImage, shareDesc, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5SingleUrlActivity.this, "sina_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            case 1: // wechat
                umengUtil.share(UmengUtil.WEIXIN, shareSubject, shareLink, shareImage, shareDesc, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5SingleUrlActivity.this, "wechat_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            case 2: // wx_circle
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareSubject, shareLink, shareImage, shareDesc, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5SingleUrlActivity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            case 3: // qq
                umengUtil.share(UmengUtil.QQ, shareSubject, shareLink, shareImage, shareDesc, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5SingleUrlActivity.this, "qq_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
            case 4: // qzone
                umengUtil.share(UmengUtil.QZONE, shareSubject, shareLink, shareImage, shareDesc, new UmengUtil.ShareCallBack() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        Analytics.onEvent(H5SingleUrlActivity.this, "qq_zone");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }, null);
                break;
        }
    }

    /**
     * Set by jn_agree. pageSize holds jn_agree's game argument, which loadGameSupport sends as
     * teamId.
     */
    private String topicId, pageSize;

    /**
     * Sends dataId and teamId to getGameSupport, which is looked up by reflection like the other
     * requests. The reply goes to onGameSupportSuccess or onGameSupportFailure; both are empty, so
     * the page hears nothing back.
     */
    public void loadGameSupport(String topicId, String pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("dataId", topicId);
        params.put("teamId", pageSize);

        RequestApi<RequestInterface> requestApi = new RequestApi<>();
        try {
            requestApi.requestString(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getGameSupport", Map.class), new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object object) {
                            String content = (String) object;
                            onGameSupportSuccess(content);
                        }

                        @Override
                        public void onFailure(Object errorObj, int code) {
                            String msg = (String) errorObj;
                            onGameSupportFailure(msg, code);
                        }

                        @Override
                        public void onError() {

                        }

                        public void onGameSupportSuccess(String content) {
                        }

                        public void onGameSupportFailure(String msg, int code) {
                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches detail JSON through the RequestInterface method named methodName, which must take a
     * single String, and hands the raw text to handleDetail. The onPageFinished cases call it. A
     * name with no matching method gives NoSuchMethodException, which is only printed.
     */
    public void loadDetail(String methodName, String id) {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(1, "");

        try {
            requestApi.requestString(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod(methodName, String.class), new RequestApi.RequestCallbackString() {
                        @Override
                        public void onSuccess(Object object) {
                            String content = (String) object;
                            handleDetail(content);
                        }

                        @Override
                        public void onFailure(Object errorObj, int code) {
                            String msg = (String) errorObj;
                            handleDetailFailure(msg, code);
                        }

                        @Override
                        public void onError() {

                        }

                        public void handleDetail(String content) {
                            // Cleared first, so later page finishes do not fetch again, even if
                            // parsing below fails.
                            loadPending = false;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // Each field is replaced only when its key exists and is not JSON
                                // null. Values set earlier from topicGuessBean therefore survive a
                                // reply that omits them.
                                if (!jsonObject.isNull("changyanSid")) {
                                    changyanSid = jsonObject.getString("changyanSid");
                                }
                                if (!jsonObject.isNull("title")) {
                                    title = jsonObject.getString("title");
                                }
                                if (!jsonObject.isNull("thumbnail")) {
                                    thumbnail = jsonObject.getString("thumbnail");
                                }
                                if (!jsonObject.isNull("shareUrl")) {
                                    shareUrl = jsonObject.getString("shareUrl");
                                }
                                if (!jsonObject.isNull("shareUrl")) {
                                    shareUrl = jsonObject.getString("shareUrl");
                                }
                                if (!jsonObject.isNull("excerpt")) {
                                    excerpt = jsonObject.getString("excerpt");
                                }

                                if (!jsonObject.isNull("videoType")) {
                                    videoType = jsonObject.getString("videoType");
                                }
                                // Video type "2" shows the native player above the page; any other
                                // or missing value hides it. Without WiFi the user must confirm
                                // first, and choosing cancel closes the whole activity. In
                                // playVideoWithWifiCheck, by contrast, cancel only dismisses the
                                // dialog.
                                if (!TextUtils.isEmpty(videoType) && "2".equals(videoType)) {
                                    videoView.setVisibility(View.VISIBLE);
                                    if (!jsonObject.isNull("videoUrl")) {
                                        videoUrl = jsonObject.getString("videoUrl");
                                        if (AppInfo.isWifiConnected()) {
                                            playVideo();
                                        } else {
                                            ShareDialog.showConfirmDialog(H5SingleUrlActivity.this, "",
                                                    "当前网络无WiFi,是否继续播放", "确定", "取消", new DialogInterface.OnClickListener() {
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
                                // A malformed body stops the field reads at the failing step. The
                                // code below still runs and sends the same raw text to the page.
                                e.printStackTrace();
                            }

                            // Refreshes the comment bar with the id and title just read.
                            commentView.setTopic(changyanSid, title, "");
                            h5Data = new H5Bean();
                            String command = "";

                            // Each template type wraps the raw reply under its own key: a news
                            // reply {"id":5} becomes {"key":"newsInitDetail", "content":
                            // {"id":5}}. Types outside this list leave command empty, which
                            // produces Jn.setData().
                            if (type == TYPE_NEWS) {
                                h5Data.setKey("newsInitDetail");
                                h5Data.setContent(content);

                                command = "{\"key\":\"newsInitDetail\", \"content\": " + content + "}";
                            }
                            if (type == TYPE_VIDEO || type == TYPE_MATCH_VIDEO) {
                                h5Data.setKey("videoInitDetail");
                                h5Data.setContent(content);

                                command = "{\"key\":\"videoInitDetail\", \"content\": " + content + "}";
                            }

                            if (type == TYPE_GAME) {
                                h5Data.setKey("gameInitDetail");
                                h5Data.setContent(content);

                                command = "{\"key\":\"gameInitDetail\", \"content\": " + content + "}";
                            }
                            if (type == TYPE_TOPIC) {
                                h5Data.setKey("topicInitDetail");
                                h5Data.setContent(content);

                                command = "{\"key\":\"topicInitDetail\", \"content\": " + content + "}";
                            }
                            if (type == TYPE_PLAYER_RANKING) {
                                h5Data.setKey("popularPlayer");
                                h5Data.setContent(content);

                                command = "{\"key\":\"popularPlayer\", \"content\": " + content + "}";
                            }
                            if (type == TYPE_TEAM_RANKING) {
                                h5Data.setKey("popularTeam");
                                h5Data.setContent(content);

                                command = "{\"key\":\"popularTeam\", \"content\": " + content + "}";
                            }

                            jsCommand = "javascript:Jn.setData(" + command + ")";
                            if (StringUtils.isNotEmpty(jsCommand)) {
                                webView.loadUrl(jsCommand);
                                // Pages opened from a guess entry get Jn.showGameTab(3) right
                                // after the data call.
                                if (fromGuess) {
                                    jsCommand = "javascript:Jn.showGameTab(3)";
                                    webView.loadUrl(jsCommand);
                                }
                            }
                        }

                        public void handleDetailFailure(String msg, int code) {
                        }
                    }, id);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * On back, video full screen is left first if it is active. Then, when MainActivity is not
     * running, it is started and this screen finishes, so the user lands on the main screen.
     * Otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果video正在播放,全屏的时候
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                if (fullScreen) {
                    //退出全屏
                    Class playerFrameClass = videoView.getClass();
                    // The player's private "player" field is read by reflection and its control is
                    // toggled; the fullscreen button icon is reset by hand. If the field is
                    // missing, the error is printed, but the back press is still consumed.
                    try {
                        Field playerFiled = playerFrameClass.getDeclaredField("player");
                        playerFiled.setAccessible(true);
                        TencentExoPlayer tencentExoPlayer = (TencentExoPlayer) playerFiled.get(videoView);
                        tencentExoPlayer.getPlayerControl().toggleFullScreen();

                        ImageButton fullScreenButton = (ImageButton) videoView.findViewById(R.id.fullscreen);
                        if (fullScreenButton != null) {
                            fullScreenButton.setImageResource(R.drawable.qcloud_player_media_fullscreen_stretch);
                        }

                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            if (!MainActivity.isRunning) {
                Intent it = new Intent(this, MainActivity.class);
                startActivity(it);
                this.finish();
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reapplies the comment topic on each resume. For the video types it also resumes the WebView
     * through a reflective onResume call; lookup or call failures are only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        commentView.setTopic(changyanSid, title, "");
        if (type == TYPE_VIDEO || type == TYPE_MATCH_VIDEO) {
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

    /**
     * For the video types, pauses the WebView the same reflective way before the superclass pause
     * runs, mirroring onResume.
     */
    @Override
    protected void onPause() {
        if (type == TYPE_VIDEO || type == TYPE_MATCH_VIDEO) {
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

    /**
     * Unregisters from EventBus, destroys the WebView and releases the player. It also dismisses
     * and clears the static ShareDialog.dialog, so that dialog does not outlive this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        webView.destroy();
        if (videoView != null)
            videoView.release();
        if (ShareDialog.dialog != null) {
            ShareDialog.dialog.dismiss();
            ShareDialog.dialog = null;
        }
    }

    /**
     * Only pages that isAppPage accepts receive the credentials. The JSON is passed as a
     * single-quoted string, not an object: user 42 with token abc gives
     * Jn.loginCallback('{"uid":"42", "token": "abc"}'). A null id or token appears as the text
     * null.
     */
    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        if (!AppUtils.isAppPage(currentPageUrl)) {
            return;
        }
        String content = "{\"uid\":\"" + UserPrefs.getUserId(this) + "\", \"token\": \"" + UserPrefs.getUserToken(this) + "\"}";
        jsCommand = "javascript:Jn.loginCallback('" + content + "')";
        if (StringUtils.isNotEmpty(jsCommand)) {
            webView.loadUrl(jsCommand);
        }
    }

    @Subscribe
    public void onEventMainThread(FlagBean flag) {
        // A true flag makes the page run Jn.refreshComment(); a false flag is ignored.
        if (flag.getFlag()) {
            webView.loadUrl("javascript:Jn.refreshComment()");
        }
    }

    /**
     * Tracks the current page URL for the isAppPage checks, pushes the font level once progress
     * reaches 100, and starts the detail fetch when a page finishes.
     */
    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded when each load starts, so the bridge checks see the page being loaded
            // rather than the one before it.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // onLoadResource fires for every resource, so the font command is sent for each
            // resource loaded while progress reads 100, not just once. Only the five stored values
            // map to a level: 45 sends changeFontSize(3), while a value such as 30 sends nothing.
            int currentProgress = webView.getProgress();
            if (currentProgress == 100) {
                //将字体大小传到webView中
                if (fontSize == 0) {
                    jsCommand = "javascript:Jn.changeFontSize(1)";
                    webView.loadUrl(jsCommand);
                }
                if (fontSize == 23) {
                    jsCommand = "javascript:Jn.changeFontSize(2)";
                    webView.loadUrl(jsCommand);
                }
                if (fontSize == 45) {
                    jsCommand = "javascript:Jn.changeFontSize(3)";
                    webView.loadUrl(jsCommand);
                }
                if (fontSize == 68) {
                    jsCommand = "javascript:Jn.changeFontSize(4)";
                    webView.loadUrl(jsCommand);
                }
                if (fontSize == 100) {
                    jsCommand = "javascript:Jn.changeFontSize(5)";
                    webView.loadUrl(jsCommand);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Once the activity is finishing, no detail request is started.
            if (isFinishing()) {
                return;
            }

            // While no detail reply has arrived, every finished page starts a request. The ranking
            // types send "player" or "team" instead of the id, and TYPE_WEB, TYPE_H5 and type 24
            // fetch nothing.
            if (loadPending) {
                String detailId = H5SingleUrlActivity.this.url;
                switch (type) {
                    case TYPE_NEWS:
                        loadDetail("getNewsDetail", detailId);
                        break;
                    case TYPE_VIDEO:
                        loadDetail("getVideoDetail", detailId);
                        break;
                    case TYPE_MATCH_VIDEO:
                        loadDetail("getMatchVideoDetail", detailId);
                        break;
                    case TYPE_GAME:
                        loadDetail("getMatchDetail", detailId);
                        break;
                    case TYPE_TOPIC:
                        loadDetail("getSpecialDetail", detailId);
                        break;
                    case TYPE_PLAYER_RANKING:
                        loadDetail("getGameRanking", "player");
                        break;
                    case TYPE_TEAM_RANKING:
                        loadDetail("getGameRanking", "team");
                        break;
                    default:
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
     * Drives the progress bar that ProgressWebView provides: a strip 5 pixels tall across the top,
     * hidden at 100 and shown again with the new value for any lower progress. The layout params
     * and drawable are reapplied on every update.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressBar progressBar = webView.getProgressbar();
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(false);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressdrawable));
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Without WiFi the user is asked first. Confirm plays the video; cancel only closes the dialog
     * and leaves the player hidden, so a later jn_video call can try again.
     */
    private void playVideoWithWifiCheck() {
        if (!AppInfo.isWifiConnected()) {
            ShareDialog.showConfirmDialog(H5SingleUrlActivity.this, "", "当前网络无WiFi,是否继续播放", "确定", "取消", new DialogInterface.OnClickListener() {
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
     * Shows the player and plays videoUrl as a single MP4 entry. The close button is created once
     * and kept in closeButton, so later calls reuse it. Closing pauses, releases and hides the
     * player, which lets jn_video start it again. Full-screen toggles from the player's own button
     * go to enterFullScreen or exitFullScreen according to isFullScreen().
     */
    private void playVideo() {
        videoView.setVisibility(View.VISIBLE);

        if (closeButton == null) {
            closeButton = new ImageView(H5SingleUrlActivity.this);
            closeButton.setPadding(20, 20, 20, 20);
            closeButton.setImageResource(R.drawable.video_close);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity.RIGHT with no vertical gravity places the button in the top-right corner of
            // the player frame.
            params.gravity = Gravity.RIGHT;
            videoView.addView(closeButton, params);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.pause();
                    videoView.release();
                    videoView.setVisibility(View.GONE);
                }
            });
        }

        List<VideoInfo> playList = new ArrayList<>();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.description = "标清";
        videoInfo.type = VideoInfo.VideoType.MP4;
        videoInfo.url = videoUrl;
        playList.add(videoInfo);
        videoView.setListener(new PlayerListener() {
            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        videoView.play(playList);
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

    /**
     * Sets fullScreen first because toggleSystemUi reads the field. It then hides everything
     * except the player, stretches the player to full height, turns the screen to landscape and
     * applies the window flags.
     */
    private void enterFullScreen() {
        fullScreen = true;
        closeButton.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        commentView.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(params);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        toggleSystemUi();
        setWindowFullscreenFlag(fullScreen);
    }

    /**
     * Reverses enterFullScreen: restores the other views and the close button, sets the player
     * back to 212 dp tall, and returns to portrait.
     */
    private void exitFullScreen() {
        fullScreen = false;
        closeButton.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = ScreenUtil.dpToPx(212.0F);
        videoView.setLayoutParams(params);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toggleSystemUi();
        setWindowFullscreenFlag(fullScreen);
    }

    // 修改全屏状态
    private void setFullScreen(boolean fullScreen) {
        // Handles full screen driven by the page through jn_setHorizontal. It hides or shows the
        // comment and title bars and switches orientation, but leaves the player and the WebView
        // as they are. The field is assigned last; toggleSystemUi has already read the value that
        // jn_setHorizontal stored before posting.
        if (fullScreen) {
            commentView.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }

        toggleSystemUi();
        setWindowFullscreenFlag(fullScreen);
        this.fullScreen = fullScreen;
    }

    /**
     * Adds or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
     * through the window flags. Leaving full screen undoes both.
     */
    private void setWindowFullscreenFlag(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams windowParams = this.getWindow().getAttributes();
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(windowParams);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(layoutParams);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * Starts from the current decor flags and sets or clears hide-navigation, fullscreen and
     * immersive-sticky according to the fullScreen field, each only on the API levels its check
     * allows. All other flags are kept. Callers must update fullScreen before calling.
     */
    public void toggleSystemUi() {
        int systemUiVisibility = this.getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            systemUiVisibility = fullScreen ? systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : systemUiVisibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibility = fullScreen ? systemUiVisibility | View.SYSTEM_UI_FLAG_FULLSCREEN : systemUiVisibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            systemUiVisibility = fullScreen ? systemUiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : systemUiVisibility & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Forwards every result to UMShareAPI, so share flows started by shareTo can complete their
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
