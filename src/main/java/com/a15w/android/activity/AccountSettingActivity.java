/*
 * Shows the signed-in user's avatar, nickname, phone and qq value from UserPrefs, and lets the
 * user edit them, bind a phone, log out or replace the avatar. The avatar path runs from a
 * permission check to a dialog, then to the gallery or camera, then a crop into a file under
 * PORTRAIT_DIR, and finally a multipart upload whose returned avatar URL is stored back in
 * UserPrefs. The fields imagePath, imageFile, imageUri and cameraUri are written by the create*Uri
 * helpers and read later in onActivityResult, so they carry state between the separate activity
 * results. The static helpers turn content and document Uris into file paths for the crop step.
 * onResume reloads everything from preferences, so values changed in the editor screens show up on
 * return.
 */
package com.a15w.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestLoginoutBean;
import com.a15w.android.bean.RequestUpdateUserinfoBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtil;
import unnamed.HttpClientProvider;
import unnamed.FileExtUtil;
import unnamed.ShareDialog;
import unnamed.PrefsUtil;
import unnamed.UserPrefs;
import com.orhanobut.logger.Logger;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import unnamed.UserApi;
import unnamed.ToastUtil;
import unnamed.RefreshVideoEvent;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

	TextView titleView;
	/**
	 * 用户设置
	 **/
	private RelativeLayout titleLayout;
	private ImageView backIcon;
	private TextView titleText;
	private RoundImageView portrait;
	private RelativeLayout photoLayout;
	private TextView nickNameText;
	private TextView editButton;
	private TextView phoneText;
	private TextView qqText;
	private TextView quitButton;
	private RelativeLayout nickNameLayout;

	private RelativeLayout qqLayout;
	/**
	 * 图片最终大小
	 */
	private static final int CROP_SIZE = 200;
	/**
	 * 绑定手机的activityfor requestcode
	 */
	private static final int REQUEST_PHONE_VERIFY = 11;
	/**
	 * Request code for the password verification screen. Its result is handled the same way as
	 * REQUEST_PHONE_VERIFY: the phone text is reloaded from preferences.
	 */
	private static final int REQUEST_PASSWORD_VERIFY = 22;
	/**
	 * Result codes in onActivityResult are derived from this one: 0 is the gallery pick, +1 the
	 * camera (openCamera) and +2 the crop (cropImage). It is also reused as the permission request
	 * code, which is matched separately in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PICK_IMAGE = 0;
	/**
	 * 保存用户头像的目录
	 */
	private static final String PORTRAIT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sample/portrait/";
	/**
	 * 临时图片文件路径
	 */
	private String imagePath;
	/**
	 * File behind imagePath. createCropImageUri overwrites it, so by the time the crop result
	 * arrives it points at the crop output, which is what the upload step checks and sends.
	 */
	private File imageFile;
	/**
	 * 临时文件Uri
	 */
	private Uri imageUri;
	/**
	 * Separate copy of the camera output Uri. It is needed because createCropImageUri replaces
	 * imageUri before the crop starts, and cropImage must still receive the camera file.
	 */
	private Uri cameraUri;
	/**
	 * Both values are loaded in refreshUserInfo and passed as extras to EditUserInfoActivity, so
	 * they reflect preferences as of the last resume.
	 */
	private String nickName;
	private String qq;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_setting;
	}

	@Override
	public void initView() {
		findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));
		titleLayout = (RelativeLayout)findViewById(R.id.layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
		backIcon = (ImageView) findViewById(R.id.left_icon);
		backIcon.setImageResource(R.drawable.selector_back_bg_white);
		backIcon.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.center_icon);
		titleText.setText("用户设置");
		titleText.setTextColor(getResources().getColor(R.color.white_ffffff));
		portrait = (RoundImageView) findViewById(R.id.iv_portaint);
		photoLayout = (RelativeLayout)findViewById(R.id.rlayout_photo);
		// The dialog opens directly only when CAMERA is already granted. Otherwise CAMERA and
		// READ_EXTERNAL_STORAGE are requested together under REQUEST_PICK_IMAGE, with a toast
		// first when the system says a rationale should be shown.
		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ContextCompat.checkSelfPermission(AccountSettingActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					String[] items = {"相册选图", "手机拍照"};
					showAvatarDialog(items);
				}else if(ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingActivity.this,Manifest.permission.CAMERA)||
						 ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
					ToastUtil.show("修改头像功能需要此权限");
					ActivityCompat.requestPermissions(AccountSettingActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PICK_IMAGE);
				}else{
					ActivityCompat.requestPermissions(AccountSettingActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_PICK_IMAGE);
				}
			}
		});
		nickNameText = (TextView) findViewById(R.id.et_nike_name);
		phoneText = (TextView) findViewById(R.id.tv_phone_num);
		phoneText.setTextColor(getResources().getColor(R.color.gray_666666));
		qqText = (TextView) findViewById(R.id.et_qq);

		// These fields start display-only. The edit branch of onClick enables the nickname and qq
		// fields, and a successful save disables them again.
		nickNameText.setEnabled(false);
		phoneText.setEnabled(false);
		qqText.setEnabled(false);
		quitButton = (TextView) findViewById(R.id.bt_quit);
		quitButton.setOnClickListener(this);
		quitButton.setVisibility(View.VISIBLE);
		nickNameLayout = (RelativeLayout) findViewById(R.id.layout_nike_name);
		nickNameLayout.setOnClickListener(this);


		qqLayout = (RelativeLayout) findViewById(R.id.layout_QQ);
		qqLayout.setOnClickListener(this);
		// Fills the views once during setup. onResume calls it again, and repeating it only
		// rewrites the same views.
		refreshUserInfo();

	}
	/**
	 * Copies the four preference values into the views, using placeholder text when a value is
	 * empty. An empty phone gets the bind label in the highlight color and is enabled, so the
	 * listener from initListener can start binding.
	 */
	private void refreshUserInfo() {
		String userAvatar = UserPrefs.getUserAvatar(this);
		nickName = UserPrefs.getUserNickname(this);
		String userPhone = UserPrefs.getUserPhone(this);
		qq = UserPrefs.getUserQqBind(this);
		// With a non-empty URL, Picasso shows the default head image while loading and also when
		// the load fails. With no URL, the default head image is set at once.
		if (!TextUtils.isEmpty(userAvatar)) {	
			Picasso.with(this).load(userAvatar).placeholder(R.drawable.me__image_head).error(R.drawable.me__image_head).into(portrait);
		} else {
			portrait.setImageResource(R.drawable.me__image_head);
		}
		if (!TextUtils.isEmpty(nickName)) {
			nickNameText.setText(nickName);
		} else {
			nickNameText.setText("请输入昵称");
		}
	
		if(!TextUtils.isEmpty(userPhone)){
			phoneText.setText(userPhone);
			phoneText.setTextColor(getResources().getColor(R.color.gray_666666));
			phoneText.setEnabled(false);
		}else {
			phoneText.setText("绑定");
			phoneText.setTextColor(getResources().getColor(R.color.edit_comment_send));
			phoneText.setEnabled(true);
		}
		if (!TextUtils.isEmpty(qq)) {
			qqText.setText(qq);
		} else {
			qqText.setText("请输入QQ号");
		}
	}

	/**
	 * The request code matches only the camera/storage request from the photo row. Only
	 * grantResults[0] is checked, which is CAMERA in the order requested, so that result alone
	 * decides whether the dialog opens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case REQUEST_PICK_IMAGE:
				if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					String[] items = {"相册选图", "手机拍照"};
					showAvatarDialog(items);
				}else{
					ToastUtil.show("设置头像功能已禁用");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void initListener() {
		
		// Both flags are read once here and captured by the listener. A later change in
		// preferences is only seen when the edit branch of onClick registers a new listener with
		// freshly read values.
		final int bindPhone = UserPrefs.getUserBindPhone(this);
		final int bindPwd = UserPrefs.getUserBindPwd(this);


		// The bind listener is attached only when bindPhone is 0. With any other value, the phone
		// text has no click action from here.
		if(bindPhone == 0){
			phoneText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bindPwd 1 opens phone verification and 0 opens verification with a
					// password. Any other value makes the click do nothing.
					if(bindPwd==1){
						Intent intent = new Intent(AccountSettingActivity.this,VerficationPhoneActivity.class);
						startActivityForResult(intent,REQUEST_PHONE_VERIFY);
					}
					else if (bindPwd==0){
						Intent intent = new Intent(AccountSettingActivity.this,VerficationPhoneWithPasswordActivity.class);
						startActivityForResult(intent,REQUEST_PASSWORD_VERIFY);
					}

				}
			});
		}

	}

	@Override
	protected void onResume() {
		// Reloads from preferences so that edits saved by EditUserInfoActivity or the verification
		// screens appear when this screen returns to the front.
		super.onResume();
		refreshUserInfo();
	}

	@Override
	public void onClick(View v) {
		// type 1 opens the editor for the nickname and type 2 for the qq value. Each also carries
		// the current value under its own key.
		switch (v.getId()) {
			case R.id.layout_nike_name:// 用户昵称 编辑
				Intent nickIntent = new Intent(AccountSettingActivity.this,EditUserInfoActivity.class);
				nickIntent.putExtra("type", 1);
				nickIntent.putExtra("nickname",nickName);
				startActivity(nickIntent);
				break;
			case R.id.layout_QQ:// QQ 编辑
				Intent qqIntent = new Intent(AccountSettingActivity.this,EditUserInfoActivity.class);
				qqIntent.putExtra("type", 2);
				qqIntent.putExtra("qq", qq);
				startActivity(qqIntent);
				break;
			case R.id.bt_quit:// 退出
				// Logout fires two server calls and waits for neither: this Rx call on the io
				// scheduler, and a RequestApi call below. The local session is then cleared and
				// the activity finishes without waiting for any response.
				UserApi.logoutApp(UserPrefs.getUserId(this), UserPrefs.getUserToken(this))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new DefaultSubscriber<String>(this) {
							@Override
							public void onSuccess(String s) {
								handleResult(s);
							}

							public void handleResult(String value) {
							}

							@Override
							public void onApiError(int errorCode, String errorMessage, Object t) {
								super.onApiError(errorCode, errorMessage, t);
							}
						});
					// Builds the second logout request from the raw PrefsUtil keys "userid" and
					// "user_token", with "" as the default when a key is missing.
					RequestLoginoutBean requestLoginoutBean = new RequestLoginoutBean();
					RequestLoginoutBean.DataEntity dataEntity = new RequestLoginoutBean.DataEntity();
					dataEntity.setUid((String)PrefsUtil.getValue(this, "userid",""));
					dataEntity.setToken((String)PrefsUtil.getValue(this, "user_token",""));
					requestLoginoutBean.setData(dataEntity);
					RequestApi requestApi = new RequestApi<>(2,"");
					try {
						// RequestApi receives the interface method by reflection. If getlogout is
						// renamed, NoSuchMethodException is only printed, and logout still goes on
						// locally.
						requestApi.request(this,"",false,
						RequestInterface.class, RequestInterface.class.getMethod("getlogout",RequestLoginoutBean.class),
						new RequestApi.RequestCallback<Object>() {
							@Override
							public void onSuccess(Object obj) {

							}

							@Override
							public void onFailure(String message, int errorCode) {
							}

							@Override
							public void onError() {
							}
						},requestLoginoutBean);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					}
					// Must come after both requests are built, because they read the user id and
					// token from the same preferences this call clears.
					UserPrefs.clearUserData(this);
					RefreshVideoEvent refreshVideoEvent = new RefreshVideoEvent();
					// Posted so that other screens listening on EventBus can refresh after the
					// user is logged out.
					EventBus.getDefault().post(refreshVideoEvent);
					exitActivity();
				break;
			case R.id.left_icon:
				finish();
				break;
			case R.id.right_icon:
				// One button toggles between modes by its label: the save label sends the update,
				// and the edit label switches the fields into edit mode.
				if ("保存".equals(editButton.getText())) {
					// Disabled while the request is in flight. It is re-enabled on the validation
					// failure path and in every callback: success, failure and error.
					editButton.setClickable(false);

					quitButton.setVisibility(View.VISIBLE);

					final RequestUpdateUserinfoBean requestUpdateUserInfo = new RequestUpdateUserinfoBean();
					RequestUpdateUserinfoBean.DataEntity dataEntity2 = new RequestUpdateUserinfoBean.DataEntity();
					dataEntity2.setToken(UserPrefs.getUserToken(this));
					dataEntity2.setUid(UserPrefs.getUserId(this));

					final String newNickname = nickNameText.getEditableText().toString().trim();
					// The nickname must be non-empty with a weighted length from 6 to 20
					// inclusive. For example, a weight of 5 or 21 is rejected with a toast, while
					// 6 and 20 pass.
					if ( TextUtils.isEmpty(newNickname) || UserPrefs.countChineseWeighted(newNickname) > 20 || UserPrefs.countChineseWeighted(newNickname) < 6) {
						editButton.setClickable(true);
						ToastUtil.show("请输入6到20个字符的昵称");
						return;
					}else {
						final String newQq = qqText.getEditableText().toString().trim();
						dataEntity2.setNickname(newNickname);
						// An empty qq value is sent as an empty string rather than left unset.
						if (TextUtils.isEmpty(newQq)){
							dataEntity2.setQq("");
						}else{
							dataEntity2.setQq(newQq);
						}
						// The other two account fields are always sent empty from this screen.
						dataEntity2.setWechat("");
						dataEntity2.setWeibo("");
						requestUpdateUserInfo.setData(dataEntity2);
						RequestApi requestApi2 = new RequestApi<>(2, "");
						try {
							requestApi2.request(this, "", false,
									RequestInterface.class, RequestInterface.class.getMethod("updateUserInfo", RequestUpdateUserinfoBean.class),
									new RequestApi.RequestCallback<Object>() {
										@Override
										public void onSuccess(Object obj) {
											editButton.setClickable(true);
											// Preferences are updated only on success, so a failed
											// save leaves the stored nickname and qq unchanged.
											// The next refreshUserInfo then shows the old values
											// again.
											UserPrefs.setUserNickname(AccountSettingActivity.this, newNickname);
											UserPrefs.setUserQqBind(AccountSettingActivity.this, newQq);
											editButton.setText("编辑");
											qqText.setEnabled(false);
											nickNameText.setEnabled(false);
										}

										@Override
										public void onFailure(String message, int errorCode) {
											editButton.setClickable(true);
										}

										@Override
										public void onError() {
											editButton.setClickable(true);
										}
									}, requestUpdateUserInfo);
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}

					}
				} else if ("编辑".equals(editButton.getText())) {
					// Entering edit mode hides the quit button, enables the fields, re-renders the
					// phone row from preferences and sets the button label to save.
					quitButton.setVisibility(View.INVISIBLE);
					qqText.setEnabled(true);
					String newNickname = nickNameText.getEditableText().toString().trim();
					nickNameText.setEnabled(true);
					editButton.setText("保存");
					String userPhone = UserPrefs.getUserPhone(this);
					if(!TextUtils.isEmpty(userPhone)){
						phoneText.setEnabled(false);
						phoneText.setTextColor(getResources().getColor(R.color.gray_666666));
						phoneText.setText(UserPrefs.getUserPhone(this));
					}else {
						phoneText.setText("绑定");
						phoneText.setTextColor(getResources().getColor(R.color.edit_comment_send));
						phoneText.setEnabled(true);
					}
					// Re-reads the bind flags and registers a new phone listener. It has the same
					// rules as initListener: 1 opens phone verification, 0 opens verification with
					// a password, and any other value does nothing.
					final int bindPhone = UserPrefs.getUserBindPhone(this);
					final int bindPwd = UserPrefs.getUserBindPwd(this);
					if(bindPhone == 0){
						phoneText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(bindPwd==1){
									Intent intent = new Intent(AccountSettingActivity.this,VerficationPhoneActivity.class);
									startActivityForResult(intent,REQUEST_PHONE_VERIFY);
								}
								else if (bindPwd==0){
									Intent intent = new Intent(AccountSettingActivity.this,VerficationPhoneWithPasswordActivity.class);
									startActivityForResult(intent,REQUEST_PASSWORD_VERIFY);
								}

							}
						});
					}

				}
				break;
			default:
				break;
		}

	}

	/**
	 * 退出本activity
	 */

	private void exitActivity() {
		finish();
	}

	/**
	 * 设置头像
	 */
	private void showAvatarDialog(String[] items) {
		// The first button opens the gallery and the second opens the camera. Either path ends in
		// onActivityResult and then cropImage.
		ShareDialog.showConfirmDialog(AccountSettingActivity.this, "更改头像", "相册选择OR拍照?", "相册", "拍照",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGallery();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openCamera();
					}
				});
	}

	/**
	 * 打开图库，获取相册图片
	 */
	private void openGallery() {
		// Asks for any openable image through a chooser. The chosen Uri comes back in
		// onActivityResult under REQUEST_PICK_IMAGE.
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(galleryIntent, "选择图片"), REQUEST_PICK_IMAGE);
	}

	/**
	 * 打开相机，拍照获取图片
	 */
	private void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes into the file Uri from createImageUri. That call returns null after a
		// toast when external storage is not mounted.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
		startActivityForResult(cameraIntent, REQUEST_PICK_IMAGE+1);
	}

	/**
	 * 创建临时图片存放路径
	 */
	private Uri createImageUri() {
		// Creates the portrait directory if needed, then names the file "sample_camera_" plus a
		// 14-digit second-resolution time stamp plus ".jpg". Two calls within the same second
		// produce the same name.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File portraitDir = new File(PORTRAIT_DIR);
			if (!portraitDir.exists()) {
				portraitDir.mkdirs();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date();
			String str = formatter.format(curDate);
			String imageName = "sample_camera_" + str + ".jpg";
			imagePath = PORTRAIT_DIR + imageName;
			imageFile = new File(imagePath);
			imageUri = Uri.fromFile(imageFile);
			// Kept apart from imageUri because the crop step reassigns imageUri.
			cameraUri = imageUri;
			
		} else {
			ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
			
		}
		return imageUri;
	}

	/**
	 * 根据图库图片uri发送裁剪图片头像的意图
	 */
	private void cropImage(Uri uri) {
		// Uses the crop intent action by its string name. The result code is REQUEST_PICK_IMAGE+2,
		// so with REQUEST_PICK_IMAGE at 0 it comes back as 2.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		
		//设置图片源的Uri以及类型
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			// On API 19 and above the source is converted to a file path, and the crop reads a
			// file Uri built from that path, or the original Uri when no path is found.
			String filePath = getFilePath(this,uri);
			// When getFilePath resolves a path, the crop reads a file Uri for it; otherwise the
			// original Uri is passed through.
			cropIntent.setDataAndType(filePath != null ? Uri.fromFile(new File(filePath)) : uri,"image/*");
		}else{
			cropIntent.setDataAndType(uri,"image/*");
		}
		
		//设置输出路径以及类型
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, createCropImageUri(uri));
		// The output goes to a new file from createCropImageUri, which also resets imagePath and
		// imageFile to that file before the crop runs.
		cropIntent.putExtra("crop", "true");
		//aspectX aspectY 是宽高的比例
		cropIntent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio together with outputX and outputY set to CROP_SIZE asks for a 200 by
		// 200 square, scaled up if the source is smaller.
		cropIntent.putExtra("aspectY", 1);
		//图片输出outputX outputY 是裁剪图片宽高
		cropIntent.putExtra("outputX",CROP_SIZE);
		cropIntent.putExtra("outputY",CROP_SIZE);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(cropIntent, REQUEST_PICK_IMAGE+2);
	}

	/**
	 * 创建保存临时裁剪图片的路径
	 */
	private Uri createCropImageUri(Uri uri) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			File portraitDir = new File(PORTRAIT_DIR);
			if (!portraitDir.exists()) {
				portraitDir.mkdirs();
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date();
			String str = formatter.format(curDate);
			
			// The extension is taken from the source Uri's path. When FileExtUtil returns an empty
			// value, "jpg" is used, giving a name like sample_portrait_ followed by the stamp and
			// ".jpg".
			String extension = FileExtUtil.getExtension(BitmapUtil.getPath(uri));
			
			String imageName = "sample_portrait_" + str+"."+ (TextUtils.isEmpty(extension) ? "jpg" : extension);
			imagePath = PORTRAIT_DIR + imageName;
			imageFile = new File(imagePath);
			imageUri = Uri.fromFile(imageFile);
		} else {
			ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		return imageUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled pick, photo, crop or verification leaves the
		// screen as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Both verification screens are expected to have stored the new phone in
				// preferences, and it is reread from there.
				case REQUEST_PASSWORD_VERIFY:
					phoneText.setTextColor(getResources().getColor(R.color.gray_666666));
					phoneText.setText(UserPrefs.getUserPhone(this));
					break;
				case REQUEST_PHONE_VERIFY:
					phoneText.setTextColor(getResources().getColor(R.color.gray_666666));
					phoneText.setText(UserPrefs.getUserPhone(this));
					break;
				case REQUEST_PICK_IMAGE://相册
					// The gallery result carries the picked image as the intent's data Uri.
					cropImage(data.getData());
					break;
				case REQUEST_PICK_IMAGE+1:// 拍照
					// The camera result is read from cameraUri instead of from data, because the
					// image was written to the EXTRA_OUTPUT file.
					cropImage(cameraUri);
					break;
				case REQUEST_PICK_IMAGE+2:// 裁剪图片之后
					// The upload happens only if the crop left a path and its file exists on disk;
					// otherwise a toast reports that the avatar could not be created.
					if (!TextUtils.isEmpty(imagePath) && imageFile.exists()) {
						uploadAvatar(UserPrefs.getUserId(this), UserPrefs.getUserToken(this), imageFile);
					} else {
						ToastUtil.show("头像生成失败");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * @param userId 用户id
	 * @param token 用户token
	 * @param file  用户头像文件
	 */
	private void uploadAvatar(String userId, String token, final File file) {
		
		// A separate Retrofit instance with the scalars converter is built here, so the response
		// body arrives as a raw String, which is then parsed by hand with JSONObject.
		RequestInterface requestInterface = new Retrofit.Builder()
				.addConverterFactory(ScalarsConverterFactory.create())
				.baseUrl("https://api.example/client/")
				.client(HttpClientProvider.get())
				.build()
				.create(RequestInterface.class);
		
		// The file is sent as the form part "avatar", with file name "avatar" and a null media
		// type, along with the user id and token.
		requestInterface.uploadPhoto(
				userId,
				token,
				MultipartBody.Part.createFormData("avatar", "avatar", RequestBody.create(null, file))
		).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				// An empty or null body is ignored. Otherwise only code 10000 counts as success,
				// and any other code shows the server's message as a toast. JSON errors are only
				// printed.
				if(response.body() != null && !TextUtils.isEmpty(response.body().toString())){
					try {
						JSONObject result = new JSONObject(response.body().toString());
						int code = result.getInt("code");
						String message = result.getString("message");
						// On success the "data" string is parsed again as JSON, and a non-empty
						// "avatar" URL in it is saved to preferences for the next refreshUserInfo.
						if(code == 10000){
							String data = result.getString("data");
							if (!TextUtils.isEmpty(data)) {
								String userAvatar = new JSONObject(data).getString("avatar");
								if(!TextUtils.isEmpty(userAvatar)){
									UserPrefs.setUserAvatar(AccountSettingActivity.this, userAvatar);
								}
							}
							// The preview is decoded from the local cropped file instead of being
							// loaded from the returned URL.
							portrait.setImageBitmap(BitmapUtil.decodeFile(file));
						}else{
							ToastUtil.show(message);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
			
			@Override
			public void onFailure(Call call, Throwable t) {
				// Network failures are only logged, and only when the throwable carries a
				// non-empty message; the user sees nothing.
				if(!TextUtils.isEmpty(t.getMessage())){
					Logger.e(t.getMessage().toString(),new Object[0]);
				}
			}
		});
	}
	
	
	//======获取文件绝对路径===========================
	
	/**
	 * 根据Uri获取文件path
	 */
	
	@SuppressLint("NewApi")
	public static String getFilePath(final Context context, final Uri uri) {
		// DocumentProvider
		String selection = null;
		// Resolves a Uri to a file path, or null. Document Uris are handled on API 19 and above,
		// plain content Uris are queried for _data, and file Uris give their path.
		String[] selectionArgs = null;
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, uri)) {
			String docId;
			// ExternalStorageProvider
			if (isExternalStorageDocument(uri)) {
				docId = DocumentsContract.getDocumentId(uri);
				// External storage document ids have the form volume:relative path. For example,
				// "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg".
				// Any other volume falls through to the final null.
				final String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				// DownloadsProvider
			} else if (isDownloadsDocument(uri)) {
				docId = DocumentsContract.getDocumentId(uri);
				// Download document ids are parsed as a number and appended to the public
				// downloads Uri. Non-numeric ids give null.
				if (TextUtils.isEmpty(docId) || !TextUtils.isDigitsOnly(docId)) {
					return null;
				}
				final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
				// MediaProvider
			} else if (isMediaDocument(uri)) {
				docId = DocumentsContract.getDocumentId(uri);
				// Media document ids have the form type:id. For example, "image:123" selects the
				// images table with _id=123. A type other than image, video or audio leaves
				// contentUri null for the query.
				final String[] split = docId.split(":");
				final String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				selection = "_id=?";
				selectionArgs = new String[] { split[1] };
				return getDataColumn(context, contentUri, selection, selectionArgs);
			}
		}
		// MediaStore
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Google Photos Uris carry the path in the last segment
			if (isGooglePhotosUri(uri))
				return uri.getLastPathSegment();
			// Any other content Uri is queried directly for its _data column.
			return getDataColumn(context, uri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Reached for schemes other than content and file, and for external storage documents on a
		// non-primary volume.
		return null;
	}
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is DownloadsProvider.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is MediaProvider.
	 */
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	/**
	 * Get the value of the data column for this Uri. This is useful for
	 * MediaStore Uris, and other file-based ContentProviders.
	 *
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The value of the _data column, which is typically a file path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Asks only for the _data column and returns its value from the first row, or null when
		// the cursor is null or empty. The finally block closes the cursor even on the early
		// return.
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null){
				if (cursor.moveToFirst()) {
					// Throws IllegalArgumentException if the provider's cursor has no _data
					// column, and nothing here catches it.
					final int column_index = cursor.getColumnIndexOrThrow(column);
					return cursor.getString(column_index);
				}
			}
				
				
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is Google Photos.
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
}
