/*
 * Builds the profile tab: a header that shows the logged-in user or a login prompt, buttons that
 * open record, address, settings, event and about screens, and a row that shows and clears the
 * image cache directory. The buttons and rows use this fragment as their click listener, and
 * onClick opens the login screen in place of four of them when no user is logged in. An update
 * path goes from showUpdateDialog to downloadApk, which streams the file to external storage while
 * a progress handler drives the dialog's bar. When the handler sees the download finish,
 * hasOwnSignature checks the file against the app's own signing certificates, and installApk then
 * hands it to the installer or asks for a manual install. refreshLoginState runs on each bind and
 * on each resume.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.activity.AboutUsActivity;
import com.a15w.android.activity.AccountSettingActivity;
import com.a15w.android.activity.ChooseAddressActivity;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.WinRecordActivity;
import com.a15w.android.net.DownloadApi;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.SpringProgressView;
import com.orhanobut.logger.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 我的
 */

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout accountSettingLayout, headLayout, aboutLayout, cleanCacheLayout,
            feedbackLayout, updatesLayout, topLayout, prizeLayout;
    private Button receiveAddressButton;
    private TextView cacheSizeText, signInText;
    /**
     * Measured in onCreate and again after each clean, and 0 when the directory is missing. The division
     * truncates, so 2,560 becomes 2.
     */
    private long cacheSizeKb;
    /**
     * Set in onCreate to the picasso-cache folder under the app cache directory. The clean branch
     * rebuilds the same path in a local variable.
     */
    private File cacheDir;

    private ImageView portrait;
    private String defaultPortraitUrl = "http://imgsrc.baidu" +
            ".com/forum/pic/item/f856e782b9014a90e564ec53a9773912b21bee4c.jpg";
    private Button purchaseRecordButton, winningRecordButton;
    /**
     * When non-null, onCreateView reuses this view instead of inflating and binding a new one.
     */
    private View cachedView;

    private boolean hasPendingUpdate;

    File apkFile;
    /**
     * Kept in a field so that the download callbacks can dismiss the dialog after showUpdateDialog
     * has returned.
     */
    CustomAlertDialog updateDialog;
    /**
     * Once set, later done reports skip the dismiss-and-install branch for the life of this
     * fragment.
     */
    private boolean downloadFinished = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheDir = new File(getActivity().getCacheDir() + "/picasso-cache");
        if (cacheDir.exists()) {
            // FileUtils.sizeOf adds up the sizes in bytes of all files under the directory.
            cacheSizeKb = FileUtils.sizeOf(cacheDir) / 1024;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (cachedView != null) {
            // A view can have only one parent, so the reused view is detached from its previous
            // container before it is returned. Binding is skipped because its references and
            // listeners are already set.
            ViewParent parent = cachedView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(cachedView);
            }
            view = cachedView;
        } else {
            view = inflater.inflate(R.layout.fragment_my, null);
            bindViews(view);
        }
        return view;
    }

    public void bindViews(View view) {
        accountSettingLayout = (RelativeLayout) view.findViewById(R.id.layout_account_setting);
        accountSettingLayout.setOnClickListener(this);
        receiveAddressButton = (Button) view.findViewById(R.id.tv_receive_goods_address);
        receiveAddressButton.setOnClickListener(this);
        headLayout = (RelativeLayout) view.findViewById(R.id.rlyt_head);
        purchaseRecordButton = (Button) view.findViewById(R.id.tv_purchase_record);
        purchaseRecordButton.setOnClickListener(this);
        winningRecordButton = (Button) view.findViewById(R.id.tv_winning_record);
        winningRecordButton.setOnClickListener(this);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.layout_me_ic_about);
        aboutLayout.setOnClickListener(this);

        cleanCacheLayout = (RelativeLayout) view.findViewById(R.id.layout_my_me_ic_clean);
        cleanCacheLayout.setOnClickListener(this);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_my_me_ic_clean);
        // Shows the last measured size. The clean branch updates both the label and this
        // field.
        cacheSizeText.setText(cacheSizeKb + "KB");

        portrait = (ImageView) view.findViewById(R.id.iv_portaint);
        signInText = (TextView) view.findViewById(R.id.tv_sign_in);
        topLayout = (RelativeLayout) view.findViewById(R.id.layout_my_top);
        // Must come after the lookups of portrait, signInText and headLayout, because it writes to
        // all three.
        refreshLoginState();

        feedbackLayout = (RelativeLayout) view.findViewById(R.id.layout_my_feed_back);
        feedbackLayout.setOnClickListener(this);

        updatesLayout = (RelativeLayout) view.findViewById(R.id.layout_my_me_ic_updates);
        updatesLayout.setOnClickListener(this);

        prizeLayout = (RelativeLayout) view.findViewById(R.id.layout_prize_activity);
        prizeLayout.setOnClickListener(this);

    }

    /**
     * The label falls back from nickname to phone to email and takes the first non-empty one. A
     * user with no nickname but with a phone and an email sees the phone. If all three are empty,
     * the label is blank.
     */
    private void refreshLoginState() {
        String url = UserPrefs.getUserAvatar(getActivity());
        if (UserPrefs.isLoggedIn(getContext())) {
            PicassoImageLoader.loadImageWithDimenRes(null, portrait, url,
                    R.dimen.my_portaint, R.dimen.my_portaint, true, R.drawable.me__image_head, R.drawable.me__image_head);
            // The header does not respond to taps while a user is logged in.
            headLayout.setClickable(false);
            String nickname = UserPrefs.getUserNickname(getActivity());
            String phone = UserPrefs.getUserPhone(getActivity());
            String email = UserPrefs.getUserEmail(getActivity());
            if (!TextUtils.isEmpty(nickname)) {
                signInText.setText(nickname);
            } else if (!TextUtils.isEmpty(phone)) {
                signInText.setText(phone);
            } else if (!TextUtils.isEmpty(email)) {
                signInText.setText(email);
            } else {
                signInText.setText("");
            }
        } else {
            portrait.setImageResource(R.drawable.me__image_head);
            signInText.setText("立即登录");
            headLayout.setClickable(true);
            // Set on each logged-out refresh, replacing any earlier listener, so tapping the
            // header opens the login screen.
            headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginNavigator.startLoginActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The purchase record, winning record, address and account setting entries require a login
        // and otherwise open the login screen. The event list and about entries open directly.
        switch (v.getId()) {
            case R.id.tv_purchase_record:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getActivity(), PurchaseRecordsActivity.class));
                } else {
                    LoginNavigator
                            .startLoginActivity(getActivity());
                }
                break;
            case R.id.tv_winning_record:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getActivity(), WinRecordActivity.class));
                } else {
                    LoginNavigator
                            .startLoginActivity(getActivity());
                }
                break;
            case R.id.tv_receive_goods_address:
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getActivity(), ChooseAddressActivity.class);
                    intent.putExtra("totype", "11");
                    startActivity(intent);
                } else {
                    LoginNavigator
                            .startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_account_setting:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), AccountSettingActivity.class));
                } else {
                    LoginNavigator
                            .startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_prize_activity:
                startActivity(new Intent(getActivity(), EventListActivity.class));
                break;
            // A directory has its contents deleted by FileUtils.cleanDirectory, and a plain file at that path is
            // deleted. The label then shows the size that remains afterwards.
            case R.id.layout_my_me_ic_clean:
                File cacheDir = new File(getActivity().getCacheDir() + "/picasso-cache");
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    try {
                        FileUtils.cleanDirectory(cacheDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (cacheDir.isFile()) {
                    cacheDir.delete();
                }
                cacheSizeKb = cacheDir.exists() ? FileUtils.sizeOf(cacheDir) / 1024 : 0;
                cacheSizeText.setText(cacheSizeKb + "KB");
                break;
            case R.id.layout_me_ic_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * content is shown as given. The dialog stays open until a close, a cancel, or the end or
     * failure of the download dismisses it.
     */
    private void showUpdateDialog(final String url, final String isForceUpdate, final String content) {
        Logger.d("UpdateApk------showUpdateDialog---url=" + url, new Object[0]);
        updateDialog = new CustomAlertDialog(getActivity()) {

            @Override
            public void initView(View view) {
                final TextView tv = (TextView) view.findViewById(R.id.dialog_title);
                TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
                TextView tvOk = (TextView) view.findViewById(R.id.ok);
                final ImageView ivClose = (ImageView) view.findViewById(R.id.update_close);
                final View lineBottom = view.findViewById(R.id.line_bottom);
                final SpringProgressView imageView = (SpringProgressView) view.findViewById
                        (R.id.progressbar);
                final LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llyt_title);
                final RelativeLayout progress = (RelativeLayout) view.findViewById
                        (R.id.rlyt_progress);
                final TextView tvProgress = (TextView) view.findViewById(R.id.txt_progress);
                final TextView contentText = (TextView) view.findViewById(R.id.dialog_content);
                llContent.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                tv.setText("有新功能啦");
                contentText.setText(content);
                // Uses "1".equals, so a null flag counts as not forced. In forced mode the cancel
                // button and close icon are hidden, which leaves OK as the only way on.
                if ("1".equals(isForceUpdate)) {
                    tvCancel.setVisibility(View.GONE);
                    lineBottom.setVisibility(View.INVISIBLE);
                    ivClose.setVisibility(View.INVISIBLE);
                    ivClose.setClickable(false);
                    // Returning true for the first Back press consumes it, so Back does not close
                    // a forced dialog.
                    setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent
                                event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==
                                    0) {
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    tvCancel.setVisibility(View.VISIBLE);
                    lineBottom.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.VISIBLE);
                    ivClose.setClickable(true);
                }
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the same dialog into download mode: the text is hidden, the
                        // progress area is shown, the close icon is removed, and Back is blocked
                        // in either mode. The dialog then stays until the progress handler or a
                        // failure dismisses it.
                        llContent.setVisibility(View.GONE);
                        contentText.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.VISIBLE);
                        ivClose.setVisibility(View.INVISIBLE);
                        ivClose.setClickable(false);
                        tv.setText("正在下载中");
                        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent
                                    event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==
                                        0) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        //下载apk
                        downloadApk("https://download.example/", url, progress, imageView,
                                tvProgress);
                    }
                });
            }
        };
        // Taps outside the dialog do not close it in either mode.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setLayoutID(R.layout.isupdate_dialog);
        updateDialog.show();
    }

    /**
     * 下载应用更新文件*
     */
    public void downloadApk(String endpoint, String url, final RelativeLayout relativeLayout,
                            final SpringProgressView imageView, final TextView tvProgress) {
        // The client comes from ProgressHelper.addProgress applied to HttpClientProvider's
        // builder. The progress handler below is registered with the same ProgressHelper before
        // the call is enqueued.
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(endpoint)
                .client(ProgressHelper.
                        addProgress(HttpClientProvider.builder()).build()).build();
        final DownloadApi retrofit = retrofitBuilder.create(DownloadApi.class);
        // The handler passed to ProgressHelper.setProgressHandler gets the byte counts and a done flag. Its first branch only
        // updates UI when a progress container was given.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long currentBytes, long contentLength, boolean done) {
                if (relativeLayout != null) {
                    // Byte counts become whole kilobytes for the bar. For example, 2,048,000 total
                    // and 512,000 read give a maximum of 2000 and a current value of 500. The
                    // label shows 100 × 512,000 / 2,048,000 = 25%. A zero or unknown length shows
                    // 0%.
                    int totalKB = (int) (contentLength / 1024);
                    int currentKB = (int) (currentBytes / 1024);
                    int fileSize = totalKB;
                    imageView.setMaxCount(fileSize);
                    imageView.setCurrentCount(currentKB);
                    String progress = String.format("%d%%", contentLength > 0 ? ((100 * currentBytes) / contentLength) : 0);
                    tvProgress.setText(progress);
                    if (done && !downloadFinished) {
                        try {
                            // Waits 300 ms before writing 100% and closing the dialog. An
                            // interrupt jumps to the catch and skips the label, the dismiss and
                            // the install.
                            Thread.sleep(300);
                            tvProgress.setText("100%");
                            updateDialog.dismiss();
                            downloadFinished = true;
                            File apkFile = new File(Environment.getExternalStorageDirectory
                                    (), "w15.apk");
                            if (apkFile != null && apkFile.exists()) {
                                // The file is installed only when its package name and set of
                                // signers match this app's; otherwise the downloaded file is
                                // deleted.
                                if (hasOwnSignature(apkFile)) {
                                    installApk(Uri.fromFile(apkFile));
                                } else {
                                    apkFile.delete();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Without a progress container, each progress report only sets the is_load
                    // preference to true.
                    PrefsUtil.putValue(getActivity(), "is_load", true);
                }
            }
        });

        // Copies the body in 1 KB chunks to w15.apk in external storage, which is the same file
        // the progress handler installs. FileOutputStream truncates an existing file, so an
        // earlier download is overwritten from the start.
        retrofit.retrofitDownload(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // With a null response or body, nothing is written and the dialog is not
                    // dismissed here.
                    if (response != null && response.body() != null) {
                        inputStream = response.body().byteStream();
                        File file = new File(Environment.getExternalStorageDirectory(), "w15.apk");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        fos = new FileOutputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                            fos.flush();
                        }

                        fos.close();
                        bis.close();
                        inputStream.close();

                    }
                } catch (Exception exception) {
                    // On any error the dialog is closed and the partly written file is deleted.
                    exception.printStackTrace();
                    updateDialog.dismiss();
                    IOUtils.closeQuietly(fos);
                    new File(Environment.getExternalStorageDirectory(), "w15.apk").delete();
                } finally {
                    // closeQuietly ignores null and exceptions, so these calls close streams left
                    // open when an exception skipped the explicit closes, and are no-ops after a
                    // normal close.
                    IOUtils.closeQuietly(fos);
                    IOUtils.closeQuietly(inputStream);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure closes the dialog and shows a short toast; onResponse did
                // not run, so no file was written.
                updateDialog.dismiss();
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the archive's package name and signers without installing it. A missing or unparsable
     * archive, an archive with no signers, or a different package name returns false, as does a
     * failed lookup of this app's own info. The two signer arrays are compared as sets, so order
     * is ignored and the sets must be equal, not just overlap.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return own.signatures != null && new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * API 23以下直接调起安装，否则提示手动安装
     */
    private void installApk(Uri url) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("application/vnd.android.package-archive");
            intent.setData(url);
            // setType clears any data and setData clears any type, so only this final
            // setDataAndType leaves both the file Uri and the package-archive type on the intent.
            intent.setDataAndType(url, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "下载完成，请手动安装", Toast.LENGTH_SHORT).show();
        }
        // Both preferences are reset in either branch, after the installer is launched or the
        // toast is shown.
        PrefsUtil.putValue(getActivity(), "update_time", 0L);
        PrefsUtil.putValue(getActivity(), "is_load", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("TabFragment5");
        // Refreshing here updates the header when the user comes back from the login screen or
        // account settings.
        refreshLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TabFragment5");
    }
}
