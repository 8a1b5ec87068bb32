/*
 * Signs the user in, either with a phone number and SMS verification code or through one of three
 * third-party authorizations. Both paths send a server login request and get a UserInfoBean back;
 * a result with a user goes to onLoginSuccess, which saves it through LoginChecker, posts a
 * LoginEvent and closes the screen. The get-code tap stores phoneNumber and starts a 60-second
 * lock on the get-code button. The login tap reads verifyCode and reuses that stored phoneNumber.
 * netDialog is shown before each login request and dismissed in both its success and error
 * callbacks.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.UmengUserinfoBean;
import com.a15w.android.bean.UserInfoBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.LoginChecker;
import unnamed.LoginEvent;
import unnamed.ThirdPartyLogin;
import com.umeng.socialize.bean.SHARE_MEDIA;
import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    private ImageView closeButton, loginIconType3, loginIconType2, loginIconType1; // 关闭 第三方登陆
    private EditText phoneInput, codeInput; // 输入手机号码 验证码
    private TextView getCodeButton, loginButton; // 获取验证码 登陆

    /**
     * Set only when the get-code button is tapped; the login step checks and sends this stored
     * value rather than re-reading phoneInput.
     */
    private String phoneNumber; // 手机号码
    private String verifyCode; // 验证码
    /**
     * Keeps getCodeButton locked and counting down after a code request; it is cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private NetDialogUtil netDialog;

    @Override
    protected boolean needsLogin() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // Created first because both login paths call show and dismiss on it.
        netDialog = new NetDialogUtil(this);

        loginIconType3 = (ImageView) findViewById(R.id.login_icon_type3);
        loginIconType3.setOnClickListener(this);
        loginIconType2 = (ImageView) findViewById(R.id.login_icon_type2);
        loginIconType2.setOnClickListener(this);
        loginIconType1 = (ImageView) findViewById(R.id.login_icon_type1);
        loginIconType1.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.close_login_button_id);
        closeButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.phone_et_id);
        codeInput = (EditText) findViewById(R.id.code_et_id);
        getCodeButton = (TextView) findViewById(R.id.get_code_bt_id);
        getCodeButton.setOnClickListener(this);
        loginButton = (TextView) findViewById(R.id.login_bt_id);
        loginButton.setOnClickListener(this);

        // Runs 60 s with a 1 s tick; integer division turns the remaining time into whole seconds,
        // e.g. 59500 ms shows 59.
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("倒计时(" + millisUntilFinished/1000 + ")");
            }

            @Override
            public void onFinish() {
                // The only place that makes the button clickable again after a code request has
                // started.
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        };

        countDownTimer.cancel();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three icon cases differ only in the ThirdPartyLogin type constant and the
            // matching type string "1", "2" or "3" sent to the server.
            case R.id.login_icon_type2:
                ThirdPartyLogin thirdPartyLogin = new ThirdPartyLogin(this);
                thirdPartyLogin.authorize(ThirdPartyLogin.TYPE_2, new ThirdPartyLogin.Callback() {
                    @Override
                    public void onResult(SHARE_MEDIA platform, UmengUserinfoBean userinfoBean) {
                        loginWithThirdParty(userinfoBean, "2");
                    }
                });
                break;
            case R.id.login_icon_type3:
                ThirdPartyLogin thirdPartyLogin3 = new ThirdPartyLogin(this);
                thirdPartyLogin3.authorize(ThirdPartyLogin.TYPE_3, new ThirdPartyLogin.Callback() {
                    @Override
                    public void onResult(SHARE_MEDIA platform, UmengUserinfoBean userinfoBean) {
                        loginWithThirdParty(userinfoBean, "3");
                    }
                });
                break;
            case R.id.login_icon_type1:
                ThirdPartyLogin thirdPartyLogin1 = new ThirdPartyLogin(this);
                thirdPartyLogin1.authorize(ThirdPartyLogin.TYPE_1, new ThirdPartyLogin.Callback() {
                    @Override
                    public void onResult(SHARE_MEDIA platform, UmengUserinfoBean userinfoBean) {
                        loginWithThirdParty(userinfoBean, "1");
                    }
                });
                break;
            case R.id.close_login_button_id: // 关闭登陆
                finish();
                break;
            case R.id.get_code_bt_id: // 获取验证码
                // Trimmed and stored in the field so the later login tap can reuse it.
                phoneNumber = phoneInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || !LoginChecker.isValidPhone(phoneNumber)) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    getCodeButton.setClickable(true);
                    return;
                }
                // 获取验证码请求
                countDownTimer.start();
                getCodeButton.setClickable(false);
                ApiClient.sendVerifyCode(phoneNumber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultSubscriber<String>() {
                            // The response body is ignored; errors go to DefaultSubscriber's own
                            // handling.
                            @Override
                            public void onNext(String s) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                break;
            case R.id.login_bt_id:  // 登陆
                // If get-code was never tapped, phoneNumber is null, TextUtils.isEmpty is true and
                // only the toast appears. An empty code shows the same phone-number toast.
                verifyCode = codeInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || !LoginChecker.isValidPhone(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        netDialog.show();
        ApiClient.login(phoneNumber, verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfoBean>(this) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        netDialog.dismiss();
                        // A null result or missing user returns quietly after closing the dialog,
                        // and the screen stays open.
                        if (userInfoBean == null || userInfoBean.getUser() == null) {
                            return;
                        }
                        onLoginSuccess(userInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        netDialog.dismiss();
                    }
                });
    }

    /**
     * Maps the third-party profile to server parameters. Gender is "2" only when the profile
     * gender equals "女"; anything else, null included, sends "1".
     */
    private void loginWithThirdParty(UmengUserinfoBean bean, String type) {
        netDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.getUnionid());
        params.put("nickname", bean.getNickname());
        params.put("avatar", bean.getImage());
        params.put("type", type);
        if ("女".equals(bean.getGender())) {
            params.put("gender", "2");
        } else {
            params.put("gender", "1");
        }

        ApiClient.thirdPartyLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfoBean>(this) {
                    @Override
                    public void onNext(UserInfoBean bean) {
                        netDialog.dismiss();
                        if (bean == null || bean.getUser() == null) {
                            return;
                        }
                        onLoginSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        netDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Callers check that getUser() is non-null first, since every save step below dereferences it.
     * The whole bean is saved, then each field on its own, and the event is posted before the
     * activity finishes.
     */
    private void onLoginSuccess(UserInfoBean userInfoBean) {
        LoginChecker.saveUserInfo(LoginActivity.this, userInfoBean);
        // 存储头像
        LoginChecker.saveAvatar(LoginActivity.this, userInfoBean.getUser().getAvatar());
        // 存储昵称
        LoginChecker.saveNickname(LoginActivity.this, userInfoBean.getUser().getNickname());
        // 存储token
        LoginChecker.saveToken(LoginActivity.this, userInfoBean.getUser().getToken());
        // 存储uid
        LoginChecker.saveUid(LoginActivity.this, userInfoBean.getUser().getUid());
        // 通知登录成功
        EventBus.getDefault().post(new LoginEvent(true));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI so the third-party authorization started from
        // onClick can deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch getCodeButton after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
