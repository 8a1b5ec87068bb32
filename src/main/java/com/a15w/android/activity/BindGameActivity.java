/*
 * Binds a game role to the user. reloadData loads the server data; its first entry supplies the
 * server list, gameId and a logo image, which Picasso loads into logoTarget to stop the spinning
 * placeholder. The arrow opens a server picker that updates serverId and serverArea. Commit checks
 * that the player name is not empty, then sends it with the stored user id, token, nickname and
 * avatar. One specific API error code reveals a hint whose last two characters link to a complaint
 * page.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.GameServer;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;
import com.squareup.picasso.Target;
import unnamed.ServerListView;
import unnamed.ServerPickerDialog;
import unnamed.UserApi;
import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;

public class BindGameActivity extends BaseActivity {

    private Button commitButton;
    private EditText gameIdInput;
    private TextView serverNameText;
    private ImageView gameLogo;
    private ImageView arrowImage;
    /**
     * Servers of the first game entry; null until the server data arrives, and the picker opens
     * only when this holds at least one server.
     */
    private List<GameServer.ListBean.ServerBean> servers;
    private NetDialogUtil netDialog;
    /**
     * Used as the server if the user never picks one.
     */
    private String serverId = "1";
    /**
     * Null until the server data arrives; submitBind sends whatever is held at that moment.
     */
    private String gameId;
    private TextView errorText;
    private String bindErrorText;
    private String playerName;
    private String serverArea = "电信一";
    private SpannableString errorSpan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_game;
    }

    @Override
    public void initViews() {
        netDialog = new NetDialogUtil(this);
        errorText = (TextView) findViewById(R.id.tv_bind_error);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gameLogo = (ImageView) findViewById(R.id.iv_game_logo);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_bind);
        // The logo spins until its bitmap arrives in logoTarget.
        gameLogo.startAnimation(rotateAnimation);

        serverNameText = (TextView) findViewById(R.id.tv_name);
        arrowImage = (ImageView) findViewById(R.id.iv_three_point);
        // The arrow shows its pressed image while the picker is open. It is reset when a server is
        // chosen, when the picker calls showLoading, or at once when no servers are loaded.
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (servers != null && servers.size() > 0) {
                    arrowImage.setImageResource(R.drawable.click_xiala_button_4x);
                    ServerPickerDialog.showServerPicker(BindGameActivity.this, servers, new ServerListView() {
                        @Override
                        public void onServerSelected(GameServer.ListBean.ServerBean item) {
                            serverNameText.setText(item.getServerName());
                            serverId = item.getServerId();
                            serverArea = item.getServerArea();
                            arrowImage.setImageResource(R.drawable.xiala_button_4x);
                        }

                        @Override
                        public void showLoading() {
                            arrowImage.setImageResource(R.drawable.xiala_button_4x);
                        }
                    });
                } else {
                    arrowImage.setImageResource(R.drawable.xiala_button_4x);
                }
            }
        });

        gameIdInput = (EditText) findViewById(R.id.et_game_id);
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void reloadData() {
        // The hint text must be read before setupErrorLink, which builds the span from it.
        bindErrorText = getResources().getString(R.string.bind_error);
        requestGameInfo();
        setupErrorLink();
    }

    private void setupErrorLink() {
        errorSpan = new SpannableString(bindErrorText);
        // The span covers the last two characters, [n-2, n) for a text of length n; a text shorter
        // than 2 characters would make setSpan throw.
        errorSpan.setSpan(new ComplaintSpan(), bindErrorText.length() - 2, bindErrorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorText.setText(errorSpan);
        // A transparent highlight stops the link from flashing a background when tapped.
        errorText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpan.
        errorText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                // Only empty input is rejected; whitespace-only text is submitted.
                if (TextUtils.isEmpty(gameIdInput.getText())) {
                    Toast.makeText(this, "请输入游戏ID!", Toast.LENGTH_SHORT).show();
                    return;
                }
                playerName = gameIdInput.getText().toString();
                submitBind();
                break;
        }

    }

    private void requestGameInfo() {
        UserApi.getServerData(UserPrefs.getUserId(this), UserPrefs.getUserToken(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(this) {

                    @Override
                    public void onSuccess(Object o) {
                        GameServer gameServer = (GameServer) o;
                        onGameServer(gameServer);

                    }

                    // Only the first game entry is used; missing lists leave servers null, so the
                    // picker cannot open.
                    public void onGameServer(GameServer gameServer) {
                        if (gameServer != null) {
                            List<GameServer.ListBean> serverList = gameServer.getList();
                            if (serverList != null && serverList.size() > 0) {
                                GameServer.ListBean listBean = serverList.get(0);
                                if (listBean != null) {
                                    servers = listBean.getServer();
                                    gameId = listBean.getGame_id();
                                    Picasso.with(BindGameActivity.this).load(listBean.getImage()).into(logoTarget);
                                }
                            }
                        }
                    }

                    @Override
                    public void onApiError(int errorCode, String errorMessage, Object data) {
                        super.onApiError(errorCode, errorMessage, data);
                    }
                });
    }

    /**
     * Shows the loading overlay and disables the button so a second tap cannot send a duplicate
     * request. Every failure callback re-enables the button, and success closes the screen.
     */
    private void submitBind() {
        netDialog.showLoading();
        commitButton.setClickable(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(this));
        params.put("token", UserPrefs.getUserToken(this));
        params.put("game_id", gameId);
        params.put("serverId", serverId);
        params.put("playerName", playerName);
        params.put("nickname", UserPrefs.getUserNickname(this));
        params.put("avatar", UserPrefs.getUserAvatar(this));
        UserApi.registerGame(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(this) {

                    @Override
                    public void onSuccess(Object o) {
                        netDialog.dismissLoading();
                        Toast.makeText(BindGameActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                        finish();

                    }

                    @Override
                    public void onApiError(int errorCode, String errorMessage, Object data) {
                        super.onApiError(errorCode, errorMessage, data);
                        netDialog.dismissLoading();
                        commitButton.setClickable(true);
                        // Only this API error code reveals the complaint hint and relabels the
                        // button for a retry; other codes just re-enable the button.
                        if(errorCode == 20004){
                            errorText.setVisibility(View.VISIBLE);
                            commitButton.setText("重新绑定");
                        }
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        netDialog.dismissLoading();
                        commitButton.setClickable(true);
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        super.onNetError(throwable);
                        netDialog.dismissLoading();
                        commitButton.setClickable(true);
                    }

                    @Override
                    public void onParseError(Throwable throwable) {
                        super.onParseError(throwable);
                        netDialog.dismissLoading();
                        commitButton.setClickable(true);
                    }
                });
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local target
     * could be collected before the load completes. A failed load leaves the logo spinning.
     */
    private Target logoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                //图标加载完成，停止旋转动画
                gameLogo.setBackgroundResource(0);
                gameLogo.clearAnimation();
                gameLogo.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Click target for the last two characters of the hint; it opens H5RuleActivity with a title
     * and a complaint page URL as extras.
     */
    class ComplaintSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent complaintIntent=new Intent(BindGameActivity.this,H5RuleActivity.class);
            complaintIntent.putExtra("title","账号申诉");
            complaintIntent.putExtra("url","https://data.example/app/v1/complain");
            startActivity(complaintIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the yellow color, underlined, instead of the default link style.
            ds.setColor(getResources().getColor(R.color.yellow_fedc2f));
            ds.setUnderlineText(true);
        }
    }
}
