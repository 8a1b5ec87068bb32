/*
 * Settings screen that routes each row tap to account settings, the address chooser, feedback,
 * cache clearing, the about page or an update check. Users who are not logged in are sent to login
 * instead of the account and address pages. The cache row shows the size of the picasso-cache
 * folder under the app cache directory in KB and clears that folder. The update check sends
 * version, user and push identifiers to a server. By the returned type it opens a forced or
 * optional download dialog, an install dialog for an archive already on external storage, or a
 * toast. The two dialogs share one layout and toggle its title, content and progress parts.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.UpdateBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.DownApkUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.SpringProgressView;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.orhanobut.logger.Logger;
import unnamed.AppUtils;
import unnamed.DiskFileUtil;
import unnamed.LoginNavigator;
import unnamed.PrefsUtil;
import unnamed.ToggleBean;
import unnamed.UserPrefs;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity {
    private ImageView leftIcon;
    private TextView titleView;
    private TextView cacheSizeView;

    /**
     * Points at the same folder that the clear-cache branch of onClick rebuilds; it is only read
     * here for the size shown at start.
     */
    private File picassoCacheDir;
    /**
     * Size in whole KB shown when the screen opens. It stays 0 when the folder does not exist, and
     * the clear-cache branch computes its own figure instead of updating it.
     */
    private long cacheSize;
    /**
     * Held in a field so the confirm listener inside the dialog can reach the same dialog to
     * replace its back-key handling and pass it to the downloader.
     */
    private CustomAlertDialog updateDialog;
    /**
     * Created once in initViews and used by the update dialog; the install dialog builds its own
     * DownApkUtil.
     */
    private DownApkUtil apkDownloader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews() {
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));

        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.center_icon);
        titleView.setTextColor(getResources().getColor(R.color.white_ffffff));
        titleView.setText("设置");

        findViewById(R.id.layout_settings).setOnClickListener(this);
        findViewById(R.id.layout_goods_ad).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_about_us).setOnClickListener(this);
        findViewById(R.id.layout_update).setOnClickListener(this);

        //缓存大小
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);

        apkDownloader = new DownApkUtil(SettingsActivity.this);
    }

    @Override
    public void initData() {
        picassoCacheDir = new File(getCacheDir() + "/picasso-cache");
        if (picassoCacheDir.exists()) {
            // Integer division truncates to whole KB. For example, 5,000 bytes shows as 4KB, and
            // anything under 1,024 bytes shows as 0KB.
            cacheSize = DiskFileUtil.getDirSize(picassoCacheDir) / 1024;
        }
        cacheSizeView.setText(cacheSize + "KB");
    }

    @Override
    public void onClick(View view) {
        // initViews registers this activity as the click listener for the back icon and all six
        // rows, so every tap lands in this switch.
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.layout_settings:
                //账号设置
                if (UserPrefs.isLoggedIn(SettingsActivity.this)) {
                    startActivity(new Intent(this, AccountSettingActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(SettingsActivity.this);
                }
                break;
            case R.id.layout_goods_ad:
                //收货地址
                if (UserPrefs.isLoggedIn(SettingsActivity.this)) {
                    Intent addrIntent = new Intent(this, ChooseAddressActivity.class);
                    // The totype extra is passed as the fixed string "11"; ChooseAddressActivity
                    // decides what it means.
                    addrIntent.putExtra("totype", "11");
                    startActivity(addrIntent);
                } else {
                    LoginNavigator.startLoginActivity(SettingsActivity.this);
                }
                break;
            case R.id.layout_feedback:
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.layout_clear_cache:
                //清除缓存
                File cacheDir = new File(getCacheDir() + "/picasso-cache");
                // A directory is removed recursively, and a plain file at that path is deleted; if
                // nothing exists there, nothing happens. An IOException is only logged, and the
                // size shown below then reflects whatever remains.
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    try {
                        DiskFileUtil.deleteRecursive(cacheDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (cacheDir.isFile()) {
                    cacheDir.delete();
                }
                // Measures again instead of assuming 0: if the folder still exists after deletion,
                // its remaining size is shown, otherwise 0KB.
                cacheSizeView.setText((cacheDir.exists() ? DiskFileUtil.getDirSize(cacheDir) / 1024 : 0) + "KB");
                break;
            case R.id.layout_update:
                //检查更新
                checkUpdate();
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request parameters, replacing a null user id, push registration id or token with
     * an empty string so every key is present. It then calls the getUpdate endpoint through
     * RequestApi, which receives the interface method by reflection. If RequestInterface has no
     * getUpdate(Map) method, the NoSuchMethodException is logged and no request is sent.
     */
    private void checkUpdate() {
        Map<String, String> map = new HashMap<>();
        map.put("code", "" + AppUtils.getVersionCode(SettingsActivity.this));
        map.put("channel", "AndRoid");
        map.put("uid", UserPrefs.getUserId(SettingsActivity.this) == null ? "" : UserPrefs.getUserId(SettingsActivity.this));
        map.put("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId);
        map.put("token", UserPrefs.getUserToken(SettingsActivity.this) == null ? "" : UserPrefs.getUserToken(SettingsActivity.this));

        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://data.app.example/");
        try {
            requestApi.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUpdate", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The result is cast to UpdateBean; a null result leaves the screen unchanged.
                    UpdateBean updateBean = (UpdateBean) data;
                    if (updateBean != null) {
                        // Type 2 is a forced update: a ToggleBean(true) event is posted on the
                        // default EventBus, and the update dialog opens in mode "1", which cannot
                        // be dismissed.
                        if (2 == updateBean.getType()) {
                            //强制更新
                            EventBus.getDefault().post(new ToggleBean(true));
                            final String content_qz = updateBean.getContent() == null ? "" : updateBean.getContent();
                            showUpdateDialog(updateBean.getAndroid_url(), "1", content_qz);
                        } else if (1 == updateBean.getType()) {
                            //升级
                            final String content = updateBean.getContent() == null ? "" : updateBean.getContent();
                            // Type 1 is an optional update. When the stored is_load preference is
                            // true, the install dialog for the archive on external storage is
                            // offered instead of a new download. Otherwise the dismissable mode
                            // "0" of the update dialog opens.
                            Boolean isLoad = (Boolean) PrefsUtil.getValue(SettingsActivity.this, "is_load", false);
                            if (isLoad) {
                                showInstallDialog(content);
                            } else {
                                showUpdateDialog(updateBean.getAndroid_url(), "0", content);
                            }
                        } else {
                            // Any other type means there is no update. update_time is reset to 0
                            // and is_load to false before the toast, so a later optional update
                            // goes to the download dialog again.
                            PrefsUtil.putValue(SettingsActivity.this, "update_time", 0l);
                            PrefsUtil.putValue(SettingsActivity.this, "is_load", false);
                            Toast.makeText(SettingsActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(String err, int stateCode) {

                }

                @Override
                public void onError() {

                }
            }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared update layout with its progress area hidden and the install title. Close
     * and cancel only dismiss it. Confirm installs w15.apk from the external storage root when
     * that file exists and passes isOwnPackageArchive, then dismisses the dialog either way.
     */
    private void showInstallDialog(final String content) {
        CustomAlertDialog installDialog = new CustomAlertDialog(SettingsActivity.this) {
            @Override
            public void initView(View view) {
                TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
                TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
                TextView btn_confirm = (TextView) view.findViewById(R.id.ok);
                ImageView updateClose = (ImageView) view.findViewById(R.id.update_close);
                SpringProgressView progressBar = (SpringProgressView) view.findViewById(R.id.progressbar);
                RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                TextView progressText = (TextView) view.findViewById(R.id.txt_progress);
                LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llyt_title);
                TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);

                llTitle.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                dialog_content.setVisibility(View.VISIBLE);

                if (content != null) {
                    dialog_content.setText(content);
                } else {
                    dialog_content.setText("");
                }

                dialog_title.setText("立即安装");

                updateClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        dismiss();
                    }
                });

                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //安装
                        File apkFile = new File(Environment.getExternalStorageDirectory(), "w15.apk");
                        // An archive that is missing or fails the package and signature check is
                        // skipped without any message. Otherwise a new DownApkUtil, separate from
                        // the apkDownloader field, runs the install.
                        if (apkFile != null && apkFile.exists() && isOwnPackageArchive(apkFile)) {
                            new DownApkUtil(SettingsActivity.this).installApk(Uri.fromFile(apkFile));
                        }
                        dismiss();
                    }
                });
            }
        };
        // Touches outside the dialog do not close it.
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.setLayoutID(R.layout.isupdate_dialog);
        installDialog.show();
    }

    /**
     * Returns true only when the archive parses, carries signatures, declares this app's package
     * name, and has signatures equal to the installed app's, element by element and in order.
     * Every other case returns false, including the installed package not being found.
     */
    private boolean isOwnPackageArchive(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return ownInfo.signatures != null && Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showUpdateDialog(final String url, final String updateType, final String content) {
        Logger.d("UpdateApk------showUpdateDialog---url=" + url, new Object[0]);

        // Assigned to the field before show(), so the confirm listener, which reads updateDialog
        // when clicked, refers to this same dialog.
        updateDialog = new CustomAlertDialog(SettingsActivity.this) {
            @Override
            public void initView(View view) {
                final TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
                final TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
                final TextView btn_confirm = (TextView) view.findViewById(R.id.ok);
                final ImageView updateClose = (ImageView) view.findViewById(R.id.update_close);
                final View lineView = view.findViewById(R.id.line_bottom);
                final SpringProgressView progressBar = (SpringProgressView) view.findViewById(R.id.progressbar);
                final LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.llyt_title);
                final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                final TextView progressText = (TextView) view.findViewById(R.id.txt_progress);
                final TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);

                llTitle.setVisibility(View.VISIBLE);
                dialog_content.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                dialog_title.setText("有新功能啦");
                dialog_content.setText(content);
                // Mode "1" (forced) hides cancel, the divider and the close icon, and makes close
                // unclickable, which leaves confirm as the only button.
                if ("1".equals(updateType)) {
                    btn_cancel.setVisibility(View.GONE);
                    lineView.setVisibility(View.INVISIBLE);
                    updateClose.setVisibility(View.INVISIBLE);
                    updateClose.setClickable(false);
                    setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Returning true consumes Back key events whose repeat count is 0, so
                            // an ordinary Back press does not dismiss the forced dialog.
                            return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
                        }
                    });
                } else {
                    btn_cancel.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    updateClose.setVisibility(View.VISIBLE);
                    updateClose.setClickable(true);
                }

                updateClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        dismiss();
                    }
                });

                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In forced mode the dialog turns into a progress view. The title row and
                        // content are hidden, the progress bar and text are shown, and the title
                        // switches to the downloading text. The dialog stays open while
                        // apkDownloader receives the progress views to update.
                        if ("1".equals(updateType)) {
                            //强更
                            llTitle.setVisibility(View.GONE);
                            dialog_content.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.VISIBLE);
                            updateClose.setVisibility(View.INVISIBLE);
                            updateClose.setClickable(false);
                            dialog_title.setText("正在下载中");

                            // 屏蔽返回键
                            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                    return keyCode == KeyEvent.KEYCODE_BACK
                                            && keyEvent.getRepeatCount() == 0;
                                }
                            });
                            //下载更新并在弹窗内显示进度
                            apkDownloader.download(false, url, progressLayout, progressBar, progressText, updateDialog);
                        } else {
                            //普通更新 直接下载
                            apkDownloader.download(true, url, null, null, null, updateDialog);
                            dismiss();
                        }
                    }
                });

            }
        };
        // Touches outside do not close the dialog in either mode.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setLayoutID(R.layout.isupdate_dialog);
        updateDialog.show();
    }
}
