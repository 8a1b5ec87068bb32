/*
 * Lets the user pick a coin stake for one guess, shows the estimated return, and then either
 * places the bet or sends the user to buy coins. Match data arrives as intent extras in initView.
 * The preset number tiles (NumberPickListener) and the custom EditText (touch listener, text
 * watcher, selectOtherNumber) all write the shared betAmount and recompute betState against
 * balance. balance is read from UserPrefs and refreshed by fetchUserMoney. onClick reads betState
 * to choose between submitGuess and the coin shop page, and the EventBus register in onCreate and
 * unregister in onDestroy bracket the CheckBean subscription.
 */
package com.a15w.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.ApiConstants;
import unnamed.AppApi;
import unnamed.BalanceUpdatedEvent;
import rx.schedulers.Schedulers;
import unnamed.LoginNavigator;
import unnamed.MoneyFormatter;
import unnamed.ScreenUtil;
import unnamed.StringUtils;
import unnamed.CheckBean;
import unnamed.UserPrefs;

public class GuessMoneyActivity extends BaseActivity {

    private TextView balanceText;
    private TextView matchButton;
    private TextView descText;
    /**
     * Custom stake field; its text is capped at 1000, and a leading zero clears it.
     */
    private EditText otherNumberEdit;

    private int betState;   //0表示竞币充足，1表示竞币不足
    private int betAmount;  //投注数
    /**
     * A double compared directly with the int betAmount; it stays 0.0 when no usable balance is
     * stored, so any positive stake then counts as too much.
     */
    private double balance;     //现有竞币数

    /**
     * Shop page opened when coins are short; nothing opens if it is missing or invalid.
     */
    private String coinUrl;
    private String guessType;
    private String teamName;
    private double odds;
    /**
     * True once the custom field was touched and false after a preset tile is tapped; onClick
     * re-reads the field only in the true case.
     */
    private boolean customInputSelected;
    private String gameId;
    private String childId;
    /**
     * Cleared while a bet request is in flight so repeated taps do not send it twice, and set back
     * in the success and error callbacks.
     */
    private boolean canSubmit = true;
    /**
     * The same object as this activity, kept for use inside the anonymous callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; needed for the CheckBean subscriber below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guess_money;
    }

    @Override
    public void initView() {
        context = this;
        coinUrl = getIntent().getStringExtra("coinUrl");
        guessType = getIntent().getStringExtra("guessType");
        teamName = getIntent().getStringExtra("teamName");
        // A missing odds extra gives 0, which then feeds every estimate and the success dialog.
        odds = getIntent().getDoubleExtra("odds", 0);
        gameId = getIntent().getStringExtra("gameId");
        childId = getIntent().getStringExtra("childId");

        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.black_242424));
        ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerIcon = (TextView) findViewById(R.id.center_icon);
        centerIcon.setText("选择竞币金额");
        centerIcon.setTextColor(getResources().getColor(R.color.white_ffffff));
        TextView rightIcon = (TextView) findViewById(R.id.right_icon);
        rightIcon.setText("规则");
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuessMoneyActivity.this, H5RuleActivity.class);
                intent.putExtra("title", "竞猜规则");
                intent.putExtra("url", "https://api.example/client/app/static/html/betrule.html");
                startActivity(intent);
            }
        });

        TextView guessNameTv = (TextView) findViewById(R.id.guess_name);
        guessNameTv.setText(teamName);
        TextView guessOddsTv = (TextView) findViewById(R.id.guess_odds);
        guessOddsTv.setText(String.valueOf(odds));

        LinearLayout line1 = (LinearLayout) findViewById(R.id.number_line1);
        LinearLayout line2 = (LinearLayout) findViewById(R.id.number_line2);
        for (int i = 0; i < line1.getChildCount(); i++) {
            TextView tv = (TextView) line1.getChildAt(i);
            tv.setOnClickListener(new NumberPickListener());
        }
        // The last child of line2 is left out, so only the tiles before it get listeners; the
        // restyling loops in NumberPickListener and selectOtherNumber skip it the same way.
        for (int i = 0; i < line2.getChildCount() - 1; i++) {
            TextView tv = (TextView) line2.getChildAt(i);
            tv.setOnClickListener(new NumberPickListener());
        }
        matchButton = (TextView) findViewById(R.id.guess_match_tv);
        // Clicks land in this class's onClick override below.
        matchButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.my_balance_tv);
        descText = (TextView) findViewById(R.id.guess_des);
        // Without a valid stored value, balance keeps its default 0.0 while the label shows 0.
        String userMoney = UserPrefs.getUserMoney(context);
        if (StringUtils.isValid(userMoney)) {
            balance = Double.parseDouble(userMoney);
            balanceText.setText(MoneyFormatter.format(balance) + "竞币");
        } else {
            balanceText.setText("0竞币");
        }
        otherNumberEdit = (EditText) findViewById(R.id.guess_other_number);
        otherNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Runs on every touch event; returning false lets the EditText handle the touch
                // itself, so it still takes focus and shows its cursor.
                selectOtherNumber();
                return false;
            }
        });
        otherNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // A leading zero empties the field; that setText re-enters this watcher with empty
                // text, which takes the last branch and shows 0 in the estimate.
                if (content.startsWith("0")) {
                    otherNumberEdit.setText("");
                    betAmount = 0;
                } else if (StringUtils.isValid(content)) {
                    int contentNum = Integer.parseInt(content);
                    // Example: typing 1500 rewrites the text to 1000, and the nested watcher call
                    // accepts 1000 as is. The cursor goes after its four digits and betAmount
                    // becomes 1000; with a balance of 200 the button then asks to get coins.
                    if (contentNum > 1000) {
                        otherNumberEdit.setText("1000");
                        otherNumberEdit.setSelection(4);
                        betAmount = 1000;
                    } else {
                        betAmount = contentNum;
                    }

                    if (betAmount > balance) {
                        betState = 1;
                        matchButton.setText("获取竞币");
                    } else {
                        betState = 0;
                        matchButton.setText("立即竞猜");
                    }
                    updateEstimate(betAmount);
                } else {
                    descText.setText("0 竞币");
                    betAmount = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Default stake of 10 before any pick, with its state and estimate computed the same way
        // as after a tile tap.
        betAmount = 10;
        if (betAmount > balance) {
            betState = 1;
            matchButton.setText("获取竞币");
        } else {
            betState = 0;
            matchButton.setText("立即竞猜");
        }
        updateEstimate(betAmount);
    }

    /**
     * Handles a tap on a preset tile: every tile and the custom field return to the plain frame at
     * 45 dp, the tapped tile turns yellow, and its label becomes the stake. The custom field's
     * text is kept, but customInputSelected becomes false, so onClick uses betAmount instead.
     */
    class NumberPickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LinearLayout line1 = (LinearLayout) findViewById(R.id.number_line1);
            LinearLayout line2 = (LinearLayout) findViewById(R.id.number_line2);
            for (int i = 0; i < line1.getChildCount(); i++) {
                TextView tv = (TextView) line1.getChildAt(i);
                tv.setBackgroundResource(R.drawable.black_kuang);
                tv.setTextColor(context.getResources().getColor(R.color.gray_666666));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(45);
                tv.setLayoutParams(lp);
            }
            for (int i = 0; i < line2.getChildCount() - 1; i++) {
                TextView tv = (TextView) line2.getChildAt(i);
                tv.setBackgroundResource(R.drawable.black_kuang);
                tv.setTextColor(context.getResources().getColor(R.color.gray_666666));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(45);
                tv.setLayoutParams(lp);
            }
            LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) otherNumberEdit.getLayoutParams();
            lp0.height = ScreenUtil.dpToPx(45);
            otherNumberEdit.setLayoutParams(lp0);
            otherNumberEdit.setBackgroundResource(R.drawable.black_kuang);
            TextView seletedTv = (TextView) v;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seletedTv.getLayoutParams();
            lp.height = ScreenUtil.dpToPx(45);
            seletedTv.setLayoutParams(lp);
            seletedTv.setBackgroundResource(R.drawable.yellow_kuang);
            seletedTv.setTextColor(context.getResources().getColor(R.color.yellow_fbc60e));
            seletedTv.requestFocus();
            customInputSelected = false;
            String numText = seletedTv.getText().toString();
            // The tile's label is read directly by parseInt, so it has to be a whole number; for
            // example, a tile showing 50 sets betAmount to 50.
            betAmount = Integer.parseInt(numText);
            if (betAmount > balance) {
                betState = 1;
                matchButton.setText("获取竞币");
            } else {
                betState = 0;
                matchButton.setText("立即竞猜");
            }
            updateEstimate(betAmount);
        }
    }

    /**
     * fetchUserMoney's callback updates balance, its text and betState. The comparison here
     * uses the balance held right now.
     */
    public void refreshState() {
        fetchUserMoney();
        if (betAmount > balance) {
            betState = 1;
            matchButton.setText("获取竞币");
        } else {
            betState = 0;
            matchButton.setText("立即竞猜");
        }
    }

    /**
     * Within this class, only selectOtherNumber calls this, with true.
     */
    public void setCursorVisible(boolean visable) {
        otherNumberEdit.setCursorVisible(visable);
    }

    /**
     * Sends the stake, guess type, game id and child id to AppApi.placeGuessBet along with the
     * stored user id and token. The request runs on the io scheduler, and its result is delivered
     * on the main thread, where the dialogs and views may be touched.
     */
    private void submitGuess() {
        canSubmit = false;
        final LoadingDialog loadingDialog = new LoadingDialog(context, true);
        loadingDialog.show();

        AppApi.placeGuessBet(UserPrefs.getUserId(context), UserPrefs.getUserToken(context),
                guessType, gameId, childId, String.valueOf(betAmount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>(context) {
                    @Override
                    public void onSuccess(String s) {
                        loadingDialog.dismiss();
                        // The balance is refetched so the label and the stored value follow the
                        // server after the bet; the success dialog then ends the screen when
                        // dismissed.
                        fetchUserMoney();
                        canSubmit = true;

                        showGuessSuccessDialog(teamName, odds);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first for the subscriber's default handling, then the
                        // gate and the loading dialog are released.
                        super.onError(e);
                        canSubmit = true;
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onApiError(int status, String msg, Object data) {
                        super.onApiError(status, msg, data);

                        // Statuses 10009 and 10010 send the user to the login screen after the
                        // default handling.
                        if (status == 10009 || status == 10010) {
                            LoginNavigator.startLoginActivity(context);
                        }
                    }
                });
    }

    /**
     * Shows the result dialog with the odds passed in; however it is closed, whether by either
     * control or otherwise, the dismiss listener finishes the activity.
     */
    private void showGuessSuccessDialog(String teamName, double odds) {
        CustomAlertDialog dialog = new CustomAlertDialog(GuessMoneyActivity.this) {
            @Override
            public void initView(View view) {
                TextView descTv = (TextView) view.findViewById(R.id.going_guess_des);
                descTv.setText("已竞猜成功(动态赔率" + odds + "，以最终结算赔率为准)");

                ImageView cancelIcon = (ImageView) view.findViewById(R.id.going_guess_clear);
                cancelIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                TextView commitTv = (TextView) findViewById(R.id.going_guess_tv);
                commitTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setLayoutID(R.layout.dialog_going_guess);
        dialog.show();
    }

    /**
     * Asks the server for the current balance through RequestApi, naming the interface method by
     * reflection with a RequestUserMoneyBean argument that carries the stored uid and token. On a
     * non-empty money value, the callback saves it to UserPrefs, parses it into balance, updates
     * the label and betState, and posts BalanceUpdatedEvent. Failures and errors leave everything
     * unchanged.
     */
    private void fetchUserMoney() {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean dataBean = new RequestUserMoneyBean.ReMoneyBean();
        // A missing uid or token is sent as an empty string rather than null.
        dataBean.setUid(UserPrefs.getUserId(context) == null ? "" : UserPrefs.getUserId(context));
        dataBean.setToken(UserPrefs.getUserToken(context) == null ? "" : UserPrefs.getUserToken(context));
        requestUserMoneyBean.setData(dataBean);
        try {
            requestApi.request(context, "", false, RequestInterface.class, RequestInterface.class.getMethod("getUserMoney",
                    RequestUserMoneyBean.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) response;
                        if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                            String userMoney = userMoneyBean.getMoney();
                            UserPrefs.setUserMoney(GuessMoneyActivity.this.context, userMoneyBean.getMoney());
                            // parseDouble needs numeric server text; for example, "250.5" becomes
                            // 250.5, and a stake of 300 then turns the button to getting coins.
                            balance = Double.parseDouble(userMoney);
                            balanceText.setText(MoneyFormatter.format(balance) + "竞币");
                            updateBetState();
                            // Posted only after UserPrefs and balance hold the new value.
                            EventBus.getDefault().post(new BalanceUpdatedEvent());
                        }
                    }
                }

                @Override
                public void onFailure(String msg, int errorCode) {
                }

                @Override
                public void onError() {
                }
            }, requestUserMoneyBean);
        } catch (NoSuchMethodException e) {
            // If RequestInterface has no getUserMoney taking that bean, the exception is only
            // printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * betAmount is reset to 0 and re-read from the field, capped at 1000. As in the watcher,
     * betState is recomputed here.
     */
    private void selectOtherNumber() {
        setCursorVisible(true);
        LinearLayout line1 = (LinearLayout) findViewById(R.id.number_line1);
        LinearLayout line2 = (LinearLayout) findViewById(R.id.number_line2);
        for (int i = 0; i < line1.getChildCount(); i++) {
            TextView tv = (TextView) line1.getChildAt(i);
            tv.setBackgroundResource(R.drawable.black_kuang);
            tv.setTextColor(context.getResources().getColor(R.color.gray_666666));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.height = ScreenUtil.dpToPx(45);
            tv.setLayoutParams(lp);
        }
        for (int i = 0; i < line2.getChildCount() - 1; i++) {
            TextView tv = (TextView) line2.getChildAt(i);
            tv.setBackgroundResource(R.drawable.black_kuang);
            tv.setTextColor(context.getResources().getColor(R.color.gray_666666));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.height = ScreenUtil.dpToPx(45);
            tv.setLayoutParams(lp);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) otherNumberEdit.getLayoutParams();
        lp.height = ScreenUtil.dpToPx(45);
        otherNumberEdit.setLayoutParams(lp);
        otherNumberEdit.setBackgroundResource(R.drawable.yellow_kuang_select);
        // Zeroing first means an empty field leaves the stake at 0, which updateBetState then
        // compares with the balance.
        betAmount = 0;
        customInputSelected = true;
        String numText = otherNumberEdit.getText().toString();
        if (StringUtils.isValid(numText)) {
            int contentNum = Integer.parseInt(numText);
            // Unlike the watcher, this cap does not move the cursor; the setText still re-enters
            // the watcher, which accepts 1000 as is.
            if (contentNum > 1000) {
                otherNumberEdit.setText("1000");
                betAmount = 1000;
            } else {
                betAmount = contentNum;
            }
            updateEstimate(betAmount);
        } else {
            descText.setText("0 竞币");
        }
        updateBetState();
    }

    /** Sets betState and the button: a stake above the balance leads to getting coins. */
    private void updateBetState() {
        if (betAmount > balance) {
            betState = 1;
            matchButton.setText("获取竞币");
        } else {
            betState = 0;
            matchButton.setText("立即竞猜");
        }
    }

    /**
     * MoneyFormatter.calculateEstimate combines the stake with the odds from the intent; the raw
     * double is shown without the formatting used for the balance label.
     */
    private void updateEstimate(int amount) {
        double result = MoneyFormatter.calculateEstimate(amount, odds);
        descText.setText(result+" 竞币");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // guess_match_tv is the only id handled; taps on other views fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.guess_match_tv:
                // With enough coins the bet is placed, but only while canSubmit shows no request
                // in flight.
                if (betState == 0) {
                    if (customInputSelected) {
                        // The custom path re-reads the field rather than trusting betAmount, and
                        // only 1 to 1000 passes; for example, 0 or empty text gives the
                        // invalid-amount toast.
                        String betAmountStr = otherNumberEdit.getText().toString();
                        if (StringUtils.isValid(betAmountStr)) {
                            int amount = Integer.parseInt(betAmountStr);
                            if (amount > 0 && amount <= 1000) {
                                if (canSubmit) {
                                    submitGuess();
                                }
                            } else {
                                Toast.makeText(context, "请输入有效投注数量", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "请输入有效投注数量", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A preset tile's value is already in betAmount, so only a positive value
                        // is required.
                        if (betAmount > 0) {
                            if (canSubmit) {
                                submitGuess();
                            }
                        } else {
                            Toast.makeText(context, "请选择有效投注数量", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // When coins are short, a stake of 1 to 1000 opens the coin shop at coinUrl
                    // after this class name is recorded in ApiConstants.returnActivityName; an
                    // invalid coinUrl makes the tap do nothing.
                    if (betAmount > 0 && betAmount <= 1000) {
                        if (StringUtils.isValid(coinUrl)) {
                            ApiConstants.returnActivityName = "com.a15w.android.activity.GuessMoneyActivity";
                            Intent intent = new Intent(context, H5GuessShopActivity.class);
                            intent.putExtra("url", coinUrl);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "请输入有效投注数量", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each CheckBean refetches the balance and recomputes the button state.
     */
    @Subscribe
    public void onEventMainThread(CheckBean event) {
        refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after the base teardown pairs with the register in onCreate, so EventBus
        // no longer holds this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
