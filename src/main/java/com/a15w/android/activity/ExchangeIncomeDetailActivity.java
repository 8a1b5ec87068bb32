/*
 * Shows the user's account figures (game money, today's money, balance and prompt) above two
 * swipeable detail pages, and offers withdraw, the gift shop and a niubi exchange dialog.
 * loadBalance fetches one BalancePaymentBean, fills the header texts and passes its cash and
 * balance lists into the two fragments. It runs at start, after a successful exchange and whenever
 * an EventAccountProfit event reports "success". The tab row and the ViewPager stay in step in
 * both directions through selectTab. paymentBean and balanceMoney keep the last response for the
 * withdraw button and the exchange check.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BalancePaymentBean;
import com.a15w.android.bean.EventAccountProfit;
import com.a15w.android.fragment.ExchangeIncomeDetailFragment;
import com.a15w.android.fragment.ExchangeIncomeNiubiDetailFragment;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiClient;
import unnamed.CustomDialog;
import unnamed.FragmentAdapter;
import unnamed.LoginChecker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收支明细页面
 */

public class ExchangeIncomeDetailActivity extends BaseActivity {

    private TextView gameMoneyText, todayMoneyText, balanceText, promptText;
    private LinearLayout tabIncome, tabNiubi;
    private TextView tabIncomeText, tabNiubiText;
    private View tabIncomeIndicator, tabNiubiIndicator;
    private ViewPager viewPager;

    private TextView withdrawButton, giftButton;
    private ImageView rechargeButton;

    /**
     * These belong to the recharge dialog and are reassigned every time that dialog is built, so
     * they stay null until the recharge button has been tapped once.
     */
    private EditText amountInput;
    private TextView cancelButton, submitButton;

    private CustomDialog rechargeDialog;

    private List<Fragment> fragments;
    private ExchangeIncomeDetailFragment incomeFragment;
    private ExchangeIncomeNiubiDetailFragment niubiFragment;

    private FragmentAdapter pagerAdapter;

    private NetDialogUtil dialogUtil;

    /**
     * Last balance from the server, kept as a string. It is "0" until loadBalance succeeds, so
     * before that an exchange of any positive amount is rejected as insufficient.
     */
    private String balanceMoney = "0";
    /**
     * The whole last response. The withdraw button does nothing while it or its data is null.
     */
    private BalancePaymentBean paymentBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_income_detail;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("收支明细");
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. Keep the two calls balanced.
        EventBus.getDefault().register(this);

        gameMoneyText = (TextView) findViewById(R.id.text_game_money);
        todayMoneyText = (TextView) findViewById(R.id.text_today_money);
        balanceText = (TextView) findViewById(R.id.text_balance);
        promptText = (TextView) findViewById(R.id.text_prompt);

        tabIncomeText = (TextView) findViewById(R.id.tab_income_text);
        tabIncomeIndicator = findViewById(R.id.tab_income_indicator);
        tabNiubiText = (TextView) findViewById(R.id.tab_niubi_text);
        tabNiubiIndicator = findViewById(R.id.tab_niubi_indicator);

        tabIncome = (LinearLayout) findViewById(R.id.tab_income_detail);
        tabIncome.setOnClickListener(this);
        tabNiubi = (LinearLayout) findViewById(R.id.tab_niubi_detail);
        tabNiubi.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Swiping pages updates the tab styling here, and tab clicks go the other way through
        // onClick, so both paths end in selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        withdrawButton = (TextView) findViewById(R.id.button_withdraw);
        withdrawButton.setOnClickListener(this);
        giftButton = (TextView) findViewById(R.id.button_gift);
        giftButton.setOnClickListener(this);
        rechargeButton = (ImageView) findViewById(R.id.button_recharge);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Uses viewPager, which is assigned only in initViews, so initViews must have run before
        // this.
        dialogUtil = new NetDialogUtil(this);
        fragments = new ArrayList<>();
        incomeFragment = new ExchangeIncomeDetailFragment();
        niubiFragment = new ExchangeIncomeNiubiDetailFragment();
        // Order matters: position 0 is the income page and position 1 is the niubi page, matching
        // the cases in selectTab and the tab clicks in onClick.
        fragments.add(incomeFragment);
        fragments.add(niubiFragment);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        loadBalance();
    }

    /**
     * The selected tab gets colorPrimary text and a visible indicator. The other tab gets font_9
     * text and an INVISIBLE indicator, which keeps its space. Positions other than 0 and 1 change
     * nothing.
     */
    private void selectTab(int position) {
        Resources res = getResources();
        switch (position) {
            case 0:
                tabIncomeText.setTextColor(res.getColor(R.color.colorPrimary));
                tabNiubiText.setTextColor(res.getColor(R.color.font_9));
                tabIncomeIndicator.setVisibility(View.VISIBLE);
                tabNiubiIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tabIncomeText.setTextColor(res.getColor(R.color.font_9));
                tabNiubiText.setTextColor(res.getColor(R.color.colorPrimary));
                tabIncomeIndicator.setVisibility(View.INVISIBLE);
                tabNiubiIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_income_detail:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_niubi_detail:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.button_recharge:
                // A new dialog view and CustomDialog are built on every tap, and the field
                // references to the previous ones are replaced.
                View rechargeView = View.inflate(this, R.layout.dialog_exchange_detail_recharge, null);
                rechargeDialog = new CustomDialog(this, rechargeView, R.style.MyDialog);
                rechargeDialog.show();

                amountInput = (EditText) rechargeView.findViewById(R.id.edit_inputer);
                cancelButton = (TextView) rechargeView.findViewById(R.id.button_cancel);
                submitButton = (TextView) rechargeView.findViewById(R.id.button_submit);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rechargeDialog.dismiss();
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before submitWithdraw reads amountInput, whose
                        // EditText still holds the typed text. The submit button is then made
                        // unclickable, and the request callbacks make it clickable again.
                        rechargeDialog.dismiss();
                        submitWithdraw();
                        submitButton.setClickable(false);
                    }
                });
                break;
            case R.id.button_withdraw:
                Intent intent = new Intent(this, WithdrawalsActivity.class);
                // Withdraw opens only after a balance response has arrived. It passes the game
                // money as "money" and the WeChat open id as "openid".
                if (paymentBean != null && paymentBean.getData() != null ) {
                    intent.putExtra("money", paymentBean.getData().getGame_money());
                    intent.putExtra("openid", paymentBean.getData().getWx_open_id());
                    startActivity(intent);
                }
                break;
            case R.id.button_gift:
                startActivity(new Intent(this, GiftShoppingActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadBalance() {
        dialogUtil.showDialog();
        ApiClient.getBalancePayment(LoginChecker.getUid(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<BalancePaymentBean>(this) {
                    @Override
                    public void onNext(BalancePaymentBean balancePaymentBean) {
                        // Closes the loading dialog shown at the start of loadBalance, then stores
                        // the response so the withdraw button and the exchange check can read it
                        // later.
                        dialogUtil.dismissDialog();
                        paymentBean = balancePaymentBean;
                        balanceMoney = balancePaymentBean.getData().getBalance_money();
                        gameMoneyText.setText(paymentBean.getData().getGame_money());
                        todayMoneyText.setText(balancePaymentBean.getData().getToday_money());
                        balanceText.setText(balancePaymentBean.getData().getBalance_money());
                        promptText.setText(balancePaymentBean.getData().getPrompt());
                        // The cash list goes to the income page and the balance list goes to the
                        // niubi page.
                        incomeFragment.showCashData(balancePaymentBean.getData().getCash());
                        niubiFragment.showBalanceData(balancePaymentBean.getData().getBalance());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On failure the previous figures and paymentBean stay as they were.
                        dialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * Reads the amount from the recharge dialog, checks it and sends it to exchangeNiubi, and a
     * success reloads the balance. It needs amountInput, so it can run only from the dialog's
     * submit button.
     */
    private void submitWithdraw() {
        String amount = amountInput.getText().toString().trim();
        int parsedAmount;
        try {
            // Empty text counts as 0, and non-integers throw and become 0. So "3.5", "abc" and
            // "-5" all lead to the "请输入正确的牛币金额" toast, and only whole numbers above zero pass.
            parsedAmount = TextUtils.isEmpty(amount) ? 0 : Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            parsedAmount = 0;
        }
        if (parsedAmount <= 0) {
            Toast.makeText(this, "请输入正确的牛币金额！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison uses the raw strings. A balance of "30.5" with an amount of "50" gives
        // 30.5 < 50 and the insufficient toast, while an amount of "30" passes.
        if (Double.parseDouble(balanceMoney) < Double.parseDouble(amount)) {
            Toast.makeText(this, "牛币金额不足！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed string is sent, not parsedAmount.
        ApiClient.exchangeNiubi(LoginChecker.getUid(this), amount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<String>(this) {
                    @Override
                    public void onNext(String s) {
                        // Makes the submit button clickable again after the click handler disabled
                        // it, then refreshes the figures so the new balance shows.
                        submitButton.setClickable(true);
                        loadBalance();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        submitButton.setClickable(true);
                    }
                });
    }

    /**
     * Delivered on the main thread because loadBalance updates views. Any result other than
     * "success" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAccountProfit event) {
        if ("success".equals(event.getAccountProfitResult())) {
            loadBalance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus.getDefault().register(this) call made in initViews.
        EventBus.getDefault().unregister(this);
    }
}
