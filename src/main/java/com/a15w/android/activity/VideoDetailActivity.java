/*
 * Shows a video detail page in a WebView at the url passed in the intent, and hides a loading
 * overlay once the page finishes. It also sends a view-count request through UserApi on an io
 * thread, keyed by the user id, or by the device id when no user is stored, plus the category and
 * video ids from the intent. Page script can reach the app through a bridge object registered as
 * Jnapp, which can open login and returns device, login and user details as JSON strings.
 */
package com.a15w.android.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.DeviceBean;
import com.a15w.android.bean.H5LoginBean;
import com.a15w.android.bean.H5UserInfoBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.LoginNavigator;
import unnamed.AppInfo;
import unnamed.UserPrefs;
import unnamed.AppUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.UserApi;

public class VideoDetailActivity extends BaseActivity {
    private WebView webView;
    private ImageView closeButton;
    private String url;
    /**
     * Start as empty strings but are overwritten in initData; a missing extra makes getStringExtra
     * return null, and that null then goes into the request map, which HashMap accepts.
     */
    private String categoryId = "";
    private String videoId = "";
    private FrameLayout loadingContent;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initViews() {
        loadingContent = (FrameLayout) findViewById(R.id.first_loading_content);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            categoryId = getIntent().getStringExtra("categoryId");
            videoId = getIntent().getStringExtra("videoId");
            // The page loads only when the WebView exists and a url extra is present;
            // requestDetail runs either way.
            if (webView != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        requestDetail();
    }

    private void initWebView(){
        webView =  (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new VideoWebViewClient());
        final WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE fetches every resource from the network on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // Built-in zoom controls are enabled, but setSupportZoom(false) turns zooming off.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an https page load some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script calls these methods as Jnapp.jn_login() and so on; on API 17 and above, only
        // methods marked @JavascriptInterface can be reached.
        webView.addJavascriptInterface(new JSNotify(), "Jnapp");
        // Together with the wide viewport, this lays the page out at its viewport width and zooms
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Enables localStorage and sessionStorage for the page.
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void requestDetail(){
        String userId = UserPrefs.getUserId(this);
        // A visitor with no stored user id is counted under the device id instead.
        if (TextUtils.isEmpty(userId)){
            userId = AppUtils.getDeviceId2(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("categoryId", categoryId);
        params.put("videoId", videoId);
        // Network work runs on Schedulers.io and the result arrives on the Android main thread;
        // onSuccess casts it to String, so any other result type would throw ClassCastException.
        UserApi.getVideoCount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        handleDetail((String) result);
                    }

                    public void handleDetail(String data) {
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super; the WebView must not be used after destroy.
        webView.destroy();
    }

    public class VideoWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the first-load overlay; if onPageFinished fires again, the overlay just stays
            // hidden.
            loadingContent.setVisibility(View.GONE);
        }
    }

    /**
     * Page script calls these methods on the WebView's bridge thread, not the main thread, and
     * each returned value is handed back to the script as a string.
     */
    public class JSNotify {
        @JavascriptInterface
        public void jn_login() {
            LoginNavigator.startLoginActivity(VideoDetailActivity.this);
        }

        // 获取设备信息
        @JavascriptInterface
        public String jn_device_info() {
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setPlatform("Android");
            deviceBean.setDeviceid(AppUtils.getDeviceId2(VideoDetailActivity.this));
            // Concatenating with an empty string turns the numeric version code into text for the
            // bean.
            deviceBean.setVersionCode(AppInfo.getVersionCode() + "");
            deviceBean.setVersionName(AppInfo.getVersionName());
            return JsonUtils.toJson(deviceBean);
        }

        // 获取登录信息
        @JavascriptInterface
        public String jn_login_info() {
            H5LoginBean loginBean = new H5LoginBean();
            loginBean.setToken(UserPrefs.getUserToken(VideoDetailActivity.this));
            loginBean.setUserid(UserPrefs.getUserId(VideoDetailActivity.this));
            return JsonUtils.toJson(loginBean);
        }

        // 获取用户信息
        @JavascriptInterface
        public String jn_user_info(final String webCallbackInfo) {

            // Combines the nickname, avatar and money from UserPrefs with the user id and token,
            // and returns them as one JSON string.
            H5UserInfoBean loginBean = new H5UserInfoBean();
            loginBean.setUserid(UserPrefs.getUserId(VideoDetailActivity.this));
            loginBean.setToken(UserPrefs.getUserToken(VideoDetailActivity.this));
            loginBean.setUsername(UserPrefs.getUserNickname(VideoDetailActivity.this));
            loginBean.setIcon(UserPrefs.getUserAvatar(VideoDetailActivity.this));
            loginBean.setMoney(UserPrefs.getUserMoney(VideoDetailActivity.this));
            return JsonUtils.toJson(loginBean);
        }
    }
}
