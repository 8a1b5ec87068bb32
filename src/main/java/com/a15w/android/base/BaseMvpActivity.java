/*
 * Base for screens built on Mosby's MvpActivity. onCreate gets the system services, registers the
 * screen in ActivityStack and then runs the subclass hooks in a fixed order: beforeSetContentView,
 * setContentView(getLayoutId()), initData(Bundle) (which calls initViews), initView and
 * initData(). dispatchTouchEvent pairs each down event with the next up event and finishes the
 * screen on a clear rightward swipe, unless the screen's class name is on a fixed exclusion list.
 * onDestroy undoes the registration and releases the shared toast and the loading dialog that the
 * showLoading methods create lazily.
 */
package com.a15w.android.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.widget.LoadingDialog;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import unnamed.ActivityStack;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

public abstract class BaseMvpActivity<M extends MvpView,P extends MvpBasePresenter<M>> extends MvpActivity<M,P>
        implements View.OnClickListener {
    /**
     * swipeState starts equal to idleState, and finishedState is 2. After a swipe finishes the
     * screen, swipeState is set to finishedState and nothing here sets it back, so later up events
     * cannot call finish() a second time.
     */
    private int swipeState = 1;
    private int idleState = 1;
    private int finishedState = 2;
    /**
     * Assigned in onCreate, so toggleSoftInput only works after onCreate has run.
     */
    private InputMethodManager inputMethodManager;
    //判断当前页面是否在前台
    private boolean resumed;
    /**
     * toolbar and titleView are only written through in showTitle, and only when they are
     * non-null.
     */
    private Toolbar toolbar;
    /**
     * Created by the first showLoading call and reused after that; onDestroy dismisses it and
     * drops it.
     */
    private LoadingDialog loadingDialog;
    public static final String EXIT_APP_ACTION = "INTENT_ACTION_EXIT_APP";
    /**
     * Set in onCreate before beforeSetContentView, so subclasses can use inflateView from that
     * hook onward.
     */
    protected LayoutInflater inflater;
    //滑动返回
    private ActivityManager activityManager;
    /**
     * Recomputed by updateSwipeBackEnabled on every ACTION_UP, just before the swipe test reads
     * it.
     */
    private boolean swipeBackDisabled;
    private ComponentName topActivity;
    private String topActivityName;
    private TextView titleView;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // Paired with removeActivity in onDestroy, so the stack holds this screen for its whole
        // lifetime.
        ActivityStack.getInstance().pushActivity(this);
        inflater = getLayoutInflater();
        beforeSetContentView();
        // The default id of 0 skips setContentView. A subclass that returns 0 must set its content
        // some other way. getLayoutId is called twice here, so it should return the same id each
        // time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Hooks run in this order: initData(Bundle), then initViews inside it, then initView, then
        // initData(). Views from the layout can be found in any of them.
        initData(savedInstanceState);
        initView();
        initData();

        // The activity being created, which is the top of its task at this point, is read only
        // once. Swipe-back checks use this name, not the current top.
        topActivity = getComponentName();
        topActivityName = topActivity.getClassName() ;
    }

    /**
     * Passes the platform's dark red colour and 88 to StatusBarUtils.setColor. Nothing here calls
     * it; subclasses opt in.
     */
    protected void applyStatusBarColor(){
        StatusBarUtils.setColor(this, getResources().getColor(android.R.color.holo_red_dark),88);
    }

    /**
     * Empty hook that subclasses override to react to an index and total.
     */
    public void onIndexChanged(int songIndex, int songTotal) {
    }

    //重写这个方法，主要是为了实现右划返回
    @Override public boolean dispatchTouchEvent(MotionEvent event) {

        // handled becomes true only when this up event finishes the screen. In that case the event
        // is not passed to super, so views below never receive it.
        boolean handled = false;
        switch (event.getAction()) {
            //手指按住事件
            case MotionEvent.ACTION_DOWN:
                // Only the start point and end point count. MOVE events are ignored, so a path
                // that wanders mid-gesture is judged by its net offset.
                downX = event.getX();
                downY = event.getY();
                handled = false;
                break;
            //手指抬起事件
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                // Example: a down at (100, 500) and an up at (320, 560) give offsetX 220 and
                // offsetY 60. A leftward swipe gives a negative offsetX and never triggers.
                float offsetX = endX - downX;
                float offsetY = endY - downY;

                // Must run before the test below so that swipeBackDisabled reflects the exclusion
                // list.
                updateSwipeBackEnabled();

                // Using the example above: 220 > 150 and |60| < 200, so the screen finishes. An up
                // at (200, 500) gives offsetX 100, so nothing happens. An up at (400, 800) gives
                // offsetY 300, which is too steep, so nothing happens.
                if (offsetX > 150
                        && swipeState == idleState
                        && !swipeBackDisabled
                        && Math.abs(offsetY) < 200
                        ) {
                    //滑动超过 150 判断为明显右划，执行 finish() 页面
                    swipeState = finishedState;
                    handled = true;
                    finish();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        //右划关闭页面后不再分发事件
        return handled ? false : super.dispatchTouchEvent(event);
    }

    /**
     * Disables swipe-back only when the class name exactly equals one of the listed fully
     * qualified names. A null name, any other class, or a subclass of a listed class keeps
     * swipe-back enabled. Because the match is by string, renaming or moving a listed class
     * re-enables swipe-back for it with no compile error.
     */
    private void updateSwipeBackEnabled() {
        if(topActivityName != null) {
            if (topActivityName.equals("com.a15w.android.activity.WelcomActivity") ||
                    topActivityName.equals("com.a15w.android.activity.ImageViewpagerActivity") ||
                    topActivityName.equals("com.a15w.android.activity.UserTeamActivity") ||
                    topActivityName.equals("com.a15w.android.activity.BattleDetailActivity") ||
                    topActivityName.equals("com.a15w.android.activity.SpecialTopicActivity")  ||
                    topActivityName.equals("com.a15w.android.activity.H5ContainerForVideoActivity")  ||
                    topActivityName.equals("com.a15w.android.activity.H5SingleUrlActivity")  ||
                    topActivityName.equals("com.a15w.android.activity.MatchGuessCompetionDetailActvity")  ||
                    topActivityName.equals("com.a15w.android.activity.MatchDetailActivity")
                    ){
                swipeBackDisabled = true;
            }else{
                swipeBackDisabled = false;
            }
        }else{
            swipeBackDisabled = false;
        }
    }

    /**
     * Start point of the current gesture. It is written on ACTION_DOWN, read on ACTION_UP, and is
     * 0 until the first down event.
     */
    float downX = 0;
    float downY = 0;

    //初始化数据和各种listener
    protected void initData(Bundle savedInstanceState) {
        // An override of initData(Bundle) that does not call super also skips initViews.
        initViews();
    }

    /**
     * Runs inside initData(Bundle), after setContentView.
     */
    protected void initViews() {
        //子类移植
    }

    /**
     * Called by onCreate after initData(Bundle).
     */
    public void initView() {
    }

    /**
     * Called by onCreate after initView.
     */
    public void initData() {
    }


    /**
     * ToastUtil.toast is static, so destroying any screen cancels whatever toast is currently
     * showing, even one raised by another screen.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);

        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }

        // Dismissed so the dialog does not outlive this screen's window. It is set to null so that
        // showLoading cannot reuse it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * Runs after the services and inflater are ready and before setContentView. Window features
     * that must be requested before content is set belong here.
     */
    protected void beforeSetContentView() {
    }


    /**
     * onCreateActionMode returns false, which aborts the mode. An action mode started with this
     * callback therefore never appears.
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override public void onDestroyActionMode(ActionMode mode) {

        }
    }

    //可以子类移植不显示title
    protected boolean shouldShowTitle() {
        // When false, showTitle skips titleView and toolbar but still sets the support action bar
        // title.
        return true;
    }

    //返回当前页面的布局id
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Inflates with a null parent, so the root's XML layout params are not applied until the view
     * is added to a parent.
     */
    protected View inflateView(int layoutId) {
        return inflater.inflate(layoutId, null);
    }

    protected int getDefaultTitleRes() {
        return R.string.app_name;
    }

    protected boolean shouldSkipSwipeBack() {
        return false;
    }


    protected int getMenuId() {
        return 0;
    }

    /**
     * An id of 0 is ignored and the current title stays. Any other id is resolved to a string and
     * passed to showTitle.
     */
    public void setTitleRes(int titleId) {
        if (titleId != 0) {
            showTitle(getString(titleId));
        }
    }

    public void showTitle(String title) {

        if (shouldShowTitle()) {
            if (titleView != null) {
                titleView.setText(title);
            }
            if (toolbar != null) {
                toolbar.setTitle(title);

            }
        }

        // getSupportActionBar is null when no action bar or toolbar is installed, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * The home/up button acts as back. The item still goes to super, so the return value comes
     * from the framework.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * resumed is cleared here before super and set in onResume before super, so it reads true only
     * between those two hooks.
     */
    @Override protected void onPause() {
        resumed = false;
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * When the process as a whole is no longer in the foreground and A15wApplication.patchApplied
     * is set, the process is killed right away. Screens still in the stack get no onDestroy, and
     * the next launch starts a new process.
     */
    @Override protected void onStop() {
        super.onStop();
        //判断当前应该是在后台了
        if (!AppUtils.isProcessForeground(this, this.getPackageName()) && A15wApplication.patchApplied) {
            //后台直接杀掉进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override protected void onResume() {
        resumed = true;
        super.onResume();
        Analytics.onResume(this);
    }


    @Override public void onClick(View v) {
    }


    /**
     * Each screen has at most one dialog. A message set by an earlier call stays on it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }


    /**
     * Passes resId straight to setMessage, with no check for 0.
     */
    public void showLoadingMessageRes(int resId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(resId);
        loadingDialog.show();
    }


    public void showLoadingMessage(String s) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A null or empty message keeps the previous text instead of clearing it.
        if (!TextUtils.isEmpty(s)) {
            loadingDialog.setMessage(s);
        }
        loadingDialog.show();
    }


    /**
     * Has no effect if the dialog was never created or is already hidden. The instance is kept for
     * reuse.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The show flag is 0 and the hide flag is HIDE_NOT_ALWAYS. On toggle, the keyboard is hidden
     * only if it was not shown with SHOW_FORCED.
     */
    public void toggleSoftInput() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns the height of the content frame. It is 0 before the first layout pass, for example
     * when called from onCreate.
     */
    protected int getContentHeight() {
        return findViewById(android.R.id.content).getHeight();
    }
}
