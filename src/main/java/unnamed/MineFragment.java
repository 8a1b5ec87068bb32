/*
 * Shows the user's profile tab: the login state, avatar and name, the coin balance, and a grid of
 * menu rows that open other screens. onCreate measures the image cache before onCreateView binds
 * the views, so the size label can be filled in when the layout is built. onResume redraws the
 * header from stored preferences and, when logged in, asks the server for the current balance. One
 * onClick method routes every row, sending logged-out users to login for account rows. The update
 * row queries the server and shows either a download or an install dialog, and EventBus delivers
 * balance-change events between onCreate and onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.activity.AccountSettingActivity;
import com.a15w.android.activity.ChooseAddressActivity;
import com.a15w.android.activity.EventListActivity;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.MyAccountActivity;
import com.a15w.android.activity.MyGuessActivity;
import com.a15w.android.activity.PurchaseRecordsActivity;
import com.a15w.android.activity.TestA;
import com.a15w.android.activity.WinRecordActivity;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UpdateBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.util.DownApkUtil;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.SpringProgressView;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so that a single onClick can serve every row that initViews
 * registers, with the view id choosing the action.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView portraitImage;
    private TextView nickNameText;
    private TextView cacheSizeText;
    private TextView loginText;

    private View purchaseRecordLayout;
    private View winRecordLayout;
    private View receiveAddressLayout;
    private View accountSettingLayout;
    private View prizeActivityLayout;
    private View feedbackLayout;
    private View clearCacheLayout;
    private View updateLayout;
    private View aboutUsLayout;
    private TextView rechargeText;
    private RelativeLayout myAccountLayout;
    private RelativeLayout myGuessingLayout;
    private RelativeLayout marketLayout;
    private TextView accountMoneyText;
    private TextView myAccountText;

    /**
     * Cache directory found in onCreate; the clear-cache case builds its own local File for the
     * same path rather than using this field.
     */
    private File picassoCacheDir;
    /**
     * Cache size in whole kilobytes, found by integer division, so 1536 bytes shows as 1 and 1023
     * bytes as 0; it stays 0 when the directory does not exist.
     */
    private long cacheSizeKb;
    /**
     * Kept in a field because the anonymous ok listener inside the dialog refers to updateDialog,
     * to add a key listener and to pass it to the download.
     */
    private CustomAlertDialog updateDialog;
    /**
     * Created in initViews, so the update dialogs depend on the view having been built first.
     */
    private DownApkUtil downApkUtil;
    private boolean updateChecking = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so balance events reach this
        // fragment for its whole created lifetime.
        EventBus.getDefault().register(this);
        // Points at a "picasso-cache" subfolder of the app's private cache directory.
        picassoCacheDir = new File(getActivity().getCacheDir() + "/picasso-cache");
        if (picassoCacheDir.exists()) {
            // Measured here, before onCreateView, because initViews writes this value into the
            // size label.
            cacheSizeKb = FileUtil.getSize(picassoCacheDir) / 1024;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment machinery after
        // onCreateView returns.
        View view = inflater.inflate(R.layout.fragment_my_new, null);
        initViews(view);
        return view;
    }

    /**
     * Looks up the header views and registers this fragment as the click listener on each menu row
     * and on the recharge text, then shows the cache size and creates the download helper.
     */
    private void initViews(View view) {
        portraitImage = (ImageView) view.findViewById(R.id.iv_portaint);
        nickNameText = (TextView) view.findViewById(R.id.tv_nike_name);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_cache_size);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        purchaseRecordLayout = view.findViewById(R.id.layout_purchase_record);
        purchaseRecordLayout.setOnClickListener(this);

        winRecordLayout = view.findViewById(R.id.layout_win_record);
        winRecordLayout.setOnClickListener(this);

        receiveAddressLayout = view.findViewById(R.id.layout_receive_goods_address);
        receiveAddressLayout.setOnClickListener(this);

        accountMoneyText = (TextView) view.findViewById(R.id.tv_account_money);
        myAccountText = (TextView) view.findViewById(R.id.tv_my_account);

        rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(this);

        myAccountLayout = (RelativeLayout) view.findViewById(R.id.layout_my_account);
        myAccountLayout.setOnClickListener(this);

        myGuessingLayout = (RelativeLayout) view.findViewById(R.id.layout_my_guessing);
        myGuessingLayout.setOnClickListener(this);

        marketLayout = (RelativeLayout) view.findViewById(R.id.layout_market);
        marketLayout.setOnClickListener(this);

        accountSettingLayout = view.findViewById(R.id.layout_account_setting);
        accountSettingLayout.setOnClickListener(this);

        prizeActivityLayout = view.findViewById(R.id.layout_prize_activity);
        prizeActivityLayout.setOnClickListener(this);

        feedbackLayout = view.findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(this);

        clearCacheLayout = view.findViewById(R.id.layout_clear_cache);
        clearCacheLayout.setOnClickListener(this);

        updateLayout = view.findViewById(R.id.layout_update);
        updateLayout.setOnClickListener(this);

        aboutUsLayout = view.findViewById(R.id.layout_about_us);
        aboutUsLayout.setOnClickListener(this);

        // Shows the size measured in onCreate, for example 2,560,000 bytes becomes 2500 /
        // "2500KB".
        cacheSizeText.setText(cacheSizeKb + "KB");
        downApkUtil = new DownApkUtil(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, and not only at creation, makes the header reflect a login or logout
        // done in another activity once the user returns.
        refreshLoginState();
    }

    /**
     * Switches the header between its logged-in form (avatar, name, balance) and its logged-out
     * form (login prompt only), reading everything from UserPrefs.
     */
    private void refreshLoginState() {
        String avater = UserPrefs.getUserAvatar(getActivity());
        if (UserPrefs.isLoggedIn(getContext())) {
            loginText.setVisibility(View.GONE);
            portraitImage.setVisibility(View.VISIBLE);
            nickNameText.setVisibility(View.VISIBLE);
            // Loads the stored avatar URL into the portrait, passing the default head drawable for
            // both drawable arguments.
            PicassoImageLoader.loadWithOptions(portraitImage, avater,
                    R.drawable.me__image_head,
                    R.drawable.me__image_head, true);
            String nickname = UserPrefs.getUserNickname(getActivity());
            String phone = UserPrefs.getUserPhone(getActivity());
            String userEmail = UserPrefs.getUserEmail(getActivity());
            // The shown name falls back from nickname to phone to email; with no nickname but a
            // phone, the phone is shown, and with none of the three the label is cleared.
            if (!TextUtils.isEmpty(nickname)) {
                nickNameText.setText(nickname);
            } else if (!TextUtils.isEmpty(phone)) {
                nickNameText.setText(phone);
            } else if (!TextUtils.isEmpty(userEmail)) {
                nickNameText.setText(userEmail);
            } else {
                nickNameText.setText("");
            }
            myAccountText.setText("我的账户：");
            accountMoneyText.setVisibility(View.VISIBLE);
            String userMoney = UserPrefs.getUserMoney(getContext());
            // Shows the cached balance at once; loadUserMoney then asks the server and overwrites
            // this text if a newer value arrives.
            accountMoneyText.setText(MoneyFormatter.format(Double.parseDouble(userMoney)) + "竞币");
            loadUserMoney();
        } else {
            loginText.setVisibility(View.VISIBLE);
            portraitImage.setVisibility(View.GONE);
            nickNameText.setVisibility(View.GONE);
            myAccountText.setText("我的账户");
            accountMoneyText.setVisibility(View.GONE);
            // Set only in the logged-out branch; each resume while logged out replaces the
            // previous listener with a new one.
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginNavigator.startLoginActivity(getActivity());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that need an account all follow one pattern: when logged in, start the target
        // activity; otherwise open the login screen instead.
        switch (v.getId()) {
            case R.id.layout_feedback:
                // Opens the feedback screen, then registers an error callback that only writes the
                // error text and code to the debug log.
                FeedbackAPI.openFeedbackActivity();
                FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {

                    @Override
                    public void onError(Context context, String errMsg, ErrorCode errorCode) {
                        Log.d("grhreh", "addErrorCallback=" + errMsg + "---j=" + errorCode);
                    }
                });
                break;
            case R.id.layout_clear_cache:
                // Handles both a directory, which is deleted recursively, and a plain file at the
                // same path.
                File picassoCacheDir = new File(getActivity().getCacheDir() + "/picasso-cache");
                if (picassoCacheDir.exists() && picassoCacheDir.isDirectory()) {
                    try {
                        FileUtil.deleteDirectory(picassoCacheDir);
                    } catch (IOException e) {
                        // A failed deletion is only printed, and the size below is recomputed from
                        // whatever remains, so a partial deletion shows the leftover size.
                        e.printStackTrace();
                    }
                } else if (picassoCacheDir.isFile()) {
                    picassoCacheDir.delete();
                }
                // After a full deletion the path no longer exists and the label reads "0KB"; the
                // field is updated so later reads agree with the label.
                cacheSizeKb = picassoCacheDir.exists() ? FileUtil.getSize(picassoCacheDir) / 1024 : 0;
                cacheSizeText.setText(cacheSizeKb + "KB");
                break;
            case R.id.layout_update:
                checkUpdate();
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(getActivity(), TestA.class));
                break;
            case R.id.layout_account_setting:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), AccountSettingActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_prize_activity:
                startActivity(new Intent(getActivity(), EventListActivity.class));
                break;
            case R.id.layout_win_record:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getActivity(), WinRecordActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            // The account row and the recharge text share this branch, so both open the account
            // screen.
            case R.id.layout_my_account:
            case R.id.tv_recharge:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), MyAccountActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_my_guessing:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), MyGuessActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_market:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getContext(), H5GuessShopActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_purchase_record:
                if (UserPrefs.isLoggedIn(getContext())) {
                    startActivity(new Intent(getActivity(), PurchaseRecordsActivity.class));
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
            case R.id.layout_receive_goods_address:
                if (UserPrefs.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getActivity(), ChooseAddressActivity.class);
                    intent.putExtra("totype", "11");
                    startActivity(intent);
                } else {
                    LoginNavigator.startLoginActivity(getActivity());
                }
                break;
        }
    }

    /**
     * Builds the update request from the app version code, a fixed channel, and the user id, push
     * registration id and token, each replaced by an empty string when null; the server's type
     * field then picks a forced dialog, an optional dialog or a "latest version" toast.
     */
    private void checkUpdate() {

        /*==========更新===========*/
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("code", (AppUtils.getVersionCode(getActivity())) + "");
        requestMap.put("channel", "AndRoid");
        requestMap.put("uid", UserPrefs.getUserId(getActivity()) == null ? "" : UserPrefs.getUserId(getActivity()));
        requestMap.put("push", A15wApplication.registrationId == null ? "" : A15wApplication.registrationId);
        requestMap.put("token", UserPrefs.getUserToken(getActivity()) == null ? "" : UserPrefs.getUserToken(getActivity()));

        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://data.service.example/");
        try {
            // The interface method is looked up by name through reflection, so renaming getUpdate
            // or changing its parameter away from Map throws NoSuchMethodException; that exception
            // is only printed and no request is sent.
            requestApi.request(getActivity(), "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUpdate", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            UpdateBean updateBean = (UpdateBean) response;
                            if (updateBean != null) {
                                // Type 2 is a forced update: a ToggleBean(true) event is posted
                                // first, then the dialog opens in mode "1", which cannot be
                                // skipped.
                                if (2 == (updateBean.getType())) {//强制更新
                                    EventBus.getDefault().post(new ToggleBean(true));
                                    String describe = "";
                                    if (updateBean.getContent() != null) {
                                        describe = updateBean.getContent();
                                    }
                                    showUpdateDialog(updateBean.getAndroid_url(), "1", describe);

                                } else if (1 == (updateBean.getType())) {//可以跳过
                                    String describe = "";
                                    if (updateBean.getContent() != null) {
                                        describe = updateBean.getContent();
                                    }
                                    boolean update = (boolean) PrefsUtil.getValue(getActivity(), "is_load", false);
                                    if (update) {//为已下载
                                        showInstallDialog(describe);
                                    } else {
                                        showUpdateDialog(updateBean.getAndroid_url(), "0", describe);
                                    }

                                } else {//无更新
                                    // Any other type means no update, so the stored update time
                                    // and the downloaded flag are reset before the toast.
                                    PrefsUtil.putValue(getActivity(), "update_time", 0l);
                                    PrefsUtil.putValue(getActivity(), "is_load", false);

                                    Toast.makeText(getActivity(), "已经是最新版本了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Request failures are ignored, so the user gets no message when the check
                        // fails.
                        @Override
                        public void onFailure(String msg, int code) {
                        }

                        // Errors are ignored the same way and leave the screen unchanged.
                        @Override
                        public void onError() {
                        }
                    }, requestMap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the update dialog layout with the progress area hidden; ok installs the APK file
     * "w15.apk" from the root of external storage if it exists, and every button closes the
     * dialog.
     */
    private void showInstallDialog(final String describe) {

        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void initView(View view) {

                TextView title = (TextView) view.findViewById(R.id.dialog_title);
                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                TextView ok = (TextView) view.findViewById(R.id.ok);
                ImageView update_close = (ImageView) view.findViewById(R.id.update_close);
                SpringProgressView progress_bar = (SpringProgressView) view.findViewById(R.id.progressbar);
                RelativeLayout rlyt_progress = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                TextView txt_progress = (TextView) view.findViewById(R.id.txt_progress);

                LinearLayout llyt_title = (LinearLayout) view.findViewById(R.id.llyt_title);
                TextView content = (TextView) view.findViewById(R.id.dialog_content);

                llyt_title.setVisibility(View.VISIBLE);
                rlyt_progress.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                if (describe != null) {
                    content.setText(describe);
                } else {
                    content.setText("");
                }
                title.setText("立即安装");

                update_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//取消更新
                        dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //安装
                        File file = new File(Environment.getExternalStorageDirectory(), "w15.apk");
                        // When the file is missing, ok just closes the dialog and nothing is
                        // installed.
                        if (file != null && file.exists()) {//具备了安装的条件
                            DownApkUtil da = new DownApkUtil(MineFragment.this.getActivity());
                            da.installApk(Uri.fromFile(file));
                        }
                        dismiss();
                    }
                });

            }
        };
        // Touches outside do not close this dialog; its back key is not intercepted, unlike the
        // forced update dialog.
        customAlertDialog.setCanceledOnTouchOutside(false);
        customAlertDialog.setLayoutID(R.layout.isupdate_dialog);
        customAlertDialog.show();
    }

    /**
     * Builds the update prompt in the updateDialog field; a flage of "1" makes it a forced update
     * that the user cannot dismiss, and any other value allows skipping.
     */
    private void showUpdateDialog(final String url, final String flage, final String describe) {
        Logger.debug("UpdateApk------showUpdateDialog---url=" + url, new Object[0]);

        updateDialog = new CustomAlertDialog(getActivity()) {
            @Override
            public void initView(final View view) {

                final TextView title = (TextView) view.findViewById(R.id.dialog_title);
                TextView cancel = (TextView) view.findViewById(R.id.cancel);
                TextView ok = (TextView) view.findViewById(R.id.ok);
                final ImageView update_close = (ImageView) view.findViewById(R.id.update_close);
                View line_bottom = view.findViewById(R.id.line_bottom);
                final SpringProgressView progress_bar = (SpringProgressView) view.findViewById(R.id.progressbar);

                final LinearLayout llyt_title = (LinearLayout) view.findViewById(R.id.llyt_title);
                final RelativeLayout rlyt_progress = (RelativeLayout) view.findViewById(R.id.rlyt_progress);
                final TextView txt_progress = (TextView) view.findViewById(R.id.txt_progress);
                final TextView content = (TextView) view.findViewById(R.id.dialog_content);

                llyt_title.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                rlyt_progress.setVisibility(View.GONE);
                title.setText("有新功能啦");
                content.setText(describe);

                // Forced mode hides cancel and disables close, and the key listener consumes only
                // the first back event (repeat count 0), so a plain back press does not dismiss
                // the dialog.
                if ("1".equals(flage)) {
                    //强制更新
                    cancel.setVisibility(View.GONE);
                    line_bottom.setVisibility(View.INVISIBLE);
                    update_close.setVisibility(View.INVISIBLE);
                    update_close.setClickable(false);
                    this.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                } else {
                    //可以跳过
                    cancel.setVisibility(View.VISIBLE);
                    line_bottom.setVisibility(View.VISIBLE);
                    update_close.setVisibility(View.VISIBLE);
                    update_close.setClickable(true);
                }

                update_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//取消更新
                        dismiss();
                    }
                });

                // In forced mode ok turns the dialog into a progress view and downloads with false
                // and the progress views, keeping the dialog open; otherwise it downloads with
                // true and no progress views and closes the dialog at once.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {

                        if ("1".equals(flage)) {//强制更新
                            llyt_title.setVisibility(View.GONE);
                            content.setVisibility(View.GONE);
                            progress_bar.setVisibility(View.VISIBLE);
                            rlyt_progress.setVisibility(View.VISIBLE);
                            update_close.setVisibility(View.INVISIBLE);
                            update_close.setClickable(false);
                            title.setText("正在下载中");
                            // updateDialog is the same dialog as this, so this sets the back-key
                            // block again while the download runs.
                            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            // The dialog is passed along so the download helper receives it
                            // together with the progress views it updates.
                            downApkUtil.download(false, url, rlyt_progress, progress_bar, txt_progress, updateDialog);
                        } else {
                            downApkUtil.download(true, url, null, null, null, updateDialog);
                            dismiss();
                        }
                    }
                });


            }
        };
        // Same setup as the install dialog: no outside-touch cancel, and the shared layout is set
        // before showing.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setLayoutID(R.layout.isupdate_dialog);
        updateDialog.show();
    }


    /**
     * Asks the server for the user's balance using the stored uid and token (empty when null),
     * again finding the interface method getUserMoney by reflection; failures and errors are
     * ignored, so the cached balance stays on screen.
     */
    private void loadUserMoney() {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.service.example/client/");
        RequestUserMoneyBean bodyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        reMoneyBean.setUid(UserPrefs.getUserId(getContext()) == null ? "" : UserPrefs.getUserId(getContext()));
        reMoneyBean.setToken(UserPrefs.getUserToken(getContext()) == null ? "" : UserPrefs.getUserToken(getContext()));
        bodyBean.setData(reMoneyBean);
        try {
            requestApi.request(getContext(), "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // A null response leaves both the stored and the shown balance
                            // unchanged.
                            if (response == null) {
                                return;
                            }
                            UserMoneyBean userMoneyBean = (UserMoneyBean) response;
                            if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                                // Stored before it is displayed, so refreshLoginState and the
                                // balance event handler later read this newer value from
                                // preferences.
                                UserPrefs.setUserMoney(getContext(), userMoneyBean.getMoney());

                                // The money string is parsed as a double, formatted by
                                // MoneyFormatter and followed by the coin unit; for example "12.5"
                                // is parsed to 12.5 before formatting.
                                accountMoneyText.setText(MoneyFormatter.format(Double.parseDouble(userMoneyBean.getMoney())) + "竞币");
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, bodyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles BalanceUpdatedEvent by reading the balance already stored in preferences, without
     * asking the server; an empty stored value leaves the label as it was.
     */
    @Subscribe
    public void onEventMainThread(BalanceUpdatedEvent event) {
        String userMoney = UserPrefs.getUserMoney(getContext());
        if (!TextUtils.isEmpty(userMoney)) {
            accountMoneyText.setText(MoneyFormatter.format(Double.parseDouble(userMoney)) + "竞币");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
