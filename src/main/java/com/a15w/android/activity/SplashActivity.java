/*
 * Shows a launch screen that requests storage and phone-state permissions, runs a three-second
 * countdown, caches default search data and displays a splash ad before opening MainActivity. The
 * activity moves on when the ad is dismissed, when the ad fails, or when skip is tapped. Ad
 * dismissal goes through a readyToJump handshake with onPause and onResume, so the jump waits
 * until the activity is in the foreground. The countdown timer is created in initViews, started in
 * startCountDown and onResume, and cancelled and dropped in onStop.
 */
package com.a15w.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.main.MainActivity;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.ActivityCollector;
import unnamed.ApiClient;
import unnamed.CacheUtil;
import unnamed.LoginChecker;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

public class SplashActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSIONS = 2;

    private int launchType = -1;
    private String extraValue;
    private int pageType;
    private String userId;
    private String extraName;

    /**
     * Set by onResume and cleared by onPause; a dismissed ad navigates only when this is already
     * true.
     */
    public boolean readyToJump = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.getInstance().addActivity(this);
        setContentView(R.layout.layout_splash);
        checkPermissions();
        // initViews must run before startCountDown, because it creates the timer that
        // startCountDown starts; in reverse order start would hit a null timer.
        initViews();
        startCountDown();

        if (null != getIntent()) {
            // A missing "type" extra yields 0, which replaces the -1 field default.
            launchType = getIntent().getIntExtra("type", 0);
            extraValue = getIntent().getStringExtra("extra");
            userId = getIntent().getStringExtra("uid");
            extraName = getIntent().getStringExtra("name");
        }

        countdownFinished = false;
        SplashAd.setMaxVideoCacheCapacityMb(30);

        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.splash_container);

        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "onAdDismissed");
                tryJumpToMain();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.i("RSplashActivity", "onAdFailed");
                // A failed ad leaves at once, without the readyToJump handshake.
                jumpToMainActivity();
            }

            @Override
            public void onAdPresent() {
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        new SplashAd(this, container, listener, "YOUR_AD_PLACE_ID",true);
    }

    /**
     * If readyToJump is already true, MainActivity opens and this activity finishes; otherwise
     * only the flag is set, and the next onResume completes the jump. For example, the user taps
     * the ad and leaves, so onPause clears the flag. The ad dismissal then sets it, and on return
     * onResume sees true and jumps.
     */
    private void tryJumpToMain() {
        Log.d("test","this.hasWindowFocus():" + this.hasWindowFocus());
        if(this.readyToJump){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else{
            this.readyToJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.readyToJump = false;
    }

    private void jumpToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void checkPermissions() {
        // Both permissions are requested together whenever either rationale check returns false
        // for its permission.
        if (!MPermissions.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_CODE_PERMISSIONS)
                || !MPermissions.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE", REQUEST_CODE_PERMISSIONS)) {
            MPermissions.requestPermissions(this, REQUEST_CODE_PERMISSIONS, "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the permission library, which calls the annotated methods below
        // through SplashActivity$$PermissionProxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both handlers are empty, so the splash flow continues the same way whether permissions are
     * granted or denied.
     */
    @PermissionGrant(REQUEST_CODE_PERMISSIONS)
    public void onPermissionGranted() {
    }

    @PermissionDenied(REQUEST_CODE_PERMISSIONS)
    public void onPermissionDenied() {
    }

    private void initViews() {
        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });

        // Cancelling first drops any earlier timer before the new one is assigned.
        cancelCountDown();
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e("wl", "onFinish----444444444");
                // The flag lets this body run only once until onCreate resets countdownFinished;
                // the timer itself never navigates.
                if (!countdownFinished) {
                    countdownFinished = true;
                    int type = launchType;
                }
            }
        };
    }

    private void startCountDown() {
        countDownTimer.start();
        loadDefaultSearch();
    }


    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onStop the timer is null, so returning from the background does not restart it;
        // otherwise start runs the three-second count again from the beginning.
        if(null != countDownTimer){
            countDownTimer.start();
        }
        if(this.readyToJump){
            this.tryJumpToMain();
        }
        this.readyToJump = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCountDown();
    }

    private CountDownTimer countDownTimer;
    private ImageView adImage;
    private TextView skipText;
    private boolean countdownFinished;

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the collector drops this activity once it is
        // destroyed.
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void loadDefaultSearch() {
        // Fetches default search data for the stored user id on an IO thread. The result is cached
        // on the main thread under "default_search", and errors go to DefaultSubscriber's own
        // handling.
        ApiClient.getDefaultSearch(LoginChecker.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DefaultSearchData>(this) {
                    @Override
                    public void onNext(DefaultSearchData defaultSearchData) {
                        CacheUtil.saveObject(SplashActivity.this, defaultSearchData, "default_search");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
