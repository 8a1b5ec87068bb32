/*
 * Runs the main screen as five tabs whose fragments are created the first time each tab is chosen,
 * and hidden or shown after that in a single transaction, so each tab keeps its state. Once the
 * base class calls onViewReady, the activity wires its check listeners, gets the fragment manager
 * and opens tab 0. Static helpers let outside listener classes reach the radio group and middle
 * button and switch tabs. It also needs a second back press to exit, fetches member info when a
 * user is logged in and it is not yet loaded, and passes every touch event to registered
 * listeners.
 */
package com.a15w.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.a15w.android.BaseApplication;
import com.a15w.android.R;
import com.a15w.android.base.BaseMainActivity;
import com.a15w.android.bean.RequestUserBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.ArrayList;

import unnamed.AppManager;
import unnamed.GroupCheckListener;
import unnamed.MiddleCheckListener;
import unnamed.UserInfoCallback;
import unnamed.ToastUtil;
import unnamed.FirstTabFragment;
import unnamed.SecondTabFragment;
import unnamed.ThirdTabFragment;
import unnamed.FourthTabFragment;
import unnamed.FifthTabFragment;
import unnamed.UserUtil;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MainActivity extends BaseMainActivity {
    /**
     * Static, so it is shared by all instances; setup sets it true and only the exit branch of
     * onKeyDown sets it false.
     */
    public static boolean isActive = false;
    /**
     * Epoch milliseconds of the last back press that showed the hint; starting at 0 makes the
     * first press always fall outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    private RadioButton middleButton;
    private RadioGroup radioGroup;
    private RelativeLayout tabBar;
    private ImageView tabIcon1, tabIcon2, tabIcon3;
    private FirstTabFragment firstFragment;
    private SecondTabFragment secondFragment;
    private ThirdTabFragment thirdFragment;
    private FourthTabFragment fourthFragment;
    private FifthTabFragment fifthFragment;
    private FragmentManager fragmentManager;

    public static RadioGroup getRadioGroup(MainActivity activity){
        return activity.radioGroup;
    }
    /**
     * Delegates to switchTab, which uses fragmentManager, so this must not be called before
     * onViewReady has run.
     */
    public static void showTab(MainActivity activity,int index){
        activity.switchTab(index);
    }
   public static RadioButton getMiddleButton(MainActivity activity){
       return activity.middleButton;
   }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setup(Bundle savedInstanceState) {
        setStatusBarColor(R.color.red_e03131,0);
        isActive = true;
    }

    /**
     * Must run before anything reads radioGroup or middleButton, since both stay null until these
     * lookups.
     */
    private void initViews() {
        middleButton = (RadioButton) findViewById(R.id.middle);
        middleButton.setOnCheckedChangeListener(new MiddleCheckListener(this));
        radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(new GroupCheckListener(this));
    }

    private void switchTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every fragment created so far leaves only the chosen one visible; for example,
        // going from tab 0 to tab 2 the first time hides the first fragment and adds the third.
        hideFragments(transaction);
        // An index outside 0 to 4 matches no case, so the commit only hides everything and leaves
        // the content area empty.
        switch (index) {
            case 0:
                if (firstFragment == null) {
                    firstFragment = new FirstTabFragment();
                    // The first choice adds a new instance to R.id.content; later choices show
                    // that same instance, so its state survives tab changes.
                    transaction.add(R.id.content, firstFragment);
                } else {
                    transaction.show(firstFragment);
                }
                break;
            case 1:
                if (secondFragment == null) {
                    secondFragment = new SecondTabFragment();
                    transaction.add(R.id.content, secondFragment);
                } else {
                    transaction.show(secondFragment);
                }
                break;
            case 2:
                if (thirdFragment == null) {
                    thirdFragment = new ThirdTabFragment();
                    transaction.add(R.id.content, thirdFragment);
                } else {
                    transaction.show(thirdFragment);
                }
                break;
            case 3:
                if (fourthFragment == null) {
                    fourthFragment = new FourthTabFragment();
                    transaction.add(R.id.content, fourthFragment);
                } else {
                    transaction.show(fourthFragment);
                }
                break;
            case 4:
                if (fifthFragment == null) {
                    fifthFragment = new FifthTabFragment();
                    transaction.add(R.id.content, fifthFragment);
                } else {
                    transaction.show(fifthFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (firstFragment != null) {
            transaction.hide(firstFragment);
        }
        if (secondFragment != null) {
            transaction.hide(secondFragment);
        }
        if (thirdFragment != null) {
            transaction.hide(thirdFragment);
        }
        if (fourthFragment != null) {
            transaction.hide(fourthFragment);
        }
        if (fifthFragment != null) {
            transaction.hide(fifthFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 2000 ms after the last hint shows the hint again and resets the
            // timer; a press 1500 ms after it exits the app through AppManager.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                isActive = false;
                AppManager.getInstance().exit((Context) this);
            }
            // Both branches consume the back key, so the default back handling never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewReady() {
        initViews();
        // Assigned before switchTab, which dereferences it on its first line.
        fragmentManager = getSupportFragmentManager();
        switchTab(0);
        // Checks the first button to match tab 0; RadioGroup.check also fires the group's check
        // listener when the selection changes.
        radioGroup.check(R.id.one);

    }

    @Override
    public void checkLogin() {
        // Member info is requested only when a user is logged in and
        // BaseApplication.userInfoLoaded is still false.
        if (!UserUtil.isLoggedIn(this)) return;

        if (BaseApplication.userInfoLoaded) return;

        requestUserInfo();
    }

    //获取会员信息
    public void requestUserInfo(){
        RequestUserBean mRequestBean = new RequestUserBean();
        RequestUserBean.DataBean build = new RequestUserBean.DataBean();
        build.setUid(UserUtil.getUid(this));
        build.setToken(UserUtil.getToken(this));
        mRequestBean.setData(build);
        // The API method is looked up by reflection; if getUserInfo cannot be found, the exception
        // is only logged and no request is sent.
        RequestApi mClient = new RequestApi(2, "");
        try {
            mClient.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUserInfo",
                    RequestUserBean.class), new UserInfoCallback(this), mRequestBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
    public interface TouchListener {
        public void onTouch(MotionEvent event);
    }

    /**
     * Listeners are called in the order they were added; they must not add or remove listeners
     * from inside onTouch, because the dispatch loop walks this list directly.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>();

    public void addTouchListener(TouchListener touchListener) {
        touchListeners.add(touchListener);
    }

    public void removeTouchListener(TouchListener touchListener) {
        touchListeners.remove(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each listener sees every event before normal dispatch; the return value comes only from
        // super, so listeners cannot consume an event.
        for (TouchListener listener : touchListeners) {
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

}
