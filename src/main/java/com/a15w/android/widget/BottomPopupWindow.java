/*
 * Runs a bottom purchase sheet for one PayShopBean: the user picks a quantity and sees the total
 * in coins against their balance. The pay button then either places the order or opens a page for
 * getting coins. The constructor reads price and the maximum count from the bean and clamps the
 * starting count; initData wires the views, setViewData redraws everything from num, and
 * requestUserMoney refreshes the balance in the background. The shop bean is changed in place and
 * handed to PaymentActivity by updataShopBean, updataShopBeanFromId and commit. showAtLocation and
 * dismiss dim and restore the host activity's window around the sheet.
 */
package com.a15w.android.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5GuessShopActivity;
import com.a15w.android.activity.PaymentActivity;
import com.a15w.android.bean.CheckStockBean;
import com.a15w.android.bean.PayShopBean;
import com.a15w.android.bean.RequestPlaceOrderBean;
import com.a15w.android.bean.RequestUserMoneyBean;
import com.a15w.android.bean.UserMoneyBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiConstants;
import unnamed.BalanceUpdatedEvent;
import unnamed.BasePopupWindow;
import unnamed.DensityUtil;
import unnamed.DeviceUtils;
import unnamed.ImageLoader;
import rx.schedulers.Schedulers;
import unnamed.LoginNavigator;
import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.MoneyFormatter;
import unnamed.ShareDialog;
import unnamed.UserApi;

public class BottomPopupWindow extends BasePopupWindow
        implements View.OnClickListener {

    private Activity context;
    private PayShopBean shop;
    private TextView tv_num;
    private TextView tv_person;
    private TextView tv_total;
    private TextView tv_pay;
    private TextView tv_my_money;
    /**
     * Starting count: 5, or 10 for isTen items, then capped at the bean's maximum number.
     */
    private int num = 5;
    private int maxNum = 1;
    private double price = 0;
    /**
     * Total cost of the current count, price × num, set by setViewData.
     */
    private double douMoney;
    private double userMoney;
    /**
     * True when the total does not exceed the balance; it decides what the pay button does.
     */
    private boolean isFull;

    public BottomPopupWindow(Activity context, int width, int height, View view, PayShopBean shop) {
        super(view, width, height, true);
        this.context = context;
        this.shop = shop;
        netDialogUtil = new NetDialogUtil(context);
        // Example: isTen 1 and maxNumber 8 give num = min(8, 10) = 8. num must be final before
        // initData, because setViewData reads it.
        if (shop.getIsTen() == 1) {
            num = 10;
        }
        price = shop.getPrice();
        maxNum = shop.getMaxNumber();
        num = Math.min(maxNum, num);
        coinUrl = shop.getCoinUrl();
        initData();
    }

    private void initData() {
        TextView tv_close = (TextView) findViewById(R.id.popup_order_close);
        tv_close.setOnClickListener(this);
        ImageView iv_pic = (ImageView) findViewById(R.id.popup_order_pic);
        ImageLoader.loadImage(null, iv_pic, shop.getThumb(),
                R.dimen.comment_head_width, R.dimen.win_thumb_height,
                false, R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
        TextView tv_title = (TextView) findViewById(R.id.popup_order_title);
        tv_title.setText(shop.getTitle());
        TextView tv_price = (TextView) findViewById(R.id.popup_order_price);
        tv_price.setText("¥" + price);
        tv_num = (TextView) findViewById(R.id.popup_order_num);
        TextView tv_baowei = (TextView) findViewById(R.id.popup_order_baowei);
        tv_baowei.setOnClickListener(this);
        ImageView iv_add = (ImageView) findViewById(R.id.popup_order_add);
        iv_add.setOnClickListener(this);
        ImageView iv_reduce = (ImageView) findViewById(R.id.popup_order_reduce);
        iv_reduce.setOnClickListener(this);
        tv_person = (TextView) findViewById(R.id.popup_order_person);
        tv_total = (TextView) findViewById(R.id.popup_order_total);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_pay = (TextView) findViewById(R.id.popup_order_pay);
        tv_pay.setOnClickListener(this);
        TextView tv_10 = (TextView) findViewById(R.id.tv_10);
        TextView tv_20 = (TextView) findViewById(R.id.tv_20);
        TextView tv_50 = (TextView) findViewById(R.id.tv_50);
        TextView tv_100 = (TextView) findViewById(R.id.tv_100);
        tv_10.setOnClickListener(this);
        tv_20.setOnClickListener(this);
        tv_50.setOnClickListener(this);
        tv_100.setOnClickListener(this);
        // Draws the cached balance first; requestUserMoney replaces it when the server answers.
        setViewData();
        requestUserMoney();
    }

    private String coinUrl;

    private void setViewData() {
        // Writes the count back into the bean, so a later commit carries it.
        shop.setNumber(num);
        tv_person.setText(String.valueOf(num));
        tv_num.setText("×" + num);
        // Example: price 2 and num 10 give 20. With a stored balance of 15, 20 > 15, so isFull is
        // false and the button reads 获取竞币.
        douMoney = MoneyFormatter.multiply(price, num);
        shop.setMoney(douMoney);
        String str_total = MoneyFormatter.format(douMoney);
        tv_total.setText(str_total + "竞币");
        String userStr = UserPrefs.getUserMoney(context);
        // The stored balance must be numeric text, or Double.parseDouble throws.
        userMoney = Double.parseDouble(userStr);
        String strMoney = MoneyFormatter.format(userMoney);
        tv_my_money.setText(strMoney + "竞币");
        // isFull is only recomputed here, so a balance refreshed by requestUserMoney changes the
        // button only on the next count change.
        if (douMoney > userMoney) {
            isFull = false;
            tv_pay.setText("获取竞币");
        } else {
            isFull = true;
            tv_pay.setText("立即竞购");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_order_close:
                dismiss();
                break;
            case R.id.popup_order_baowei:
                // Jumps straight to the maximum count.
                num = maxNum;
                setViewData();
                break;
            case R.id.popup_order_add:
                // Step is 10 for isTen items and 1 otherwise; the ten step is capped at maxNum,
                // so 30 of 35 steps to 35.
                if (1 == shop.getIsTen()) {
                    if (num < maxNum) {
                        num = Math.min(maxNum, num + 10);
                        setViewData();
                    }

                } else {
                    if (num < maxNum) {
                        num += 1;
                        setViewData();
                    }
                }

                break;
            case R.id.popup_order_reduce:
                // In isTen mode the count drops by 10 only while it is above 10, so 15 becomes 5
                // and 10 stays 10. Otherwise it drops by 1, down to 1.
                if (1 == shop.getIsTen()) {
                    if (num > 10) {
                        num -= 10;
                        setViewData();
                    }
                } else {
                    if (num > 1) {
                        num -= 1;
                        setViewData();
                    }
                }
                break;
            case R.id.tv_10:
                // Presets are capped at maxNum, so with maxNum 30 both the 50 and 100 buttons give
                // 30; presets do not follow the isTen step.
                num = Math.min(maxNum, 10);
                setViewData();
                break;
            case R.id.tv_20:
                num = Math.min(maxNum, 20);
                setViewData();
                break;
            case R.id.tv_50:
                num = Math.min(maxNum, 50);
                setViewData();
                break;
            case R.id.tv_100:
                num = Math.min(maxNum, 100);
                setViewData();
                break;
            case R.id.popup_order_pay:
                // Not logged in: open login and close the popup. Logged in with enough balance:
                // place the order. Otherwise: open the coin page at coinUrl and record returnActivityName.
                if (UserPrefs.isLoggedIn(context)) {
                    if (isFull) {
                        netDialogUtil.showLoading();
                        toPay(shop.getShopid());
                        // Disabled after the request starts. Its callbacks are delivered on the
                        // main thread, so they run after this handler returns, and their
                        // setClickable(true) is not overwritten.
                        tv_pay.setClickable(false);
                    } else {
                        // Set before opening the coin page; the popup stays open behind it.
                        ApiConstants.returnActivityName = "com.a15w.android.activity.ProductDetailActivity";
                        Intent intent = new Intent(context, H5GuessShopActivity.class);
                        intent.putExtra("url",coinUrl);
                        context.startActivity(intent);
                    }
                } else {
                    LoginNavigator.startLoginActivity(context);
                    dismiss();
                }
                break;
        }
    }

    CheckStock stock;

    public void setListener(CheckStock stock) {
        this.stock = stock;
    }

    /**
     * Uses the num argument, not the field. It sets the count and price × num on the bean (3 at
     * price 2 gives 6), then opens PaymentActivity with the bean under the key PayShopBean. The
     * sheet's views and field num are left unchanged.
     */
    public void updataShopBean(int num, List<CheckStockBean.PageListBean> pageList) {
        shop.setPayInfos(pageList);
        shop.setNumber(num);
        double money = MoneyFormatter.multiply(price, num);
        shop.setMoney(money);
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("PayShopBean", shop);
        context.startActivity(intent);
    }

    public void updataShopBeanFromId(String dataId, List<CheckStockBean.PageListBean> pageList) {
//        by id  只替换shopId，其它数据未变
        shop.setShopid(dataId);
        shop.setPayInfos(pageList);
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("PayShopBean", shop);
        context.startActivity(intent);
    }

    public interface CheckStock {
        void check(int num);
    }

    /**
     * Sends the bean as it is, with the number and money last written by setViewData, plus the
     * given pay list.
     */
    public void commit(List<CheckStockBean.PageListBean> pageList) {
        shop.setPayInfos(pageList);
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("PayShopBean", shop);
        context.startActivity(intent);
    }

    /**
     * Success dialog; both its close icon and its text close the dialog and then this popup.
     */
    private void showDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(context) {

            @Override
            public void initView(View view) {
                TextView going_guess_des = (TextView) view.findViewById(R.id.going_guess_des);
                going_guess_des.setText("已成功竞购，请留意开奖进度");
                ImageView going_guess_clear = (ImageView) view.findViewById(R.id.going_guess_clear);
                going_guess_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        BottomPopupWindow.this.dismiss();
                    }
                });
                TextView going_guess_tv = (TextView) findViewById(R.id.going_guess_tv);
                going_guess_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        BottomPopupWindow.this.dismiss();
                    }
                });
            }
        };
        dialog.setLayoutID(R.layout.dialog_jinggou_success);
        dialog.show();
    }

    /**
     * Asks whether to buy the next period. Confirming shows loading and orders the same count
     * against nextDataId; declining closes the popup.
     */
    private void showDialog_next(final String nextDataId) {
        ShareDialog.showConfirmDialog(context, "", "本期竞购已截止，是否购买下一期",
                "购买下一期", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                netDialogUtil.showLoading();
                toPay(nextDataId);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                BottomPopupWindow.this.dismiss();
            }
        });
    }

    private NetDialogUtil netDialogUtil;

    /**
     * Places the order for dataId with the current num; uid and token come from the stored user
     * data.
     */
    private void toPay(String dataId) {
        RequestPlaceOrderBean requestPlaceOrderBean = new RequestPlaceOrderBean();
        RequestPlaceOrderBean.DataEntity dataEntity = new RequestPlaceOrderBean.DataEntity();
        dataEntity.setUid(UserPrefs.getUserId(context));
        dataEntity.setToken(UserPrefs.getUserToken(context));
        dataEntity.setDataId(dataId);
        dataEntity.setGoodNum(String.valueOf(num));
        dataEntity.setVersion(DeviceUtils.getVersionName(context));
        dataEntity.setClient("android");
        dataEntity.setType("10");
        dataEntity.setCpprivate("androidNoFee");
        requestPlaceOrderBean.setData(dataEntity);
        // The request runs on the io scheduler, and results return on the main thread, where the
        // views are touched.
        UserApi.checkStock(requestPlaceOrderBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<CheckStockBean>(context) {
                    @Override
                    public void onSuccess(CheckStockBean result) {
                        // Each outcome hides the loading dialog and enables the pay button again.
                        netDialogUtil.dismissLoading();
                        showDialog();
                        tv_pay.setClickable(true);
                    }

                    @Override
                    public void onApiError(int i, String msg, Object type) {
                        netDialogUtil.dismissLoading();
                        tv_pay.setClickable(true);
                        if (i == 10020) {//当期已满  显示下一期
                            // The error payload is expected to be a CheckStockBean carrying the
                            // next period's id; with no payload, nothing is shown.
                            if (type != null) {
                                CheckStockBean stockBean = (CheckStockBean) type;
                                if (stockBean != null) {
                                    showDialog_next(stockBean.getDataId());
                                }
                            }
                        } else {
                            // Other codes fall back to DefaultSubscriber's handling.
                            super.onApiError(i, msg, type);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        netDialogUtil.dismissLoading();
                        tv_pay.setClickable(true);
                        super.onNetError(e);
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        netDialogUtil.dismissLoading();
                        tv_pay.setClickable(true);
                        super.onOtherError(e);
                    }
                });
    }

    /**
     * Fetches the current balance; a null user id or token is sent as an empty string.
     */
    private void requestUserMoney() {
        RequestApi api = new RequestApi<>(2, "https://api.example/client/");
        RequestUserMoneyBean requestUserMoneyBean = new RequestUserMoneyBean();
        RequestUserMoneyBean.ReMoneyBean reMoneyBean = new RequestUserMoneyBean.ReMoneyBean();
        String replys_id = UserPrefs.getUserId(context) == null ? "" : UserPrefs.getUserId(context);
        String replys_token = UserPrefs.getUserToken(context) == null ? "" : UserPrefs.getUserToken(context);
        reMoneyBean.setUid(replys_id);
        reMoneyBean.setToken(replys_token);
        requestUserMoneyBean.setData(reMoneyBean);
        try {
            // The service method is looked up by name through reflection. If RequestInterface has
            // no getUserMoney(RequestUserMoneyBean), the exception is printed and no request is
            // made.
            api.request(context, "", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getUserMoney",
                            RequestUserMoneyBean.class),
                    new RequestApi.RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (result != null) {
                                UserMoneyBean userMoneyBean = (UserMoneyBean) result;
                                if (userMoneyBean != null && !TextUtils.isEmpty(userMoneyBean.getMoney())) {
                                    // A non-empty reply is saved to preferences, shown in the
                                    // label and announced with a BalanceUpdatedEvent on the
                                    // default EventBus.
                                    UserPrefs.setUserMoney(context, userMoneyBean.getMoney());
                                    String showMoney = userMoneyBean.getMoney();
                                    userMoney = Double.parseDouble(showMoney);
                                    String strMyMoney = MoneyFormatter.format(userMoney);
                                    tv_my_money.setText(strMyMoney + "竞币");
                                    EventBus.getDefault().post(new BalanceUpdatedEvent());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {

                        }

                        @Override
                        public void onError() {

                        }
                    }, requestUserMoneyBean);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        setAnimationStyle(R.style.anim_popup_dir);
        // With a navigation bar, the sheet is lifted by the bar's height so it sits above it.
        if (DensityUtil.hasNavigationBar(context)) {
            showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.getNavigationBarHeight(context));
        } else {
            showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Every show sets the activity window's alpha to 0.7 and adds FLAG_DIM_BEHIND before the
        // popup appears.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.7f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Restores full alpha and clears the dim flag after closing, so each dismiss path,
        // including those in the dialogs, undoes what showAtLocation set.
        super.dismiss();
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1f;
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }
}
