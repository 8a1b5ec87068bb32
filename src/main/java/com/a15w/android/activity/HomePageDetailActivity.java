/*
 * Shows one article in a WebView inside a scrolling page, with a list of related items, a native
 * ad banner, share buttons and a comment bar below it. readIntentExtras fills url, title, aid and
 * columnId, initViews configures the WebView and loads url, and initData then requests the detail
 * data that fills shareBean and listItems. The content stays hidden behind loadingView until
 * onPageFinished sees a network connection. Reaching the bottom of the web content calls
 * reportShare with channel 1, and a finished share calls it with channel 2; shareReported limits
 * the scroll report to one per page while it is set.
 */
package com.a15w.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.HomePageDetailBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CustomScrollView;
import com.a15w.android.widget.EditCommentView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.ApiClient;
import unnamed.HomePageDetailAdapter;
import unnamed.ImageLoader;
import unnamed.LoginChecker;
import unnamed.AdItem;
import unnamed.NetworkUtil;
import unnamed.ShareDialog;
import unnamed.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import android.net.http.SslError;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class HomePageDetailActivity extends BaseActivity {
    private WebView webView;
    private HomePageDetailAdapter adapter;
    /**
     * Holds related-item beans plus, after loadDetail, at most one AdItem at index 3. The adapter
     * is built on this same list object, so changes appear only after notifyDataSetChanged.
     */
    private List<Object> listItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private CustomScrollView scrollView;
    private View loadingView;
    private EditCommentView commentView;
    private ImageView shareWeChatButton;
    private ImageView shareMomentsButton;
    private ImageView shareQzoneButton;
    private ImageView shareQqButton;
    private ImageView shareWeiboButton;
    /**
     * Null until loadDetail succeeds; both share paths do nothing while it or its share_strtct is
     * null.
     */
    private HomePageDetailBean.ShareBean shareBean;
    /**
     * These empty defaults are overwritten in readIntentExtras, and getStringExtra returns null
     * for an absent extra, so each can end up null.
     */
    private String url = "";
    private String title = "";
    private String aid = "";
    private String columnId = "";
    private LinearLayout adLayout;
    private RoundedImageView adImage;
    private TextView adTitle;
    private FrameLayout shareLayout;
    private View hintView;
    private TextView hintText;
    private RelativeLayout tipLayout;
    /**
     * Set before a channel-1 report is sent, so repeated scroll events during the request send
     * nothing more; a failed channel-1 report clears it so the next scroll near the bottom tries
     * again.
     */
    private boolean shareReported;
    private WebSettings webSettings;

    /**
     * Passed to BaiduNative in loadNativeAd as the placement to request.
     */
    private static final String adPlacementId = "YOUR_PLACEMENT_ID";
    /**
     * loadDetail picks one of these three entries for the AdItem it inserts into the list.
     */
    private String[] randomAdIds = {"YOUR_AD_ID_1","YOUR_AD_ID_2","YOUR_AD_ID_3"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        // Each extra is read even if absent, which leaves that field null rather than empty.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            aid = getIntent().getStringExtra("aid");
            columnId = getIntent().getStringExtra("column_id");
        }
    }

    @Override
    public void initViews() {
        // showNativeAd, reached from this request's load callback, uses adImage, adTitle and
        // adLayout, which are looked up further down in this method.
        loadNativeAd(this);
        commentView = (EditCommentView) findViewById(R.id.commentView);

        loadingView = findViewById(R.id.loading);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());
        webSettings = webView.getSettings();
        // Every load of the article goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsBridge under the name "Jnapp"; this works only because JavaScript
        // is enabled on the line above.
        webView.addJavascriptInterface(new JsBridge(), "Jnapp");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        // Together with the wide viewport below, the page is laid out at its own viewport width
        // and zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(url);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomePageDetailAdapter(listItems);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the list moves as part of scrollView together with the
        // WebView instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l) {
                int scrollViewHeight = scrollView.getHeight();
                // getContentHeight is in CSS pixels, so multiplying by the scale gives the
                // rendered height in screen pixels that the scroll offset is measured in.
                int backgoundHeight = (int) (webView.getContentHeight() * webView.getScale());

                // 滚动到网页底部附近时上报一次
                if (backgoundHeight - 50 <= (l + scrollViewHeight) && (scrollViewHeight + l) <= backgoundHeight) {
                    // The flag is checked first, and a logged-out user sends no report and leaves
                    // the flag clear.
                    if (!shareReported && LoginChecker.isLoggedIn(HomePageDetailActivity.this)) {
                        shareReported = true;
                        reportShare(1);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // listItems mixes ListBean and AdItem entries; only ListBean taps with a non-empty
                // view_url do anything.
                if (listItems.get(i) instanceof HomePageDetailBean.ListBean) {
                    HomePageDetailBean.ListBean bean = (HomePageDetailBean.ListBean) listItems.get(i);
                    if (!TextUtils.isEmpty(bean.getView_url())) {
                        Intent intent = new Intent(HomePageDetailActivity.this, HomePageDetailActivity.class);
                        intent.putExtra("url", bean.getView_url());
                        intent.putExtra("aid", bean.getIid());
                        intent.putExtra("title", bean.getTitle());
                        // The current columnId is passed on, so related pages stay in the same
                        // column.
                        intent.putExtra("column_id", columnId);
                        startActivity(intent);
                    }
                }
            }
        });

        shareWeChatButton = (ImageView) findViewById(R.id.share_wechat);
        shareWeChatButton.setOnClickListener(this);
        shareMomentsButton = (ImageView) findViewById(R.id.share_moments);
        shareMomentsButton.setOnClickListener(this);
        shareQzoneButton = (ImageView) findViewById(R.id.share_qzone);
        shareQzoneButton.setOnClickListener(this);
        shareQqButton = (ImageView) findViewById(R.id.share_qq);
        shareQqButton.setOnClickListener(this);
        shareWeiboButton = (ImageView) findViewById(R.id.share_weibo);
        shareWeiboButton.setOnClickListener(this);

        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adImage = (RoundedImageView) findViewById(R.id.ad_image);
        adTitle = (TextView) findViewById(R.id.ad_title);

        tipLayout = (RelativeLayout) findViewById(R.id.layout_tip);
        hintView = findViewById(R.id.hint_view);
        hintText = (TextView) findViewById(R.id.hint_text);

        // share_layout lives inside commentView, so it is looked up there and not in the activity
        // layout.
        shareLayout = (FrameLayout) commentView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBean != null && shareBean.getShare_strtct() != null) {
                    HomePageDetailBean.ShareBean.ShareStrtctBean bean = shareBean.getShare_strtct();
                    ShareDialog.show(HomePageDetailActivity.this, bean.getShare_title(), bean.getShare_content(), bean.getShare_url(),
                            bean.getShare_img(), new ShareHelper.ShareCallback() {
                                @Override
                                public void onResult(SHARE_MEDIA bny) {
                                    // A completed share from the dialog is reported as channel 2
                                    // for a logged-in user; errors and cancels are ignored.
                                    if (LoginChecker.isLoggedIn(HomePageDetailActivity.this)) {
                                        reportShare(2);
                                    }
                                }

                                @Override
                                public void onError(SHARE_MEDIA bny, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA bny) {

                                }
                            });
                }
            }
        });
    }

    @Override
    public void initData() {
        // initData runs once, while onResume repeats this call so the comment bar always holds the
        // current aid and title, including after onNewIntent changes them.
        commentView.setTopic(aid, title, "");
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentView.setTopic(aid, title, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Hide the content and show the loading view again; onPageFinished reverses this once the
        // new page loads.
        loadingView.setVisibility(View.VISIBLE);
        this.scrollView.setVisibility(View.GONE);
        this.commentView.setVisibility(View.GONE);

        // Only url, title and aid are replaced; columnId stays as read when the activity was
        // created.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        aid = intent.getStringExtra("aid");
        webView.loadUrl(url);
        // 将ScrollView滚动到头
        scrollView.fullScroll(View.FOCUS_UP);
        // Reloads share data and the related list for the new aid.
        loadDetail();
    }

    /**
     * 分享监听
     */
    @Override
    public void onClick(View v) {
        // Clicks arrive from the five share buttons registered in initViews; each id maps to a
        // ShareHelper channel constant, and nothing is shared until loadDetail has filled
        // shareBean with a share_strtct.
        ShareHelper shareHelper = new ShareHelper(this);
        if (shareBean != null) {
            if (shareBean.getShare_strtct() != null) {
                HomePageDetailBean.ShareBean.ShareStrtctBean bean = shareBean.getShare_strtct();
                int shareType = 0;
                if (v.getId() == R.id.share_wechat) {
                    shareType = ShareHelper.WECHAT;
                } else if (v.getId() == R.id.share_qq) {
                    shareType = ShareHelper.QQ;
                } else if (v.getId() == R.id.share_moments) {
                    shareType = ShareHelper.WECHAT_MOMENTS;
                } else if (v.getId() == R.id.share_qzone) {
                    shareType = ShareHelper.QZONE;
                } else if (v.getId() == R.id.share_weibo) {
                    shareType = ShareHelper.WEIBO;
                }
                shareHelper.share(shareType, bean.getShare_title(), bean.getShare_content(), bean.getShare_url(),
                        bean.getShare_img(), new ShareHelper.ShareCallback() {
                            @Override
                            public void onResult(SHARE_MEDIA bny) {
                                if (LoginChecker.isLoggedIn(HomePageDetailActivity.this)) {
                                    // A completed share is reported as channel 2 only for a
                                    // logged-in user; errors and cancels are ignored.
                                    reportShare(2);
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA bny, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA bny) {

                            }
                        });
            }
        }
    }

    /**
     * Requests the detail for aid, uid and columnId on an IO thread and handles the result on the
     * main thread, where views and listItems may be touched.
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("aid", aid);
        params.put("uid", LoginChecker.getUid(this));
        params.put("column_id", columnId);
        ApiClient.getHomePageDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HomePageDetailBean>(HomePageDetailActivity.this) {
                    @Override
                    public void onSuccess(HomePageDetailBean data) {
                        shareBean = data.getShare();
                        // Clearing first means a reload after onNewIntent replaces the old items
                        // instead of appending to them.
                        listItems.clear();
                        if (data.getList() != null) {
                            listItems.addAll(data.getList());
                        }
                        // The ad is inserted only when there are more than three items, so it sits
                        // fourth. Example: five related items give six entries, with the AdItem at
                        // index 3 and the fourth and fifth items moved to indexes 4 and 5.
                        if (data.getList() != null && data.getList().size() > 3) {
                            // 在第4个位置插入一条随机广告
                            AdItem exSplashADZ = new AdItem();
                            // nextInt(3) yields 0, 1 or 2, one index into the three-element
                            // randomAdIds.
                            exSplashADZ.setAdId(randomAdIds[new Random().nextInt(3)]);
                            listItems.add(3, exSplashADZ);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * channel is 1 when the page was read to the bottom and 2 when a share finished; the server
     * call uses the logged-in uid.
     */
    private void reportShare(int channel) {
        ApiClient.reportAction(LoginChecker.getUid(this), channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Also set for channel 2, so after a successful share no scroll report is
                        // sent for this page.
                        shareReported = true;
                        ObjectAnimator animatorText1 = ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f);
                        ObjectAnimator animatorText2 = ObjectAnimator.ofFloat(hintView, "alpha", 1f, 0f);
                        final ObjectAnimator animatorText = ObjectAnimator.ofFloat(hintText, "translationY", 50f, 0f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // hintView fades in while hintText slides up 50 px into place, then
                        // hintView fades out.
                        animatorSet.play(animatorText1).with(animatorText).before(animatorText2);
                        // setDuration on the set applies to every child animator, so the fade-in
                        // and slide take 2000 ms and the fade-out another 2000 ms.
                        animatorSet.setDuration(2000);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // tipLayout becomes visible only when the animation actually
                                // starts.
                                tipLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        animatorSet.start();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Only a failed scroll report reopens the guard; a failed share report
                        // leaves it as it was.
                        if (channel == 1) {
                            shareReported = false;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UMShareAPI, which needs it to complete shares that
        // went through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps navigation inside the page and shows the content only once a load finishes.
     */
    public class WebClientImpl extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Each link the page follows is loaded into this same WebView, and returning true
            // stops the system from handling it elsewhere.
            webView.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (NetworkUtil.isConnected(HomePageDetailActivity.this)) {
                setToolbarTitle(view.getTitle());
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(HomePageDetailActivity.this, "网络连接异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    public class WebChromeClientImpl extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void jn_share(int shareType, String shareTitle, String shareContent, String shareUrl, String shareImg) {

        }

        @JavascriptInterface
        public void js_bridge() {

        }
    }

    /**
     * Requests native ads for adPlacementId; a failure is only logged and the banner is left as
     * the layout defines it.
     */
    public void loadNativeAd(Activity activity) {
        new BaiduNative(activity, adPlacementId, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode adError) {
                Log.e("NativeAd", "onNativeFail reason:" + adError.name());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                if (ads.size() > 0) {
                    // One response is picked at random from 0 to size minus 1 and shown only if it
                    // reports itself available; an empty list shows nothing.
                    NativeResponse ad = ads.get(new Random().nextInt(ads.size()));
                    if (ad.isAdAvailable(HomePageDetailActivity.this)) {
                        showNativeAd(ad);
                    }
                }
            }
        }).makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());
    }

    /**
     * Fills the banner from the ad response, with the same failure drawable used as both
     * placeholder and error image.
     */
    public void showNativeAd(final NativeResponse nativeAd) {
        Log.i("demo", "FeedNativeOriginActivity.updateView");
        ImageLoader.load(adImage, nativeAd.getImageUrl(), R.drawable.ic_loading_failed, R.drawable.ic_loading_failed);
        adTitle.setText(nativeAd.getTitle());

        // 把可点击的广告视图交给广告对象
        nativeAd.recordImpression(adLayout);
        // 点击时交给广告对象处理
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.handleClick(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed last, after the base class has finished its own teardown.
        webView.destroy();
    }
}
