/*
 * Shows the user's balance and lets them choose a recharge amount and a payment channel, then
 * starts the payment. Five preset buttons and a free-text field all write the shared money string,
 * and taps in the payment list set payType and selectedPayIndex. initData seeds money from the
 * launching intent, then fetches the payment list and the balance. The recharge button checks the
 * amount and the phone binding, then follows payType: 3 or 4 requests a payment URL and opens the
 * H5 screen, and 2 fetches bound bank cards and opens one of two card screens. Both request paths
 * show the loading dialog and disable the button until a callback re-enables it.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.PayListBean;
import com.a15w.android.bean.RechargeBean;
import com.a15w.android.bean.RechargeBeanReq;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.a15w.android.widget.ListViewMost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppApi;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.MoneyFormatter;
import unnamed.PayListAdapter;
import unnamed.UserPrefs;

/**
 * The activity is its own TextWatcher for moneyInput and its own click listener for the title
 * icons, preset buttons and recharge button, which onClick tells apart by view id. Only
 * afterTextChanged does any work.
 */
public class MyAccountActivity extends BaseActivity implements TextWatcher {
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView centerTitle;
    private TextView rightIcon;

    private TextView myMoney;
    private TextView payPrice;
    private TextView toRechargeButton;
    private TextView price5;
    private TextView price10;
    private TextView price30;
    private TextView price50;
    private TextView price100;
    private EditText moneyInput;
    private TextView moneyTip;
    private ListViewMost payListView;
    private PayListAdapter payListAdapter;

    private RelativeLayout moneyLayout;
    /**
     * Amount for the next recharge, as a string of whole units. The presets, selectCustomMoney and
     * initData set it. onClick replaces it with the field text whenever the field is not empty, so
     * typing alone does not change it until recharge is tapped.
     */
    private String money;
    /**
     * Last bank card response, handed on serialized to the existing-card screen.
     */
    private BankListBean bankList;
    /**
     * Backing list shared by reference with payListAdapter. It is cleared and refilled in place,
     * so the adapter never needs a new list, and each entry's selected flag drives its highlight.
     */
    private List<PayListBean.PageListBean> payList = new ArrayList<>();
    /**
     * Index of the entry whose selected flag is set. It stays 0 until an entry is tapped.
     */
    private int selectedPayIndex;
    /**
     * Starts at 0, which matches neither payment branch in onClick, so recharge does nothing past
     * the binding check until the list loads or an entry is tapped.
     */
    private int payType;//充值类型，2 走银行卡支付，3、4 走 H5 支付
    private NetDialogUtil loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void initViews() {
        loadingDialog = new NetDialogUtil(this);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setImageResource(R.drawable.selector_back_bg_white);
        leftIcon.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.center_icon);
        centerTitle.setText("账户与充值");
        centerTitle.setTextColor(getResources().getColor(R.color.white_ffffff));
        rightIcon = (TextView) findViewById(R.id.right_icon);
        rightIcon.setText("记录");
        rightIcon.setTextColor(getResources().getColor(R.color.gray_999999));
        rightIcon.setOnClickListener(this);
        rightIcon.setPadding(0,0,0,0);

        myMoney = (TextView) findViewById(R.id.tv_my_money);
        payPrice = (TextView) findViewById(R.id.tv_pay_price);
        toRechargeButton = (TextView) findViewById(R.id.tv_to_recharge);
        toRechargeButton.setOnClickListener(this);
        price5 = (TextView) findViewById(R.id.tv_price_5);
        price5.setOnClickListener(this);
        price10 = (TextView) findViewById(R.id.tv_price_10);
        price10.setOnClickListener(this);
        price30 = (TextView) findViewById(R.id.tv_price_30);
        price30.setOnClickListener(this);
        price50 = (TextView) findViewById(R.id.tv_price_50);
        price50.setOnClickListener(this);
        price100 = (TextView) findViewById(R.id.tv_price_100);
        price100.setOnClickListener(this);
        moneyInput = (EditText) findViewById(R.id.et_money_input);
        // Fires on every touch event of a gesture, so selectCustomMoney may run several times per
        // tap. Returning false lets the EditText still take focus and place the cursor.
        moneyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                selectCustomMoney();
                return false;
            }
        });

        // Registered before initData runs, so the setText there also passes through
        // afterTextChanged and its 1000 cap.
        moneyInput.addTextChangedListener(this);
        moneyTip = (TextView) findViewById(R.id.tv_money_tip);
        payListView = (ListViewMost) findViewById(R.id.lv_pay_list);
        payListAdapter = new PayListAdapter(this, payList);
        payListView.setAdapter(payListAdapter);

        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sets the new entry first, then clears the old one only when it differs, so
                // tapping the current entry keeps it selected. Example: with entry 0 selected,
                // tapping entry 2 sets 2, clears 0 and stores index 2, and payType becomes entry
                // 2's type.
                if (payList != null && payList.size() > 0 && payList.get(position) != null) {
                    payList.get(position).setSeleted(true);
                    payType = payList.get(position).getType();
                    if (selectedPayIndex != position) {
                        payList.get(selectedPayIndex).setSeleted(false);
                    }
                    selectedPayIndex = position;
                    payListAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // A missing extra yields 0. The price label shows that amount even when it is 0.
            int tempMoney = getIntent().getIntExtra("money", 0);
            money = String.valueOf(tempMoney);
            payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble(money)));

            // A value of 0 selects nothing, so money stays "0" and the recharge check rejects it
            // until the user picks an amount.
            if (tempMoney != 0) {
                if (tempMoney == 5) {
                    selectPrice5();
                } else if (tempMoney == 10) {
                    selectPrice10();
                } else if (tempMoney == 30) {
                    selectPrice30();
                } else if (tempMoney == 50) {
                    selectPrice50();
                } else if (tempMoney == 100) {
                    selectPrice100();
                } else {
                    moneyInput.setText(money);
                    selectCustomMoney();
                }
            }
        }
        // The two requests are independent and run in parallel, and neither depends on the amount
        // chosen above.
        loadPayList();
        loadUserMoney();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;

            case R.id.tv_price_5:
                selectPrice5();
                break;

            case R.id.tv_price_10:
                selectPrice10();
                break;

            case R.id.tv_price_30:
                selectPrice30();
                break;

            case R.id.tv_price_50:
                selectPrice50();
                break;

            case R.id.tv_price_100:
                selectPrice100();
                break;

            case R.id.tv_to_recharge:
                // Passes when either money or the field holds text, unless money is exactly "0".
                // Example: launched with 0, money is "0". Touching the field runs
                // selectCustomMoney, which copies the empty field into money. After typing 20,
                // money is empty but the field is not, so the check passes.
                if ((!TextUtils.isEmpty(money) || !TextUtils.isEmpty(moneyInput.getText())) && !"0".equals(money)) {
                    // When the field has text it replaces money. The preset methods clear the
                    // field, so a preset tapped after typing keeps its own amount.
                    if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
                        money = moneyInput.getText().toString();
                        // 最低充值 2 元
                        if (Integer.parseInt(money) < 2) {
                            // Example: a typed 1 shows the tip and rewrites the field and money to
                            // 2. The return means nothing is paid on this tap, and the user must
                            // tap again to confirm 2.
                            moneyTip.setVisibility(View.VISIBLE);
                            money = "2";
                            moneyInput.setText("2");
                            payPrice.setText("¥" + MoneyFormatter.format(2.0));
                            return;
                        } else {
                            payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble(money)));
                        }
                    }
                    // A phone flag of 0 sends the user to a verification screen instead of paying,
                    // and the password flag chooses which one. Nothing here resumes the payment,
                    // so the user taps recharge again after returning.
                    int bindPhone = UserPrefs.getUserBindPhone(this);
                    int bindPwd = UserPrefs.getUserBindPwd(this);
                    if (bindPhone == 0) {
                        if (bindPwd == 0) {
                            Intent mIntent = new Intent(this, VerficationPhoneWithPasswordActivity.class);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(this, VerficationPhoneActivity.class);
                            startActivity(mIntent);
                        }
                    } else {
                        if (payType == 3 || payType == 4) {
                            // The dialog is shown and the button disabled before the request, so
                            // further taps cannot start a second request until a callback
                            // re-enables it.
                            loadingDialog.showLoading();
                            toRechargeButton.setClickable(false);
                            submitRecharge();
                        } else if (payType == 2) {
                            loadingDialog.showLoading();
                            toRechargeButton.setClickable(false);
                            loadBankList();
                        }
                    }
                } else {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.right_icon:
                // Opens the recharge record screen from the title bar's right text.
                Intent accountRecordIntent = new Intent(this, AccountRecordActivity.class);
                startActivity(accountRecordIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 去掉开头的 0，金额上限 1000
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Only trims, corrects and mirrors the field into payPrice. It never writes money, which
        // onClick and selectCustomMoney read from the field themselves. Empty text, such as the
        // clearing done by the presets, changes nothing.
        String str = editable.toString().trim();
        if (!TextUtils.isEmpty(str)) {
            // Each setText here re-enters this method with the new text. Example: "05" becomes
            // "5", the nested call prices 5, and the return stops the outer call from parsing the
            // old "05". "00" goes to "0", which then clears the field.
            if (str.startsWith("0")) {
                String rest = str.substring(1);
                if (!TextUtils.isEmpty(rest)) {
                    moneyInput.setText(rest);
                    payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble(rest)));
                    return;
                } else {
                    // A lone "0" clears the field, whose nested call does nothing. This call then
                    // falls through, parses "0" and prices 0.
                    moneyInput.setText("");
                    payPrice.setText("¥" + MoneyFormatter.format(0.0));
                }
            }
            // Example: "1200" is rewritten to "1000". The nested call then sees "1000", which is
            // not above the cap, and prices it.
            if (Integer.parseInt(str) > 1000) {
                moneyInput.setText("1000");
                payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble("1000")));
            } else {
                payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble(str)));
            }
        }
    }

    private void loadPayList() {
        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // adapter and fields are updated on the UI thread.
        AppApi.getPayList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber(this) {

                    @Override
                    public void onSuccess(Object response) {
                        handleSubSuccess((PayListBean) response);
                    }

                    public void handleSubSuccess(PayListBean payListBean) {
                        // A null or empty response leaves the current list, payType and selection
                        // unchanged.
                        if (payListBean != null && payListBean.getPageList() != null
                                && payListBean.getPageList().size() > 0) {

                            // The first entry is preselected and its type becomes payType.
                            // selectedPayIndex is reset to 0 even when that entry is null.
                            if (payListBean.getPageList().get(0) != null) {
                                payListBean.getPageList().get(0).setSeleted(true);
                                payType = payListBean.getPageList().get(0).getType();
                            }
                            selectedPayIndex = 0;
                            // Refilling in place keeps the list object the adapter already holds.
                            payList.clear();
                            payList.addAll(payListBean.getPageList());
                            payListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is left to DefaultSubscriber and changes no state here, so
                        // payType stays as it was.
                        super.onError(e);
                    }
                });
    }
    /**
     * 获取用户余额
     */
    private void loadUserMoney() {
        // Sends uid and token from UserPrefs, with null values replaced by empty strings.
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://apissl.sportsapp.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean data = new RequestUserMoneyBean.ReMoneyBean();
        data.setUid(UserPrefs.getUserId(this) == null ? "" : UserPrefs.getUserId(this));
        data.setToken(UserPrefs.getUserToken(this) == null ? "" : UserPrefs.getUserToken(this));
        requestUserMoneyBean.setData(data);
        try {
            // RequestInterface's method is looked up by name and handed to RequestApi to invoke. A
            // renamed or retyped method fails only at run time with NoSuchMethodException, which
            // is printed and leaves the balance unloaded.
            Method method = RequestInterface.class.getMethod("getUserMoney", RequestUserMoneyBean.class);

            requestApi.request(MyAccountActivity.this, "", false, RequestInterface.class, method, new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        UserMoneyBean userMoneyBean = (UserMoneyBean) response;
                        // A non-empty balance is saved to UserPrefs and shown formatted. An empty
                        // balance, a failure or an error leaves the label unchanged.
                        if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                            UserPrefs.setUserMoney(MyAccountActivity.this, userMoneyBean.getMoney());
                            myMoney.setText(MoneyFormatter.format(Double.parseDouble(userMoneyBean.getMoney())) + "竞币");
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg, int error) {

                }

                @Override
                public void onError() {

                }
            }, requestUserMoneyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已绑定的银行卡列表
     */
    private void loadBankList() {
        // The request carries only the uid. Unlike loadUserMoney, a null uid is put into the map
        // as is.
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://api.mall.sportsapp.example/");

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(this));

        try {
            Method method = RequestInterface.class.getMethod("getBankList", Map.class);

            requestApi.request(MyAccountActivity.this, "", false, RequestInterface.class, method, new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Every exit of this request, including the reflection failure below,
                    // dismisses the dialog and re-enables the button that onClick disabled.
                    loadingDialog.dismissLoading();
                    toRechargeButton.setClickable(true);
                    bankList = (BankListBean) response;
                    // A non-empty card list opens the existing-card screen with the list under
                    // "bank_data". A null or empty list opens the add-card screen. Both screens
                    // get money and payType as strings and no goods, so the order is for money.
                    if (bankList != null && bankList.getList() != null && bankList.getList().size() > 0) {
                        Intent flag = new Intent(MyAccountActivity.this, BankCardPayFromExitListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("bank_data", bankList);
                        mBundle.putString("money", money);
                        mBundle.putString("payType", payType + "");
                        mBundle.putString("goodsId", "");
                        mBundle.putString("extra", "");
                        flag.putExtras(mBundle);
                        startActivity(flag);
                    } else {
                        Intent intent = new Intent(MyAccountActivity.this, BankCardPayFromAddActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("money", money);
                        bundle.putString("payType", payType + "");
                        bundle.putString("goodsId", "");
                        bundle.putString("extra", "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }

                @Override
                public void onFailure(String errorMsg, int error) {
                    loadingDialog.dismissLoading();
                    toRechargeButton.setClickable(true);
                }

                @Override
                public void onError() {
                    loadingDialog.dismissLoading();
                    toRechargeButton.setClickable(true);
                }
            }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Undoes the loading state set in onClick, because no callback will run when the
            // method lookup fails.
            loadingDialog.dismissLoading();
            toRechargeButton.setClickable(true);
        }
    }

    /**
     * 充值
     */
    private void submitRecharge() {
        // The body carries the chosen money, payType as a string, and the user's token and uid.
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "");

        RechargeBeanReq rechargeBeanReq = new RechargeBeanReq();
        RechargeBeanReq.Data data = new RechargeBeanReq.Data();
        data.setMoney(money);
        data.setPaytype(String.valueOf(payType));
        data.setToken(UserPrefs.getUserToken(this));
        data.setUid(UserPrefs.getUserId(this));
        rechargeBeanReq.setData(data);

        try {
            Method method = RequestInterface.class.getMethod("toRecharge", RechargeBeanReq.class);

            requestApi.request(MyAccountActivity.this, "", false, RequestInterface.class, method, new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Each step happens only for a non-null response. The returned URL goes to
                    // PaymentH5Activity under EXTRA_ID. This activity then finishes, so returning
                    // from the payment screen does not come back here.
                    if (response != null) {
                        toRechargeButton.setClickable(true);
                        RechargeBean rechargeBean = (RechargeBean) response;
                        if (rechargeBean != null) {
                            loadingDialog.dismissLoading();
                            String payUrl = rechargeBean.getUrl();
                            Intent toPayIntent = new Intent();
                            toPayIntent.setClass(MyAccountActivity.this, PaymentH5Activity.class);
                            toPayIntent.putExtra(PaymentH5Activity.EXTRA_ID, payUrl);
                            toPayIntent.putExtra(PaymentH5Activity.EXTRA_TYPE, 5);
                            startActivity(toPayIntent);
                            MyAccountActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg, int error) {
                    // Failure and error both close the dialog and re-enable the button so the user
                    // can retry.
                    loadingDialog.dismissLoading();
                    toRechargeButton.setClickable(true);
                }

                @Override
                public void onError() {
                    loadingDialog.dismissLoading();
                    toRechargeButton.setClickable(true);
                }
            }, rechargeBeanReq);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Undoes the loading state set in onClick, because no callback will run when the
            // method lookup fails.
            loadingDialog.dismissLoading();
            toRechargeButton.setClickable(true);
        }
    }

    /**
     * Each preset method highlights its own button, resets the other four and the input border,
     * and sets money to its amount. They also clear the field, whose text would otherwise take
     * precedence at recharge time.
     */
    private void selectPrice5() {
        moneyInput.clearFocus();
        // The setText reaches afterTextChanged with empty text, which does nothing, so the price
        // set below is the one shown.
        moneyInput.setText("");
        price5.setBackgroundResource(R.drawable.yellow_kuang);
        price5.setTextColor(getResources().getColor(R.color.yellow_fbc60e));
        money = String.valueOf(5);
        payPrice.setText("¥" + MoneyFormatter.format(5.0));
        price10.setBackgroundResource(R.drawable.black_kuang);
        price10.setTextColor(getResources().getColor(R.color.gray_666666));
        price30.setBackgroundResource(R.drawable.black_kuang);
        price30.setTextColor(getResources().getColor(R.color.gray_666666));
        price50.setBackgroundResource(R.drawable.black_kuang);
        price50.setTextColor(getResources().getColor(R.color.gray_666666));
        price100.setBackgroundResource(R.drawable.black_kuang);
        price100.setTextColor(getResources().getColor(R.color.gray_666666));
        moneyInput.setBackgroundResource(R.drawable.black_kuang);
    }

    private void selectPrice10() {
        moneyInput.clearFocus();
        moneyInput.setText("");
        price5.setBackgroundResource(R.drawable.black_kuang);
        price5.setTextColor(getResources().getColor(R.color.gray_666666));
        price10.setBackgroundResource(R.drawable.yellow_kuang);
        price10.setTextColor(getResources().getColor(R.color.yellow_fbc60e));
        money = String.valueOf(10);
        payPrice.setText("¥" + MoneyFormatter.format(10.0));
        price30.setBackgroundResource(R.drawable.black_kuang);
        price30.setTextColor(getResources().getColor(R.color.gray_666666));
        price50.setBackgroundResource(R.drawable.black_kuang);
        price50.setTextColor(getResources().getColor(R.color.gray_666666));
        price100.setBackgroundResource(R.drawable.black_kuang);
        price100.setTextColor(getResources().getColor(R.color.gray_666666));
        moneyInput.setBackgroundResource(R.drawable.black_kuang);
    }

    private void selectPrice30() {
        moneyInput.clearFocus();
        moneyInput.setText("");
        price5.setBackgroundResource(R.drawable.black_kuang);
        price5.setTextColor(getResources().getColor(R.color.gray_666666));
        price10.setBackgroundResource(R.drawable.black_kuang);
        price10.setTextColor(getResources().getColor(R.color.gray_666666));
        price30.setBackgroundResource(R.drawable.yellow_kuang);
        price30.setTextColor(getResources().getColor(R.color.yellow_fbc60e));
        money = String.valueOf(30);
        payPrice.setText("¥" + MoneyFormatter.format(30.0));
        price50.setBackgroundResource(R.drawable.black_kuang);
        price50.setTextColor(getResources().getColor(R.color.gray_666666));
        price100.setBackgroundResource(R.drawable.black_kuang);
        price100.setTextColor(getResources().getColor(R.color.gray_666666));
        moneyInput.setBackgroundResource(R.drawable.black_kuang);
    }

    private void selectPrice50() {
        moneyInput.clearFocus();
        moneyInput.setText("");
        price5.setBackgroundResource(R.drawable.black_kuang);
        price5.setTextColor(getResources().getColor(R.color.gray_666666));
        price10.setBackgroundResource(R.drawable.black_kuang);
        price10.setTextColor(getResources().getColor(R.color.gray_666666));
        price30.setBackgroundResource(R.drawable.black_kuang);
        price30.setTextColor(getResources().getColor(R.color.gray_666666));
        price50.setBackgroundResource(R.drawable.yellow_kuang);
        price50.setTextColor(getResources().getColor(R.color.yellow_fbc60e));
        money = String.valueOf(50);
        payPrice.setText("¥" + MoneyFormatter.format(50.0));
        price100.setBackgroundResource(R.drawable.black_kuang);
        price100.setTextColor(getResources().getColor(R.color.gray_666666));
        moneyInput.setBackgroundResource(R.drawable.black_kuang);
    }

    /**
     * Same steps as the other presets. Only the position of the money assignment differs, and that
     * order has no effect.
     */
    private void selectPrice100() {
        moneyInput.clearFocus();
        moneyInput.setText("");
        price5.setBackgroundResource(R.drawable.black_kuang);
        price5.setTextColor(getResources().getColor(R.color.gray_666666));
        price10.setBackgroundResource(R.drawable.black_kuang);
        price10.setTextColor(getResources().getColor(R.color.gray_666666));
        price30.setBackgroundResource(R.drawable.black_kuang);
        price30.setTextColor(getResources().getColor(R.color.gray_666666));
        price50.setBackgroundResource(R.drawable.black_kuang);
        price50.setTextColor(getResources().getColor(R.color.gray_666666));
        price100.setBackgroundResource(R.drawable.yellow_kuang);
        price100.setTextColor(getResources().getColor(R.color.yellow_fbc60e));
        moneyInput.setBackgroundResource(R.drawable.black_kuang);
        money = String.valueOf(100);
        payPrice.setText("¥" + MoneyFormatter.format(100.0));
    }

    /**
     * Marks the field as the active choice with the selected border and clears all five presets.
     * It copies the current field text into money, which is empty on the first touch, and then
     * prices 0. It runs from the touch listener and from initData, not on typing, so onClick
     * re-reads the field at recharge time.
     */
    private void selectCustomMoney() {
        price5.setBackgroundResource(R.drawable.black_kuang);
        price5.setTextColor(getResources().getColor(R.color.gray_666666));
        price10.setBackgroundResource(R.drawable.black_kuang);
        price10.setTextColor(getResources().getColor(R.color.gray_666666));
        price30.setBackgroundResource(R.drawable.black_kuang);
        price30.setTextColor(getResources().getColor(R.color.gray_666666));
        price50.setBackgroundResource(R.drawable.black_kuang);
        price50.setTextColor(getResources().getColor(R.color.gray_666666));
        price100.setBackgroundResource(R.drawable.black_kuang);
        price100.setTextColor(getResources().getColor(R.color.gray_666666));
        moneyInput.setBackgroundResource(R.drawable.yellow_kuang_select);
        money = moneyInput.getText().toString();
        if (TextUtils.isEmpty(money)) {
            payPrice.setText("¥" + MoneyFormatter.format(0.0));
        } else {
            payPrice.setText("¥" + MoneyFormatter.format(Double.parseDouble(money)));
        }
    }
}
