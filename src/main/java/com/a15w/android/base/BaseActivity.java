/*
 * Base screen class. onCreate registers the activity with ActivityStack, resolves a layout and
 * then runs a fixed chain of empty hooks that subclasses override to read extras, build views and
 * load data. A rightward swipe finishes the activity unless its class name is on an exempt list.
 * It also offers a lazily created loading dialog, title setting, status bar colouring and
 * analytics on resume and pause. On stop it may kill the process, and onDestroy removes the stack
 * entry and dismisses the toast and dialog.
 */
package com.a15w.android.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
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

import unnamed.ActivityStack;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    public final static String EXIT_APP_ACTION = "INTENT_ACTION_EXIT_APP";

    private TextView titleView;
    private Toolbar toolbar;
    protected LayoutInflater inflater;// 布局填充器

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;// 是否resumed状态
    private LoadingDialog loadingDialog;
    /**
     * Set at the end of onCreate. Only its class name is used, for the swipe exemption.
     */
    private ComponentName topComponent;// 头部窗体

    private ActivityManager activityManager; // 活动管理器

    private String topActivityName;

    private InputMethodManager inputMethodManager;
    /**
     * swipeState starts at swipeIdle's value and becomes swipeClosed once a swipe finishes the
     * activity. It is never set back, so only the first qualifying swipe acts.
     */
    private int swipeState = 1;// 滑动关闭
    private int swipeIdle = 1;// 滑动空闲状态
    private int swipeClosed = 2;// 滑动关闭状态
    /**
     * Written on every ACTION_DOWN and read on ACTION_UP to measure the gesture.
     */
    float downX = 0.0f; // 按下时的坐标(滑动关闭)
    float downY = 0.0f; // 按下时的坐标(滑动关闭)
    /**
     * Recomputed from topActivityName on each release, just before the swipe test.
     */
    private boolean swipeExempt;

    /**
     * 创建事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is null on a first launch, and init passes it on to every Bundle
        // hook, so each hook must handle null.
        super.onCreate(savedInstanceState);

        // 初始化输入法管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 获取活动管理器
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        inflater = getLayoutInflater();

        // 视图前处理
        initBeforeContent();
        enableWebDraw();

        // initBeforeContent and enableWebDraw run first so subclasses can request window features,
        // which must precede setContentView. getLayoutResId is the other name of the layout hook;
        // a layout id of 0 skips setContentView for subclasses that set content themselves. The
        // layout is set before init, so initViews, initWidgets and initData can find views.
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (0 != layoutId) {
            // 加载布局视图
            setContentView(layoutId);
        }
        // Skipped when the activity has no support action bar at this point.
        if (hasBackButton() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 初始化数据
        init(savedInstanceState);
        initWidgets();
        initListener();
        initListeners();
        initEvents();
        initData();
        onDataReady();
        loadData();
        reloadData();

        // Read once at creation and reused by updateSwipeState: the component of the activity
        // being created, which is the top of its task at this point.
        topComponent = getComponentName();
        topActivityName = topComponent.getClassName();

    }

    // 设置沉侵式
    protected void initStatusBar() {
        // Applies the framework's holo red with alpha 88. Nothing in this class calls it.
        StatusBarUtils.setColor(this,
                this.getResources().getColor(android.R.color.holo_red_dark),
                88);
    }

    /**
     * 监听布局大小改变
     */
    public void onLayoutChanged(int left, int top) {

    }

    /**
     * Runs before any view sees the touch. Example: a press at (100, 300) released at (300, 350)
     * gives deltaX 200 and deltaY 50, so an idle, non-exempt activity finishes. A release at (200,
     * 300) gives deltaX 100 and nothing happens. Coordinates are in pixels, so the thresholds
     * cover a shorter physical distance on denser screens.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isHandler = false;
        // 滑动关闭事件处理
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 动作按下
                this.downX = ev.getX();
                this.downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: // 动作滑动

                break;

            case MotionEvent.ACTION_UP: // 动作松开
                float upX = ev.getX();
                float upY = ev.getY();
                float deltaX = upX - this.downX;
                float deltaY = upY - this.downY;
                // Must run first, because the exemption decides whether the swipe counts.
                updateSwipeState();//先更新状态
                // 向右滑动超过150且纵向偏移小于200时关闭
                if (deltaX > 150.0f
                        && this.swipeState == this.swipeIdle && !swipeExempt
                        && Math.abs(deltaY) < 200.0f) {
                    this.swipeState = this.swipeClosed;
                    // 触发关闭
                    this.finish();
                    // Returning true without calling super keeps the release from the views, so a
                    // swipe that ends over a button does not also click it.
                    isHandler = true;
                }
                break;
        }

        if (!isHandler) {
            return super.dispatchTouchEvent(ev);
        } else {
            return isHandler;
        }
    }

    /**
     * 不可滑动tag
     */
    private void updateSwipeState() {
        // Exact, fully qualified class names are compared, so a renamed or moved activity drops
        // off the list. A null name never exempts.
        if (topActivityName != null) {
            if (topActivityName
                    .equals("com.a15w.android.activity.WelcomActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.ImageViewpagerActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.UserTeamActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.BattleDetailActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.SpecialTopicActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.H5ContainerForVideoActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.H5SingleUrlActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.VideoDetailActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.MatchGuessCompetionDetailActvity")
                    || topActivityName
                    .equals("com.a15w.android.activity.MatchDetailActivity")
                    || topActivityName
                    .equals("com.a15w.android.activity.ColumnVideoActivity")) {
                swipeExempt = true;
            } else {
                swipeExempt = false;
            }
        } else {
            swipeExempt = false;
        }

    }


    /**
     * 初始化数据
     */
    public void init(Bundle bundle) {
        // The Bundle hooks read intent extras and set fields; they run before any view hook, so
        // initViews can use what they read.
        initData(bundle);
        readIntentExtras(bundle);
        readIntentData(bundle);
        initParams(bundle);
        prepareData(bundle);
        onCreateContent(bundle);
        initBundle(bundle);
        initActivity(bundle);
        onInit(bundle);
        // 初始化控件
        this.initViews();
        initView();
        initView2();
        initView3();
        initView4();
        initView5();
    }

    /**
     * Bundle hooks, called by init in this order before the views are set up. Each receives the
     * saved instance state.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
    }

    protected void readIntentData(Bundle savedInstanceState) {
    }

    protected void initParams(Bundle savedInstanceState) {
    }

    protected void prepareData(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void initBundle(Bundle savedInstanceState) {
    }

    protected void initActivity(Bundle savedInstanceState) {
    }

    protected void onInit(Bundle savedInstanceState) {
    }


    /**
     * 初始化控件
     */
    protected void initViews() {


    }

    /**
     * View hooks, called by init after initViews.
     */
    public void initView() {
    }

    public void initView2() {
    }

    public void initView3() {
    }

    public void initView4() {
    }

    public void initView5() {
    }

    /**
     * Called by onCreate after init, in this order: initWidgets, initListener, initListeners,
     * initEvents, initData, onDataReady, loadData, reloadData.
     */
    protected void initWidgets() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initEvents() {
    }

    public void initData() {
    }

    public void onDataReady() {
    }

    public void loadData() {
    }

    /**
     * Loads the screen's data; called by onCreate last.
     */
    public void reloadData() {
    }

    /**
     * Runs before setContentView; a subclass calls WebView.enableSlowWholeDocumentDraw here.
     */
    protected void enableWebDraw() {
    }

    /**
     * Layout id used when getLayoutId returns 0.
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * When true, the action bar shows the up arrow, which goes back (onOptionsItemSelected).
     */
    protected boolean hasBackButton() {
        return false;
    }

    public void setTitleText(String title) {
        showTitle(title);
    }

    /**
     * Colours the status bar with a colour resource; alpha 0 shows the colour as it is, 255 black.
     */
    protected void setStatusBarColor(int colorRes, int alpha) {
        // ContextCompat resolves the resource to a colour value first, so callers pass an R.color
        // id rather than a colour.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, colorRes), alpha);
    }

    /**
     * 销毁事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);

        // ToastUtil.toast is a static shared by all screens. Destroying any activity therefore
        // cancels whatever toast is current, even one shown by another activity.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }
        // Dismissing here keeps the dialog from outliving the activity's window, which Android
        // would report as a leaked window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 视图前处理
     */
    public void initBeforeContent() {

    }

    /**
     * 是否有标题
     */
    protected boolean hasTitle() {
        return true;
    }

    /**
     * 布局资源ID
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 实例化界面布局
     */
    protected View inflateView(int resId) {
        // With a null root, layout attributes on the inflated file's root element take no effect
        // until the view is added to a parent.
        return inflater.inflate(resId, null);
    }

    /**
     * 默认标题
     */
    protected int getDefaultTitleRes() {
        return R.string.app_name;
    }

    /**
     * 是否透明
     */
    protected boolean isTranslucent() {
        return false;
    }

    /**
     * 菜单资源
     */
    protected int getMenuResId() {
        return 0;
    }

    /**
     * 显示标题
     */
    public void showTitle(int resId) {
        // A resource id of 0 is ignored.
        if (resId != 0)
            this.showTitle(this.getString(resId));
    }

    /**
     * 显示标题
     */
    public void showTitle(String title) {
        // hasTitle gates only the custom title view and the toolbar. The support action bar title
        // is set either way.
        if (this.hasTitle()) {
            if (null != titleView) {
                titleView.setText(title);
            }

            if (null != toolbar) {
                toolbar.setTitle(title);
            }
        }
        if (null != ( getSupportActionBar())) {
            ( getSupportActionBar()).setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts as back. The item still goes to super, and super's result is
                // returned.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, and set before super.onResume, so the flag is already
        // updated when the superclass handles the event.
        resumed = false;
        super.onPause();
        // 统计Activity页面
        Analytics.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the app's process is no longer in the foreground and A15wApplication.patchApplied
        // is set, the process ends itself here, so the next launch starts a new process.
        if (!AppUtils.isProcessForeground(this, getPackageName()) && A15wApplication.patchApplied) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        // 统计Activity页面
        Analytics.onResume(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The dialog is created lazily and reused until onDestroy. hideLoadingDialog only dismisses it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void showLoadingMessage(int msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void showLoadingMessage(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A null or empty message keeps whatever text the reused dialog showed last.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * 取消loading显示
     */
    public void hideLoadingDialog() {
        // Dismisses only a dialog that is showing. The instance is kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示或隐藏键盘
     */
    public void toggleKeyboard() {
        // 通过切换软键盘的显示状态，达到隐藏和显示效果
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    protected int getContentHeight() {
        // Returns 0 until the content view has been laid out, so a call from onCreate gets 0.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Returning false from onCreateActionMode makes the framework abort any action mode started
     * with this callback.
     */
    class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

}
