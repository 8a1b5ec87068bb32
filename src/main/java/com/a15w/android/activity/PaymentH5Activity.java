/*
 * Hosts an H5 page in a WebView, either a bundled asset page or an external URL chosen by the type
 * extra, and links it to native features. The page calls the "Jnapp" bridge (JsBridge), which
 * either acts at once (starting activities, reading login data or prefs) or stores arguments in
 * fields and posts a Message to MessageHandler. handleMessage then runs on the handler's thread
 * and dispatches to sharing, comment loading, full-screen switching, image loading or the
 * game-support request. Comment results go back to the page as javascript: URLs that call
 * Jn.addComment. H5WebViewClient records currentPageUrl, which gates the bridge methods that
 * return user data.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DeviceBean;
import com.a15w.android.bean.H5LoginBean;
import com.a15w.android.bean.H5UserInfoBean;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.Analytics;
import unnamed.ApiConstants;
import unnamed.AppInfo;
import unnamed.AppUtils;
import unnamed.CheckBean;
import unnamed.JsonUtils;
import unnamed.LoginNavigator;
import unnamed.PicassoImageLoader;
import unnamed.PrefsUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.StringUtils;
import unnamed.UserPrefs;

/**
 * Activity that shows the H5 page; BaseActivity supplies the layout through getLayoutId and calls
 * the initData/initViews hooks overridden here.
 */
public class PaymentH5Activity extends BaseActivity {

    //新闻详情
    public final static int TYPE_NEWS = 0;
    /**
     * Page-type codes read from EXTRA_TYPE: initWebView maps them to a page, and jn_related
     * compares linkType against them. Types without a case in initWebView (3, 4, 7, 8) load
     * nothing.
     */
    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_GAME = 2;
    public final static int TYPE_THREE = 3;
    public final static int TYPE_FOUR = 4;
    public final static int TYPE_WEB_URL = 5;
    public final static int TYPE_VIDEO_DETAIL = 6;
    public final static int TYPE_SEVEN = 7;
    public final static int TYPE_EIGHT = 8;
    public final static int TYPE_TOPIC = 9;


    /**
     * Intent extra keys: EXTRA_TYPE holds an int page type, and EXTRA_ID holds the URL loaded for
     * TYPE_WEB_URL.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_ID = "id";
    private ProgressWebView webView;

    /**
     * Receives every bridge request that must run off the JavaScript bridge thread; its what codes
     * are the share types 0–4 and the MSG_ constants.
     */
    private MessageHandler handler;
    private WebSettings webSettings;
    private ImageView leftIcon;
    private EditCommentView commentView;

    private String agreeDataId;
    private String agreeTeamId;
    private View titleLayout;

    /**
     * Landscape full-screen flag; jn_setHorizontal writes it before posting MSG_HORIZONTAL, and
     * toggleSystemUi reads it.
     */
    private boolean horizontal = false;
    /**
     * Used when the intent has no extras, so the video asset page loads by default.
     */
    private int pageType = TYPE_VIDEO;
    private String pageUrl = "1";
    private String shareTitle;
    private String shareContent;
    private UmengUtil umengUtil;
    /**
     * Last javascript: command sent to the page; each comment callback overwrites it before
     * loading it.
     */
    private String jsCommand;
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it on
     * the WebView's JavaScript thread.
     */
    private volatile String currentPageUrl;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With extras present but no "type" key, getInt returns 0, so the page falls back to
        // TYPE_NEWS rather than the field's TYPE_VIDEO default; a missing "id" leaves pageUrl
        // null.
        if (getIntent().getExtras() != null) {
            pageType = getIntent().getExtras().getInt(EXTRA_TYPE);
            pageUrl = getIntent().getExtras().getString(EXTRA_ID);
        }
        // A no-argument Handler binds to the looper of the thread that runs initData, so bridge
        // calls posted to it run there instead of on the bridge thread.
        handler = new MessageHandler();

        umengUtil = new UmengUtil(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_payment;
    }

    @Override
    public void initViews() {
        // Starts in portrait; only setFullScreen switches to landscape when the page asks for it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleLayout = findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the main screen is not running, it is started first so that a back stack
                // exists beneath this screen.
                if (!MainActivity.isRunning) {
                    Intent in = new Intent(PaymentH5Activity.this, MainActivity.class);
                    startActivity(in);
                }
                CheckBean bean = new CheckBean();
                bean.setChecked(true);
                EventBus.getDefault().post(bean);

                try {
                    // The target class name comes from ApiConstants.returnActivityName at click
                    // time; CLEAR_TOP brings an existing instance forward and drops the activities
                    // above it.
                    Intent jumpIntent = new Intent(PaymentH5Activity.this, Class.forName(ApiConstants.returnActivityName));
                    jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(jumpIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                // Reached after both the success path and the catch, so the screen always closes
                // on a back-icon click.
                finish();
            }
        });

        commentView = (EditCommentView) findViewById(R.id.et_comment);
        initWebView();
    }

    private void initWebView() {
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new H5ChromeClient());
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Lets http resources load inside https pages on Lollipop and later, where mixed content
        // is otherwise restricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach every @JavascriptInterface method of JsBridge under the global name
        // "Jnapp".
        webView.addJavascriptInterface(new JsBridge(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //自适应全屏 webview 的缩放功能通过 WebSettings.setUseWideViewPort() 方法设定网页内容是否超出屏幕限定的宽度 通过setLoadWithOverviewMode(boolean overview)设置网页适应手机屏幕宽度。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Picks the page from pageType: news, video, topic and game pages are bundled assets, and
        // only TYPE_WEB_URL loads the pageUrl extra.
        switch (pageType) {
            case TYPE_NEWS:
                webView.loadUrl("file:///android_asset/detail-news.html");
                break;
            case TYPE_VIDEO:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_VIDEO_DETAIL:
                webView.loadUrl("file:///android_asset/detail-video.html");
                break;
            case TYPE_TOPIC:
                webView.loadUrl("file:///android_asset/detail-topic.html");
                break;
            case TYPE_GAME:
                webView.loadUrl("file:///android_asset/detail-game.html");
                break;
            case TYPE_WEB_URL:
                // External pages get no native comment bar.
                commentView.setVisibility(View.GONE);
                webView.loadUrl(pageUrl);
                break;
        }
    }

    @Override
    public void initListeners() {
    }

    /**
     * 按平台分享
     */
    private void shareTo(int shareType) {
        // Maps share codes to platforms: 0 Sina, 1 WeChat, 2 WeChat moments, 3 QQ, 4 Qzone; any
        // other code does nothing. Title, URL and content come from the fields that jn_share set
        // before posting.
        switch (shareType) {
            case 0:
                umengUtil.share(UmengUtil.SINA, shareTitle, shareUrl, shareContent, "", new UmengUtil.ShareCallBack() {
                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(PaymentH5Activity.this, "sina_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    }
                }, null);
                break;
            case 1:
                umengUtil.share(UmengUtil.WEIXIN, shareTitle, shareUrl, shareContent, "", new UmengUtil.ShareCallBack() {
                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(PaymentH5Activity.this, "wechat_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    }
                }, null);
                break;
            case 2:
                umengUtil.share(UmengUtil.WEIXIN_CIRCLE, shareTitle, shareUrl, shareContent, "", new UmengUtil.ShareCallBack() {
                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(PaymentH5Activity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    }
                }, null);
                break;
            case 3:
                umengUtil.share(UmengUtil.QQ, shareTitle, shareUrl, shareContent, "", new UmengUtil.ShareCallBack() {
                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(PaymentH5Activity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    }
                }, null);
                break;
            case 4:
                umengUtil.share(UmengUtil.QZONE, shareTitle, shareUrl, shareContent, "", new UmengUtil.ShareCallBack() {
                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia) {
                        Analytics.onEvent(PaymentH5Activity.this, "wx_circle_share");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                    }
                }, null);
                break;
        }
    }

    /**
     * Methods called from page JavaScript. They run on a WebView background thread, so any UI work
     * is passed to the handler as a Message, and fields set here are read later by handleMessage.
     */
    public class JsBridge {

        /**
         * @param shareType 分享平台，对应 shareTo 的类型
         * @param title     分享标题
         * @param url       分享链接
         * @param content   分享的描述的内容
         */
        @JavascriptInterface
        public void jn_share(int shareType, String extra, String title, String url, String content) {
            // Stored in fields because the Message carries only the share type; shareTo reads
            // these fields on the handler thread.
            shareTitle = title;
            shareUrl = url;
            shareContent = content;
            // The share type becomes the message code; because the MSG_ constants are all
            // four-digit values, codes 0–4 fall through to the handler's final else. For example,
            // jn_share(1, …) posts what=1 and shareTo(1) shares to WeChat.
            Message msg = handler.obtainMessage();
            msg.what = shareType;
            handler.sendMessage(msg);
        }

        /**
         * 下载图片
         */
        @JavascriptInterface
        public void jn_downloadPic(String content) {
            // Null or empty content posts nothing; the image URL travels in msg.obj.
            if (!TextUtils.isEmpty(content)) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DOWNLOAD_PIC;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void jn_related(int linkType, String url) {
            // Video links also post MSG_RELATED; every link type is then opened through
            // AppUtils.openPage with the given URL.
            if (linkType == TYPE_VIDEO || linkType == TYPE_VIDEO_DETAIL) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_RELATED;
                handler.sendMessage(msg);
            }

            AppUtils.openPage(PaymentH5Activity.this, linkType, url);
        }

        @JavascriptInterface
        public void jn_agree(int teamID, String dataId, String himId) {
            // The handler's MSG_AGREE branch passes these two fields to loadGameSupport as dataId
            // and teamId.
            agreeDataId = dataId;
            agreeTeamId = himId;
            Message msg = handler.obtainMessage();
            msg.what = MSG_AGREE;
            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void jn_pay(int productType, String goodsId) {
        }

        @JavascriptInterface
        public void jn_login() {
            LoginNavigator.startLoginActivity(PaymentH5Activity.this);
        }

        @JavascriptInterface
        public String jn_device_info() {
            // Returns a JSON string to the page: platform "Android", the device id, and the
            // version code converted to a string along with the version name.
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId2(PaymentH5Activity.this));
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());
            return JsonUtils.toJson(deviceBean);
        }

        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean h5LoginBean = new H5LoginBean();
            // When the current page does not pass AppUtils.isAppPage, the page gets the JSON of an
            // empty H5LoginBean instead of the token and user id.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(h5LoginBean);
            }
            h5LoginBean.setToken(UserPrefs.getUserToken(PaymentH5Activity.this));
            h5LoginBean.setUserid(UserPrefs.getUserId(PaymentH5Activity.this));
            return JsonUtils.toJson(h5LoginBean);
        }

        @JavascriptInterface
        public void jn_image(String prePagePicUrl, String pagePicTitle, String shopUrl) {
            Intent i = new Intent(PaymentH5Activity.this, SingleImageDetailActivity.class);
            // Null title or URL is replaced with an empty string before being put in the extras.
            i.putExtra("title", pagePicTitle == null ? "" : pagePicTitle);
            i.putExtra("url", prePagePicUrl == null ? "" : prePagePicUrl);

            startActivity(i);
        }

        @JavascriptInterface
        public void jn_video(int videoType, String videoUrl) {
        }

        @JavascriptInterface
        public void jn_setData(String key, String value) {
            // Writes to app prefs only for pages that pass isAppPage; other pages' writes are
            // silently dropped.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return;
            }
            PrefsUtil.putValue(PaymentH5Activity.this, key, value);
        }

        @JavascriptInterface
        public String jn_getData(String key) {
            // Other pages always read an empty string, the same value returned for a missing key.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return "";
            }
            return (String) PrefsUtil.getValue(PaymentH5Activity.this, key, "");
        }

        @JavascriptInterface
        public void jn_comment(String redution, String title) {
            // Passes the topic arguments straight to AppUtils.loginAndLoadTopic with this
            // activity.
            AppUtils.loginAndLoadTopic(PaymentH5Activity.this, redution, title);
        }

        @JavascriptInterface
        public void jn_setHorizontal(String isFullScreen) {
            // parseBoolean yields true only for "true" in any letter case, so "1", "yes" or null
            // all select portrait.
            horizontal = Boolean.parseBoolean(isFullScreen);

            Message msg = handler.obtainMessage();
            msg.what = MSG_HORIZONTAL;
            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void jn_vote(String gameInfoId, String mediaInfoId, String choiceId, String redution) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_VOTE;
            handler.sendMessage(msg);
        }


        @JavascriptInterface
        public void jn_getComment(String topicId, String title) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_COMMENT;
            // Topic id and title go in the message's data Bundle under "sourceId" and
            // "sourceTitle", the keys the MSG_GET_COMMENT branch reads.
            Bundle bundle = msg.getData();
            bundle.putString("sourceId", topicId);
            bundle.putString("sourceTitle", title);
            msg.setData(bundle);
            handler.sendMessage(msg);

        }

        @JavascriptInterface
        public void jn_getMoreComment(String sourceId, String page, String limit, String topicId) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_MORE_COMMENT;
            // Keys must match the MSG_GET_MORE_COMMENT branch: "topicId", "page" and "limit".
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topicId);
            bundle.putString("page", page);
            bundle.putString("limit", limit);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * H5调用终端购买物品
         */
        @JavascriptInterface
        public void jn_buy(String payJson) {
            // The payment JSON is passed unparsed to PaymentSubmitActivity under "pay_json".
            Intent i = new Intent(PaymentH5Activity.this, PaymentSubmitActivity.class);
            i.putExtra("pay_json", payJson);
            startActivity(i);
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String jn_user_info(String content) {
            H5UserInfoBean h5UserInfoBean = new H5UserInfoBean();
            // As in jn_login_info, pages outside isAppPage get the JSON of an empty bean; app
            // pages also receive nickname, avatar and balance.
            if (!AppUtils.isAppPage(currentPageUrl)) {
                return JsonUtils.toJson(h5UserInfoBean);
            }
            h5UserInfoBean.setUserid(UserPrefs.getUserId(PaymentH5Activity.this));
            h5UserInfoBean.setToken(UserPrefs.getUserToken(PaymentH5Activity.this));
            h5UserInfoBean.setUsername(UserPrefs.getUserNickname(PaymentH5Activity.this));
            h5UserInfoBean.setIcon(UserPrefs.getUserAvatar(PaymentH5Activity.this));
            h5UserInfoBean.setMoney(UserPrefs.getUserMoney(PaymentH5Activity.this));
            return JsonUtils.toJson(h5UserInfoBean);

        }
    }

    public String shareUrl;
    /**
     * Handler codes kept well above the share types 0–4 so that an unmatched code is treated as a
     * share request.
     */
    private final static int MSG_AGREE = 1234;
    private final static int MSG_RELATED = 2345;

    private final static int MSG_THREE_FOUR_FIVE_SIX = 3456;

    private final static int MSG_HORIZONTAL = 4567;
    private final static int MSG_VOTE = 5678;
    private final static int MSG_GET_COMMENT = 6789;
    private final static int MSG_GET_MORE_COMMENT = 7890;
    private final static int MSG_DOWNLOAD_PIC = 9123;


    class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch reads the data the bridge method stored, either from fields (agree,
            // horizontal, share) or from the message's Bundle or obj (comments, picture).
            if (msg.what == MSG_AGREE) {
                loadGameSupport(agreeDataId, agreeTeamId);
            } else if (msg.what == MSG_RELATED || msg.what == MSG_THREE_FOUR_FIVE_SIX) {
            } else if (msg.what == MSG_HORIZONTAL) {
                setFullScreen(horizontal);
            } else if (msg.what == MSG_VOTE) {

            } else if (msg.what == MSG_GET_COMMENT) {
                Bundle bundle = msg.getData();
                String topicId = bundle.getString("sourceId");
                String title = bundle.getString("sourceTitle");
                loadTopic(topicId, title);
            } else if (msg.what == MSG_GET_MORE_COMMENT) {
                Bundle bundle = msg.getData();
                String topicId = bundle.getString("topicId");
                String cmt_sum = bundle.getString("page");
                String hot_sum = bundle.getString("limit");
                loadComments(topicId, cmt_sum, hot_sum);
            } else if (msg.what == MSG_DOWNLOAD_PIC) {
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    PicassoImageLoader.init(PaymentH5Activity.this, url, "");
                }
            } else {
                // Any code not matched above, including the share types, goes to shareTo, which
                // ignores values outside 0–4.
                shareTo(msg.what);
            }
            super.handleMessage(msg);
        }
    }

    private void loadComments(String topicId, String page, String limit) {
        // limit is passed before page in the SDK call. topicId, page and limit are parsed here, so
        // a non-numeric value throws NumberFormatException on the handler thread before any
        // request is made.
        CyanSdk.getInstance(this).getTopicComments(Long.parseLong(topicId), Integer.parseInt(limit), Integer.parseInt(page), CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth, CyanSdk.config.ui.sub_size, new CyanRequestListener() {
            @Override
            public void onRequestSucceeded(Object response) {
                renderComments((TopicCommentsResp) response);
            }

            public void renderComments(TopicCommentsResp data) {
                // Wraps the SDK response as {code 10000, type "1", data}. "%" becomes "%25"
                // because a javascript: URL is percent-decoded before it runs, so "50%" arrives in
                // the script as "50%".
                String jsonString = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"1\",\"data\": " + JsonUtils.toJson(data).replace("%", "%25") + "}";
                jsCommand = "javascript:Jn.addComment(" + jsonString + ")";

                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // Failure uses code 10001 with the same type "1", so the page can tell the
                // more-comments result apart from the first topic load.
                String jsonString = "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"1\",\"data\":\"获取评论失败\"}";
                jsCommand = "javascript:Jn.addComment(" + jsonString + ")";

                if (StringUtils.isNotEmpty(jsCommand)) {
                    webView.loadUrl(jsCommand);
                }
            }
        });
    }

    private void loadTopic(String topicId, String title) {
        // Loads the topic with its latest and hot comments, using sizes and display settings from
        // CyanSdk.config; the title accompanies the topic id.
        CyanSdk.getInstance(this).statListLoadTopic(topicId, null, title,
                null, CyanSdk.config.comment.latestsize, CyanSdk.config.comment.hotssize,
                CyanSdk.config.ui.style, CyanSdk.config.ui.order, CyanSdk.config.ui.depth,
                CyanSdk.config.ui.sub_size, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object response) {
                        renderTopic((TopicLoadResp) response);
                    }

                    public void renderTopic(TopicLoadResp data) {
                        // Same envelope as renderComments, but with type "0" to mark the first
                        // topic load.
                        String jsonString = "{\"code\":\"10000\", \"message\":\"获取评论成功\", \"type\":\"0\",\"data\": " + JsonUtils.toJson(data).replace("%", "%25") + "}";
                        jsCommand = "javascript:Jn.addComment(" + jsonString + ")";

                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        String jsonString = "{\"code\":\"10001\", \"message\":\"获取评论失败\",\"type\":\"0\",\"data\":\"获取评论失败\"}";
                        jsCommand = "javascript:Jn.addComment(" + jsonString + ")";

                        if (StringUtils.isNotEmpty(jsCommand)) {
                            webView.loadUrl(jsCommand);
                        }
                    }
                });
    }

    /**
     * toggleSystemUi reads the horizontal field rather than this parameter, so the field must
     * already hold the target value before the call; handleMessage passes horizontal itself.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            commentView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleLayout.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleLayout.setVisibility(View.VISIBLE);
        }

        // System UI flags are updated first, then the window flags; the last line keeps horizontal
        // equal to the applied mode.
        toggleSystemUi();
        setWindowFlags(fullScreen);
        horizontal = fullScreen;
    }

    /**
     * FLAG_FULLSCREEN is set or cleared on the window attributes; LAYOUT_NO_LIMITS lets the
     * content extend past the screen decorations while full screen.
     */
    private void setWindowFlags(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void toggleSystemUi() {
        // Starts from the decor view's current flags and sets or clears only navigation-hide,
        // fullscreen and immersive-sticky, each behind its API-level check. For example, on API 19
        // with horizontal true, all three are added.
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions = horizontal ? newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : newUiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions = horizontal ? newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN : newUiOptions & ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions = horizontal ? newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : newUiOptions & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


    /**
     * Keeps web links inside this WebView and hands other schemes to the system through
     * ACTION_VIEW.
     */
    public class H5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Both http and https URLs load in place; every other scheme, such as tel: or an
                // app scheme, is sent as an ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true;// 没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
            }

            // Always returns true, so the WebView never handles the navigation itself; in-place
            // loads go through view.loadUrl above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set on each page start, including redirects, so isAppPage checks in the bridge use
            // the page now loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    public class H5ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress callback sets the bar to full width and 5 pixels high and reapplies
            // its drawable before updating its value.
            ProgressBar progressbar = webView.getProgressbar();
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0);
            progressbar.setLayoutParams(params);
            progressbar.setIndeterminate(false);
            Drawable progressDrawable = PaymentH5Activity.this.getResources().getDrawable(R.drawable.progressdrawable);
            progressbar.setProgressDrawable(progressDrawable);
            // At 100 the bar hides; any lower value shows it again and sets the progress, so 40
            // shows a bar at 40.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public void loadGameSupport(String dataId, String teamId) {
        // The request parameters are dataId and teamId; the endpoint is the RequestInterface
        // method getGameSupport, found by reflection.
        Map params = new HashMap();

        params.put("dataId", dataId);
        params.put("teamId", teamId);

        RequestApi request = new RequestApi();
        try {
            // If getGameSupport is missing from RequestInterface, getMethod throws before any
            // request is made and the exception is only printed.
            request.requestString(this, "", true, RequestInterface.class, RequestInterface.class.getMethod("getGameSupport", Map.class), new RequestApi.RequestCallbackString<String>() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onFailure(String response, int code) {
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets this handling; all other keys go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!MainActivity.isRunning) {
                Intent in = new Intent(this, MainActivity.class);
                startActivity(in);
                // Returning true consumes the back press, so this screen stays open under the
                // newly started main screen.
                return true;
            }
            CheckBean bean = new CheckBean();
            bean.setChecked(true);
            EventBus.getDefault().post(bean);

            // Same jump as the back icon; a failed class lookup is only printed, and unlike the
            // icon path the activity is not closed here.
            try {
                Intent jumpIntent = new Intent(this, Class.forName(ApiConstants.returnActivityName));
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(jumpIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // For back, the default handling then closes this activity after the return activity was
        // started.
        return super.onKeyDown(keyCode, event);
    }
}
