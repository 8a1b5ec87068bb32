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
import com.a15w.android.bean.RequestRegisterBean;
import com.a15w.android.bean.RequestVcodeBean;
import com.a15w.android.bean.UserLoginBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ExitHelper;
import unnamed.LoginEvent;
import unnamed.LoginNavigator;
import unnamed.Md5Utils;
import unnamed.UserPrefs;

/**
 * Registers an account with a phone: the server sends a verification code to the phone, then the
 * phone, the code and the password (md5 with the salt LoginInActivity uses, so the account can log
 * in there) create the account. The answer is a logged-in user, stored like LoginInActivity stores
 * one; LoginEvent is posted and the screen closes with RESULT_OK, which also closes LoginInActivity
 * when it opened this screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout closeLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private TextView registerButton;
    private TextView toLoginText;
    private TextView protocolText;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        closeLayout = (RelativeLayout) findViewById(R.id.rlyt_close);
        closeLayout.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        codeInput = (EditText) findViewById(R.id.et_verfication_code);
        passwordInput = (EditText) findViewById(R.id.et_set_pw);

        getCodeButton = (TextView) findViewById(R.id.bt_get_code);
        getCodeButton.setText("获取验证码");
        getCodeButton.setOnClickListener(this);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("倒计时(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                resetGetCodeButton();
            }
        };

        registerButton = (TextView) findViewById(R.id.bt_register);
        registerButton.setOnClickListener(this);

        toLoginText = (TextView) findViewById(R.id.txt_tologin);
        toLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        toLoginText.getPaint().setAntiAlias(true);
        toLoginText.setOnClickListener(this);

        protocolText = (TextView) findViewById(R.id.text3);
        protocolText.setOnClickListener(this);
    }

    private void resetGetCodeButton() {
        getCodeButton.setText("获取验证码");
        getCodeButton.setClickable(true);
    }

    /**
     * 关闭界面之前的操作
     */
    private void closeSelf() {
        ExitHelper.onExit(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlyt_close:
                closeSelf();
                break;
            case R.id.bt_get_code:
                requestCode();
                break;
            case R.id.bt_register:
                register();
                break;
            case R.id.txt_tologin:
                // Opened by LoginInActivity for a result: going back to it is the way to log in.
                // Opened from elsewhere: the login screen opens, and its LoginEvent closes this one.
                if (getCallingActivity() != null) {
                    closeSelf();
                } else {
                    LoginNavigator.startLoginActivity(this);
                }
                break;
            case R.id.text3:
                Intent intent = new Intent(this, H5RuleActivity.class);
                intent.putExtra("url", "http://api.app.example/client/app/jn/agreement/");
                intent.putExtra("title", "协议");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send a verification code to the phone and counts 60 s down before another
     * can be asked for. No user is logged in yet, so uid is "0" and the token empty, as the phone
     * binding screens send them without a login.
     */
    private void requestCode() {
        String phone = phoneInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(phone) || !UserPrefs.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        countDownTimer.start();
        getCodeButton.setClickable(false);
        RequestVcodeBean bean = new RequestVcodeBean();
        RequestVcodeBean.DataEntity dataEntity = new RequestVcodeBean.DataEntity();
        dataEntity.setPhone(phone);
        dataEntity.setUid("0");
        dataEntity.setToken("");
        bean.setData(dataEntity);
        RequestApi requestApi = new RequestApi(2, "");
        try {
            requestApi.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getVcode", RequestVcodeBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        // A refused or failed request lets the user ask again at once.
                        @Override
                        public void onFailure(String error, int errorCode) {
                            countDownTimer.cancel();
                            resetGetCodeButton();
                        }

                        @Override
                        public void onError() {
                            countDownTimer.cancel();
                            resetGetCodeButton();
                        }
                    }, bean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private void register() {
        final String phone = phoneInput.getEditableText().toString().trim();
        String code = codeInput.getEditableText().toString().trim();
        final String password = passwordInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
                || !UserPrefs.isPhoneNumber(phone)) {
            Toast.makeText(this, "请输入数据", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestRegisterBean bean = new RequestRegisterBean();
        RequestRegisterBean.DataEntity dataEntity = new RequestRegisterBean.DataEntity();
        dataEntity.setPhone(phone);
        dataEntity.setCode(code);
        dataEntity.setPasswd(Md5Utils.md5(password + "PASSWORD_SALT"));
        bean.setData(dataEntity);
        RequestApi<UserLoginBean> requestApi = new RequestApi<UserLoginBean>(2, "");
        try {
            requestApi.request(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserRegister", RequestRegisterBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            UserLoginBean user = (UserLoginBean) result;
                            saveUser(user, phone, password);
                            setResult(RESULT_OK);
                            closeSelf();
                            EventBus.getDefault().post(new LoginEvent());
                        }

                        // RequestApi has shown the server's refusal; the input stays for a retry.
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
    }

    /**
     * Stores the new account's login state under the keys LoginInActivity writes; the phone is the
     * account name the login screen fills in next time.
     */
    private void saveUser(UserLoginBean bean, String phone, String password) {
        UserPrefs.setUserToken(this, bean.getToken() == null ? "" : bean.getToken());
        UserPrefs.setUserId(this, bean.getUid() == null ? "" : bean.getUid());
        UserPrefs.setUserBindPhone(this, bean.getBindPhone());
        UserPrefs.setUserBindPwd(this, bean.getBindPwd());
        UserPrefs.setUserAvatar(this, bean.getAvatar() == null ? "" : bean.getAvatar());
        UserPrefs.setUserQqBind(this, bean.getQq_bind() == null ? "" : bean.getQq_bind());
        UserPrefs.setUserEmail(this, bean.getEmail() == null ? "" : bean.getEmail());
        UserPrefs.setUserNickname(this, bean.getNickname() == null ? "" : bean.getNickname());
        UserPrefs.setUserPhone(this, TextUtils.isEmpty(bean.getPhone()) ? phone : bean.getPhone());
        UserPrefs.setUserMoney(this, TextUtils.isEmpty(bean.getMoney()) ? "0.00" : bean.getMoney());
        UserPrefs.setUserPwd(this, password);
        UserPrefs.setUserAccount(this, phone);
    }

    /**
     * A login made from this screen's link (or anywhere while it is open) ends the registration.
     */
    @Subscribe
    public void onEventMainThread(LoginEvent loginEvent) {
        if (!isFinishing()) {
            closeSelf();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
