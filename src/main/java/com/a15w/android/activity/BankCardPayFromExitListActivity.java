/*
 * Pays for an order with one of the bank cards passed in through the intent, and links to
 * BankCardPayFromAddActivity for entering a new card. initData reads the card list and order
 * details from the intent, loads the cards into the dialog and picks a default through
 * fillDefaultCard. The chosen card, either the default or one picked in the dialog, is held in
 * userInfo and shown with its number masked. The pay button sends that card in submitRecharge. A
 * successful order is serialized to JSON and handed to PaymentHelper.pay2, whose callback routes
 * to the submit-result screen or a failure toast.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.PayecoRespBean;
import com.a15w.android.bean.PayecoUserInfo;
import com.a15w.android.bean.PlaceOrderBean;
import com.a15w.android.bean.RechargeBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppApi;
import unnamed.BankListDialog;
import unnamed.DeviceUtils;
import unnamed.JsonUtil;
import unnamed.UserPrefs;
import unnamed.PaymentHelper;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankCardPayFromExitListActivity extends BaseActivity {
    private ImageView backIcon;
    private TextView titleText;
    private TextView cardNameText;
    private TextView cardNumText;
    private BankListDialog bankListDialog;
    private RelativeLayout titleLayout;

    /**
     * Card list from the "bank_data" extra, stored in initData and read again by fillDefaultCard.
     */
    private BankListBean bankListData;

    /**
     * These start as empty strings but are overwritten in initData with the intent extras, which
     * can be null.
     */
    private String money = "";
    private String payType = "";
    private PlaceOrderBean placeOrder = new PlaceOrderBean();//下单的商品信息

    private String uid = "";
    /**
     * Holds the currently chosen card, set by fillDefaultCard or by the dialog; submitRecharge
     * reads all four of its fields.
     */
    private PayecoUserInfo userInfo = new PayecoUserInfo();

    private NetDialogUtil loadingDialog;

    private int num;
    private String goodsId;
    private String extra;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pay_list;
    }

    @Override
    public void initViews() {
        loadingDialog = new NetDialogUtil(this);

        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black_242424));
        backIcon = (ImageView) findViewById(R.id.left_icon);
        backIcon.setImageResource(R.drawable.selector_back_bg_white);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.center_icon);
        titleText.setText("银行卡支付");
        titleText.setTextColor(getResources().getColor(R.color.white_ffffff));

        // The dialog is created here and initData adds the cards to it later, so initData relies
        // on initViews having run first.
        bankListDialog = new BankListDialog(this, new BankListDialog.BankSelectListener() {
            @Override
            public void onBankSelected(BankListBean.ListBean listBean) {
                // Selecting a card updates both labels and overwrites all four userInfo fields, so
                // the next payment uses this card.
                cardNameText.setText(listBean.getBank_name() + " " + listBean.getBank_type());
                // The label shows the number through DeviceUtils.maskPhoneNumber, while userInfo
                // keeps the full card number for the request.
                cardNumText.setText(DeviceUtils.maskPhoneNumber(listBean.getCardnum()));
                userInfo.setIdCard(listBean.getIDcard());
                userInfo.setMobile(listBean.getMobile());
                userInfo.setPayNo(listBean.getCardnum());
                userInfo.setUserName(listBean.getUname());
            }

            @Override
            public void onFooterClick() {
                Intent intent = new Intent(BankCardPayFromExitListActivity.this, BankCardPayFromAddActivity.class);
                // Copies all of this screen's extras, including money, goodsId, num, payType and
                // extra, so the add-card screen reads the same order details in its initParams.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        bankListDialog.setCancelable(true);
        bankListDialog.setCanceledOnTouchOutside(true);
        findViewById(R.id.layout_change_pay_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog that is already showing is dismissed first and then shown again.
                if (bankListDialog != null && bankListDialog.isShowing()) {
                    bankListDialog.dismiss();
                }
                bankListDialog.show();
            }
        });

        cardNameText = (TextView) findViewById(R.id.tv_card_name);
        cardNumText = (TextView) findViewById(R.id.tv_card_num);

        // The pay button runs no checks here and sends whichever card userInfo currently holds.
        findViewById(R.id.bt_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecharge();
            }
        });
    }

    /**
     * Builds the same bank-card order request as the add-card screen, with the card details taken
     * from userInfo.
     */
    private void submitRecharge() {
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserPrefs.getUserId(this));
        params.put("token", UserPrefs.getUserToken(this));
        params.put("paytype", "2");//2银行卡
        params.put("goodsId", goodsId);
        params.put("num", String.valueOf(num));
        params.put("money", money);
        params.put("extra", extra);

        params.put("phone", userInfo.getMobile());

        params.put("username", userInfo.getUserName());
        params.put("idCard", userInfo.getIdCard());
        params.put("bankNo", userInfo.getPayNo());
        // Work runs on the IO scheduler and results come back on the main thread, and the loading
        // dialog is dismissed in both callbacks.
        AppApi.placeRechargeOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber(this) {
            @Override
            public void onSuccess(Object response) {
                RechargeBean rechargeBean = (RechargeBean) response;
                loadingDialog.dismissLoading();
                // A null response only closes the dialog; otherwise seven order fields are copied
                // into a PayecoRespBean, and its JSON starts the payment.
                if (rechargeBean != null) {
                    PayecoRespBean respBean = new PayecoRespBean();
                    respBean.setAmount(rechargeBean.getAmount());
                    respBean.setMerchantId(rechargeBean.getMerchantId());
                    respBean.setMerchOrderId(rechargeBean.getMerchOrderId());
                    respBean.setOrderId(rechargeBean.getOrderId());
                    respBean.setSign(rechargeBean.getSign());
                    respBean.setTradeTime(rechargeBean.getTradeTime());
                    respBean.setVersion(rechargeBean.getVersion());
                    String data = JsonUtil.toJson(respBean);
                    startPayecoPay(data);
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                loadingDialog.dismissLoading();
            }
        });
    }

    private void startPayecoPay(String payParams){
        PaymentHelper paymentHelper = new PaymentHelper(this);
        paymentHelper.pay2(payParams, new PaymentHelper.PayecoListener() {
            @Override
            public void onPayecoResult(String requestCode, String resultCode, String errorCode) {
                JSONObject resultObject = null;
                // Nothing is shown when resultCode is non-null; otherwise the JSON in requestCode
                // decides the outcome.
                if (resultCode == null) {
                    try {
                        resultObject = new JSONObject(requestCode);
                        // Success needs respCode "0000" together with Status "02". For example,
                        // respCode "0000" with any other Status, or any other respCode, shows the
                        // failure toast.
                        if ("0000".equals(resultObject.getString("respCode"))) {
                            if ("02".equals(resultObject.getString("Status"))) {
                                Intent intent = new Intent(BankCardPayFromExitListActivity.this, PaymentSubmitResultActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(BankCardPayFromExitListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BankCardPayFromExitListActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed JSON is logged, and the user is told the
                        // result could not be read.
                        e.printStackTrace();
                        Toast.makeText(BankCardPayFromExitListActivity.this, "支付结果未知，请稍后查看订单", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        uid = UserPrefs.getUserId(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            bankListData = (BankListBean) intent.getSerializableExtra("bank_data");
            money = intent.getStringExtra("money");
            payType = intent.getStringExtra("payType");
            num = intent.getIntExtra("num", 0);
            goodsId = intent.getStringExtra("goodsId");
            extra = intent.getStringExtra("extra");
            // Cards are added and a default is chosen only for a non-empty list, which also
            // guarantees that fillDefaultCard can read index 0. With no cards the labels stay
            // blank and userInfo is not filled.
            if (bankListData != null && bankListData.getList() != null && bankListData.getList().size() > 0) {
                bankListDialog.addBanks(bankListData.getList());
                fillDefaultCard();
            }
        }
    }

    private void fillDefaultCard() {
        // Every card with tag "1" is written in turn, so when several cards are tagged the last
        // one in the list wins.
        for (BankListBean.ListBean listBean : bankListData.getList()) {//tag为1则为默认支付卡
            if ("1".equals(listBean.getTag())) {
                cardNameText.setText(listBean.getBank_name() + " " + listBean.getBank_type());
                cardNumText.setText(DeviceUtils.maskPhoneNumber(listBean.getCardnum()));
                userInfo.setIdCard(listBean.getIDcard());
                userInfo.setMobile(listBean.getMobile());
                userInfo.setPayNo(listBean.getCardnum());
                userInfo.setUserName(listBean.getUname());
            }
        }
        // The fallback depends on the ID card field: if no card has tag "1", or the tagged card's
        // IDcard is empty, the first card is used. Example: cards [A tag "0", B tag "0"] give A.
        if (TextUtils.isEmpty(userInfo.getIdCard())) {//若不存在tag为1的银行卡则默认第一张为默认卡
            cardNameText.setText(bankListData.getList().get(0).getBank_name() + " " + bankListData.getList().get(0).getBank_type());
            cardNumText.setText(DeviceUtils.maskPhoneNumber(bankListData.getList().get(0).getCardnum()));
            userInfo.setIdCard(bankListData.getList().get(0).getIDcard());
            userInfo.setMobile(bankListData.getList().get(0).getMobile());
            userInfo.setPayNo(bankListData.getList().get(0).getCardnum());
            userInfo.setUserName(bankListData.getList().get(0).getUname());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and released only if it is still showing when the activity is
        // destroyed.
        if (bankListDialog != null && bankListDialog.isShowing()) {
            bankListDialog.dismiss();
            bankListDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 111 is checked here, and any other code goes to the base class.
        switch (requestCode) {
            case 111: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])) {
                            Toast.makeText(getApplicationContext(),
                                    "插件必须要数据卡读写权限！",
                                    Toast.LENGTH_LONG).show();
                            // Leaves the loop at the first denied storage permission, and the
                            // outer break then ends the case.
                            break;
                        } else if ("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permissions[i])) {

                        } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permissions[i])) {

                        }
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
