/*
 * Shows a launch screen for three seconds and then opens GuideActivity, with a downloaded
 * promotional image instead of the default one when a valid one is stored. initViews reads the
 * stored splash id, link, type, end time and image path from preferences, chooses what to display,
 * wires the image click and builds the countdown timer. initData then wires the skip text, starts
 * that timer and asks the server for the current splash. The server reply only updates preferences
 * and the saved image, so a new splash appears on a later launch, not this one. Skipping and
 * clicking the splash both cancel the timer, so its finish does not open GuideActivity on top.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.SplashBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BitmapSaver;
import unnamed.FileUtils;
import unnamed.AppStorage;
import unnamed.PrefsUtil;
import unnamed.DeviceUtils;
import unnamed.Analytics;
import unnamed.HttpClientProvider;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 显示三秒后进入引导页
 */
public class WelcomActivity extends BaseActivity {

    public static final String messageReceivedAction = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String titleKey = "title";
    public static final String messageKey = "message";
    public static final String extrasKey = "extras";

    /**
     * Public static flag set true in onResume and false in onPause, so other code can tell whether
     * this screen is in the foreground without holding a reference to it.
     */
    public static boolean resumed = false;

    private ImageView splashImage;
    private TextView skipText;
    private CountDownTimer countDownTimer;
    private String splashId = "";
    private String splashUrl = "";
    private String splashType = "";
    /**
     * Preference key for the splash end time, which is stored in seconds as received from the
     * server (see isSplashExpired).
     */
    private String endTimeKey = "endTime";
    /**
     * End of the stored splash in seconds; it defaults to 0 when nothing was saved, and
     * isSplashExpired treats 0 as already expired.
     */
    private long endTime ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        splashImage = (ImageView) findViewById(R.id.img_welcome);
        skipText = (TextView) findViewById(R.id.to_main);
        // Every stored value defaults to empty, so a first launch takes the last branch below:
        // default image, no skip text and no click.
        splashId = (String) PrefsUtil.getValue(this, "splashid", "");
        splashUrl = (String) PrefsUtil.getValue(this, "splashurl", "");
        endTime = (Long) PrefsUtil.getValue(this,endTimeKey,0L);
        splashType = (String) PrefsUtil.getValue(this, "splashtype", "");
        if (!TextUtils.isEmpty(splashId)) {
            // Only a stored splash that has not expired shows the skip text and the saved image.
            if(!isSplashExpired(endTime)){
                skipText.setVisibility(View.VISIBLE);
                skipText.setClickable(true);
                String splashPath = (String) PrefsUtil.getValue(this, "splashpath", "");
                // An empty path leaves the ImageView unchanged; a path whose file is gone falls
                // back to splash_default.
                if (!TextUtils.isEmpty(splashPath)) {
                    try {
                        File f = new File(splashPath);
                        if (f.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(splashPath);
                            splashImage.setImageBitmap(bitmap);
                        } else {
                            splashImage.setImageResource(R.drawable.splash_default);
                        }
                    } catch (Exception e) {

                    }
                }
                // A show is counted only for a stored, unexpired splash, with the splash id as the
                // event value.
                Analytics.onEvent(WelcomActivity.this, "splash_show", splashId);
            } else {
                // An expired splash is removed from disk and its id, link and type are cleared. initData's fetch
                // then sees an empty id and downloads again.
                skipText.setVisibility(View.INVISIBLE);
                skipText.setClickable(false);
                splashImage.setImageResource(R.drawable.splash_default);
                FileUtils.deleteFile(AppStorage.splashDir);
                PrefsUtil.putValue(this, "splashid", "");
                splashUrl = "";
                splashType = "";
                PrefsUtil.putValue(this, "splashurl", "");
                PrefsUtil.putValue(this, "splashtype", "");
            }
        } else {
            skipText.setVisibility(View.INVISIBLE);
            skipText.setClickable(false);
            splashImage.setImageResource(R.drawable.splash_default);
        }

        // The click target is the stored url, which is cleared once the splash expires or is withdrawn.
        if (!TextUtils.isEmpty(splashUrl)) {
            splashImage.setClickable(true);
            // The listener reads splashId, splashType and splashUrl when clicked, so it uses the
            // values as they stand after initViews. The type string is parsed as an integer and
            // passed with the url to DeviceUtils.openPage.
            splashImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(WelcomActivity.this, "splash_click", splashId);
                    // Stopping the countdown keeps its finish from opening GuideActivity over the
                    // page opened by the click.
                    cancelTimer();
                    if (!TextUtils.isEmpty(splashType)) {
                        DeviceUtils.openPage(WelcomActivity.this, Integer.parseInt(splashType), splashUrl);
                        finish();
                    }
                }
            });
        } else {
            splashImage.setClickable(false);
        }


        // Cancels any earlier timer before replacing it; on the first call the field is still
        // null, which cancelTimer allows.
        cancelTimer();
        // Runs three seconds with one-second ticks that do nothing. The timer is only built here;
        // initData starts it.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Finishing after starting GuideActivity removes this screen from the back stack,
                // so Back does not return to it.
                Intent intent = new Intent(WelcomActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
        };

    }

    /**
     * The argument is in seconds and is scaled to milliseconds before it is compared with the
     * clock. The splash counts as expired from the end instant on. For an end of 5 s the limit is
     * 5000 ms: a clock at 4999 ms is still valid, and at 5000 ms it is expired.
     */
    public boolean isSplashExpired(long expireTimestamp){
        return System.currentTimeMillis() - expireTimestamp * 1000 >= 0;
    }

    @Override
    public void initData() {
        // Skip cancels the countdown before leaving, so the countdown's finish does not start a
        // second GuideActivity.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer();
                Intent intent = new Intent(WelcomActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // countDownTimer must already be built by initViews. Starting it here lets the three
        // seconds run while the splash request below is in flight.
        countDownTimer.start();
        RequestApi requestApi = new RequestApi(2, "https://service-one.example/");
        try {
            // getSplash is looked up by name with no parameters, and no argument map is passed. If
            // the method is missing, only the stack trace is printed and the countdown keeps
            // running.
            requestApi.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getSplash"), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            if (data != null) {
                                SplashBean splashBean = (SplashBean) data;
                                if (splashBean != null) {
                                    // An empty id from the server means no splash. The stored id,
                                    // link and type and the image folder are all cleared.
                                    if (TextUtils.isEmpty(splashBean.getDataId())) {
                                        PrefsUtil.putValue(WelcomActivity.this, "splashid", "");
                                        PrefsUtil.putValue(WelcomActivity.this, "splashurl", "");
                                        PrefsUtil.putValue(WelcomActivity.this, "splashtype", "");
                                        FileUtils.deleteFile(AppStorage.splashDir);
                                    } else {
                                        // A new id is taken up only while its end time lies in the
                                        // future. An expired new splash leaves every stored value
                                        // as it was.
                                        if (!splashId.equals(splashBean.getDataId())) {
                                            if(!isSplashExpired(splashBean.getEndTime())){
                                                if (!TextUtils.isEmpty(splashBean.getExtra())) {
                                                    PrefsUtil.putValue(WelcomActivity.this, "splashurl", splashBean.getExtra());
                                                } else {
                                                    PrefsUtil.putValue(WelcomActivity.this, "splashurl", "");
                                                }

                                                if (!TextUtils.isEmpty(splashBean.getType())) {
                                                    PrefsUtil.putValue(WelcomActivity.this, "splashtype", splashBean.getType());
                                                } else {
                                                    PrefsUtil.putValue(WelcomActivity.this, "splashtype", "");
                                                }
                                                // The end time is saved before the image download,
                                                // together with the url and type.
                                                PrefsUtil.putValue(WelcomActivity.this, endTimeKey, splashBean.getEndTime());
                                                // The thread policy is replaced with one that
                                                // permits everything, so StrictMode does not flag
                                                // the blocking execute() below on this thread.
                                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                                //在主线程执行网络访问的代码
                                                StrictMode.setThreadPolicy(policy);

                                                try {
                                                    OkHttpClient client = HttpClientProvider.get();
                                                    Request request = new Request.Builder().url(splashBean.getCover()).build();
                                                    Response response = client.newCall(request).execute();
                                                    try {
                                                        InputStream stream = response.body().byteStream();
                                                        if (stream != null) {
                                                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                                                            // The new id is stored only once a body stream is
                                                            // available. If the request throws IOException, the
                                                            // stored id stays the old one, so the next launch
                                                            // sees a different id again and retries the
                                                            // download.
                                                            PrefsUtil.putValue(WelcomActivity.this, "splashid", splashBean.getDataId());
                                                            BitmapSaver.saveBitmap(WelcomActivity.this, "splash", bitmap);
                                                        }
                                                    } finally {
                                                        // Closing in finally releases the response even if
                                                        // decoding or saving throws.
                                                        response.body().close();
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                        } else {
                                            // For the same id as stored, only the end time is
                                            // refreshed, so the server can move the end of the
                                            // current splash without a new download.
                                            PrefsUtil.putValue(WelcomActivity.this, endTimeKey, splashBean.getEndTime());
                                        }
                                    }
                                }
                            }
                        }

                        // Failures and errors leave preferences untouched, and the countdown
                        // continues either way.
                        @Override
                        public void onFailure(String reason, int requestCode) {
                        }

                        @Override
                        public void onError() {
                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        JPushInterface.onPause(this);
    }

    /**
     * Tolerates a null timer, which is the case before initViews builds it.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from opening GuideActivity after this screen is already
        // gone.
        cancelTimer();
    }
}
