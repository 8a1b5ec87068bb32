/*
 * Lets the user pick a payment method for an order and starts that payment. initData parses the
 * order (goods id, quantity, amount, extra) from a JSON string extra. loadPayList then fetches the
 * available methods, keeps those with a type below 11 and preselects the first. Tapping a row
 * moves the single selection and updates payType, which decides what the pay button does: types 3,
 * 4 and 6 place an order through submitPay, and type 2 fetches the user's bank cards through
 * requestBankList. While a request runs, the pay button is not clickable and a loading dialog
 * shows; the shown callbacks of submitPay and requestBankList dismiss it and re-enable the button.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.PayListBean;
import com.a15w.android.bean.RechargeBean;
import com.a15w.android.bean.RechargeBeanReq;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;
import com.a15w.android.widget.ListViewMost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppApi;
import unnamed.PayListAdapter;
import unnamed.PaymentHelper;
import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付方式选择
 */
public class PaymentSubmitActivity extends BaseActivity {

    private ImageView leftIcon;

    private TextView payMoneyText;
    private TextView payPriceText;
    private TextView payButton;

    private ListViewMost payListView;

    /**
     * Filled in place by handlePayList and shown by PayListAdapter; each row's seleted flag marks
     * the chosen method.
     */
    private List<PayListBean.PageListBean> payList=new ArrayList<>();
    private PayListAdapter payAdapter;

    /**
     * Index in payList of the row currently marked selected. It starts at 0 and is reset to 0
     * whenever a new non-empty list arrives.
     */
    private int selectedIndex;
    /**
     * Type of the selected method. It is sent to the server as paytype and used by onClick and
     * handleRecharge to choose the payment path. It stays 0 until a list loads, and 0 matches no
     * branch in onClick.
     */
    private int payType;
    /**
     * Quantity parsed from the order JSON; submitPay sends it as a string and the bank-card
     * screens receive it as an int.
     */
    private int num;


    private NetDialogUtil loadingDialog;

    private BankListBean bankList;
    /**
     * The order fields default to empty strings, so the request maps and bundles get "" rather
     * than null when the JSON is missing or incomplete.
     */
    private String goodsId="";
    private String money="";
    private String extra="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_submit;
    }

    @Override
    public void initViews() {
        // Shared by every request path; each path shows it before calling the server.
        loadingDialog = new NetDialogUtil(this);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(this);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        payPriceText = (TextView) findViewById(R.id.tv_pay_price);
        payButton = (TextView) findViewById(R.id.tv_to_pay);
        payButton.setOnClickListener(this);
        payListView = (ListViewMost) findViewById(R.id.lv_pay_list);
        payAdapter = new PayListAdapter(this,payList);
        payListView.setAdapter(payAdapter);
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the row that is already selected does nothing; otherwise the old row is
                // cleared and the new one is set. Example: with row 0 selected, tapping row 2
                // marks row 2, sets payType to its type, unmarks row 0 and sets selectedIndex to
                // 2.
                if(payList!=null && payList.size()>0&& payList.get(i)!=null&&(i!=selectedIndex)){
                    payList.get(i).setSeleted(true);
                    payType=payList.get(i).getType();
                    payList.get(selectedIndex).setSeleted(false);
                    selectedIndex=i;
                    payAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void initData() {
        if(getIntent()!=null){
            String json=getIntent().getStringExtra("pay_json");
            if(!TextUtils.isEmpty(json)){
                try {
                    // getString and getInt throw JSONException on a missing key. Fields parsed
                    // before the failing key keep their new values and later ones keep their
                    // defaults; for example, without "extra" the amount is still shown and extra
                    // stays "".
                    JSONObject o=new JSONObject(json);
                    goodsId=o.getString("goodsId");
                    num=o.getInt("num");
                    money=o.getString("money");
                    // The same amount goes to both views with 元 appended, so "100" shows as
                    // "100元".
                    payMoneyText.setText(money+"元");
                    payPriceText.setText(money+"元");
                    extra=o.getString("extra");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when the JSON is missing or invalid, so the method list is requested in every
        // case.
        loadPayList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_icon:
                finish();
                break;
            case R.id.tv_to_pay:
                // Disabling the button before the request stops a second tap from placing a
                // duplicate order until a callback re-enables it. Any type not listed in these two
                // branches, including 0 before the list loads, makes the tap do nothing.
                if(payType==3||payType==4||payType==6){
                    loadingDialog.showLoading();
                    payButton.setClickable(false);
                    submitPay();
                }

                //银行卡支付
                else if(payType==2){
                    loadingDialog.showLoading();
                    payButton.setClickable(false);
                    requestBankList();
                }
                break;
        }
    }

    /**
     * The request runs on the IO scheduler and results arrive on the main thread, so the callbacks
     * can update payList and the adapter directly.
     */
    private void loadPayList(){
        AppApi.getPayList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<PayListBean>(this) {
                    @Override
                    public void onSuccess(PayListBean o) {
                        handlePayList(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handlePayList(PayListBean bean) {
                        // An empty or missing list returns early and leaves the current rows,
                        // selection and payType as they were.
                        if (bean == null || bean.getPageList() == null || bean.getPageList().size() == 0) {
                            return;
                        }
                        selectedIndex = 0;
                        payList.clear();
                        for (PayListBean.PageListBean o : bean.getPageList()) {
                            // Only methods with a type below 11 are offered. For example, types 2,
                            // 3 and 12 leave rows for 2 and 3, with 2 preselected and payType set
                            // to 2. If every type is 11 or more, the list is cleared and payType
                            // keeps its old value.
                            if (o.getType() < 11) {
                                payList.add(o);
                            }
                        }
                        if (payList.size() > 0 && payList.get(0) != null) {
                            payList.get(0).setSeleted(true);
                            payType = payList.get(0).getType();
                        }
                        payAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void submitPay(){
        loadingDialog.showLoading();

        // The order parameters carry the user id and token from UserPrefs, the selected paytype as
        // a string, and the order fields parsed in initData.
        Map<String,String> params=new HashMap<>();
        params.put("uid", UserPrefs.getUserId(this));
        params.put("token",UserPrefs.getUserToken(this));
        params.put("paytype",String.valueOf(payType));
        params.put("goodsId", goodsId);
        params.put("num",String.valueOf(num));
        params.put("extra",extra);
        AppApi.placeRechargeOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<RechargeBean>(this) {
                    @Override
                    public void onSuccess(RechargeBean o) {
                        handleRecharge(o);
                    }

                    @Override
                    public void onApiError(int errorCode, String errorMessage, Object data) {
                        super.onApiError(errorCode, errorMessage, data);
                        loadingDialog.dismissLoading();
                        payButton.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismissLoading();
                        payButton.setClickable(true);
                    }

                    public void handleRecharge(RechargeBean bean) {
                        // The UI is restored before branching, so a null bean or an unhandled type
                        // still leaves the button usable.
                        loadingDialog.dismissLoading();
                        payButton.setClickable(true);
                        if(bean!=null) {
                            // Types 3 and 4 open the returned URL in PaymentH5Activity with view
                            // type 5; this activity stays open below it.
                            if(payType==3||payType==4) {
                                String url = bean.getUrl();
                                Intent intent = new Intent();
                                intent.setClass(PaymentSubmitActivity.this, PaymentH5Activity.class);
                                intent.putExtra(PaymentH5Activity.EXTRA_ID, url);
                                intent.putExtra(PaymentH5Activity.EXTRA_TYPE, 5);
                                startActivity(intent);
                            }
                            // Type 6 hands the order number and amount to PaymentHelper only when
                            // both are non-empty. The amount goes through Double.parseDouble, so
                            // it must be numeric text; for example "9.90" becomes 9.9.
                            if(payType==6){
                                String orderNo=bean.getOrderNo();
                                String money=bean.getMoney();
                                if(!TextUtils.isEmpty(orderNo)&&!TextUtils.isEmpty(money)){
                                    PaymentHelper helper=new PaymentHelper(PaymentSubmitActivity.this);
                                    helper.payWechat(orderNo,Double.parseDouble(money));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends money, paytype, token and uid as a RechargeBeanReq to the toRecharge method, which is
     * found by reflection on RequestInterface. On a non-null result it opens the returned URL in
     * PaymentH5Activity and closes this screen.
     */
    private void requestRecharge(){
        RequestApi requestApi = new RequestApi<>(2,"");
        RechargeBeanReq req = new RechargeBeanReq();
        RechargeBeanReq.Data data = new RechargeBeanReq.Data();
        data.setMoney(money);
        data.setPaytype(String.valueOf(payType));
        data.setToken(UserPrefs.getUserToken(this));
        data.setUid(UserPrefs.getUserId(this));
        req.setData(data);
        try {
            // The method is looked up by name and parameter type. If toRecharge is renamed or
            // stops taking a RechargeBeanReq, getMethod throws and the catch below restores the
            // dialog and button.
            requestApi.request(this,"",false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("toRecharge",RechargeBeanReq.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (o != null){
                                payButton.setClickable(true);
                                RechargeBean bean = (RechargeBean) o;
                                if(bean!=null) {
                                    loadingDialog.dismissLoading();
                                    String url = bean.getUrl();
                                    Intent intent = new Intent();
                                    intent.setClass(PaymentSubmitActivity.this, PaymentH5Activity.class);
                                    intent.putExtra(PaymentH5Activity.EXTRA_ID, url);
                                    intent.putExtra(PaymentH5Activity.EXTRA_TYPE, 5);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            loadingDialog.dismissLoading();
                            payButton.setClickable(true);
                        }

                        @Override
                        public void onError() {
                            loadingDialog.dismissLoading();
                            payButton.setClickable(true);
                        }
                    },req);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            loadingDialog.dismissLoading();
            payButton.setClickable(true);
        }
    }

    /**
     * Fetches the user's saved bank cards and branches on the result. With at least one card it
     * opens the card list screen and passes the cards as "bank_data"; with none, or a null result,
     * it opens the add-card screen. Both screens receive money, payType as a string, num as an
     * int, goodsId and extra.
     */
    private void requestBankList(){
        RequestApi requestApi = new RequestApi<>(2, "https://api.store.example/");
        Map<String,String> map = new HashMap<>();
        map.put("uid",UserPrefs.getUserId(this));
        try {
            requestApi.request(this,"",false,
                    RequestInterface.class,
                    RequestInterface.class.getMethod("getBankList",Map.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            loadingDialog.dismissLoading();
                            payButton.setClickable(true);
                            // The cast expects the callback to deliver a BankListBean for this
                            // request; the result is kept in bankList so it can be put into the
                            // bundle.
                            bankList = (BankListBean) o;
                            if(bankList!=null&&bankList.getList()!=null&&bankList.getList().size()>0) {
                                Intent intent = new Intent(PaymentSubmitActivity.this, BankCardPayFromExitListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bank_data", bankList);
                                bundle.putString("money", money);
                                bundle.putString("payType", payType + "");
                                bundle.putInt("num", num);
                                bundle.putString("goodsId", goodsId);
                                bundle.putString("extra", extra);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(PaymentSubmitActivity.this, BankCardPayFromAddActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("money", money);
                                bundle.putString("payType", payType + "");
                                bundle.putInt("num", num);
                                bundle.putString("extra", extra);
                                bundle.putString("goodsId", goodsId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            loadingDialog.dismissLoading();
                            payButton.setClickable(true);
                        }

                        @Override
                        public void onError() {
                            loadingDialog.dismissLoading();
                            payButton.setClickable(true);
                        }
                    },map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            loadingDialog.dismissLoading();
            payButton.setClickable(true);
        }
    }
}
