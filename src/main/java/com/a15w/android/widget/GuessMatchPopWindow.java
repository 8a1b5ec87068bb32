/*
 * Shows a bottom popup for a bet, where the user picks an amount from preset number cells or types
 * one, sees the possible winnings, and then either places the bet or is sent to the account screen
 * to top up. The state shared by the handlers is number (the chosen stake, 0 when none), userMoney
 * (the balance), type (bet or recharge) and editHasFocus (whether the typed field or a preset cell
 * is the source). The preset click, the text watcher and the balance reply each compare number
 * with userMoney to set type and the main button label. The balance is first read from saved
 * preferences in initView, then replaced when requestUserMoney's reply arrives; a successful bet
 * refreshes it again, closes the popup and reports to the OnBetListener. show and dismiss also dim
 * and restore the host Activity window.
 */
package com.a15w.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.activity.H5RuleActivity;
import com.a15w.android.activity.MyAccountActivity;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppApi;
import unnamed.BalanceUpdatedEvent;
import unnamed.BasePopupWindow;
import unnamed.LoginNavigator;
import unnamed.MoneyFormatter;
import unnamed.ScreenUtil;
import unnamed.StringUtils;
import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuessMatchPopWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * The host Activity; used for preferences, resources, starting screens and dimming its window.
     */
    private Activity mContext;
    private TextView my_banlance;
    private EditText other_number_et;
    /**
     * True after the amount field is touched, false after a preset cell is clicked; onClick uses
     * it to choose between parsing the field text again and trusting number.
     */
    private boolean editHasFocus;
    private TextView guess_tv;
    private int type; //0 下注 1 充值
    /**
     * Stays "" when the side-choosing constructor is used; sent unchanged with the bet request.
     */
    private String guessType = "";
    private String gameId;
    private String childId;
    /**
     * The chosen side for a match-winner bet, 1 unless the second constructor sets it.
     */
    private int win = 1;
    private String teamName;
    /**
     * Held after rounding in the constructors; this value is what the winnings text shows and what
     * betSuccess receives.
     */
    private double odds;
    private TextView des_tv;
    /**
     * Current stake in coins; 0 means nothing chosen, and typed or selected values are kept at or
     * below 1000 by the text watcher and editHasFocus().
     */
    private int number;
    private OnBetListener listener;
    /**
     * Balance as a double; stays 0 until a saved or fetched balance is parsed, so before that any
     * positive stake selects the recharge path.
     */
    private double userMoney;

    /**
     * The button state here is decided from the balance already held. The balance reply updates
     * the balance text and recomputes type from the new balance.
     */
    public void refreshUserMoney(){
        requestUserMoney();
        if(number > userMoney){
            type = 1;
            guess_tv.setText("立即充值");
        }else{
            type = 0;
            guess_tv.setText("立即竞猜");
        }
    }

    public interface OnBetListener{
        /**
         * Called on the main thread after the server accepts a bet, with the team name and rounded
         * odds given at construction.
         */
        void betSuccess(String teamName,double odds);
    }

    /**
     * Builds a bet on a sub-option: gType, mId and cId are sent unchanged as the type, game and
     * option of the bet request.
     */
    public GuessMatchPopWindow(Activity context, String gType, String mId, String cId, String tName, double rate) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_match_guess, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mContext = context;
        this.guessType = gType;
        this.gameId = mId;
        this.childId = cId;
        this.teamName = tName;
        this.odds = MoneyFormatter.round(rate,2);
        initView();
        // Runs after initView because the reply writes to my_banlance and guess_tv, which initView
        // looks up.
        requestUserMoney();
    }


    /**
     * A match-winner bet: guessType stays "". The last argument is the side (1 team A, 2 team B),
     * kept in win and sent as the option; it does not go into the type field that drives the button.
     */
    public GuessMatchPopWindow(Activity context, String gameId, String tName, double rate, int type) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_match_guess, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mContext = context;
        this.gameId = gameId;
        this.teamName = tName;
        this.odds = MoneyFormatter.round(rate,2);
        this.win = type;
        // The side doubles as the option id, so a bet on side 2 is sent with childId "2".
        this.childId = String.valueOf(win);
        initView();
        requestUserMoney();
    }


    /**
     * Looks up the views, turns every child of the first row and every child of the second row
     * except its last into a preset cell handled by MyClickListener, shows the saved balance, and
     * attaches the touch and text listeners of the amount field. Each of those children is cast to
     * TextView, so the layout must keep them TextViews.
     */
    private void initView() {
        LinearLayout number_line1 = (LinearLayout) findViewById(R.id.number_line1);
        LinearLayout number_line2 = (LinearLayout) findViewById(R.id.number_line2);

        for (int i = 0; i < number_line1.getChildCount(); i++) {
            TextView childAt = (TextView) number_line1.getChildAt(i);
            childAt.setOnClickListener(new MyClickListener());
        }
        for (int i = 0; i < number_line2.getChildCount() - 1; i++) {
            TextView childAt = (TextView) number_line2.getChildAt(i);
            childAt.setOnClickListener(new MyClickListener());
        }
        TextView guess_match_cancel = (TextView) findViewById(R.id.guess_match_cancel);
        guess_match_cancel.setOnClickListener(this);
        TextView guess_match_rule = (TextView) findViewById(R.id.guess_match_rule);
        guess_match_rule.setOnClickListener(this);

        guess_tv = (TextView) findViewById(R.id.guess_match_tv);
        guess_tv.setOnClickListener(this);
        my_banlance = (TextView) findViewById(R.id.my_balance_tv);
        des_tv = (TextView) findViewById(R.id.guess_des);
        // The saved balance is shown at once so the popup does not wait for the network; with
        // nothing saved the label reads 0 and userMoney stays 0.
        String moneyStr = UserPrefs.getUserMoney(mContext);
        if(StringUtils.isNotEmpty(moneyStr)){
            userMoney = Double.parseDouble(moneyStr);
            my_banlance.setText(MoneyFormatter.format(userMoney)+"竞币");
        }else{
            my_banlance.setText("0"+"竞币");
        }

        //监听输入框变化
        other_number_et = (EditText) findViewById(R.id.guess_other_number);
        // Returning false leaves the touch to the EditText itself, so it still gains focus and
        // places the cursor after editHasFocus() has reset the preset cells.
        other_number_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editHasFocus();
                return false;
            }
        });
        other_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // A leading zero clears the field; that setText fires this method again with empty
                // text, which hides the description, so typing "05" ends as an empty field with
                // number 0.
                if(text.startsWith("0")){
                    other_number_et.setText("");
                    number = 0;
                    return;
                }
                if(StringUtils.isNotEmpty(text)){
                    int value = Integer.parseInt(text);
                    // Values over 1000 are replaced by "1000" with the cursor after its four
                    // digits; the nested call then sees "1000" and takes the else branch, so
                    // typing 1500 leaves number at 1000.
                    if(value > 1000){
                        other_number_et.setText("1000");
                        other_number_et.setSelection(4);
                        number =  1000;
                    }else {
                        number = value;
                    }
                    // With balance 50, typing 80 sets type 1 and the recharge label; typing 30
                    // sets type 0 and the bet label.
                    if(number > userMoney){
                        type = 1;
                        guess_tv.setText("立即充值");
                    }else{
                        type = 0;
                        guess_tv.setText("立即竞猜");
                    }
                    setDesViewColor(number);
                }
                else{
                    des_tv.setVisibility(View.INVISIBLE);
                    number = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Public so the host can hide or show the amount field's caret; editHasFocus() turns it on.
     */
    public void setCursorStatus(boolean flag){
        other_number_et.setCursorVisible(flag);
    }

    //下注请求
    private void requestGuess(){
        isGuess = false;
        LoadingDialog dialog = new LoadingDialog(mContext,true);
        dialog.show();
        AppApi.placeGuessBet(UserPrefs.getUserId(mContext),UserPrefs.getUserToken(mContext),
                guessType,gameId,childId,String.valueOf(number))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>(mContext) {

                    // On success the balance is fetched again, the popup is closed (restoring the
                    // window) and the listener is called; setOnBetListener must have been called
                    // before any bet succeeds, because the listener is used without a check.
                    @Override
                    public void onSuccess(String s) {
                        dialog.dismiss();
                        requestUserMoney();
                        GuessMatchPopWindow.this.dismiss();
                        isGuess = true;
                        listener.betSuccess(teamName,odds);
                    }

                    // Failures re-enable betting and close the dialog after the superclass's own
                    // handling.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isGuess = true;
                        dialog.dismiss();
                    }

                    // For API error codes 10009 and 10010 the login screen is opened in addition
                    // to the superclass's handling.
                    @Override
                    public void onApiError(int code, String message, Object body) {
                        super.onApiError(code, message, body);
                        if(code == 10009 || code == 10010){
                            LoginNavigator.startLoginActivity(mContext);
                        }
                    }
                });
    }

    /**
     * True when no bet request is pending; requestGuess clears it and its success and error
     * callbacks set it again.
     */
    private boolean isGuess = true;
    /**
     * Handles the main button, the cancel link and the rules link.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guess_match_tv:
                // Bet mode. When the field is the source, its text is parsed again and must lie in
                // 1..1000; when a preset cell is the source, number only needs to be positive. A
                // press while a request is pending does nothing.
                if (type == 0) {
                    if (editHasFocus) {
                        String text = other_number_et.getText().toString();
                        if(StringUtils.isNotEmpty(text)){
                            int num = Integer.parseInt(text);
                            if(num > 0 && num <= 1000){
                                if(isGuess){
                                    requestGuess();
                                }
                            }else{
                                Toast.makeText(mContext,"请输入有效投注数量",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext,"请输入有效投注数量",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if(number > 0 ){
                            if(isGuess){
                                requestGuess();
                            }
                        }else{
                            Toast.makeText(mContext,"请选择有效投注数量",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Recharge mode: a stake from 1 to 1000 is passed as the "money" extra to
                    // MyAccountActivity, and the popup stays open.
                    if(number > 0 && number <= 1000 ){
                        Intent intent = new Intent(mContext, MyAccountActivity.class);
                        intent.putExtra("money", number);
                        mContext.startActivity(intent);
                    }else{
                        Toast.makeText(mContext,"请输入有效投注数量",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.guess_match_cancel:
                // Goes through the overridden dismiss, so the host window's alpha and dim flag are
                // restored.
                dismiss();
                break;
            case R.id.guess_match_rule:
                // Opens the betting rules page in H5RuleActivity, passing its title and address as
                // extras.
                Intent intent=new Intent(mContext,H5RuleActivity.class);
                intent.putExtra("title","竞猜规则");
                intent.putExtra("url","https://api.service.example/client/app/jn/static/html/betrule.html");
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * 刷新用户余额信息
     */
    private void requestUserMoney() {
        // Fetches the balance with the saved uid and token, using empty strings when either is
        // missing. The call goes through RequestApi, which is handed RequestInterface's
        // getUserMoney method looked up by reflection.
        RequestApi mRequestApi  = new RequestApi<>(2, "https://api.service.example/client/");
        RequestUserMoneyBean mBody = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean dataBean = new RequestUserMoneyBean.ReMoneyBean();
        dataBean.setUid(UserPrefs.getUserId(mContext) == null ? "" : UserPrefs.getUserId(mContext));
        dataBean.setToken(UserPrefs.getUserToken(mContext) == null ? "" : UserPrefs.getUserToken(mContext));
        mBody.setData(dataBean);
        try {
            mRequestApi.request(mContext, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // A non-empty money string is saved to preferences, parsed into
                            // userMoney, shown, used to reset type against the current stake, and
                            // announced with a BalanceUpdatedEvent on the EventBus. Balance 120
                            // with stake 100 gives type 0; with stake 200, type 1.
                            if (data != null) {
                                UserMoneyBean model = (UserMoneyBean) data;
                                if (model != null && !TextUtils.isEmpty(model.getMoney())) {
                                    UserPrefs.setUserMoney(mContext,model.getMoney());
                                    String money = model.getMoney();
                                    userMoney = Double.parseDouble(money);
                                    my_banlance.setText(MoneyFormatter.format(userMoney) + "竞币");
                                    if(number > userMoney){
                                        type = 1;
                                        guess_tv.setText("立即充值");
                                    }else{
                                        type = 0;
                                        guess_tv.setText("立即竞猜");
                                    }
                                    EventBus.getDefault().post(new BalanceUpdatedEvent());
                                }
                            }
                        }

                        // Failures keep the last shown balance and type.
                        @Override
                        public void onFailure(String msg, int errorCode) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, mBody);
        } catch (NoSuchMethodException e) {
            // Reached only if RequestInterface has no getUserMoney(RequestUserMoneyBean); the
            // balance is then not refreshed.
            e.printStackTrace();
        }
    }

    /**
     * Anchors the popup at the bottom centre of its content view. When the device has a navigation
     * bar, the popup is raised by that bar's height so it sits above it.
     */
    public void show() {
        setAnimationStyle(R.style.anim_popup_dir);

        if (ScreenUtil.hasNavigationBar(mContext))
            showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.getNavigationBarHeight(mContext));
        else
            showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Before showing, sets the host Activity window's alpha to 0.7 and adds FLAG_DIM_BEHIND;
     * dismiss undoes both, so every show path should pass through here.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Restores alpha 1 and clears the dim flag after closing, so the host window looks normal
     * again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Click handler shared by the preset cells. It returns all cells and the amount field to the
     * unselected look at 45 dp height, marks the clicked cell yellow, moves focus to it, and takes
     * its label as the stake, so each cell's text must be a plain integer. With balance 50 and a
     * cell reading 100, number becomes 100, type 1 and the button shows the recharge label.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LinearLayout number_line1 = (LinearLayout) findViewById(R.id.number_line1);
            LinearLayout number_line2 = (LinearLayout) findViewById(R.id.number_line2);

            for (int i = 0; i < number_line1.getChildCount(); i++) {
                TextView childAt = (TextView) number_line1.getChildAt(i);
                childAt.setBackgroundResource(R.drawable.black_kuang);
                childAt.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(45.0F);
                childAt.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < number_line2.getChildCount() - 1; i++) {
                TextView childAt = (TextView) number_line2.getChildAt(i);
                childAt.setBackgroundResource(R.drawable.black_kuang);
                childAt.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(45.0F);
                childAt.setLayoutParams(layoutParams);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) other_number_et.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(45.0F);
            other_number_et.setLayoutParams(layoutParams);
            other_number_et.setBackgroundResource(R.drawable.black_kuang);
            TextView currentView = (TextView) view;
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) currentView.getLayoutParams();
            layoutParams1.height = ScreenUtil.dpToPx(45.0F);
            currentView.setLayoutParams(layoutParams1);
            currentView.setBackgroundResource(R.drawable.yellow_kuang);
            currentView.setTextColor(mContext.getResources().getColor(R.color.yellow_fbc60e));
            currentView.requestFocus();
            // Later presses of the main button use number rather than the field text.
            editHasFocus = false;
            String text = currentView.getText().toString();
            number = Integer.parseInt(text);
            if(number > userMoney){
                type = 1;
                guess_tv.setText("立即充值");
            }else{
                type = 0;
                guess_tv.setText("立即竞猜");
            }
            setDesViewColor(number);
        }
    }

    /**
     * Counterpart of the preset click for the typed field: clears all cell highlights, marks the
     * field, shows its caret and sets number from whatever text is already in it, capped at 1000,
     * or 0 when it is empty.
     */
    private void editHasFocus() {
        setCursorStatus(true);
        LinearLayout number_line1 = (LinearLayout) findViewById(R.id.number_line1);
        LinearLayout number_line2 = (LinearLayout) findViewById(R.id.number_line2);

        for (int i = 0; i < number_line1.getChildCount(); i++) {
            TextView childAt = (TextView) number_line1.getChildAt(i);
            childAt.setBackgroundResource(R.drawable.black_kuang);
            childAt.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(45.0F);
            childAt.setLayoutParams(layoutParams);
        }
        for (int i = 0; i < number_line2.getChildCount() - 1; i++) {
            TextView childAt = (TextView) number_line2.getChildAt(i);
            childAt.setBackgroundResource(R.drawable.black_kuang);
            childAt.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(45.0F);
            childAt.setLayoutParams(layoutParams);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) other_number_et.getLayoutParams();
        layoutParams.height = ScreenUtil.dpToPx(45.0F);
        other_number_et.setLayoutParams(layoutParams);
        other_number_et.setBackgroundResource(R.drawable.yellow_kuang_select);
        number = 0;
        editHasFocus = true;
        String text = other_number_et.getText().toString();
        if(StringUtils.isNotEmpty(text)){
            int value = Integer.parseInt(text);
            if(value > 1000){
                other_number_et.setText("1000");
                number = 1000;
            }
            else{
                number = value;
            }
            setDesViewColor(number);
        }else {
            des_tv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the winnings sentence and colours only the stake×odds=winnings part. The product comes
     * from MoneyFormatter.calcWin; for stake 100 and odds 1.85 the coloured part is "100×1.85="
     * followed by that result and the coin unit. indexOf finds it right after the fixed opening
     * words.
     */
    private void setDesViewColor(int number) {
        des_tv.setVisibility(View.VISIBLE);
        double win_rate = MoneyFormatter.calcWin(number, odds);
        String part = number+"×"+odds+"="+win_rate+"竞币";
        String s = "若竞猜成功，可获得"+part+"，最终以结算赔率为准，所得竞币可在商城兑换Q币卡等商品，不可提现。";
        int start = s.indexOf(part);
        int end = start+part.length();
        SpannableStringBuilder spanStr = new SpannableStringBuilder(s);
        spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_333333)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        des_tv.setText(spanStr);
    }

    /**
     * Must be called before a bet can succeed, since the success callback uses the listener
     * directly.
     */
    public void setOnBetListener(OnBetListener listener){
        this.listener = listener;
    }
}
