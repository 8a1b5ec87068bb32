/*
 * Shows a checkout screen for one product passed in the launching Intent, lets the user pick one
 * of three pay types, and starts the matching payment flow. initViews finds the views and wires
 * two things: the animated, collapsible pay-way list, and three mutually exclusive pay rows that
 * write the static selectedPayType. initData fills in the product details and installs the pay
 * button handler, writing into views that initViews has already found. On a pay tap, a user who
 * fails the phone check is sent to a verification screen. Otherwise type "2" calls loadBankList to
 * open a bank-card screen, and any other type calls placeOrder, which posts the order, hands the
 * returned code and amount to PaymentHelper, and then opens PaymentResultActivity.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BankListBean;
import com.a15w.android.bean.PayShopBean;
import com.a15w.android.bean.PlaceOrderBean;
import com.a15w.android.bean.RequestPlaceOrderBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import com.orhanobut.logger.Logger;
import unnamed.PaymentHelper;
import unnamed.PicassoImageLoader;
import unnamed.ToastUtil;
import unnamed.UserPrefs;

public class PaymentActivity2 extends BaseActivity {

    /**
     * Being static, the value outlives any one screen, but initViews sets it back to "1" each time
     * the views are built, so a new screen always starts on the weixin row. The row click handlers
     * and the pay button read it from here.
     */
    private static String selectedPayType = "";//支付方式，3支付宝，1微信支付，2银联支付
    private RelativeLayout titleLayout;//标题布局
    private ImageView leftIcon;//返回按钮
    private TextView centerTitle;//支付的标题

    private ImageView shopImage;// 图片
    private TextView nameText;// 商品名称
    private TextView moneyText;// 商品单价
    private TextView numText; //数量
    private TextView totalPayText;//实际支付金额
    private Button payButton;// 支付按钮
    private CheckBox weixinCheck;// 微信支付选中状态框
    private CheckBox yinlianCheck;// 银联支付选中状态框
    private CheckBox alipayCheck;// 支付宝支付选中状态框
    private RelativeLayout weixinLayout;// 微信支付布局
    private RelativeLayout alipayLayout;// 支付宝支付布局
    private RelativeLayout yinlianLayout;// 银联支付布局
    /**
     * Set only by loadBankList's success callback, then handed to the card-list screen under
     * "bank_data".
     */
    private BankListBean bankListBean;//银行列表

    /**
     * Read from the Intent in initData. If it is null, the pay button gets no listener, so
     * placeOrder and loadBankList, which both read this field, cannot run.
     */
    private PayShopBean shopBean;//商品信息
    /**
     * Static, so it is reset in initViews to match the hidden list. Otherwise it only changes in
     * onAnimationEnd.
     */
    public static boolean isPayWayExpanded=false;
    private LinearLayout payWayLayout;//支付方式列表布局
    private LinearLayout payWayFootLayout;//选择支付方式底部布局
    private RelativeLayout payWayChooseLayout;//选择支付方式布局
    private ImageView payWayArrowImage;//选择支付方式箭头
    private RelativeLayout hongbaoLayout;//红包布局
    private RelativeLayout extraLayout;//附加布局

     /**
      * Both are kept as fields so the choose-row handler can test whether the opposite animation
      * is still running. Each is null until its first use.
      */
     Animation collapseAnimation;
     Animation expandAnimation;

    /**
     * Starts empty and is replaced by the server's response in placeOrder before any of its values
     * are read.
     */
    private PlaceOrderBean placeOrderBean = new PlaceOrderBean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment2;
    }

    @Override
    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.red_e03131));
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               goBack();
            }
        });
        centerTitle = (TextView) findViewById(R.id.center_icon);
        centerTitle.setText("支付");
        centerTitle.setTextColor(Color.WHITE);

        shopImage = (ImageView) findViewById(R.id.iv_left_image);
        hongbaoLayout= (RelativeLayout) findViewById(R.id.rlyt_hongbao);
        hongbaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        payWayFootLayout= (LinearLayout) findViewById(R.id.foot_payway);
        extraLayout= (RelativeLayout) findViewById(R.id.rlyt_extra);
        payWayLayout = (LinearLayout) findViewById(R.id.llyt_payway);
        payWayChooseLayout= (RelativeLayout) findViewById(R.id.rlyt_payway_choose);
        // The list starts hidden with the flag false, so the first tap on the choose row expands
        // it.
        payWayLayout.setVisibility(View.GONE);
        isPayWayExpanded=false;
        payWayArrowImage= (ImageView) findViewById(R.id.img_payway);
        payWayArrowImage.setVisibility(View.VISIBLE);
        payWayChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("fefsdfsdf","isShow="+isPayWayExpanded);
                // Drops whatever animation the list still holds, including a finished fill-after
                // collapse or expand, before the branch decides what to start next.
                payWayLayout.clearAnimation();
                // The flag changes only when an animation ends. A collapse starts only if no
                // expand exists yet or the last expand has ended, and an expand checks the
                // collapse the same way. Together with the row being unclickable while an
                // animation runs, this means taps during an animation do nothing.
                if(isPayWayExpanded){
                    //收缩
                    if (expandAnimation==null||(expandAnimation!=null&&expandAnimation.hasEnded())){
                        // Scales Y from 1 to 0 with X unchanged, pivoting on the top edge.
                        // setFillAfter keeps the collapsed drawing after the end. The list is
                        // set to GONE when the animation ends.
                        collapseAnimation= new ScaleAnimation(1,1,1,0);
                        // Both directions run for 2000 ms, and the choose row ignores taps for
                        // that whole time.
                        collapseAnimation.setDuration(2000);
                        collapseAnimation.setFillAfter(true);
                        collapseAnimation.setRepeatCount(0);
                        // startAnimation only schedules the animation for the next drawing pass,
                        // so the listener set just below still receives onAnimationStart.
                        payWayLayout.startAnimation(collapseAnimation);
                        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The arrow flips to the down image as soon as the collapse
                                // begins, not when the list disappears.
                                payWayArrowImage.setImageResource(R.drawable.pay2_down);
                                payWayChooseLayout.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                payWayChooseLayout.setClickable(true);
                                // GONE also removes the list's layout space, which the zero-height
                                // fill-after drawing alone would keep.
                                payWayLayout.setVisibility(View.GONE);

                                isPayWayExpanded=false;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                }else{
                    //展开
                    if (collapseAnimation==null||(collapseAnimation!=null&&collapseAnimation.hasEnded())){
                        // The mirror of the collapse: Y scales from 0 up to full height, with the
                        // list growing downward from its top.
                        expandAnimation= new ScaleAnimation(1,1,0,1);
                        expandAnimation.setDuration(2000);
                        expandAnimation.setFillAfter(true);
                        expandAnimation.setRepeatCount(0);
                        payWayLayout.startAnimation(expandAnimation);
                        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The list is GONE at this point, set either by initViews or by a
                                // previous collapse, so it must be made visible here or the expand
                                // would not be seen.
                                payWayLayout.setVisibility(View.VISIBLE);
                                payWayArrowImage.setImageResource(R.drawable.pay2_up);
                                payWayChooseLayout.setClickable(false);


                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                payWayChooseLayout.setClickable(true);

                                // The flag turns true only once the list is fully open, so the
                                // next tap takes the collapse branch.
                                isPayWayExpanded=true;

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                }

            }
        });
        nameText = (TextView) findViewById(R.id.name);
        moneyText = (TextView) findViewById(R.id.money);
        numText=(TextView) findViewById(R.id.num);
        totalPayText=(TextView) findViewById(R.id.total_pay);
        payButton = (Button) findViewById(R.id.to_pay);

        weixinCheck = (CheckBox) findViewById(R.id.pay_checked_weixin);
        // None of the checkboxes respond to taps themselves. Selection changes only through the
        // row handlers below, which keeps exactly one box checked and in step with
        // selectedPayType.
        weixinCheck.setClickable(false);
        // The weixin row is the default choice, matching the "1" written just after.
        weixinCheck.setChecked(true);
        selectedPayType="1";
        yinlianCheck = (CheckBox) findViewById(R.id.pay_checked_yinlian);
        yinlianCheck.setClickable(false);
        alipayCheck = (CheckBox) findViewById(R.id.pay_checked_alipay);
        alipayCheck.setClickable(false);
        weixinLayout = (RelativeLayout) findViewById(R.id.rlyt_pay_weixin);
        yinlianLayout=(RelativeLayout) findViewById(R.id.rlyt_pay_yinlian);
        alipayLayout = (RelativeLayout) findViewById(R.id.rlyt_pay_alipay);
        // 微信支付布局点击事件
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler checks its own box, clears the other two and writes its code,
                // so the last row tapped wins.
                weixinCheck.setChecked(true);
                selectedPayType="1";
                yinlianCheck.setChecked(false);
                alipayCheck.setChecked(false);
            }
        });
        // 银联支付布局点击事件
        yinlianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setChecked(false);
                yinlianCheck.setChecked(true);
                alipayCheck.setChecked(false);
                selectedPayType="2";
            }
        });
        // 支付宝支付布局点击事件
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setChecked(false);
                yinlianCheck.setChecked(false);
                alipayCheck.setChecked(true);
                selectedPayType="3";
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the "PayShopBean" extra is missing. In that case
        // nothing below runs: the product views stay empty and the pay button has no listener.
        shopBean = (PayShopBean)intent.getSerializableExtra("PayShopBean");

        if (shopBean != null) {
            PicassoImageLoader.loadSimple(shopImage, shopBean.getThumb().toString(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
            // A null or empty title hides the name view instead of showing a blank line.
            if(!TextUtils.isEmpty(shopBean.getTitle())){
                nameText.setText(shopBean.getTitle());
            }else{
                nameText.setVisibility(View.GONE);
            }
            // The values are shown as the bean gives them, with a prefix added. For example, a
            // number of 2 shows as "X2", and a price of 12.5 shows as "￥12.5".
            moneyText.setText("￥"+shopBean.getPrice());
            numText.setText("X"+shopBean.getNumber());
            totalPayText.setText("￥"+shopBean.getMoney());


            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                // Both flags are read fresh on each tap. A phone flag of 0 blocks payment and
                // opens a verification screen: the with-password variant when the password flag is
                // also 0, and the plain one otherwise. No order is placed in either case.
                int isBindPhone=UserPrefs.getUserBindPhone(PaymentActivity2.this);
                int isBindPwd=UserPrefs.getUserBindPwd(PaymentActivity2.this);
                Logger.d("fsdfsafdsfd--uid=" + UserPrefs.getUserId(PaymentActivity2.this));
                Logger.d("fsdfsafdsfd--isbindPhone=" + UserPrefs.getUserBindPhone(PaymentActivity2.this));
                Logger.d("fsdfsafdsfd--isbindPwd=" + UserPrefs.getUserBindPwd(PaymentActivity2.this));

                    if(isBindPhone==0){
                        if(isBindPwd==0){
                            Intent intent = new Intent(PaymentActivity2.this,
                                    VerficationPhoneWithPasswordActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(PaymentActivity2.this,
                                    VerficationPhoneActivity.class);
                            startActivity(intent);
                        }
                }else{
                    // With a pay type present, the request is routed by its code. An empty type
                    // shows a toast asking the user to choose one.
                    if (!TextUtils.isEmpty(selectedPayType)) {
                        Logger.i("fsdfsafdsfd--pay_mode=" + selectedPayType);
                        //如果是银联卡支付
                        if ("2".equals(selectedPayType)) {
                            //判断用户是否绑定过银联支付，如果有，跳到已经存在的卡列表。如果没有跳到添加银行卡支付
                            loadBankList();
                        } else {
                            // Types "1" and "3" place the order directly. Type "2" goes to the
                            // bank-card flow above, which does not call placeOrder from this
                            // screen.
                            placeOrder(selectedPayType);
                        }
                    } else {
                        ToastUtil.show("请选择支付方式");
                    }
                }
                }
            });
        }
    }

    /**
     * 去下单
     */
    private void placeOrder(final String payType) {
        // The request is built from the stored user id and token and from the product bean. The
        // pay type travels as its string code. goodNum is the count as text, so a number of 2 is
        // sent as "2".
        RequestPlaceOrderBean requestPlaceOrderBean = new RequestPlaceOrderBean();
        RequestPlaceOrderBean.DataEntity data = new RequestPlaceOrderBean.DataEntity();
        data.setUid(UserPrefs.getUserId(PaymentActivity2.this));
        data.setToken(UserPrefs.getUserToken(PaymentActivity2.this));
        data.setDataId(shopBean.getShopid());
        data.setGoodNum(String.valueOf(shopBean.getNumber()));
        data.setVersion(AppUtils.getVersionName(PaymentActivity2.this));
        data.setClient("android");
        data.setType(payType);

        requestPlaceOrderBean.setData(data);
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        try {
            // The service method is looked up by reflection, by the name "postPlaceoder" with one
            // RequestPlaceOrderBean parameter. If no such method exists, the catch below only
            // prints the stack trace, so no request is sent and the user sees nothing.
            requestApi.request(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("postPlaceoder", RequestPlaceOrderBean.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // A null result leaves the screen unchanged. So do onFailure and
                            // onError, whose bodies below are empty.
                            if (obj != null) {
                                placeOrderBean = (PlaceOrderBean) obj;

                                //调用支付
                                if (placeOrderBean != null && placeOrderBean.getList() != null && placeOrderBean.getList().getCountPrice() != null) {
                                    // Pay codes are mapped to PaymentHelper's ints: "1" becomes 1
                                    // and "3" becomes 0. Any other string keeps -1, but the pay
                                    // button only calls placeOrder with codes other than "2".
                                    int paytype=-1;
                                    // A new helper is made for each order placed.
                                    PaymentHelper paymentHelper=new PaymentHelper(PaymentActivity2.this);
                                    if("1".equals(payType)){
                                        paytype=1;
                                    }else if("3".equals(payType)){
                                        paytype=0;
                                    }
                                    // The amount goes out in cents as a string: countPrice "12.5"
                                    // becomes 12.5 * 100 = 1250 and then "1250". The value is
                                    // rounded to the nearest cent. A countPrice that is not a number throws
                                    // NumberFormatException here.
                                    paymentHelper.setResultListener(
                                            paytype,
                                            ""+(int)Math.round(Double.parseDouble(placeOrderBean.getList().getCountPrice())*100),
                                            shopBean.getTitle(),
                                            shopBean.getTitle(),
                                            placeOrderBean.getList().getCode(),
                                            new PaymentHelper.ResultListener() {
                                                @Override
                                                public void onResult(int code, String message) {
                                                     // This runs for every result code, success or not.
                                                     // It passes the product under
                                                     // PaymentResultActivity.resultKey and the code as
                                                     // text under "resCode", so code 0 is sent as "0".
                                                     // Finishing afterwards takes this screen off the
                                                     // back stack, so Back from the result screen does
                                                     // not return here.
                                                     Intent intent = new Intent(PaymentActivity2.this, PaymentResultActivity.class);
                                                    intent.putExtra(PaymentResultActivity.resultKey, shopBean);
                                                    intent.putExtra("resCode", code + "");
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                } else {
                                    ToastUtil.show("数据异常,请重试!");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, requestPlaceOrderBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取绑卡列表
     */
    private void loadBankList() {
        // The bank-list request sends only the stored user id, inside a raw Map.
        RequestApi requestApi = new RequestApi(2, "https://api.shop.example/");
        Map params = new HashMap();
        params.put("uid", UserPrefs.getUserId(PaymentActivity2.this));
        try {
            // As in placeOrder, the "getBankList" method is resolved by reflection. A missing
            // method is only printed, and onFailure and onError leave the screen as it is.
            requestApi.request(this, "", true, RequestInterface.class,
                    RequestInterface.class.getMethod("getBankList", Map.class), new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            bankListBean = (BankListBean) obj;
                            // A non-null, non-empty card list opens the existing-card screen with
                            // both the cards and the product. A null bean, a null list or an empty
                            // list opens the add-card screen with the product only. This screen is
                            // not finished in either case, so Back returns to it.
                            if (bankListBean != null && bankListBean.getList() != null && bankListBean.getList().size() > 0) {
                                Intent intent = new Intent(PaymentActivity2.this, BankCardPayFromExitListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bank_data", bankListBean);
                                bundle.putSerializable("goods", shopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PaymentActivity2.this, BankCardPayFromAddActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("goods", shopBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }
    /** 返回上一个界面*/
    public void goBack(){
                // Called by the title bar's left icon. It closes this screen without placing an
                // order.
                finish();

    }
}
