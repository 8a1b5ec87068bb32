/*
 * Hosts a web page in a WebView and registers a bridge object named Jnapp. Scripts on the page
 * call it to share, open native screens, place bets, read device and login data, keep key-value
 * pairs, and ask for comments or the user's balance. Bridge calls arrive off the main thread, so
 * most of them store their arguments in activity fields and post a Message to MessageHandler. Its
 * handleMessage then runs the share, comment, support or image code on the main thread. Network
 * results go back to the page as javascript: URLs loaded into the same WebView. initViews reads
 * the title and initWebView reads the URL that initData takes from the Intent, and bridge calls
 * need the handler that initData creates, so that order of calls is required.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DeviceBean;
import com.a15w.android.bean.H5LoginBean;
import com.a15w.android.bean.H5UserInfoBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.ShareTopicGuessBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.main.MainActivity;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.GuessMatchPopWindow;
import com.a15w.android.widget.ProgressWebView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.JsonUtil;
import unnamed.ImageLoader;
import unnamed.PrefsUtil;
import unnamed.StringUtils;
import unnamed.AppUtils;
import unnamed.UserPrefs;
import unnamed.DeviceUtils;
import unnamed.CommentLikeStore;
import unnamed.Analytics;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Launched with url and title extras that choose the page and its heading. Setting
 * fromDataMilestone in the extras makes jn_share apply the medal checks before it shares.
 */
public class H5RuleActivity extends BaseActivity {

    /**
     * Message codes for MessageHandler. Any code that handleMessage does not match falls through
     * to share(), whose cases 0 to 4 double as message codes, so new codes added here must stay
     * clear of 0 to 4.
     */
    private static final int MSG_AGREE = 1234;
    private static final int MSG_RELATED = 2345;
    private static final int MSG_NOOP_A = 3456;
    private static final int MSG_NOOP_B = 4567;
    private static final int MSG_VOTE = 5678;
    private static final int MSG_LOAD_TOPIC = 6789;
    private static final int MSG_MORE_COMMENTS = 7890;
    private static final int MSG_UNUSED = 8910;
    private static final int MSG_DOWNLOAD_PIC = 9123;

    private ImageView leftIcon;
    private TextView centerText;
    private TextView rightIcon;
    /**
     * Keys for three of the Intent extras; initData reads the other extras by literal names.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    public static String EXTRA_PUSH = "push";
    /**
     * These defaults last only when the Intent has no extras bundle. With a bundle, a missing type
     * reads as 0 and a missing id reads as null.
     */
    private int pageType = 1;
    private String pageId = "1";
    private String pushParam;
    private String pageUrl;
    private String title;
    private View titleBar;
    private ProgressWebView webView;
    /**
     * Last javascript: URL built for the page. The comment, topic and money callbacks all share
     * it, and each one overwrites it just before loading it.
     */
    private String jsCommand;
    private UmengUtil umengUtil;
    /**
     * jn_share writes the share fields on the bridge thread, and share() reads them on the main
     * thread after the message is posted.
     */
    private String shareTitle;
    public String shareUrl;
    private String shareDesc;
    private String shareImage;
    private MessageHandler messageHandler;
    private String guessDataId;
    private String guessTeamId;
    private boolean isShow;
    private boolean fromGuess;
    private boolean fromDataMilestone;
    private ShareTopicGuessBean topicGuessShare;
    private WebSettings webSettings;
    /**
     * Last balance reported by the money request, kept as the raw string the server returned.
     */
    private String money = "0.00";

    private String shareSubtitle;
    private String shareId;
    private String shareIcon;
    /**
     * Set by jn_setShareInfo; while it is true, milestone pages cannot share. It starts false, so
     * a milestone page that never calls jn_setShareInfo can share as soon as extraData is
     * non-empty.
     */
    private boolean milestoneLocked;
    private String pendingText;
    /**
     * URL of the page now loading. onPageStarted sets it on the main thread and bridge methods
     * read it on another thread, hence volatile. It decides whether a page may get user data and
     * stored values.
     */
    private volatile String currentPageUrl;
    // JS回调不在主线程执行，界面相关操作通过该Handler切回主线程处理。
    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        /**
         * Checks msg.what in the order shown. Codes matched earlier never reach share(); every
         * remaining code goes to share(), where values outside 0 to 4 match no case and are
         * dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AGREE) {
                // Uses the data id and team id that jn_agree stored just before posting this
                // message.
                requestGameSupport(guessDataId, guessTeamId);
            } else if (msg.what == MSG_RELATED) {
            } else if (msg.what == MSG_NOOP_A) {
            } else if (msg.what == MSG_NOOP_B) {
            } else if (msg.what == MSG_VOTE) {
                onVote();
            } else if (msg.what == MSG_LOAD_TOPIC) {
                Bundle data = msg.getData();
                // The keys read here must match the ones the sender put into the Bundle.
                String sourceId = data.getString("sourceId");
                String sourceTitle = data.getString("sourceTitle");
                loadTopicStat(sourceId, sourceTitle);
            } else if (msg.what == MSG_MORE_COMMENTS) {
                Bundle data = msg.getData();
                String topicId = data.getString("topicId");
                String page = data.getString("page");
                String limit = data.getString("limit");
                // All three values arrive from the page as strings and are only parsed to numbers
                // inside loadTopicComments.
                loadTopicComments(topicId, page, limit);
            } else if (msg.what == 1024) {
                // no-op
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                // msg.obj carries the picture URL set by jn_downloadPic; this empty check repeats
                // the one made there.
                String pictrueUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(pictrueUrl)) {
                    ImageLoader.init(H5RuleActivity.this, pictrueUrl, "");

                }
            } else {
                share(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps a share code from the page to a platform. Codes 0 to 4 each select one UmengUtil target
     * and log a distinct analytics event, but only on completion; errors and cancels are ignored.
     * Any other code does nothing. All five calls use the share fields that jn_share set just
     * before posting.
     */
    private void share(int shareType) {
        switch (shareType) {
            case 0:
                umengUtil.share(UmengUtil.SINA, shareTitle, shareUrl, shareDesc, shareImage, new UmengUtil.ShareCallBack() {

                    @Override
                    public void onComplete(SHARE_MEDIA media) {
                        Analytics.onEvent(H5RuleActivity.this, "sina_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }, null);
                break;
            case 1:
                umengUtil.share(UmengUtil.WEIXIN, shareTitle, shareUrl, shareDesc, shareImage, new UmengUtil.ShareCallBack() {

                    @Override
                    public void onComplete(SHARE_MEDIA media) {
                        Analytics.onEvent(H5RuleActivity.this, "wechat_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }, null);
                break;
            case 2:
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareUrl, shareDesc, shareImage, new UmengUtil.ShareCallBack() {

                    @Override
                    public void onComplete(SHARE_MEDIA media) {
                        Analytics.onEvent(H5RuleActivity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareTitle, shareUrl, shareDesc, shareImage, new UmengUtil.ShareCallBack() {

                    @Override
                    public void onComplete(SHARE_MEDIA media) {
                        Analytics.onEvent(H5RuleActivity.this, "qq_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareTitle, shareUrl, shareDesc, shareImage, new UmengUtil.ShareCallBack() {

                    @Override
                    public void onComplete(SHARE_MEDIA media) {
                        Analytics.onEvent(H5RuleActivity.this, "qq_zone");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                    }
                }, null);
                break;
        }
    }

    private void loadTopicComments(String topicId, String page, String limit) {
        // Fetches one page of a topic's comments. topicId, limit and page must be decimal strings
        // or parsing throws. The SDK call takes limit before page, the reverse of the bundle
        // order. Style, order, depth and sub-comment size come from the SDK's shared config.
        CyanSdk.getInstance(this).getTopicComments(Long.parseLong(topicId), Integer.parseInt(limit), Integer.parseInt(page), CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {

            @Override
            public void onRequestSucceeded(Object response) {
                TopicCommentsResp topicCommentsResp = (TopicCommentsResp) response;
                handleCommentsResponse(topicCommentsResp);
            }

            public void handleCommentsResponse(TopicCommentsResp topicCommentsResp) {
                // Wraps the serialized response in an envelope with code 10000 and type 1, against
                // type 0 for a topic load. Each % becomes %25 because a javascript: URL is
                // percent-decoded before it runs. Text such as 50% would otherwise reach the
                // script as a broken escape, while 50%25 decodes back to 50%.
                String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",\"data\": " + JsonUtil.toJson(topicCommentsResp).replace("%", "%25") + "}";
                jsCommand = "javascript:Jn.addComment(" + json + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // Failure still calls the same script function, with code 10001 and the message
                // repeated as data, so the page gets a reply either way.
                jsCommand = "javascript:Jn.addComment(" + "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"}" + ")";
                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }
        });

    }

    private void onVote() {
    }

    private void loadTopicStat(String sourceId, String sourceTitle) {
        // Loads a topic by source id and title, with latest and hot list sizes from the SDK
        // config. It reports through the same script function as loadTopicComments, using type 0.
        CyanSdk.getInstance(this).statListLoadTopic(sourceId, null, sourceTitle, null, CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize, CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {

            @Override
            public void onRequestSucceeded(Object response) {
                TopicLoadResp topicLoadResp = (TopicLoadResp) response;
                handleTopicLoadResponse(topicLoadResp);
            }

            public void handleTopicLoadResponse(TopicLoadResp topicLoadResp) {
                String json = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",\"data\": " + JsonUtil.toJson(topicLoadResp).replace("%", "%25") + "}";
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

    /**
     * Sends a support request for a team in a match. getGameSupport is looked up by reflection, so
     * renaming it or changing its Map parameter makes getMethod throw NoSuchMethodException, which
     * is only printed. All three callbacks are empty, so the page gets no reply.
     */
    public void requestGameSupport(String dataId, String teamId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataId", dataId);
        params.put("teamId", teamId);
        RequestApi<RequestInterface> requestApi = new RequestApi<>();
        try {
            Method supportMethod = RequestInterface.class.getMethod("getGameSupport", Map.class);
            requestApi.requestString(this, "", true, RequestInterface.class, supportMethod, new RequestApi.RequestCallbackString<String>() {

                @Override
                public void onFailure(String msg, int statusCode) {

                }

                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError() {

                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent().getExtras() != null) {
            pageUrl = getIntent().getExtras().getString("url");
            title = getIntent().getExtras().getString("title");
            pageType = getIntent().getExtras().getInt(EXTRA_TYPE);
            pageId = getIntent().getExtras().getString(EXTRA_ID);
            pushParam = getIntent().getExtras().getString(EXTRA_PUSH, "");
            isShow = getIntent().getExtras().getBoolean("isShow", false);
            fromGuess = getIntent().getExtras().getBoolean("fromGuess", false);
            fromDataMilestone = getIntent().getExtras().getBoolean("fromDataMilestone", false);
            topicGuessShare = (ShareTopicGuessBean) getIntent().getSerializableExtra("topic_guess_share");
        }
        umengUtil = new UmengUtil(this);
        // Created here, so it binds to the Looper of the thread running initData; messages from
        // bridge calls are handled on that thread.
        messageHandler = new MessageHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_rule;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.layout_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the main screen is no longer running, it is started first, so closing this
                // page lands in the app instead of leaving it.
                if (!MainActivity.isRunning) {
                    Intent intent = new Intent(H5RuleActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                H5RuleActivity.this.finish();
            }
        });
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        centerText = (TextView) findViewById(R.id.center_icon);

        rightIcon = (TextView) findViewById(R.id.right_icon);
        centerText.setTextColor(getResources().getColor(R.color.white_ffffff));
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setText(title);
        initWebView();
    }

    /**
     * Configures the WebView and loads pageUrl. The bridge is added before loadUrl, so scripts on
     * the first page can already reach Jnapp. With caching off, each load fetches fresh content.
     */
    private void initWebView() {

        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new H5WebChromeClient());
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);// 添加之后不能缩放页面
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21. Compatibility mode lets an https page load
        // some http content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(pageUrl);
    }

    /**
     * Records the URL of each page as it starts loading; the other overrides only defer to the
     * default behavior.
     */
    public class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeping the default lets the WebView load followed links itself instead of handing
            // them to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the page runs any script. The gate in jn_login_info, jn_user_info,
            // jn_setData and jn_getData therefore judges the page that is actually loading, even
            // after navigation to another site.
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
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class H5WebChromeClient extends WebChromeClient {
        /**
         * Every callback re-applies a 5-pixel full-width layout, determinate mode and the
         * drawable. The bar hides at 100 and otherwise shows with the current value. Example: 40
         * shows it 40 percent filled, 100 hides it, and a later load's first value below 100 shows
         * it again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressBar progressBar = webView.getProgressbar();
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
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

    @Override
    public void initListeners() {
    }

    /**
     * Methods registered under the name Jnapp. WebView runs them on its own background thread, so
     * those that touch views post to messageHandler. Methods that return a String hand the value
     * straight back to the calling script.
     */
    public class JSNotify {
        /**
         * JS调用Android的方法
         */

        @JavascriptInterface
        public void jn_share(int shareType, String desc, String title, String url,
                             String extraData) {
            // On milestone pages, sharing is refused while the medal is locked or while extraData
            // is still empty. Elsewhere it goes ahead with no checks.
            if (fromDataMilestone) {
                if (milestoneLocked) {
                    Toast.makeText(H5RuleActivity.this, "抱歉,你还未获得此勋章,无法分享", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(extraData)) {
                    Toast.makeText(H5RuleActivity.this, "数据加载中,请稍等片刻后分享", Toast.LENGTH_SHORT).show();
                } else {
                    shareTitle = title;
                    shareUrl = url;
                    shareDesc = extraData;
                    // The page's desc argument becomes the share image and extraData becomes the
                    // description; title and url are used as given.
                    shareImage = desc;
                    Message msg = messageHandler.obtainMessage();
                    // The share type itself is the message code, so values 0 to 4 reach share()
                    // through the last branch of handleMessage.
                    msg.what = shareType;
                    messageHandler.sendMessage(msg);
                }
            } else {
                shareTitle = title;
                shareUrl = url;
                shareDesc = extraData;
                shareImage = desc;
                Message msg = messageHandler.obtainMessage();
                msg.what = shareType;
                messageHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jn_downloadPic(String extraData) {
            if (!TextUtils.isEmpty(extraData)) {
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_DOWNLOAD_PIC;
                msg.obj = extraData;
                messageHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jn_related(int shareType, String desc) {
            // Types 1 and 6 also post MSG_RELATED, and analytics is logged only for types 0 and 1.
            // Every type, with desc, is then passed to DeviceUtils.openPage.
            if (shareType == 1 || shareType == 6) {
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_RELATED;
                messageHandler.sendMessage(msg);
            }
            switch (shareType) {
                case 0:
                    Analytics.onEvent(H5RuleActivity.this, "relevant_news");
                    break;
                case 1:
                    Analytics.onEvent(H5RuleActivity.this, "relevant_videos");
                    break;
            }
            DeviceUtils.openPage(H5RuleActivity.this, shareType, desc);
        }

        @JavascriptInterface
        public void jn_agree(int shareType, String desc, String title) {
            // desc carries the data id and title carries the team id. If a second call lands
            // before the handler runs, it overwrites both, and both queued messages then send the
            // latest pair.
            guessDataId = desc;
            guessTeamId = title;
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_AGREE;
            messageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_pay(int shareType, String desc) {
        }

        @JavascriptInterface
        public void jn_login() {
            startActivity(new Intent(H5RuleActivity.this, LoginInActivity.class));
        }

        @JavascriptInterface
        public String jn_device_info() {
            // Answers synchronously with platform, device id, version code and version name as
            // JSON. Unlike the login data, it applies no page check.
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(DeviceUtils.getDeviceId2(H5RuleActivity.this));
            deviceBean.setVersionCode(AppUtils.getVersionCode() + "");
            deviceBean.setVersionName(AppUtils.getVersionName());
            return JsonUtil.toJson(deviceBean);
        }

        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean h5LoginBeen = new H5LoginBean();
            // Pages that AppUtils.isAppPage rejects get the JSON of an empty bean, with no token
            // or user id.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(h5LoginBeen);
            }
            h5LoginBeen.setToken(UserPrefs.getUserToken(H5RuleActivity.this));
            h5LoginBeen.setUserid(UserPrefs.getUserId(H5RuleActivity.this));
            return JsonUtil.toJson(h5LoginBeen);
        }

        @JavascriptInterface
        public void jn_image(String url, String title, String imgList) {
            // imgList is not passed on; a null title or url becomes an empty string in the extras.
            Intent intent = new Intent(H5RuleActivity.this, SingleImageDetailActivity.class);
            intent.putExtra("title", title == null ? "" : title);
            intent.putExtra("url", url == null ? "" : url);
            startActivity(intent);

        }

        @JavascriptInterface
        public void jn_video(int shareType, String desc) {
        }

        @JavascriptInterface
        public void jn_setData(String key, String desc) {
            // Writes are dropped silently for pages that fail the isAppPage check, the same gate
            // jn_getData uses, so such pages can neither write nor read these values.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue(H5RuleActivity.this, key, desc);
        }

        @JavascriptInterface
        public String jn_getData(String key) {
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            // Returns the stored string, or "" when the key is absent. Rejected pages also get "",
            // so the page cannot tell the two cases apart.
            return (String) PrefsUtil.getValue(H5RuleActivity.this, key, "");
        }

        @JavascriptInterface
        public void jn_comment(String desc, String title) {
            // Login handling and topic loading are left to DeviceUtils, given the page's id and
            // title.
            DeviceUtils.loginAndLoadTopic(H5RuleActivity.this, desc, title);
        }

        @JavascriptInterface
        public void jn_vote(String voteId, String optionId, String voteTitle, String voteOptions) {
            // The vote arguments are not forwarded; the handler only calls onVote.
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_VOTE;
            messageHandler.sendMessage(msg);
        }

        /**
         * 获取评论
         */
        @JavascriptInterface
        public void jn_getComment(String desc, String title) {
        }

        /**
         * 获取更多评论
         */
        @JavascriptInterface
        public void jn_getMoreComment(String source, String page, String limit, String topicId) {
            // Packs the strings into a Bundle under the keys handleMessage reads; source is not
            // forwarded. Parsing to numbers happens later, on the main thread, in
            // loadTopicComments.
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_MORE_COMMENTS;
            Bundle data = new Bundle();
            data.putString("topicId", topicId);
            data.putString("page", page);
            data.putString("limit", limit);
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void jn_openPage(String data, String id) {
            // "player" opens UserTeamActivity with type 0 and "team" with type 1, each passing id
            // as dataId. Any other value, or empty data, opens nothing.
            if (!TextUtils.isEmpty(data)) {
                Intent intent = new Intent(H5RuleActivity.this, UserTeamActivity.class);
                if (data.equals("player")) {
                    intent.putExtra("type", 0);
                    intent.putExtra("dataId", id);
                    startActivity(intent);
                } else if (data.equals("team")) {

                    intent.putExtra("type", 1);
                    intent.putExtra("dataId", id);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void jn_betting(final String dataId, final int typeId, final String teamId, final String violentDog) {
            // A user who is not logged in is sent to login and no bet window opens. Nothing is
            // kept, so the bet is not resumed after login.
            if (!UserPrefs.isLoggedIn(H5RuleActivity.this)) {
                startActivity(new Intent(H5RuleActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // violentDog is parsed as a double here, on the main thread, so it must be
                        // numeric text. The popup reports a placed bet through betSuccess, which
                        // shows the success dialog with the returned rate.
                        GuessMatchPopWindow guessMatchPopWindow = new GuessMatchPopWindow(H5RuleActivity.this, dataId, teamId, Double.parseDouble(violentDog), typeId);
                        guessMatchPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String guessId, double rate) {
                                showGuessSuccessDialog(guessId, rate);
                            }
                        });
                        guessMatchPopWindow.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void jn_betting_topic(final String dataId, final String typeId, final String teamId, final String violentDog) {
            if (!UserPrefs.isLoggedIn(H5RuleActivity.this)) {
                startActivity(new Intent(H5RuleActivity.this, LoginInActivity.class));
            } else {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The topic variant passes a "topic" marker first and keeps typeId as a
                        // string, in a different argument order from the constructor call in
                        // jn_betting.
                        GuessMatchPopWindow guessMatchPopWindow = new GuessMatchPopWindow(H5RuleActivity.this, "topic", dataId, typeId, teamId, Double.parseDouble(violentDog));
                        guessMatchPopWindow.setOnBetListener(new GuessMatchPopWindow.OnBetListener() {
                            @Override
                            public void betSuccess(String guessId, double rate) {
                                showGuessSuccessDialog(guessId, rate);
                            }
                        });
                        guessMatchPopWindow.show();
                    }
                });
            }
        }


        @JavascriptInterface
        public void jn_getMoney() {
            // Only starts the balance request. The result reaches the page later through
            // Jn.moneyCallback, not as a return value.
            requestUserMoney();
        }

        @JavascriptInterface
        public void jn_showPage(String param) {
            // Each code is checked on its own, so at most one matches. 200 and 201 reopen this
            // activity on a rule page, 203 opens registration, 204 phone binding, and 205 prize
            // details in H5ContainerActivity. 202 and unknown codes do nothing.
            if ("200".equals(param)) {
                //jn_showPage('200') 竞猜规则
                Intent intent = new Intent(H5RuleActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://api.quizapp.example/client/app/jn/static/html/betrule.html");
                startActivity(intent);
            }

            if ("201".equals(param)) {
                //jn_showPage('201') 如何上榜
                Intent intent = new Intent(H5RuleActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "如何上榜");
                intent.putExtra("url", "https://api.quizapp.example/client/app/jn/static/html/betraning.html");
                startActivity(intent);
            }
            if ("202".equals(param)) {
            }
            if ("203".equals(param)) {
                //jn_showPage('203') 注册
                startActivity(new Intent(H5RuleActivity.this, RegisterActivity.class));
            }
            if ("204".equals(param)) {
                //jn_showPage('204') 绑定手机号
                boolean isbind = UserPrefs.getUserBindPhone(H5RuleActivity.this) != 0;
                boolean isBindPwd = UserPrefs.getUserBindPwd(H5RuleActivity.this) != 0;
                if (!isbind) {
                    if (!isBindPwd) {
                        Intent intent = new Intent(H5RuleActivity.this, VerficationPhoneWithPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(H5RuleActivity.this, VerficationPhoneActivity.class);
                        startActivity(intent);
                    }
                }
            }
            if ("205".equals(param)) {
                //jn_showPage('205') 奖品详情
                Intent intent = new Intent(H5RuleActivity.this, H5ContainerActivity.class);
                // The prize page URL is passed under H5ContainerActivity's id key, together with
                // type 5.
                intent.putExtra(H5ContainerActivity.EXTRA_ID, "http://lottery.example/app/prize-detail.html");
                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 5);
                startActivity(intent);
            }
        }


        @JavascriptInterface
        public void jn_pageLoadEnd() {
        }


        @JavascriptInterface
        public String jn_getLikeStatus(String ids) {
            // ids must hold one numeric comment id. Returns "1" when CommentLikeStore has it;
            // returns "0" when it does not or when ids is empty.
            if (TextUtils.isEmpty(ids)) return "0";
            return CommentLikeStore.isLiked(H5RuleActivity.this, Long.parseLong(ids)) ? "1" : "0";
        }

        @JavascriptInterface
        public void jn_clickLike(String parentId, String commentId) {
            // An empty commentId does nothing, and an empty parentId is sent as 0. The like is
            // saved locally only after the SDK reports success, after which jn_getLikeStatus
            // returns "1" for that id. A failure leaves the store unchanged and the page is not
            // told.
            if (TextUtils.isEmpty(commentId)) return;
            final long likeCommentId = Long.parseLong(commentId);
            try {
                CyanSdk.getInstance(H5RuleActivity.this).commentAction(TextUtils.isEmpty(parentId) ? 0 : Long.parseLong(parentId), Long.parseLong(commentId), CyanSdk.CommentActionType.DING, new CyanRequestListener() {


                    @Override
                    public void onRequestSucceeded(Object response) {
                        CommentLikeStore.saveLike(H5RuleActivity.this, likeCommentId);
                        CommentActionResp commentActionResp = (CommentActionResp) response;
                        handleCommentActionResponse(commentActionResp);
                    }

                    public void handleCommentActionResponse(CommentActionResp commentActionResp) {
                    }

                    @Override
                    public void onRequestFailed(CyanException error) {
                    }
                });
            } catch (CyanException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void jn_setCaptureHeight(String height) {
        }

        @JavascriptInterface
        public void jn_setShareInfo(String shareId, String title, String intro, String iconUrl) {
            // Replaces the title field but not the text already shown in the title bar. An empty
            // shareId locks milestone sharing in jn_share; any other value unlocks it.
            H5RuleActivity.this.title = title;
            shareSubtitle = intro;
            H5RuleActivity.this.shareId = shareId;
            shareIcon = iconUrl;
            if (TextUtils.isEmpty(shareId)) {
                milestoneLocked = true;
            } else {
                milestoneLocked = false;
            }
        }

        @JavascriptInterface
        public void jn_milestoneDialog(String shareId, String shareIntro) {
        }

        @JavascriptInterface
        public void jn_buy(String param) {
            /**
             * 支付
             */
            Intent intent = new Intent(H5RuleActivity.this, PaymentSubmitActivity.class);
            // param goes to the payment screen unchanged, as a raw string under pay_json.
            intent.putExtra("pay_json", param);

            startActivity(intent);
        }

        @JavascriptInterface
        public String jn_user_info(String param) {
            // param is ignored. Rejected pages are handled as in jn_login_info, but an allowed
            // page also gets nickname, avatar and the saved balance that requestUserMoney updates.
            H5UserInfoBean h5LoginBeen = new H5UserInfoBean();
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtil.toJson(h5LoginBeen);
            }
            h5LoginBeen.setUserid(UserPrefs.getUserId(H5RuleActivity.this));
            h5LoginBeen.setToken(UserPrefs.getUserToken(H5RuleActivity.this));
            h5LoginBeen.setUsername(UserPrefs.getUserNickname(H5RuleActivity.this));
            h5LoginBeen.setIcon(UserPrefs.getUserAvatar(H5RuleActivity.this));
            h5LoginBeen.setMoney(UserPrefs.getUserMoney(H5RuleActivity.this));
            return JsonUtil.toJson(h5LoginBeen);
        }
    }

    /**
     * 显示竞猜成功提示
     */
    private void showGuessSuccessDialog(final String guessId, double rate) {
        // The rate is concatenated in Java's double-to-string form, so 1.85 prints as 1.85 and 2
        // prints as 2.0. The close icon and the bottom button both only dismiss the dialog.
        CustomAlertDialog goingGuessDialog = (new CustomAlertDialog(this) {
            @Override
            public void initView(View view) {
                TextView goingGuessDescriptionTV = (TextView) view.findViewById(R.id.going_guess_des);
                goingGuessDescriptionTV.setText("已竞猜成功(动态赔率" + rate + "，已最终结算赔率为准)");
                ImageView goingGuessClearIV = (ImageView) view.findViewById(R.id.going_guess_clear);
                goingGuessClearIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                findViewById(R.id.going_guess_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        });
        goingGuessDialog.setLayoutID(R.layout.dialog_going_guess);
        goingGuessDialog.show();
    }

    private void requestUserMoney() {
        // Balance request against its own base URL; a null user id or token is sent as an empty
        // string. getUserMoney is found by reflection with a RequestUserMoneyBean parameter, so if
        // that signature changes, getMethod throws and no request is sent.
        RequestApi<UserMoneyBean> requestApi = new RequestApi<>(2, "https://api.quizapp.example/client/");
        Method moneyMethod = null;
        RequestUserMoneyBean moneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        reMoneyBean.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        reMoneyBean.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        moneyBean.setData(reMoneyBean);
        try {
            moneyMethod = RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class);
            requestApi.request(this, "", false, RequestInterface.class, moneyMethod, new RequestApi.RequestCallback<UserMoneyBean>() {

                @Override
                public void onFailure(String msg, int statusCode) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(UserMoneyBean userMoneyBean) {
                    // Only a non-empty money string updates the saved balance, the money field and
                    // the page. Failures, errors and empty values leave all three as they were.
                    if (userMoneyBean != null) {
                        if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                            UserPrefs.setUserMoney(H5RuleActivity.this, userMoneyBean.getMoney());
                            money = userMoneyBean.getMoney();
                            // money is inserted unquoted, so the result is a JSON number only when
                            // the server sends numeric text: "12.50" gives {"money":12.50}.
                            String moneyResult = "{\"money\":" + money + "}";
                            jsCommand = "javascript:Jn.moneyCallback(" + moneyResult + ")";
                            if (StringUtils.isNotEmpty(jsCommand)) {
                                webView.loadUrl(jsCommand);
                            }
                        }
                    }
                }

            }, moneyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Once the WebView is destroyed its page stops, so no more
        // Jnapp calls come from it.
        EventBus.getDefault().unregister(this);
        webView.destroy();

    }
}
