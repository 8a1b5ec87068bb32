/*
 * Singleton entry point for the payment SDK. init stores the app key and starts the SDK and crash
 * handling. pay validates an order, shows a progress dialog that Back cannot close, and asks
 * OrderClient to create the order. The result returns through PayRequestCallback, which either
 * fails out through dismissDialog and notifyFailure or calls openPayPage. openPayPage registers a
 * PayBack with PayActivity, closes the dialog and starts that activity with the result.
 */
package sdk.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtatra.paylib.EvtaTraPay;
import com.heepay.plugin.exception.CrashHandler;

import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.iter.PayApi;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayCallback;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.ResultModel;
import sdk.pay.ui.PayActivity;

import sdk.pay.core.api.OrderClient;
import sdk.pay.core.api.SdkInitializer;
import sdk.pay.core.config.AppKeyConfig;
import sdk.pay.core.utils.ToastUtil;

@SuppressWarnings("deprecation")
public class PayuPlugin implements PayApi {
    private PayuPlugin() {
    }

    /**
     * Lazy holder: the instance is created when getPayPlugin first touches Holder, and class
     * initialization guarantees this happens only once.
     */
    private static final class Holder {
        private static PayuPlugin instance = new PayuPlugin();
    }

    public static final PayuPlugin getPayPlugin() {
        return Holder.instance;
    }

    @Override
    public final void init(Context context, String appKey) {
        // An empty key only shows a toast: nothing is set up and the caller gets no error back.
        if (TextUtils.isEmpty(appKey)) {
            ToastUtil.getInstance(context).show("appkey 不能为空");
        } else {
            setupSdk(context, appKey, null);
            CrashHandler.getInstance().init(context.getApplicationContext());
            // EvtaTra app id and key
            EvtaTraPay.getInstance().init(context.getApplicationContext(), 0, "YOUR_EVTATRA_APP_KEY");
        }
    }


    /**
     * The key config is written and refreshed only when the key changes, so repeated init calls
     * with the same key skip the rewrite. SdkInitializer.setup still runs each time, here with a
     * null callback.
     */
    private final void setupSdk(Context context, String appKey, PayCallback payCallBack) {
        if (!appKey.equals(AppKeyConfig.getAppKey(context))) {
            AppKeyConfig.setAppKey(context, appKey);
            AppKeyConfig.refresh(context);
        }
        SdkInitializer.setup(context, payCallBack);
    }

    /**
     * Checks run in order and stop at the first failure with a toast and no PayBack call, so the
     * caller is not told why input was rejected. A price of 0.009 is rejected and 0.01 passes. A
     * null orderModel throws NullPointerException at the order-id check.
     */
    @Override
    public final synchronized void pay(Context context, final String appKey, OrderModel orderModel, PayBack payBack) {
        if (TextUtils.isEmpty(appKey)) {
            ToastUtil.getInstance(context).show("appkey 不能为空");
            return;
        } else if (TextUtils.isEmpty(orderModel.getOrderId())) {
            ToastUtil.getInstance(context).show("订单号 不能为空");
            return;

        } else if (PayType.PAY_ERROR == orderModel.getPaymode_id()) {
            ToastUtil.getInstance(context).show("支付类型 不能为空");
            return;

        } else if (TextUtils.isEmpty(String.valueOf(orderModel.getGoods_id()))) {
            ToastUtil.getInstance(context).show("商品ID 不能为空");
            return;

        } else if (orderModel.getPrice() < 0.01) {
            ToastUtil.getInstance(context).show("商品价格 不能低于0.01元");
            return;
        }

        ProgressDialog progressDialog;
        // The dialog is shown before the request starts and is dismissed on either outcome, by
        // PayRequestCallback on failure or by openPayPage on success.
        progressDialog = ProgressDialog.show(context, "提示", "正在获取订单");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        startPay(context, appKey, orderModel, payBack, progressDialog);
    }

    private synchronized final void startPay(Context context, final String appKey, OrderModel orderModel, PayBack payBack, ProgressDialog progressDialog) {
        if (!appKey.equals(AppKeyConfig.getAppKey(context))) {
            AppKeyConfig.setAppKey(context, appKey);
            AppKeyConfig.refresh(context);
        }
        requestOrder(context, orderModel, payBack, progressDialog);
    }

    private final void requestOrder(Context context, OrderModel orderModel, PayBack payBack, ProgressDialog progressDialog) {
        OrderClient.createOrder(context, orderModel, new PayRequestCallback(this,context, payBack, progressDialog));
    }

    /**
     * The callback is registered through a static PayActivity method before the activity starts,
     * so it is in place when the activity reports. The wrapper goes through the null-checking
     * notify methods, so a null payBack is tolerated.
     */
    final void openPayPage(Context context, ResultModel resultModel, PayBack payBack, ProgressDialog progressDialog) {
        PayActivity.setPayCallBack(new PayBack() {
            @Override
            public void success() {
                notifySuccess(payBack);
            }

            @Override
            public void failure(int statusCode, String msg) {
                notifyFailure(payBack, statusCode, msg);
            }
        });
        dismissDialog(progressDialog);
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("KEY_RESULT_MODEL", resultModel);
        context.startActivity(intent);
    }

    private final void notifySuccess(PayBack payBack) {
        if (payBack != null) {
            payBack.success();
        }
    }

    final void notifyFailure(PayBack payBack, int statusCode, String msg) {
        if (payBack != null) {
            payBack.failure(statusCode, msg);
        }
    }

    final void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
