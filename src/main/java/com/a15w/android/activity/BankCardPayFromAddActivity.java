/*
 * Collects a new bank card's number, holder name, ID number and reserved phone, places a bank-card
 * recharge order with the server, and hands the returned order to PaymentHelper for payment. The
 * order details (money, payType, num, extra and goodsId) come from the launching intent in
 * initParams. The pay button validates the four fields, stores them in userInfo, and
 * submitRecharge reads them back into the request. On success the response is repacked into a
 * PayecoRespBean, serialized to JSON and passed to PaymentHelper.pay2. The pay2 callback then
 * opens the submit-result screen or shows a failure toast.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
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
import unnamed.DeviceUtils;
import unnamed.JsonUtil;
import unnamed.UserPrefs;
import unnamed.PaymentHelper;
import unnamed.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankCardPayFromAddActivity extends BaseActivity {
    String tag;
    private ImageView backIcon;
    private TextView titleText;
    private EditText bankCardNumEdit;//银行卡号 requestParams-> paramsOne




    private EditText nameEdit;//姓名 requestParams->paramsTwo
    private EditText idCardEdit;//身份证号码 requestParams->paramsThree
    private EditText phoneEdit;//预留手机号 requestParams->paramsFour
    private CheckBox agreementCheckBox;//是否选中协议
    private TextView agreementText;//须同意以上协议查看详情

    private RelativeLayout titleLayout;
    private Button payButton;
    private PlaceOrderBean placeOrder = new PlaceOrderBean();//下单的商品信息

    private PayecoUserInfo userInfo = new PayecoUserInfo();

    private String uid = "";

    private NetDialogUtil loadingDialog;
    private String money;
    private String payType;
    private int num;
    private String extra;
    private String goodsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pay_add;
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        uid = UserPrefs.getUserId(this);
        if (getIntent() != null) {
            money = getIntent().getStringExtra("money");
            payType = getIntent().getStringExtra("payType");
            extra = getIntent().getStringExtra("extra");
            // num defaults to 0 when its extra is missing, while the string extras stay null and
            // are put into the request as they are.
            num = getIntent().getIntExtra("num", 0);
            goodsId = getIntent().getStringExtra("goodsId");
        }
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
        bankCardNumEdit = (EditText) findViewById(R.id.et_bank_card_num);
        nameEdit = (EditText) findViewById(R.id.et_name);
        idCardEdit = (EditText) findViewById(R.id.et_ID);
        phoneEdit = (EditText) findViewById(R.id.et_cellphone);

        agreementCheckBox = (CheckBox) findViewById(R.id.agreement_cb);
        agreementText = (TextView) findViewById(R.id.tv_look_agreement);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openPage(BankCardPayFromAddActivity.this, 5, "http://api.paysite.example/client/app/jn/agreement/pay_agreement.html");
            }
        });
        payButton = (Button) findViewById(R.id.bt_pay);
        // The pay button is handled by this activity's own onClick override below.
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pay:
                // All four inputs are trimmed first, so entries made only of whitespace count as
                // empty.
                String paramsOne = bankCardNumEdit.getText().toString().trim();
                String paramsTwo = nameEdit.getText().toString().trim();
                String paramsThree = idCardEdit.getText().toString().trim();
                String paramsFour = phoneEdit.getText().toString().trim();
                // The checks run in this order and stop at the first failure with one toast each:
                // card, name, ID card, phone, phone format, then the agreement box.
                if (TextUtils.isEmpty(paramsOne)) {
                    ToastUtil.show("银行卡不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(paramsTwo)) {
                    ToastUtil.show("姓名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(paramsThree)) {
                    ToastUtil.show("身份证不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(paramsFour)) {
                    ToastUtil.show("电话不能为空!");
                    return;
                }
                // 手机号码格式校验
                if (!UserPrefs.isPhoneNumber(paramsFour)) {
                    ToastUtil.show("手机号格式错误！");
                    return;
                }
                // 协议是否勾选
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show("必须同意协议！");
                    return;
                }
                // userInfo must be filled before submitRecharge runs, because the request takes
                // these four values from userInfo rather than from the text boxes.
                userInfo.setPayNo(paramsOne);
                userInfo.setMobile(paramsFour);
                userInfo.setIdCard(paramsThree);
                userInfo.setUserName(paramsTwo);
                submitRecharge();
                break;
        }
    }

    private void submitRecharge() {
        // The loading dialog is dismissed in both onSuccess and onError, so each request that
        // finishes either way clears it.
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        // uid and token are read from UserPrefs at the moment of submitting.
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

        // The request runs on the IO scheduler and its callbacks arrive on the Android main
        // thread, which is why they can touch the dialog and start activities directly.
        AppApi.placeRechargeOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber(this) {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to RechargeBean; a null result only dismisses the dialog
                // and nothing else happens.
                RechargeBean rechargeBean = (RechargeBean) response;
                loadingDialog.dismissLoading();
                if (rechargeBean != null) {
                    // Seven order fields are copied into a PayecoRespBean, and its JSON form is
                    // the parameter string that pay2 receives.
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
                // The base subscriber's error handling runs before the loading dialog is closed.
                super.onError(e);
                loadingDialog.dismissLoading();
            }
        });
    }

    private void startPayecoPay(String payParams) {
        PaymentHelper paymentHelper = new PaymentHelper(this);
        paymentHelper.pay2(payParams, new PaymentHelper.PayecoListener() {
            @Override
            public void onPayecoResult(String requestCode, String resultCode, String errorCode) {
                JSONObject resultObject = null;
                // Only a null resultCode is acted on; with any non-null resultCode the callback
                // shows nothing.
                if (resultCode == null) {
                    try {
                        // The result JSON is read from requestCode, which must contain respCode
                        // and, when that equals "0000", also Status; a missing key lands in the
                        // catch below.
                        resultObject = new JSONObject(requestCode);
                        // The submit-result screen opens only when respCode is "0000" and Status
                        // is "02". Any other pair shows the failure toast; for example, respCode
                        // "0000" with Status "01" shows it.
                        if ("0000".equals(resultObject.getString("respCode"))) {
                            if ("02".equals(resultObject.getString("Status"))) {
                                Intent intent = new Intent(BankCardPayFromAddActivity.this, PaymentSubmitResultActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(BankCardPayFromAddActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(BankCardPayFromAddActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed JSON is logged, and the user is told the
                        // result could not be read.
                        e.printStackTrace();
                        Toast.makeText(BankCardPayFromAddActivity.this, "支付结果未知，请稍后查看订单", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 111 is handled here, and any other code goes to the base class.
        switch (requestCode) {
            case 111: {
                // permissions and grantResults are parallel arrays, so the same index is used for
                // both.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])) {
                            Toast.makeText(getApplicationContext(),
                                    "插件必须要数据卡读写权限！",
                                    Toast.LENGTH_LONG).show();
                            // This break leaves the for loop, not the switch, so after a denied
                            // storage permission the remaining entries are not checked; the case
                            // then ends at the outer break.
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
