/*
 * Shows a checkout screen for one product passed in through the launching Intent, lets the user
 * pick one of the payment methods listed for that product, and starts the payment. initView binds
 * the views and initData then fills them, so initData needs initView to have run first. initData
 * compares the stored user balance with the order total to decide whether the main button pays or
 * opens the account screen, and wires each method row to set the shared static payType. On pay,
 * code "2" goes to openBankCardPay, which fetches saved bank cards and opens the matching card
 * screen, while other codes go to requestIAppPay, which places the order and opens a web payment
 * page or the result screen. submitOrder places an order and pays through PaymentHelper, calling
 * unlockOrder when that payment fails.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.CheckStockBean;
import com.a15w.android.bean.IAppPayBean;
import com.a15w.android.bean.PayShopBean;
import com.a15w.android.bean.PayTypeBean;
import com.a15w.android.bean.PlaceOrderBean;
import com.a15w.android.bean.RequestPlaceOrderBean;
import com.a15w.android.bean.RequestUnlockBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PaymentHelper;
import unnamed.ImageLoader;
import unnamed.ShareDialog;
import unnamed.UserPrefs;
import unnamed.DeviceUtils;
import unnamed.ToastUtil;

public class PaymentActivity extends BaseActivity {
    /**
     * Product being bought, read from the "PayShopBean" extra. Every request method reads its shop
     * id, count or title, and submitOrder can change its number and shop id after the server
     * answers.
     */
    private PayShopBean payShop;
    private TextView moneyView, numView, totalPayView;
    private Button payButton;
    /**
     * The three method boxes are made non-clickable in initData, so only their row layouts toggle
     * them; each row click checks its own box and unchecks the other two, keeping at most one
     * checked in step with payType.
     */
    private CheckBox checkBoxE, checkBoxF, yinlianCheckBox, iappCheckBox, balanceCheckBox;
    /**
     * Latest getBankList response, kept so it can be passed on under the "bank_data" extra.
     */
    private BankListBean bankList;
    /**
     * Holds the selected method code as a string: "2", "3" or "10". It is static and cleared in
     * initData, so each screen starts with no choice. If it is empty, the pay button asks the
     * user to choose a method.
     */
    private static String payType = "";
    /**
     * Set once in initData: 1 when the balance covers the total (the button pays), 2 when it does
     * not (the button opens the account screen).
     */
    private int payMode;
    /**
     * Starts as an empty bean and is replaced by the postPlaceoder response in submitOrder.
     * unlockOrder reads getList().getCode() from it, and it is only called on a path where
     * getList() was already checked to be non-null.
     */
    private PlaceOrderBean placeOrder = new PlaceOrderBean();
    private ImageView leftIcon, yinlianImage, iappImage, balanceImage;
    private TextView yinlianNameView, iappNameView, balanceNameView;
    private RelativeLayout titleLayout, layoutV, layoutU, yinlianLayout, iappLayout, balanceLayout;
    private TextView centerTitleView;


    private ImageView shopImage; // 商品图标
    private TextView shopNameView; // 商品标题

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    /**
     * Written by loadPayType: true only when the server's pay type is "3", false for any other
     * non-null response, and left as it was when the request fails.
     */
    private boolean iAppEnabled = false;

    /**
     * Binds every view the rest of the class uses and styles the title bar. All three method boxes
     * start unchecked here; the balance box may be checked later in initData.
     */
    @Override
    public void initView() {

        //titlebar
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.
                white_ffffff));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        // The back arrow only finishes this screen and sends no request.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        centerTitleView = (TextView) findViewById(R.id.center_icon);
        centerTitleView.setText("支付");
        centerTitleView.setTextColor(getResources().getColor(R.color.gray_333333));
        shopImage = (ImageView) findViewById(R.id.iv_left_image);
        shopNameView = (TextView) findViewById(R.id.name);
        moneyView = (TextView) findViewById(R.id.money);
        numView = (TextView) findViewById(R.id.num);
        totalPayView = (TextView) findViewById(R.id.total_pay);
        payButton = (Button) findViewById(R.id.to_pay);
        yinlianCheckBox = (CheckBox) findViewById(R.id.pay_checked_yinlian);
        yinlianCheckBox.setChecked(false);
        iappCheckBox = (CheckBox) findViewById(R.id.pay_checked_iapp);
        iappCheckBox.setChecked(false);
        balanceCheckBox = (CheckBox) findViewById(R.id.pay_checked_balance);
        balanceCheckBox.setChecked(false);
        iappImage = (ImageView) findViewById(R.id.img_iapp);
        yinlianImage = (ImageView) findViewById(R.id.img_yinlian);
        balanceImage = (ImageView) findViewById(R.id.img_balance);
        iappNameView = (TextView) findViewById(R.id.tv_pay_iapp_name);
        yinlianNameView = (TextView) findViewById(R.id.tv_pay_yinlian_name);
        balanceNameView = (TextView) findViewById(R.id.tv_pay_balance_name);
        yinlianLayout = (RelativeLayout) findViewById(R.id.rlyt_pay_yinlian);
        iappLayout = (RelativeLayout) findViewById(R.id.rlyt_pay_iapp);
        balanceLayout = (RelativeLayout) findViewById(R.id.rlyt_pay_balance);
    }

    @Override
    public void initData() {
        payType = "";
        // When the extra is missing, nothing below runs: the views stay empty and the pay button
        // gets no click listener, so pressing it does nothing.
        payShop = (PayShopBean) getIntent().getSerializableExtra("PayShopBean");
        if (payShop != null) {
            //图像
            ImageLoader.loadSimple(shopImage, payShop.getThumb().toString(),
                    R.drawable.list_single_icon_default,
                    R.drawable.list_single_icon_default);
            //标题
            if (!TextUtils.isEmpty(payShop.getTitle())) {
                shopNameView.setText(payShop.getTitle());
            } else {
                shopNameView.setVisibility(View.GONE);
            }
            moneyView.setText("￥" + payShop.getPrice());
            numView.setText("X" + payShop.getNumber());
            totalPayView.setText("￥" + payShop.getMoney());
            //余额够不够，够了就是去支付，否则就是去充值
            if (Double.parseDouble(UserPrefs.getUserMoney(this)) < payShop.getMoney()) {
                payButton.setText("去充值");
                payMode = 2;
            } else {
                payButton.setText("去支付");
                payMode = 1;
            }
            // Each entry of type 2, 3 or 10 shows and fills its row; entries of any other type and
            // null entries are skipped. If the same type appears twice, the later entry's icon,
            // name and listener replace the earlier ones.
            List<CheckStockBean.PageListBean> payInfos = payShop.getPayInfos();
            if (payInfos != null && payInfos.size() > 0) {
                for (CheckStockBean.PageListBean bean : payInfos) {
                    if (bean != null && bean.getType() == 2) {
                        yinlianLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadSimple(yinlianImage, bean.getIcon(),
                                R.drawable.pay_image_default,
                                R.drawable.pay_image_default);
                        yinlianNameView.setText(bean.getName());
                        // Taps on the box itself are ignored, so the row listener below is the
                        // only way to change the check and payType together.
                        yinlianCheckBox.setClickable(false);
                        yinlianLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yinlianCheckBox.setChecked(true);
                                iappCheckBox.setChecked(false);
                                balanceCheckBox.setChecked(false);
                                payType = "2";
                            }
                        });
                    }
                    if (bean != null && bean.getType() == 3) {
                        iappLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadSimple(iappImage, bean.getIcon(),
                                R.drawable.pay_image_default,
                                R.drawable.pay_image_default);
                        iappNameView.setText(bean.getName());
                        iappCheckBox.setClickable(false);

                        iappLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                iappCheckBox.setChecked(true);
                                yinlianCheckBox.setChecked(false);
                                balanceCheckBox.setChecked(false);
                                payType = "3";
                            }
                        });
                    }
                    if (bean != null && bean.getType() == 10) {
                        balanceLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadSimple(balanceImage, bean.getIcon(),
                                R.drawable.pay_image_default,
                                R.drawable.pay_image_default);
                        balanceNameView.setText(bean.getName());
                        balanceCheckBox.setClickable(false);
                        // A type 10 entry preselects balance and sets payType to "10", so the user
                        // can pay at once without choosing. Types 2 and 3 are never preselected.
                        balanceCheckBox.setChecked(true);
                        payType = "10";
                        balanceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                balanceCheckBox.setChecked(true);
                                iappCheckBox.setChecked(false);
                                yinlianCheckBox.setChecked(false);
                                payType = "10";
                            }
                        });
                    }
                }
            }
            // In mode 1 the user must have a phone bound before paying. A bind-phone flag of 0
            // opens a verification screen instead, the password variant when the bind-password
            // flag is also 0, and payType is not looked at on that path.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payMode == 1) {
                        int bindPhone = UserPrefs.getUserBindPhone(PaymentActivity.this);
                        int bindPwd = UserPrefs.getUserBindPwd(PaymentActivity.this);
                        if (bindPhone == 0) {
                            if (bindPwd == 0) {
                                Intent intent = new Intent(PaymentActivity.this,
                                        VerficationPhoneWithPasswordActivity.class);
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(PaymentActivity.this,
                                        VerficationPhoneActivity.class);
                                startActivity(intent);

                            }
                        } else {
                            // An empty payType means no row was tapped and no balance entry
                            // preselected one, so the user is only asked to choose a method.
                            if (!TextUtils.isEmpty(payType)) {
                                // "2" goes to the bank card flow. Every other code, here "3" or
                                // "10", goes to requestIAppPay, which decides what to open from
                                // the same code.
                                if ("2".equals(payType)) {
                                    openBankCardPay();
                                } else {
                                    requestIAppPay(payType);
                                }
                            } else {
                                ToastUtil.show("请选择支付方式");
                            }
                        }
                    }
                    // Mode 2 only opens MyAccountActivity; the chosen method and the phone binding
                    // are not checked.
                    if (payMode == 2) {
                        startActivity(new Intent(PaymentActivity.this, MyAccountActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Posts a place-order request whose body always carries type "1". The type argument is used
     * only afterwards, to route to a payment method or to map to a PaymentHelper type. The
     * response is handled in three cases, checked in order: a non-null less value, then a non-null
     * new data id, then a normal order carrying a price and an order code.
     */
    private void submitOrder(final String type) {
        RequestPlaceOrderBean placeOrderBean = new RequestPlaceOrderBean();
        RequestPlaceOrderBean.DataEntity dataEntity = new RequestPlaceOrderBean.DataEntity();
        dataEntity.setUid(UserPrefs.getUserId(this));
        dataEntity.setToken(UserPrefs.getUserToken(this));
        dataEntity.setDataId(payShop.getShopid());
        dataEntity.setGoodNum(String.valueOf(payShop.getNumber()));
        dataEntity.setVersion(DeviceUtils.getVersionName(this));
        dataEntity.setClient("android");
        dataEntity.setType("1");
        placeOrderBean.setData(dataEntity);
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        try {
            requestApi.request(this, "", true, RequestInterface.class
                    , RequestInterface.class.getMethod("postPlaceoder",
                            RequestPlaceOrderBean.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                placeOrder =
                                        (PlaceOrderBean) object;
                                if (placeOrder == null) {
                                    ToastUtil.show("数据异常,请稍后重试!");
                                } else if (placeOrder.getLess() != null) {
                                    // When the response carries a less value, the user confirms
                                    // with the first button. The count is then changed to that
                                    // value and the labels are redrawn before paying. Cancelling
                                    // does nothing, so the order is not retried.
                                    ShareDialog.showConfirmDialog(PaymentActivity.this, "商品过期",
                                            "该期已截止,是否参与最新期次", "确定", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // getLess() must hold an integer string, or parseInt
                                                    // throws inside the click handler.
                                                    payShop.setNumber(Integer
                                                            .parseInt(placeOrder
                                                                    .getLess()));
                                                    moneyView.setText("￥" + payShop.getPrice());
                                                    numView.setText("X" + payShop.getNumber());
                                                    totalPayView.setText("￥" + payShop.getMoney());
                                                    if (!TextUtils.isEmpty(type)) {
                                                        if ("2".equals(type)) {
                                                            openBankCardPay();
                                                        } else {
                                                            requestIAppPay(type);
                                                        }
                                                    } else {
                                                        ToastUtil.show("请选择支付方式");
                                                    }
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                } else if (placeOrder.getDataId() != null) {
                                    // When the response carries a new data id, confirming switches
                                    // the product to that id and then pays. Unlike the less case,
                                    // the price, count and total labels are not redrawn.
                                    ShareDialog.showConfirmDialog(PaymentActivity.this, "商品过期",
                                            "该期已截止,是否参与最新期次", "确定", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    payShop.setShopid(placeOrder
                                                            .getDataId());
                                                    if (!TextUtils.isEmpty(type)) {
                                                        if ("2".equals(type)) {
                                                            openBankCardPay();
                                                        } else {
                                                            requestIAppPay(type);
                                                        }
                                                    } else {
                                                        ToastUtil.show("请选择支付方式");
                                                    }
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });

                                } else {
                                    if (placeOrder != null
                                            && placeOrder.getList() != null
                                            && placeOrder.getList().getCountPrice() != null) {
                                        // This local int hides the static payType string inside
                                        // this block. It maps type "1" to 0 and "4" to 4, and
                                        // every other value, including "2", "3" and "10", becomes
                                        // -1 before it is handed to PaymentHelper.
                                        int payType = -1;
                                        PaymentHelper paymentHelper = new PaymentHelper(PaymentActivity.this);
                                        if ("1".equals(type)) {
                                            payType = 0;
                                        } else if ("4".equals(type)) {
                                            payType = 4;
                                        }
                                        // The amount passed on is countPrice parsed as a double,
                                        // multiplied by 100 and rounded to the nearest cent:
                                        // "12.5" becomes "1250". countPrice must be a
                                        // numeric string, or parseDouble throws.
                                        paymentHelper.setResultListener(payType,
                                                "" + (int) Math.round(Double
                                                        .parseDouble(placeOrder.getList()
                                                                .getCountPrice()) * 100),
                                                payShop.getTitle(),
                                                payShop.getTitle(),
                                                placeOrder.getList().getCode(),
                                                new PaymentHelper.ResultListener() {
                                                    @Override
                                                    public void onResult(int payResult, String code) {
                                                        // A result of 0 is success. Both dialog buttons
                                                        // finish this screen, and the first opens the
                                                        // purchase records first.
                                                        if (payResult == 0) {
                                                            //支付成功
                                                            ShareDialog.showConfirmDialog(PaymentActivity.this, "",
                                                                    "购买成功，请等待揭晓结果", "查看订单", "知道了",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            Intent intent = new Intent(PaymentActivity.this, PurchaseRecordsActivity.class);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        }
                                                                    }, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            finish();
                                                                        }
                                                                    });
                                                        } else {
                                                            // On any non-zero result, the failure dialog is
                                                            // shown and the unlock request is sent at once; it
                                                            // does not wait for the user to close the dialog.
                                                            ShareDialog.showOkCancelDialog(PaymentActivity.this, "", "支付失败", "确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                }
                                                            });
                                                            unlockOrder();
                                                        }
                                                    }
                                                });
                                    } else {
                                        ToastUtil.show("数据异常,请稍后重试!");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {
                            // Only error code 10021 gets a dialog. Every other failure and any
                            // onError pass silently, leaving the screen as it was.
                            if (code == 10021) {
                                ShareDialog.showAlertDialog(PaymentActivity.this, "", "商品剩余人次不够导致参与失败", "确定");
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    }, placeOrderBean);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an unlock request for the current order, made of the token, uid, shop id and order
     * code. A null shop id or order code is sent as an empty string. All three callbacks are
     * empty, so whether the unlock worked is neither shown nor retried.
     */
    private void unlockOrder() {
        RequestUnlockBean unlockBean = new RequestUnlockBean();
        RequestUnlockBean.DataBean dataBean = new RequestUnlockBean.DataBean();
        dataBean.setToken(UserPrefs.getUserToken(this));
        dataBean.setDataId(payShop.getShopid() == null ? "" : payShop.getShopid());
        dataBean.setUid(UserPrefs.getUserId(this));
        dataBean.setOrderNo(placeOrder.getList().getCode() == null ? "" : placeOrder.getList().getCode());
        unlockBean.setData(dataBean);
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        try {
            requestApi.request(this, "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("unLockOrder", RequestUnlockBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object object) {
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {
                        }

                        @Override
                        public void onError() {
                        }
                    }, unlockBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the user's saved bank cards with only the uid as a parameter, then opens one of two
     * card screens. In both cases the product goes along under the "goods" extra.
     */
    private void openBankCardPay() {
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserPrefs.getUserId(this));
        try {
            requestApi.request(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getBankList", Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            bankList = (BankListBean) object;
                            // A null response, a null list or an empty list all lead to the
                            // add-card screen. Only a list with at least one card opens the
                            // existing-list screen, together with the whole response under
                            // "bank_data".
                            if (bankList != null &&
                                    bankList.getList() != null &&
                                    bankList.getList().size() > 0) {
                                Intent intent = new Intent(PaymentActivity.this, BankCardPayFromExitListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bank_data", bankList);
                                bundle.putSerializable("goods", payShop);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PaymentActivity.this, BankCardPayFromAddActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("goods", payShop);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {
                            // The server's message is shown when it is present; otherwise a
                            // generic retry message is shown.
                            ToastUtil.show(TextUtils.isEmpty(errorMsg) ? "数据异常,请稍后重试!" : errorMsg);
                        }

                        @Override
                        public void onError() {
                        }
                    }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void goBack() {
        finish();
    }

    /**
     * Fetches the server's current pay type with no parameters and a null body, and stores only
     * whether it equals "3" in iAppEnabled. A null response, a failure or an error leaves the flag
     * unchanged.
     */
    private void loadPayType() {
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        try {
            requestApi.request(this, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getPayType"),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                PayTypeBean payTypeBean = (PayTypeBean) object;
                                if ("3".equals(payTypeBean.getType())) {
                                    iAppEnabled = true;
                                } else {
                                    iAppEnabled = false;
                                }

                            }

                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same place-order body as submitOrder, but the type is the chosen method code and
     * a fixed cpprivate value is added. The response is handled by that same code. A null response
     * does nothing, and failures show the server message or a generic one.
     */
    private void requestIAppPay(final String type) {
        RequestPlaceOrderBean placeOrderBean = new RequestPlaceOrderBean();
        RequestPlaceOrderBean.DataEntity dataEntity = new RequestPlaceOrderBean.DataEntity();
        dataEntity.setUid(UserPrefs.getUserId(this));
        dataEntity.setToken(UserPrefs.getUserToken(this));
        dataEntity.setDataId(payShop.getShopid());
        dataEntity.setGoodNum(String.valueOf(payShop.getNumber()));
        dataEntity.setVersion(DeviceUtils.getVersionName(this));
        dataEntity.setClient("android");
        dataEntity.setType(type);
        dataEntity.setCpprivate("androidNoFee");
        placeOrderBean.setData(dataEntity);
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        try {
            requestApi.request(this, "", true, RequestInterface.class
                    , RequestInterface.class.getMethod("iAppPayOrder",
                            RequestPlaceOrderBean.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                // For "3" the response is cast to IAppPayBean, and its URL opens
                                // PaymentH5Activity, passed under PayH5Activity's id key with type
                                // 5. No other code casts the response.
                                if ("3".equals(type)) {
                                    IAppPayBean iAppPayBean = (IAppPayBean) object;
                                    String url = iAppPayBean.getUrl();
                                    Intent it = new Intent();
                                    it.setClass(PaymentActivity.this, PaymentH5Activity.class);
                                    it.putExtra(PayH5Activity.EXTRA_ID, url);
                                    it.putExtra(PayH5Activity.EXTRA_TYPE, 5);
                                    startActivity(it);
                                }
                                // 余额支付直接下单，跳转到支付结果页
                                if ("10".equals(type)) {
                                    Intent intent = new Intent(PaymentActivity.this, PaymentResultActivity.class);
                                    // The result screen gets the product under its result key and
                                    // a fixed "0" result code. It is opened as soon as the order
                                    // request succeeds, and the response body is not read.
                                    intent.putExtra(PaymentResultActivity.resultKey, payShop);
                                    intent.putExtra("resCode", "0");
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {
                            // The server's error message is preferred; an empty or null message
                            // falls back to the generic retry text. Nothing is reset, so the user
                            // can press pay again.
                            ToastUtil.show(TextUtils.isEmpty(errorMsg) ? "数据异常,请稍后重试!" : errorMsg);
                        }

                        @Override
                        public void onError() {
                        }
                    }, placeOrderBean);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
