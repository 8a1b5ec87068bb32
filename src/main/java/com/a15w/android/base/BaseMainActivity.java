/*
 * Leaner base screen. onCreate registers the activity with ActivityStack, sets the layout from
 * getLayoutId when it is non-zero, then calls initActivity, setupViews and loadData in that order.
 * It skips the default instance-state saving. It also provides a lazily created loading dialog,
 * title setting, keyboard toggling, back handling for the up arrow and a process kill on stop.
 * onDestroy removes the stack entry and cancels the toast and dialog.
 */
package com.a15w.android.base;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.widget.LoadingDialog;

import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.StatusBarUtils;
import unnamed.ToastUtil;

/**
 * 基类
 */
public abstract class BaseMainActivity extends AppCompatActivity implements
        View.OnClickListener {

    public final static String EXIT_APP_ACTION = "INTENT_ACTION_EXIT_APP";
    private TextView titleView;
    protected LayoutInflater inflater;// 布局填充器

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;// 是否resumed状态
    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;
    private Toolbar toolbar;
    /**
     * With no call to super, neither view nor fragment state is written to outState, so none of
     * the default saved state reaches a recreated activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态

    }
    /**
     * 创建事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is null on a first launch, and it is the bundle initActivity
        // receives.
        super.onCreate(savedInstanceState);
        //初始化输入法管理器
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
        inflater = getLayoutInflater();
        // A layout id of 0 skips setContentView. The layout is set before the hooks so
        // setupViews can find views.
        if (0 != getLayoutId()) {
            // 加载布局视图
            setContentView(getLayoutId());
        }

        // 初始化数据
        initActivity(savedInstanceState);
        setupViews();
        loadData();

    }
    //设置沉侵式
    protected void initToolbar() {
        // Colours the status bar rather than a toolbar, using the framework's holo red with alpha
        // 88. Nothing in this class calls it.
        StatusBarUtils.setColor(this, this.getResources().getColor(android.R.color.holo_red_dark), 88);
    }

    /**
     * Colours the status bar with a colour resource; alpha 0 shows the colour as it is, 255 black.
     */
    protected void setStatusBarColor(int colorRes, int alpha) {
        // ContextCompat turns the resource id into a colour value first, so callers pass an
        // R.color id.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, colorRes), alpha);
    }
    /**
     * 监听布局大小改变
     */
    public void onLayoutChanged(int left, int top) {

    }


    /**
     * 初始化数据: first hook of onCreate, after the layout is set (intent extras, fields).
     */
    protected void initActivity(Bundle bundle) {
    }

    /**
     * 初始化控件: called by onCreate after initActivity.
     */
    public void setupViews() {


    }

    /**
     * Called by onCreate after setupViews.
     */
    public void loadData() {
    }

    /**
     * 销毁事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // ToastUtil.toast is static and shared across screens, so destroying this activity cancels
        // whichever toast is current.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
            ToastUtil.toast = null;
        }
        // Dismissed here so the dialog does not outlive the window it is attached to.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 初始化监听器
     */
    protected void initListeners() {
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
        // An id of 0 is ignored.
        if (resId != 0)
            this.showTitle(this.getString(resId));
    }

    /**
     * 显示标题
     */
    public void showTitle(String title) {
        // hasTitle gates only the title view and the toolbar. The action bar title is set
        // regardless.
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

    /**
     * onCreateActionMode returning false aborts any action mode started with this callback.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts as back. Super still handles the item, and its result is returned.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the process when the app is no longer in the foreground and
        // A15wApplication.patchApplied is set, so the next launch starts fresh.
        if (!AppUtils.isProcessForeground(this,getPackageName()) && A15wApplication.patchApplied){
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void showLoading() {
        // Created on first use and kept until onDestroy. hideLoading only dismisses it, so later
        // calls reuse the same instance.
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
        // A null or empty message keeps the dialog's previous text.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * 取消loading显示
     */
    public void hideLoading() {
        // Dismisses only a showing dialog and leaves the instance in place.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示或隐藏键盘
     */
    public void toggleKeyboard() {
        // 通过切换软键盘的显示状态，达到隐藏和显示效果
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected int getContentHeight() {
        // Returns 0 until the first layout pass has measured the content view.
        return findViewById(android.R.id.content).getHeight();
    }
}
