/*
 * Plays a stream in a VideoView with a standard MediaController, taking the address from the "url"
 * intent extra. initVideo parses videoUrl, so it relies on initData having run before initViews.
 * The back icon finishes the activity and starts MainActivity first when its isRunning flag is
 * false. The lifecycle overrides add nothing beyond the base class except the EventBus unregister
 * in onDestroy.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * H5直播
 */
public class H5LiveActivity extends BaseActivity {

    private ImageView leftIcon;
    private TextView centerText;
    private TextView rightText;
    private VideoView videoView;
    private String videoUrl;
    private String title;
    private WebSettings webSettings;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without extras, videoUrl stays null and Uri.parse in initVideo throws a
        // NullPointerException.
        if (getIntent().getExtras() != null) {
            videoUrl = getIntent().getExtras().getString("url");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_live;
    }

    @Override
    public void initViews() {
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MainActivity is not running it is started first, so finishing this screen
                // lands the user in the main screen instead of leaving the app.
                if (!MainActivity.isRunning) {
                    Intent mIntent = new Intent(H5LiveActivity.this, MainActivity.class);
                    startActivity(mIntent);
                }
                finish();
            }
        });
        centerText = (TextView) findViewById(R.id.center_icon);
        centerText.setTextColor(getResources().getColor(R.color.gray_333333));
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightText = (TextView) findViewById(R.id.right_icon);
        //init video view
        initVideo();
    }

    private void initVideo() {
        videoView = (VideoView) findViewById(R.id.web_view);
        Uri uri = Uri.parse(videoUrl);
        // The controller is attached before the URI is set, so its controls belong to this video.
        // start only records the intent to play, and playback begins once the stream is prepared.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
        // requestFocus lets the VideoView receive key events for the controller.
        videoView.requestFocus();
    }

    @Override
    public void initListener() {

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
        EventBus.getDefault().unregister(this);
    }

    public class LiveWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
}
