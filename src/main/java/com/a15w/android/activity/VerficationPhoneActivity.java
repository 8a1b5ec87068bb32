/*
 * Binds a phone number to the current account, using the password already kept in UserPrefs. The
 * user types a phone, asks the server for a verification code, then submits the phone and the
 * code. Both requests go through RequestApi, which receives a RequestInterface method found by
 * reflection and a bean carrying the uid and token from UserPrefs. A 60-second CountDownTimer
 * locks the code button between requests. A successful bind writes the phone and a bind flag back
 * to UserPrefs, sets RESULT_OK and closes the screen; the close button and any LoginEvent from
 * EventBus close it the same way.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestBindPhoneBean;
import com.a15w.android.bean.RequestVcodeBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import unnamed.ExitHelper;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;
import unnamed.LoginEvent;

/**
 * Clicks on the code button, the confirm button and the agreement text all go to onClick below,
 * while close and to-login have their own listeners.
 */
public class VerficationPhoneActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlytClose;
    private TextView txtToLogin;
    private EditText etPhone;
    private EditText etCode;
    private TextView btnSure;
    private int status = 0;
    private TextView btnGetCode;
    /**
     * Created once in initViews and reused for every code request; its onFinish is what makes the
     * code button clickable again after a request.
     */
    private CountDownTimer countDownTimer;
    private TextView txtProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verfication_phone;
    }

    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy; until then any posted LoginEvent reaches
        // onEventMainThread and closes this screen.
        EventBus.getDefault().register(this);
        rlytClose = (RelativeLayout) findViewById(R.id.rlyt_close);
        rlytClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSelf();
            }
        });
        txtToLogin = (TextView) findViewById(R.id.txt_tologin);
        // setFlags replaces all paint flags with just the underline flag, so antialiasing has to
        // be switched back on right after.
        txtToLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtToLogin.getPaint().setAntiAlias(true);
        txtToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginNavigator.startLoginActivity(VerficationPhoneActivity.this);
            }
        });

        etPhone = (EditText) findViewById(R.id.et_phone_num);
        etCode = (EditText) findViewById(R.id.et_verfication_code);

        btnSure = (TextView) findViewById(R.id.bt_sure);
        btnSure.setOnClickListener(this);

        btnGetCode = (TextView) findViewById(R.id.bt_nike_name);
        btnGetCode.setText("获取验证码");
        btnGetCode.setOnClickListener(this);

        // Runs for 60 000 ms and ticks every 1000 ms; onTick shows whole seconds by integer
        // division, so 42 500 ms remaining shows as 42.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                btnGetCode.setText("倒计时(" + millisUntilFinished / 1000 + ")");
            }
            //设置完成后的提示
            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                // After a request has started the countdown, this is where the button becomes
                // clickable again, one minute later.
                btnGetCode.setClickable(true);
            }
        };
        countDownTimer.cancel();

        txtProtocol= (TextView) findViewById(R.id.text3);
        txtProtocol.setOnClickListener(this);
    }

    /**
     * Shared exit path for the close button, a successful bind and LoginEvent;
     * ExitHelper.finishAll gets this activity first, and finish() then ends this one.
     */
    private void closeSelf() {
        ExitHelper.finishAll(this);
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_nike_name:// 获取验证码
                // The phone is trimmed, so surrounding spaces neither fail the isPhoneNumber check
                // nor reach the server.
                final String phone = etPhone.getEditableText().toString().trim();
                String uid=UserPrefs.getUserId(VerficationPhoneActivity.this);
                String token=UserPrefs.getUserToken(VerficationPhoneActivity.this);
                // 手机号码为空或格式不正确时，不发送验证码请求
                if (TextUtils.isEmpty(phone)||!UserPrefs.isPhoneNumber(phone)) {
                    // Validation runs before the timer starts, so a rejected number never locks
                    // the button.
                    btnGetCode.setClickable(true);
                    Toast.makeText(VerficationPhoneActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts and the button is disabled before the request is sent, so
                // the lock lasts the full 60 seconds whatever the server answers.
                countDownTimer.start();
                btnGetCode.setClickable(false);

                RequestVcodeBean bean = new RequestVcodeBean();
                RequestVcodeBean.DataEntity dataEntity = new RequestVcodeBean.DataEntity();
                dataEntity.setPhone(phone);
                // A user with no stored id is sent as uid "0"; the token goes out as UserPrefs
                // returns it.
                if (!TextUtils.isEmpty(uid)){
                    dataEntity.setUid(uid);
                }else {
                    dataEntity.setUid("0");
                }
                dataEntity.setToken(token);

                bean.setData(dataEntity);

                RequestApi requestApi = new RequestApi(2, "");
                try {
                    Class<?> clazz = RequestInterface.class;
                    // getMethod needs the exact public name and parameter type; if getVcode is
                    // renamed or its parameter changes, the NoSuchMethodException is caught and
                    // printed and no request goes out, although the countdown is already running.
                    Method methodToFind = clazz.getMethod("getVcode", RequestVcodeBean.class);
                    requestApi.request(this, "", false, RequestInterface.class, methodToFind, new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(String error, int errorCode) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, bean);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_sure: // 确定
                final String phone2 = etPhone.getEditableText().toString().trim(); // 手机号
                String code = etCode.getEditableText().toString().trim(); //验证码
                String pwd = UserPrefs.getUserPwd(VerficationPhoneActivity.this); // 密码 (salted MD5)
                // Unlike the code request, this also needs a non-empty code; the stored password
                // is optional and is only added to the request when present.
                if (TextUtils.isEmpty(phone2) || TextUtils.isEmpty(code)||!UserPrefs.isPhoneNumber(phone2)) {
                    Toast.makeText(VerficationPhoneActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestBindPhoneBean bindPhoneBean = new RequestBindPhoneBean();
                RequestBindPhoneBean.BindPhoneBean dataEntity2 = new RequestBindPhoneBean.BindPhoneBean();
                dataEntity2.setPhone(phone2);
                dataEntity2.setCode(code);
                dataEntity2.setToken(UserPrefs.getUserToken(VerficationPhoneActivity.this));
                // Unlike the code request, the uid is sent as stored, with no "0" fallback.
                dataEntity2.setUid(UserPrefs.getUserId(VerficationPhoneActivity.this));

                if (!TextUtils.isEmpty(pwd)) {
                    dataEntity2.setPassword(pwd);
                }
                bindPhoneBean.setData(dataEntity2);
                RequestApi requestApi1 = new RequestApi(2, "");
                try {
                    Class<?> clazz1 = RequestInterface.class;
                    // Same reflection lookup as for getVcode; a renamed getBindPhone means the
                    // bind is silently never sent.
                    Method methodToFind1 = clazz1.getMethod("getBindPhone", RequestBindPhoneBean.class);
                    requestApi1.request(VerficationPhoneActivity.this, "", false, RequestInterface.class,
                            methodToFind1, new RequestApi.RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    // phone2 is final so this callback can read it; the phone and
                                    // bind flag 1 are saved locally only after the server accepts
                                    // the bind.
                                    UserPrefs.setUserPhone(VerficationPhoneActivity.this, phone2);
                                    UserPrefs.setUserBindPhone(VerficationPhoneActivity.this, 1);
                                    // setResult must come before closeSelf, because the result is
                                    // handed to the caller when the activity finishes.
                                    VerficationPhoneActivity.this.setResult(RESULT_OK);
                                    closeSelf();
                                }

                                @Override
                                public void onFailure(String error, int errorCode) {

                                }

                                @Override
                                public void onError() {

                                }
                            }, bindPhoneBean);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.text3:
                // Opens the agreement page in H5RuleActivity, passing the page address and the
                // title as the url and title extras.
                Intent intent = new Intent(VerficationPhoneActivity.this,H5RuleActivity.class);
                intent.putExtra("url","http://api.app.example/client/app/jn/agreement/");
                intent.putExtra("title","协议");
                startActivity(intent);
                break;
        }
    }


    /**
     * Any LoginEvent posted while this screen is registered closes it through closeSelf.
     */
    @Subscribe
    public void onEventMainThread(LoginEvent loginEvent) {
        closeSelf();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register in initViews; cancelling the timer stops ticks
        // that would otherwise keep writing to the button after the screen is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
