/*
 * Sends WeChat payments through the WeChat open SDK: the constructor creates and registers an
 * IWXAPI and a NetDialogUtil, sendWechatPay copies order fields from a bean into a PayReq and
 * hands it to the SDK, and the success and failure callbacks close that dialog.
 */
package com.a15w.android.util;

import android.content.Context;

import com.a15w.android.bean.WechatPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtils {

    public static final String WX_PAY = "wx_pay";

    public static final String ACCOUNT_PAY = "account_pay";

    public static final String PAY_TYPE_SIGN = "1";

    private IWXAPI wxApi;
    private Context context;
    private NetDialogUtil netDialog;
    private String lastPayTag = "";

    public PayUtils(Context context) {
        this.context = context;

        wxApi = WXAPIFactory.createWXAPI(context, null);
        // Registration is done once here, so every later sendReq on this instance goes through an
        // already registered API.
        wxApi.registerApp("YOUR_WX_APP_ID");
        netDialog = new NetDialogUtil(context);
    }

    public void sendWechatPay(WechatPayBean wechatPay) {
        PayReq payReq = new PayReq();

        // A null bean sends nothing. The signature and other fields are passed through as given
        // and are not computed or checked here.
        if (wechatPay != null) {
            payReq.appId = wechatPay.getAppid();
            payReq.partnerId = wechatPay.getPartner();
            payReq.packageValue = wechatPay.getPackage_value();
            payReq.nonceStr = wechatPay.getNoncestr();
            payReq.timeStamp = wechatPay.getTime();
            payReq.sign = wechatPay.getSign();
            payReq.prepayId = wechatPay.getPrepay_id();

            wxApi.sendReq(payReq);
        }
    }

    public void onPaySuccess(String orderInfo, String payType) {
        netDialog.dismiss();
    }

    public void onPayFailure(String orderInfo, String payType) {
        netDialog.dismiss();
    }
}
