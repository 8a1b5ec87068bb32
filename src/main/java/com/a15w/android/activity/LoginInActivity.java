/*
 * Signs a user in either by account and password or through one of three third-party authorisation
 * platforms, and closes itself once the server returns a user record. Both paths build a request
 * bean and send it through RequestApi, naming a RequestInterface method by reflection. On success
 * they copy the returned fields into UserPrefs, post a LoginEvent on the default EventBus and call
 * closeSelf. initData must run after initViews, since it writes the remembered account into the
 * input field. The shared UMShareAPI instance receives every activity result so platform
 * authorisation can finish, and a successful registration started from here also closes the
 * screen.
 */
package com.a15w.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.LoginInRequestBean;
import com.a15w.android.bean.RequestLoginBean;
import com.a15w.android.bean.UserInfo;
import com.a15w.android.bean.UserLoginBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.UmengUtil;
import com.a15w.android.widget.AutoClearEditText;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import unnamed.Md5Utils;
import unnamed.ExitHelper;
import unnamed.UserPrefs;
import unnamed.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import unnamed.LoginEvent;

public class LoginInActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Tags the registration launch so onActivityResult can tell its result apart from the results
	 * forwarded to the share API.
	 */
	private static final int REGISTER_REQUEST_CODE = 0x93;
	
	private RelativeLayout closeLayout;
	private AutoClearEditText accountInput;
	private EditText passwordInput;
	private TextView forgetPwText;
	private TextView loginButton;
	private ImageView weixinIcon;
	private ImageView sinaIcon;
	private ImageView qqIcon;
	private TextView registerText;

	/**
	 * Set in initData and used in onActivityResult, so it must be non-null before any launched
	 * activity returns.
	 */
	private UMShareAPI shareApi;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_in;
	}

	@Override
	public void initViews() {
		// The close area has its own listener and goes straight to closeSelf, outside the shared
		// onClick switch.
		closeLayout = (RelativeLayout) findViewById(R.id.rlyt_close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeSelf();
			}
		});
		accountInput = (AutoClearEditText) findViewById(R.id.et_account_name);
		passwordInput = (EditText) findViewById(R.id.et_password);
		forgetPwText = (TextView) findViewById(R.id.bt_forget_pw);
		forgetPwText.setOnClickListener(this);
		loginButton = (TextView) findViewById(R.id.bt_login);
		loginButton.setOnClickListener(this);
		weixinIcon = (ImageView) findViewById(R.id.weixin);
		weixinIcon.setOnClickListener(this);
		sinaIcon = (ImageView) findViewById(R.id.sina);
		sinaIcon.setOnClickListener(this);
		qqIcon = (ImageView) findViewById(R.id.qq);
		qqIcon.setOnClickListener(this);
		registerText = (TextView) findViewById(R.id.to_rregister);
		// setFlags replaces the whole flag set, which drops anti-aliasing, so the next line
		// switches it back on.
		registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerText.getPaint().setAntiAlias(true);//抗锯齿
		registerText.setOnClickListener(this);
	}

	@Override
	public void initData() {
		shareApi = UMShareAPI.get(this);
		// Prefills the last account saved by a successful password login; a null or empty value
		// leaves the field as the layout defines it.
		String account = UserPrefs.getUserAccount(this);
		if (!TextUtils.isEmpty(account)) {
			accountInput.setText(account);
		}
	}
	
	/**
	 * 关闭界面之前的操作
	 */
	public void closeSelf() {
		// Each successful login path ends here, so ExitHelper.onExit runs before every finish
		// triggered by this screen.
		ExitHelper.onExit(this);
		this.finish();
	}

	@Override
	public void onClick(View view) {
        // A new helper is created on every click, even for views that never use it.
        UmengUtil umengUtil = new UmengUtil(this);
		// The base class handles the click before the switch below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bt_forget_pw:
			AppUtils.openPage(this, 5, "http://passport.site.example/getpass.php");
			break;
		case R.id.bt_login:
			// Both fields are trimmed, so input made only of spaces counts as empty and leads to
			// the toast below.
			String accountName = accountInput.getEditableText().toString().trim();
			String password = passwordInput.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password)) {
				// The password is stored before the request is sent, so it stays stored whatever
				// the server answers.
				UserPrefs.setUserPwd(this, password);
				RequestLoginBean bodyBean = new RequestLoginBean ();
				RequestLoginBean.DataEntity dataEntity = new RequestLoginBean.DataEntity();
				dataEntity.setAccount(accountName);
				// The server receives an MD5 digest of the trimmed password with a fixed suffix
				// appended, not the typed text.
				dataEntity.setPasswd(Md5Utils.md5(password + "PASSWORD_SALT"));
				bodyBean.setData(dataEntity);
				RequestApi<UserLoginBean> requestApi = new RequestApi<UserLoginBean>(2, "");
				try {
					// getMethod looks up getUserLogin by name and parameter type; if it is not
					// found, the exception is only printed and no request is sent.
					requestApi.request(this, "", true, RequestInterface.class,
							RequestInterface.class.getMethod("getUserLogin", RequestLoginBean.class),
							new RequestApi.RequestCallback() {

								@Override
								public void onSuccess(Object result) {
									if (result != null) {
										UserLoginBean bean = (UserLoginBean) result;
										if (bean != null) {
											// Null strings from the server are stored as empty
											// strings, while the two bind values are stored
											// exactly as returned.
											UserPrefs.setUserToken(LoginInActivity.this, bean.getToken() == null ? "" : bean.getToken());
											UserPrefs.setUserId(LoginInActivity.this, bean.getUid() == null ? "" : bean.getUid());
											UserPrefs.setUserBindPhone(LoginInActivity.this, bean.getBindPhone());
											UserPrefs.setUserBindPwd(LoginInActivity.this, bean.getBindPwd());
											UserPrefs.setUserAvatar(LoginInActivity.this, bean.getAvatar() == null ? "" : bean.getAvatar());
											UserPrefs.setUserQqBind(LoginInActivity.this, bean.getQq_bind() == null ? "" : bean.getQq_bind());
											UserPrefs.setUserEmail(LoginInActivity.this, bean.getEmail() == null ? "" : bean.getEmail());
											UserPrefs.setUserNickname(LoginInActivity.this, bean.getNickname() == null ? "" : bean.getNickname());
											UserPrefs.setUserPhone(LoginInActivity.this, bean.getPhone() == null ? "" : bean.getPhone());
											// A null or empty balance is stored as "0.00".
											UserPrefs.setUserMoney(LoginInActivity.this, TextUtils.isEmpty(bean.getMoney()) ? "0.00" : bean.getMoney());
											// Only this path records the account name that
											// initData prefills later; third-party logins leave it
											// unchanged.
											UserPrefs.setUserAccount(LoginInActivity.this, accountName);
											LoginEvent event = new LoginEvent();
											// Subscribers hear of the new session before the
											// screen closes.
											EventBus.getDefault().post(event);
											closeSelf();
										}
									}
								}

								// On failure or error the screen stays open and shows nothing.
								@Override
								public void onFailure(String errMessage, int errorNo) {

								}

								@Override
								public void onError() {

								}
							}, bodyBean);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(this,"请输入数据",Toast.LENGTH_SHORT).show();
			}
			break;
		// Each platform button starts authorisation through UmengUtil with its own constant; only
		// a completed authorisation goes on to the server login, while an error or cancel does
		// nothing.
		case R.id.weixin:
			umengUtil.authLogin(UmengUtil.WEIXIN, new UmengUtil.LoginCallBack(){

				@Override
				public void onComplete(SHARE_MEDIA platform, UserInfo userInfo) {
					loginWithThirdParty(userInfo);
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable e) {}

				@Override
				public void onCancel(SHARE_MEDIA platform) {}
			});
			break;
		case R.id.sina:
			umengUtil.authLogin(UmengUtil.SINA, new UmengUtil.LoginCallBack(){

				@Override
				public void onComplete(SHARE_MEDIA platform, UserInfo userInfo) {
					loginWithThirdParty(userInfo);
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable e) {	
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {}
			});
			break;
		case R.id.qq:
			umengUtil.authLogin(UmengUtil.QQ, new UmengUtil.LoginCallBack(){

				@Override
				public void onComplete(SHARE_MEDIA platform, UserInfo userInfo) {
					loginWithThirdParty(userInfo);
				}

				@Override
				public void onError(SHARE_MEDIA platform, Throwable e) {}

				@Override
				public void onCancel(SHARE_MEDIA platform) {}
			});
			break;
		case R.id.to_rregister:
			// Registration runs for a result so that a successful sign-up can close this screen as
			// well.
			startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
    //第三方登录服务器接口请求
	private void loginWithThirdParty(UserInfo userInfo) {
		// Copies the platform nickname, open id, auth type, tokens and expiry time into the
		// third-party request; userInfo must be non-null.
		LoginInRequestBean loginInBean = new LoginInRequestBean();
		LoginInRequestBean.DataBean dataEntity = new LoginInRequestBean.DataBean();
		dataEntity.setNickname(userInfo.getNickname());
		dataEntity.setThirdUid(userInfo.getOpenid());
		dataEntity.setType(userInfo.getAuthType());
		dataEntity.setAccessToken(userInfo.getAccessToken());
		dataEntity.setRefreshToken(userInfo.getRefreshToken());
		dataEntity.setExpTime(userInfo.getExpTime());
		loginInBean.setData(dataEntity);
		RequestApi<UserLoginBean> requestApi = new RequestApi<UserLoginBean>(2, "");
		try {
			requestApi.request(this, "", true, RequestInterface.class,
					RequestInterface.class.getMethod("getThirdLogin", LoginInRequestBean.class),
					new RequestApi.RequestCallback() {

						@Override
						public void onSuccess(Object result) {
							// Casting a null result is legal, so the single null check after the
							// cast is enough to stop before any field is read.
							UserLoginBean bean = (UserLoginBean) result;
							if (bean == null) {
								return;
							}
							// Uses the same field mapping as the password path, but writes through
							// the application context.
							UserPrefs.setUserToken(getApplication(), bean.getToken() == null ? "" : bean.getToken());
							UserPrefs.setUserId(getApplication(), bean.getUid() == null ? "" : bean.getUid());
							UserPrefs.setUserBindPhone(getApplication(), bean.getBindPhone());
							UserPrefs.setUserBindPwd(getApplication(), bean.getBindPwd());
							UserPrefs.setUserAvatar(getApplication(), bean.getAvatar() == null ? "" : bean.getAvatar());
							UserPrefs.setUserQqBind(getApplication(), bean.getQq_bind() == null ? "" : bean.getQq_bind());
							UserPrefs.setUserEmail(getApplication(), bean.getEmail() == null ? "" : bean.getEmail());
							UserPrefs.setUserNickname(getApplication(), bean.getNickname() == null ? "" : bean.getNickname());
							UserPrefs.setUserPhone(getApplication(), bean.getPhone() == null ? "" : bean.getPhone());
							UserPrefs.setUserMoney(getApplication(), TextUtils.isEmpty(bean.getMoney()) ? "0.00" : bean.getMoney());
							LoginEvent event = new LoginEvent();
							EventBus.getDefault().post(event);
							closeSelf();
						}

						@Override
						public void onFailure(String errMessage, int errorNo) {										
						}

						@Override
						public void onError() {
							
						}
					}, loginInBean);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

    //注册成功返回后关闭登录界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share API first so platform authorisation callbacks fire; the
        // registration check comes after.
        shareApi.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK on the registration request closes the screen, so a cancelled
        // registration returns the user to login.
        if (resultCode == Activity.RESULT_OK && requestCode == REGISTER_REQUEST_CODE) {
			closeSelf();
		}
	}
	
}
