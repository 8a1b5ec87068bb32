/*
 * Hosts a five-tab main screen and, at startup, decides whether to show an update dialog,
 * MainDialog (first run after an install or upgrade) or an event dialog. Tab taps, launch intents
 * and DialogCloseEvent all go through selectTab, which swaps fragments through showFragment and
 * repaints the five icons. loadData reads the stored update time and load flag, then
 * decideUpdateCheck picks fetchUpdateInfo or fetchUpdateInfoAndStore. Their callbacks lead on to
 * checkVersionThenEvent or checkVersionThenUpdate, then to requestEvent or checkEventThenUpdate,
 * and finally to showUpdateOrInstall. MainDialog and EventDialog open only while the activity is
 * started and the fifth tab is not selected, and preference keys such as update_time, is_load,
 * is_twelve and version_code carry the update schedule between launches.
 */
package com.a15w.android.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.A15wApplication;
import com.a15w.android.BaseApplication;
import com.a15w.android.R;
import com.a15w.android.activity.EventDialog;
import com.a15w.android.activity.MainDialog;
import com.a15w.android.base.BaseMainActivity;
import com.a15w.android.bean.EventBean;
import com.a15w.android.bean.RequestUserBean;
import com.a15w.android.bean.UpdateBean;
import com.a15w.android.bean.UserInfo;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.DownApkUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.SpringProgressView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.GuessBuyFragment;
import unnamed.HomeTabFragment;
import unnamed.CompetitionFragment;
import unnamed.PersonalFragment;
import unnamed.VideoTabFragment2;
import unnamed.PrefsUtil;
import unnamed.SharedPrefsStore;
import unnamed.AppInfo;
import unnamed.UserPrefs;
import unnamed.AppUtils;
import unnamed.Analytics;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import unnamed.ActivityStack;
import unnamed.UserApi;
import unnamed.ToastUtil;
import unnamed.ToggleBean;
import unnamed.DialogCloseEvent;
import unnamed.RefreshMatchEvent;

public class MainActivity extends BaseMainActivity {
    private ImageView tabIconOne;
    private RelativeLayout tabLayoutOne;
    private TextView tabTextOne;
    private ImageView tabIconTwo;
    private RelativeLayout tabLayoutTwo;
    private TextView tabTextTwo;
    private ImageView tabIconThree;
    private RelativeLayout tabLayoutThree;
    private TextView tabTextThree;
    private ImageView tabIconFourAlt;
    private ImageView tabIconFour;
    private RelativeLayout tabLayoutFour;
    private TextView tabTextFour;
    private ImageView tabIconFive;
    private RelativeLayout tabLayoutFive;
    private TextView tabTextFive;
    /**
     * Dot on the fifth tab; refreshRedPoint decides whether it is visible.
     */
    private ImageView redPoint;
    private ImageView badgeImage;
    private RelativeLayout extraLayout;
    /**
     * launchType holds the intent's "type" extra; values 0 to 4 pick the starting tab and any
     * other value falls back to tab 0.
     */
    private ImageView shadowImage;    int launchType;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it, because the current time is far above 2000 ms.
     */
    private long lastBackPressTime = 0;
    private View tabContainerFour;
    private CompetitionFragment stadiumFragment;
    private HomeTabFragment infoFragment;
    private VideoTabFragment2 videoFragment;
    private PersonalFragment meFragment;
    private GuessBuyFragment quizFragment;
    /**
     * currentTab is the index 0 to 4 last passed to showFragment; isRunning is a static flag set
     * true in initActivity and cleared just before the process is killed on exit.
     */
    private int currentTab;    public static boolean isRunning;
    private RadioGroup tabGroup;
    /**
     * Created in loadData; the update dialogs and onUpdateDismissed call it, so they expect
     * loadData to have run first.
     */
    DownApkUtil downloader;
    /**
     * Event id read from the "eventId" preference before each event check; a server alert whose id
     * matches it is not shown again.
     */
    private String lastEventId;
    /**
     * eventBean keeps the last event response; fragmentManager is set in setupViews and must exist
     * before any tab is selected.
     */
    private EventBean eventBean;    private FragmentManager fragmentManager;
    CustomAlertDialog updateDialog;
    /**
     * Kept in a field so the ok-button handler can pass the dialog to the downloader and replace
     * its key listener while the download runs.
     */
    CustomAlertDialog newFeatureDialog;
    private ImageView hintImage;
    /**
     * Set on any tap of the fifth tab, even when it is already selected; refreshRedPoint then
     * hides the dot that the prompt flag would otherwise show.
     */
    private boolean fifthTabClicked = false;
    /**
     * updateContent is static, so the text saved by the last fetchUpdateInfoAndStore is still
     * available to showUpdateOrInstall for the install dialog; TouchListener lets other code
     * observe every touch the activity dispatches.
     */
    private static String updateContent = "";    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    /**
     * Listeners are called in insertion order. Callers own their registration and must remove
     * themselves. handleTouch must not add or remove listeners, because that changes the list
     * during iteration and throws ConcurrentModificationException.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    /**
     * True between onStart and onStop; network callbacks check it so MainDialog and EventDialog
     * are not launched while the activity is not visible.
     */
    private boolean isStarted = false;




    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {

        setStatusBarColor(R.color.red_e03131, 0);

        isRunning = true;
        currentTab = 0;
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAppPermissions();
        }
        // Read here and used by setupViews to choose the first tab; a missing extra gives 0, the
        // first tab.
        launchType = getIntent().getIntExtra("type", 0);


        // Registers for DialogCloseEvent. The matching unregister is in onDestroy, so the two must
        // stay paired or the bus keeps this activity reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls, such as the one below, see the
        // new extras and not the launch intent.
        setIntent(intent);
        if (getIntent() != null) {
            launchType = getIntent().getIntExtra("type", 0);
            // Unlike onClick, this reselects the tab even when it is already current and runs the
            // fragment transaction again; for example, type 3 opens the fourth tab and type 7
            // falls back to tab 0.
            switch (launchType) {
                case 0:
                    selectTab(0);
                    break;
                case 1:
                    selectTab(1);
                    break;
                case 2:
                    selectTab(2);
                    break;
                case 3:
                    selectTab(3);
                    break;
                case 4:
                    selectTab(4);
                    break;
                default:
                    selectTab(0);
                    break;
            }
        }
    }
    /**
     * Collects only the permissions not yet granted and asks for all of them at once under request
     * code 100; if everything is already granted, no request is made.
     */
    private void requestAppPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.READ_LOGS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_LOGS);
            }
            if (checkSelfPermission(Manifest.permission.SET_DEBUG_APP) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.SET_DEBUG_APP);
            }
            if (checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (permissions.size() != 0) {
                // The request is asynchronous, so initActivity carries on without waiting for the
                // user's answer.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
            }
        }
    }

    /**
     * Looks up the tab views and sends their clicks to onClick; this must run before selectTab,
     * which changes the icons.
     */
    private void bindViews() {
        tabIconOne = (ImageView) findViewById(R.id.img_one);
        tabLayoutOne = (RelativeLayout) findViewById(R.id.rlyt_one);
        tabTextOne = (TextView) findViewById(R.id.txt_one);
        tabIconTwo = (ImageView) findViewById(R.id.img_two);
        tabLayoutTwo = (RelativeLayout) findViewById(R.id.rlyt_two);
        tabTextTwo = (TextView) findViewById(R.id.txt_two);
        tabIconThree = (ImageView) findViewById(R.id.img_three);
        tabLayoutThree = (RelativeLayout) findViewById(R.id.rlyt_three);
        tabTextThree = (TextView) findViewById(R.id.txt_three);
        tabContainerFour = findViewById(R.id.layout_four);
        tabIconFour = (ImageView) findViewById(R.id.img_four);
        tabLayoutFour = (RelativeLayout) findViewById(R.id.rlyt_four);
        tabTextFour = (TextView) findViewById(R.id.txt_four);
        redPoint = (ImageView) findViewById(R.id.red_point);
        tabIconFive = (ImageView) findViewById(R.id.img_five);
        tabLayoutFive = (RelativeLayout) findViewById(R.id.rlyt_five);
        tabTextFive = (TextView) findViewById(R.id.txt_five);

        tabLayoutOne.setOnClickListener(this);
        tabLayoutTwo.setOnClickListener(this);
        tabLayoutThree.setOnClickListener(this);
        tabLayoutFour.setOnClickListener(this);
        tabLayoutFive.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already showing does nothing, so its fragment is not shown
        // again and no analytics event is logged.
        switch (v.getId()) {
            case R.id.rlyt_one:
                if (currentTab != 0) {
                    selectTab(0);
                }
                break;
            case R.id.rlyt_two:
                if (currentTab != 1) {
                    selectTab(1);
                }
                break;
            case R.id.rlyt_three:
                if (currentTab != 2) {
                    selectTab(2);
                }
                break;
            case R.id.rlyt_four:
                if (currentTab != 3) {
                    selectTab(3);
                }
                break;
            case R.id.rlyt_five:
                // Set before the same-tab check so a repeat tap still counts for refreshRedPoint.
                fifthTabClicked = true;
                if (currentTab != 4) {
                    selectTab(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the fragment first and then paints exactly one icon in its touched state; an index
     * outside 0 to 4 changes nothing, not even currentTab.
     */
    private void selectTab(int tab) {
        switch (tab) {
            case 0:
                showFragment(0);
                tabIconOne.setImageResource(R.drawable.information_touch);
                tabIconTwo.setImageResource(R.drawable.video);
                tabIconThree.setImageResource(R.drawable.stadium);
                tabIconFour.setImageResource(R.drawable.quiz);
                tabIconFive.setImageResource(R.drawable.me);
                break;
            case 1:
                showFragment(1);
                // Tab 1 logs this extra event on top of the navigation_tab2 event sent by
                // showFragment.
                Analytics.onEvent(this,"Videotab_lol_Click");
                tabIconOne.setImageResource(R.drawable.information);
                tabIconTwo.setImageResource(R.drawable.video_touch);
                tabIconThree.setImageResource(R.drawable.stadium);
                tabIconFour.setImageResource(R.drawable.quiz);
                tabIconFive.setImageResource(R.drawable.me);
                break;
            case 2:
                showFragment(2);
                tabIconOne.setImageResource(R.drawable.information);
                tabIconTwo.setImageResource(R.drawable.video);
                tabIconThree.setImageResource(R.drawable.stadium_touch);
                tabIconFour.setImageResource(R.drawable.quiz);
                tabIconFive.setImageResource(R.drawable.me);
                break;
            case 3:
                showFragment(3);
                tabIconOne.setImageResource(R.drawable.information);
                tabIconTwo.setImageResource(R.drawable.video);
                tabIconThree.setImageResource(R.drawable.stadium);
                tabIconFour.setImageResource(R.drawable.quiz_touch);
                tabIconFive.setImageResource(R.drawable.me);
                break;
            case 4:
                showFragment(4);
                tabIconOne.setImageResource(R.drawable.information);
                tabIconTwo.setImageResource(R.drawable.video);
                tabIconThree.setImageResource(R.drawable.stadium);
                tabIconFour.setImageResource(R.drawable.quiz);
                tabIconFive.setImageResource(R.drawable.me_touch);
                break;
            default:
                break;
        }
    }

    // Hides every tab fragment, then adds the selected one on first use or shows it again
    private void showFragment(int position) {
        // Updated before the transaction commits, so onResume, refreshCurrentTab and the dialog
        // gates see the new tab at once.
        currentTab = position;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 0:
                Analytics.onEvent(this,"navigation_tab1");
                // Each fragment is created once and then kept in its field; later visits only show
                // it, so it keeps its state between tab switches.
                if (infoFragment == null) {
                    infoFragment = new HomeTabFragment();
                    transaction.add(R.id.content, infoFragment, "tabFragment1");
                } else {
                    transaction.show(infoFragment);
                }
                break;
            case 1:
                Analytics.onEvent(this,"navigation_tab2");
                if (videoFragment == null) {
                    videoFragment = new VideoTabFragment2();
                    transaction.add(R.id.content, videoFragment, "tabFragment2");
                } else {
                    transaction.show(videoFragment);
                }
                break;
            case 2:
                Analytics.onEvent(this,"navigation_tab3");
                if (stadiumFragment == null) {
                    stadiumFragment = new CompetitionFragment();
                    transaction.add(R.id.content, stadiumFragment, "tabFragment3");
                } else {
                    transaction.show(stadiumFragment);
                }
                break;
            case 3:
                Analytics.onEvent(this,"navigation_tab4");
                if (quizFragment == null) {
                    quizFragment = new GuessBuyFragment();
                    transaction.add(R.id.content, quizFragment, "tabFragment4");
                } else {
                    transaction.show(quizFragment);
                }
                break;
            case 4:

                Analytics.onEvent(this,"navigation_tab5");
                if (meFragment == null) {
                    meFragment = new PersonalFragment();
                    transaction.add(R.id.content, meFragment, "tabFragment5");
                } else {
                    transaction.show(meFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a tab switch run after the state has been saved, for
        // example from onNewIntent, without an IllegalStateException; the cost is that such a
        // change may not be restored with the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments already created are hidden; a null field means that tab has never been
     * opened.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (stadiumFragment != null) {
            transaction.hide(stadiumFragment);
        }
        if (quizFragment != null) {
            transaction.hide(quizFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the video player first; if the player does not consume it, two presses
        // within 2000 ms are needed to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return true;
            } else {
                // Example: a first press at 10,000 ms shows the toast and stores 10,000. A press
                // at 11,500 gives 1,500 and exits. A press at 12,500 gives 2,500, shows the toast
                // again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtil.showToast("再按一次退出程序");
                    //点击一次，保存当前时间
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // Killing the process is the last step, so the steps before it are the only
                    // cleanup; lifecycle callbacks such as onDestroy do not run after the kill.
                    isRunning = false;
                    ActivityStack.getInstance().exitApp(this);
                    SharedPrefsStore.clearAll(this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                // Both branches consume the key, so the default back handling never finishes the
                // activity here.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setupViews() {
        // Views and the fragment manager are set up before a tab is selected because selectTab
        // needs both; the tab comes from launchType with the same mapping as onNewIntent.
        bindViews();
        fragmentManager = getSupportFragmentManager();
        switch (launchType) {
            case 0:
                selectTab(0);
                break;
            case 1:
                selectTab(1);
                break;
            case 2:
                selectTab(2);
                break;
            case 3:
                selectTab(3);
                break;
            case 4:
                selectTab(4);
                break;
            default:
                selectTab(0);
                break;
        }
    }

    @Override
    public void loadData() {
        // Created before any update request so the dialog handlers that call it find it set.
        downloader = new DownApkUtil(this);
        // update_time is written by onUpdateDismissed and reset to 0 by fetchUpdateInfoAndStore;
        // together with is_load it drives decideUpdateCheck.
        updateTime = (long) PrefsUtil.getValue(this, "update_time", (long) 0);
        hasLoaded = (boolean) PrefsUtil.getValue(this, "is_load", false);

        //用户信息
        if (UserPrefs.isLoggedIn(this)) {
            if (BaseApplication.debugFlag == false) {
                loadUserInfo();
            }

        }

        //检查更新
        decideUpdateCheck();
    }
    /**
     * Loaded once in loadData and read by decideUpdateCheck and fetchUpdateInfoAndStore; they are
     * not refreshed when those preferences are written later in the session.
     */
    long updateTime;
    boolean hasLoaded;


    // 版本检查
    private void decideUpdateCheck() {
        // Chooses between the storing fetch, which can offer an optional download, and the plain
        // fetch, which only reacts to feature updates of type 2. When is_load is true, is_twelve
        // (set by closing the install dialog) stretches the wait from 12 hours (43,200,000 ms) to
        // 7 days (604,800,000 ms).
        boolean is12h = (boolean) PrefsUtil.getValue(this, "is_twelve", false);
        long updateInterval = System.currentTimeMillis() - updateTime;
        // A zero update_time, which is the default and also the value written after a response
        // with no update, always takes the storing fetch.
        if (updateTime <= 0) {
            fetchUpdateInfoAndStore();
        } else if (updateTime > 0 && !hasLoaded && updateInterval > 7 * 24 * 3600000L) {
            fetchUpdateInfoAndStore();
        } else if (updateTime > 0 && hasLoaded) {
            if (is12h) {
                if (updateInterval >= 7 * 24 * 3600000L) {
                    fetchUpdateInfoAndStore();
                } else {
                    fetchUpdateInfo();
                }
            } else {
                if (updateInterval >= 12 * 3600000L) {
                    fetchUpdateInfoAndStore();
                } else {
                    fetchUpdateInfo();
                }
            }
        } else {
            fetchUpdateInfo();
        }
    }

    /**
     * Plain check: a type 2 response still opens the forced new-feature dialog, and every other
     * outcome, including failures, goes on to the version and event checks; a null body ends the
     * chain.
     */
    private void fetchUpdateInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("code", (AppUtils.getVersionCode(this) + ""));
        params.put("channel", "AndRoid");
        // A missing user id, push id or token is sent as an empty string, so the map never holds
        // null values.
        params.put("uid", UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        params.put("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId);
        params.put("token", UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        RequestApi<RequestInterface> mService = new RequestApi<RequestInterface>(2, "https://api.example/");
        try {
            // The API method is looked up by reflection from its name and parameter type, so
            // renaming getUpdate or changing its signature only shows up as a
            // NoSuchMethodException at run time, caught below.
            mService.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUpdate", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The callback casts the result to UpdateBean, so the getUpdate call must
                    // produce that type.
                    UpdateBean bean = (UpdateBean) o;
                    if (bean != null) {
                        // is_show_shop and promptText fall back to "0" when the server sends
                        // nothing, so readers always find a value.
                        if (!TextUtils.isEmpty(bean.getShowShop())) {
                            PrefsUtil.putValue(MainActivity.this, "is_show_shop", bean.getShowShop());
                        } else {
                            PrefsUtil.putValue(MainActivity.this, "is_show_shop", "0");
                        }
                        if (!TextUtils.isEmpty(bean.getPrompt())) {
                            promptText = bean.getPrompt();
                        } else {
                            promptText = "0";
                        }
                        String content = "";
                        if (bean.getContent() != null)
                            content = bean.getContent();
                        // Type 2 posts ToggleBean(true) and opens the dialog in forced mode, which
                        // hides cancel and close and blocks the back key.
                        if (2 == bean.getType()) {
                            EventBus.getDefault().post(new ToggleBean(true));
                            showNewFeatureDialog(bean.getAndroid_url(), "1", content);
                        } else {
                          checkVersionThenEvent();
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                  checkVersionThenEvent();
                }

                @Override
                public void onError() {
                  checkVersionThenEvent();
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
          checkVersionThenEvent();
        }
    }
    /**
     * Prompt flag from the latest update response; "1" lets refreshRedPoint show the fifth-tab
     * dot.
     */
    private String promptText = "0";
    /**
     * Dot rules: local_my_point equal to "1" (also its default) always shows it; otherwise it
     * shows only when promptText is "1" and the fifth tab has not been tapped in this activity
     * instance.
     */
    public void refreshRedPoint() {
        if ("1".equals((String) PrefsUtil.getValue(this, "local_my_point", "1"))) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            if ("1".equals(promptText)) {
                if (fifthTabClicked) {
                    redPoint.setVisibility(View.GONE);
                } else {
                    redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
    }

    //版本更新
    private void fetchUpdateInfoAndStore() {
        // Storing check: it also copies the content into the static updateContent, offers the
        // optional update for type 1, and resets the schedule for any type other than 1 or 2.
        Map<String, String> params = new HashMap<>();
        params.put("code", (AppUtils.getVersionCode(this) + ""));
        params.put("channel", "AndRoid");
        params.put("uid", UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        params.put("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId);
        params.put("token", UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        RequestApi<RequestInterface> mService = new RequestApi<RequestInterface>(2, "https://api.example/");
        try {
            mService.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUpdate", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    UpdateBean bean = (UpdateBean) o;
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getShowShop())) {
                            PrefsUtil.putValue(MainActivity.this, "is_show_shop", bean.getShowShop());
                        } else {
                            PrefsUtil.putValue(MainActivity.this, "is_show_shop", "0");
                        }
                        if (!TextUtils.isEmpty(bean.getPrompt())) {
                            promptText = bean.getPrompt();
                        } else {
                            promptText = "0";
                        }
                        if (bean.getContent() != null)
                            updateContent = bean.getContent();
                        else
                            updateContent = "";
                        if (2 == bean.getType()) {
                            EventBus.getDefault().post(new ToggleBean(true));
                            showNewFeatureDialog(bean.getAndroid_url(), "1", updateContent);
                        } else if (1 == bean.getType()) {
                            if (hasLoaded) {
                                checkVersionThenUpdate(false, "", "");
                            } else {
                                checkVersionThenUpdate(true, bean.getAndroid_url(), updateContent);
                            }
                        } else {
                            // No update on offer: update_time 0 and is_load false make the next
                            // launch take the storing fetch again.
                            PrefsUtil.putValue(getApplicationContext(), "update_time", 0L);
                            PrefsUtil.putValue(getApplicationContext(), "is_load", false);
                            checkVersionThenEvent();
                        }
                    } else {
                        checkVersionThenEvent();
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                  checkVersionThenEvent();
                }

                @Override
                public void onError() {
                 checkVersionThenEvent();
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    // On the first launch after an install or upgrade MainDialog (pointing at the "me" tab) is
    // shown instead of the update or event prompt
    private void checkVersionThenUpdate(boolean needsDownload, String androidUrl, String updateContent) {
        // A missing version_code reads as 0, so a fresh install takes the first branch. The
        // current code is stored before the comparison, so any later call for this version code
        // goes on to checkEventThenUpdate.
        int version = (int) PrefsUtil.getValue(this, "version_code", 0);
        int versionCode = AppInfo.getAppVersionCode();
        PrefsUtil.putValue(this, "version_code", AppInfo.getAppVersionCode());
        if (version < versionCode) {
            // If the activity is stopped or on the fifth tab at this point, nothing is shown, yet
            // the version code is already stored, so MainDialog is not offered again for this
            // version code.
            if (isStarted && currentTab != 4) {
                startActivity(new Intent(this, MainDialog.class));
                overridePendingTransition(0, 0);
            }
        } else {
            checkEventThenUpdate(needsDownload, androidUrl, updateContent);
        }
    }

    /**
     * Same version gate as checkVersionThenUpdate, but when it is not the first run it only looks
     * for an event and never offers an update.
     */
    private void checkVersionThenEvent() {
        int version = (int) PrefsUtil.getValue(this, "version_code", 0);
        int versionCode = AppInfo.getAppVersionCode();
        PrefsUtil.putValue(this, "version_code", AppInfo.getAppVersionCode());
        if (version < versionCode) {
            if (isStarted && currentTab != 4) {
                startActivity(new Intent(this, MainDialog.class));
                overridePendingTransition(0, 0);
            }
        } else {
            requestEvent();
        }
    }

    /**
     * Offers to install a package file from external storage. Closing or cancelling sets
     * is_twelve, which, when is_load is true, stretches the next storing-check interval in
     * decideUpdateCheck from 12 hours to 7 days.
     */
    private void showInstallDialog(String updateContent) {
        updateDialog = new CustomAlertDialog(this) {
            @Override
            public void initView(View view) {
                TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
                TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
                TextView okButton = (TextView) view.findViewById(R.id.ok);
                ImageView updateClose = (ImageView) view.findViewById(R.id.update_close);
                SpringProgressView progressbar = (SpringProgressView) view.findViewById(R.id.progressbar);
                RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                TextView progressText = (TextView) view.findViewById(R.id.txt_progress);
                LinearLayout linearTitle = (LinearLayout) view.findViewById(R.id.llyt_title);
                TextView contentText = (TextView) view.findViewById(R.id.dialog_content);
                linearTitle.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                if (null != updateContent) {
                    contentText.setText(updateContent);
                } else {
                    contentText.setText("");
                }
                titleText.setText("立即安装");
                updateClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点×
                        PrefsUtil.putValue(MainActivity.this, "is_twelve", true);
                        dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点取消
                        PrefsUtil.putValue(MainActivity.this, "is_twelve", true);
                        dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // If the file does not exist, the ok button only dismisses the dialog.
                        File file = new File(Environment.getExternalStorageDirectory(),
                                "w15.apk");
                        if (file != null && file.exists()) {
                            DownApkUtil app = new DownApkUtil(MainActivity.this);
                            app.installApk(Uri.fromFile(file));
                        }
                        dismiss();
                    }
                });
            }
        };
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setLayoutID(R.layout.isupdate_dialog);
        updateDialog.show();
    }

    /**
     * isCoerce "1" builds a forced dialog that can only be left by downloading; any other value
     * builds an optional one whose close button, cancel button and back key all go through
     * onUpdateDismissed.
     */
    private void showNewFeatureDialog(final String updateUrl, final String isCoerce, String updateContent) {


        newFeatureDialog = new CustomAlertDialog(this) {

            @Override
            public void initView(View view) {
                TextView titleText = (TextView) view.findViewById(R.id.dialog_title);
                TextView cancelButton = (TextView) view.findViewById(R.id.cancel);
                TextView okButton = (TextView) view.findViewById(R.id.ok);
                View lineBottom = view.findViewById(R.id.line_bottom);
                ImageView updateClose = (ImageView) view.findViewById(R.id.update_close);
                SpringProgressView progressbar = (SpringProgressView) view.findViewById(R.id.progressbar);
                RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                TextView progressText = (TextView) view.findViewById(R.id.txt_progress);
                LinearLayout linearTitle = (LinearLayout) view.findViewById(R.id.llyt_title);
                TextView contentText = (TextView) view.findViewById(R.id.dialog_content);
                linearTitle.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                titleText.setText("有新功能啦");
                contentText.setText(updateContent);
                if ("1".equals(isCoerce)) {
                    cancelButton.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.INVISIBLE);
                    updateClose.setVisibility(View.INVISIBLE);
                    updateClose.setClickable(false);
                    // Consumes the first back event so the forced dialog stays open.
                    setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                    updateClose.setVisibility(View.VISIBLE);
                    updateClose.setClickable(true);
                    setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back in the optional dialog counts as a dismissal, so
                            // onUpdateDismissed records it or starts an auto-download before the
                            // dialog closes; returning false leaves the event to default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                onUpdateDismissed(updateUrl);
                                dismiss();
                            }
                            return false;
                        }
                    });
                }

                updateClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点×
                        onUpdateDismissed(updateUrl);
                        dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点取消
                        onUpdateDismissed(updateUrl);
                        dismiss();
                    }
                });
                // Forced mode turns the dialog into a progress view and passes those views and the
                // dialog to the downloader, keeping the dialog open during the download; optional
                // mode starts the download without progress views and closes the dialog at once.
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //点立即更新
                        if ("1".equals(isCoerce)) {
                            linearTitle.setVisibility(View.GONE);
                            contentText.setVisibility(View.GONE);
                            progressbar.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                            updateClose.setVisibility(View.INVISIBLE);
                            updateClose.setClickable(false);
                            // The back-key block is set again on the dialog field because the view
                            // now shows download progress that must not be closed.
                            newFeatureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            titleText.setText("正在下载中");
                            downloader.download(false, updateUrl, progressLayout, progressbar, progressText, newFeatureDialog);
                        } else {
                            downloader.download(true, updateUrl, null, null, null, newFeatureDialog);
                            dismiss();
                        }
                    }
                });
            }

        };

        newFeatureDialog.setCanceledOnTouchOutside(false);
        newFeatureDialog.setLayoutID(R.layout.isupdate_dialog);
        newFeatureDialog.show();


    }

    /**
     * Called when the optional dialog is closed. If AppInfo.shouldAutoDownload() is true, the
     * download starts without progress views. Otherwise the dismissal time is stored with is_load
     * false, which decideUpdateCheck turns into a 7-day wait before the storing fetch runs again.
     */
    private void onUpdateDismissed(String updateUrl) {
        if (AppInfo.shouldAutoDownload()) {
            downloader.download(false, updateUrl, null, null, null, newFeatureDialog);
        } else {
            PrefsUtil.putValue(this, "update_time", System.currentTimeMillis());
            PrefsUtil.putValue(this, "is_load", false);
        }
    }

    /**
     * Event check with no update prompt behind it; failures are ignored and the chain ends here.
     */
    private void requestEvent() {
        RequestApi<RequestInterface> mService = new RequestApi<RequestInterface>(2, "https://api.example/");
        try {
            mService.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getEvent"), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The response is kept in eventBean even when no dialog is shown.
                    eventBean = (EventBean) o;
                    if (isStarted && currentTab != 4) {
                        lastEventId = (String) PrefsUtil.getValue(MainActivity.this, "eventId", "");

                        // An alert is shown only when hasEvent is 1 and the alert has a non-empty
                        // dataId that differs from the stored eventId. For example, stored "" and
                        // dataId "42" shows it; stored "42" and dataId "42" does not.
                        if (eventBean != null && eventBean.getHasEvent() == 1 && eventBean.getNeedAlert() != null && !TextUtils.isEmpty(eventBean.getNeedAlert().getDataId()) && !lastEventId.equals(eventBean.getNeedAlert().getDataId())) {
                            Intent intent = new Intent(MainActivity.this, EventDialog.class);
                            // The whole bean travels as an intent extra, so EventBean has to be
                            // Serializable or Parcelable for this putExtra call.
                            intent.putExtra("bean", eventBean);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                }

                @Override
                public void onError() {
                }
            }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same event check, but the update prompt takes over whenever no event dialog opens: on a
     * non-matching event and on every failure. When the activity is stopped or on the fifth tab, a
     * successful response shows neither.
     */
    private void checkEventThenUpdate(final boolean needsDownload, final String androidUrl, final String updateContent) {
        RequestApi<RequestInterface> mService = new RequestApi<RequestInterface>(2, "https://api.example/");
        try {
            mService.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getEvent"), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    eventBean = (EventBean) o;
                    if (isStarted && currentTab != 4) {
                        lastEventId = (String) PrefsUtil.getValue(MainActivity.this, "eventId", "");
                        if (eventBean != null && eventBean.getHasEvent() == 1 && eventBean.getNeedAlert() != null && !TextUtils.isEmpty(eventBean.getNeedAlert().getDataId()) && !lastEventId.equals(eventBean.getNeedAlert().getDataId())) {
                            Intent intent = new Intent(MainActivity.this, EventDialog.class);
                            intent.putExtra("bean", eventBean);
                            startActivity(intent);

                            overridePendingTransition(0, 0);
                        } else {
                            showUpdateOrInstall(needsDownload, androidUrl, updateContent);
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                      showUpdateOrInstall(needsDownload, androidUrl, updateContent);
                }

                @Override
                public void onError() {
                    showUpdateOrInstall(needsDownload, androidUrl, updateContent);
                }
            }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            showUpdateOrInstall(needsDownload, androidUrl, updateContent);
        }
    }

    /**
     * Called from onResume; only the current tab's fragment is notified, and only if it has been
     * created and attached.
     */
    private void refreshCurrentTab() {
        switch (currentTab) {
            case 0:
                if (infoFragment != null && infoFragment.isAdded()) {
                    infoFragment.onShown();
                }
                break;
            case 1:
                if (videoFragment != null && videoFragment.isAdded()) {
                    videoFragment.onShown();
                }
                break;
            case 2:
                if (stadiumFragment != null && stadiumFragment.isAdded()) {
                    stadiumFragment.onShown();
                }
                break;
            case 3:
                if (quizFragment != null && quizFragment.isAdded()) {
                    quizFragment.onShown();
                }
                break;
            case 4:
                if (meFragment != null && meFragment.isAdded()) {
                    meFragment.onShown();
                }
                break;
        }
    }
    /**
     * needsDownload true opens the optional new-feature dialog, or nothing when the URL is empty.
     * False opens the install dialog with the static updateContent from the last storing fetch;
     * the caller's text is empty on that path.
     */
    private void showUpdateOrInstall(boolean needsDownload, String androidUrl, String updateContent) {
        if (needsDownload) {
            if (!TextUtils.isEmpty(androidUrl)) {
                showNewFeatureDialog(androidUrl, "0", updateContent);
            }
        } else {
            showInstallDialog(MainActivity.updateContent);
        }
    }

    //用户信息
    public void loadUserInfo() {
        // Sends the stored uid and token; the request runs on an IO thread and the result is saved
        // on the main thread.
        RequestUserBean requestUserBean = new RequestUserBean();
        RequestUserBean.DataBean dataBean = new RequestUserBean.DataBean();
        dataBean.setUid(UserPrefs.getUserId(this));
        dataBean.setToken(UserPrefs.getUserToken(this));

        requestUserBean.setData(dataBean);
        UserApi.getUserInfo(requestUserBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber() {
                    @Override
                    public void onSuccess(Object obj) {
                        saveUserData((UserInfo) obj);
                    }

                    // A null profile writes nothing; an empty money value is stored as "0.00", and
                    // the bind flags, which arrive as strings, are parsed to int.
                    public void saveUserData(UserInfo userInfo) {
                        if (userInfo != null) {
                            UserPrefs.setUserAvatar(MainActivity.this, userInfo.getAvatar());
                            UserPrefs.setUserNickname(MainActivity.this, userInfo.getNickname());
                            UserPrefs.setUserPhone(MainActivity.this, userInfo.getPhone());
                            UserPrefs.setUserEmail(MainActivity.this, userInfo.getEmail());
                            UserPrefs.setUserQqBind(MainActivity.this, userInfo.getQq_bind());
                            UserPrefs.setUserBindPhone(MainActivity.this, Integer.parseInt(userInfo.getBindPhone()));
                            UserPrefs.setUserBindPwd(MainActivity.this, Integer.parseInt(userInfo.getBindPwd()));
                            UserPrefs.setUserMoney(MainActivity.this, TextUtils.isEmpty(userInfo.getMoney()) ? "0.00" : userInfo.getMoney());
                            UserPrefs.setCoinDesc(MainActivity.this, userInfo.getCoinDesc());
                            UserPrefs.setCoinUrl(MainActivity.this, userInfo.getCoinUrl());
                        }
                    }
                });
    }

    public void addTouchListener(TouchListener touchListener){
        touchListeners.add(touchListener);
    }


    /**
     * Removal uses equals and drops only the first matching entry, so a listener added twice needs
     * two removals.
     */
    public void removeTouchListener(TouchListener touchListener){
        touchListeners.remove(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener sees each event before normal dispatch and cannot consume it; the return
        // value comes only from the default dispatch.
        for (TouchListener listener : touchListeners) {
            listener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Index 3 also gets a RefreshMatchEvent on the bus before the current fragment's onShown
        // refresh.
        if (currentTab == 3) {
            EventBus.getDefault().post(new RefreshMatchEvent());
        }
        refreshCurrentTab();

    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Any DialogCloseEvent switches to the fifth tab. With the default thread mode, EventBus calls
     * this on the posting thread, and selectTab changes views, so the event must be posted from
     * the main thread.
     */
    @Subscribe
    public void onEventMainThread(DialogCloseEvent event) {
        selectTab(4);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
