/*
 * Starts a payment through the channel named in a PayDetailModel, on a Context that must be an
 * Activity. pay first requires WeChat to be installed, then switches on the channel to one of
 * several helpers. Each helper hands the order data to a payment plugin, the WeChat API or an
 * in-page WebView. On error, the handler shows a message and finishes the activity. Only the
 * Evtatra path reports its result to the PayBack, through PayResultCallback.
 */
package pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtatra.paylib.EvtaTraPay;
import com.evtatra.paylib.models.OrderBean;
import com.heepay.plugin.api.HeepayPlugin;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dxtx.dj.pay.enums.ChannelType;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.iter.PayHandler;
import dxtx.dj.pay.model.PayDetailModel;

import pay.sdk.core.util.CommonUtils;
import pay.sdk.core.util.MessageDisplay;

public class PayChannelHandler implements PayHandler{

    private PayDetailModel model;
    private Context context;

    /** Registers the app with WeChat when the official channel is used */
    public PayChannelHandler (Context context, PayDetailModel model) {
        this.context = context;
        this.model = model;
        // Only the official channel registers the app id with WeChat; payWechat later sends its
        // request through a freshly created API object.
        if (ChannelType.CHANNEL_OFFICIAL_APPID.equals (model.getPayChannel ())) {
            IWXAPI api = WXAPIFactory.createWXAPI (context, null);
            api.registerApp (model.getAppid ());
        }
    }

    @Override
    public void pay (PayType type, PayBack back) {
        try {
            // This check gates every channel, including H5, Heepay and Evtatra.
            if (!isWechatInstalled(context)) {
                MessageDisplay.getInstance(context).show("手机没有安装微信，请先安装微信");
                ((Activity) this.context).finish();
            } else {
                // A null channel makes the enum switch throw, which the catch below handles like
                // an unknown channel.
                switch (model.getPayChannel ()) {
                    case CHANNEL_WFT_WAP:
                        payWftWap (context, model);
                        break;
                    case CHANNEL_H5:
                        payH5Webview();
                        break;
                    case CHANNEL_WFT_APPID:
                        payWftApp (context, model);
                        break;
                    case CHANNEL_OFFICIAL_APPID:
                        payWechat (context, model);
                        break;
                    case CHANNEL_HY_WAP:
                        payHeepay (context, model);
                        break;
                    case Channel_FLL_APPID:
                    	// Evtatra runs only when syskname equals "50000087", ignoring case; any
                    	// other value, null included, takes the unknown-channel error path.
                    	if ((String.valueOf(50000087)).equalsIgnoreCase(model.syskname))
                        payEvtatra (context, back);
                    	else throw new NullPointerException ();
                        break;
                    default:
                        // Unknown channels throw so that the shared catch shows the error message
                        // and finishes the activity.
                        throw new NullPointerException ();
                }
            }
        } catch (Exception e) {
            // Both the message and the cast assume the context is an Activity.
            MessageDisplay.getInstance(context).show("支付信息异常");
            ((Activity) this.context).finish();
        }
    }

    /**
     * Each WFT and WeChat helper catches its own errors. The catch in pay sees only those from the
     * install check, the switch, payHeepay and payEvtatra.
     */
    private final void payWftWap (Context context, PayDetailModel model) {
        try {
            RequestMsg msg = new RequestMsg ();
            // The token id and the trade type both come straight from the server-provided detail
            // model.
            msg.setTokenId (model.getToken_id ());
            msg.setTradeType (model.getServices ());
            PayPlugin.unifiedH5Pay ((Activity) context, msg);
        } catch (Exception e) {
            MessageDisplay.getInstance (context).show ("支付信息异常");
            ((Activity) context).finish ();
        }
    }

    private final void payWftApp (Context context, PayDetailModel model) {
        try {
            RequestMsg msg = new RequestMsg ();
            msg.setTokenId (model.getToken_id ());
            msg.setTradeType (model.getServices ());
            // The only difference from the wap path is the added app id and the call to
            // unifiedAppPay instead of unifiedH5Pay.
            msg.setAppId (model.getAppid ());
            PayPlugin.unifiedAppPay ((Activity) context, msg);
        } catch (Exception e) {
            MessageDisplay.getInstance (context).show ("支付信息异常");
            ((Activity) context).finish ();
        }
    }

    private final void payWechat (Context context, PayDetailModel model) {
        try {
            PayReq req = new PayReq ();
            // Every PayReq field is copied from the detail model; pkg fills packageValue.
            req.appId = model.appid;
            req.partnerId = model.partnerid;
            req.prepayId = model.prepayid;
            req.packageValue = model.pkg;
            req.nonceStr = model.noncestr;
            req.timeStamp = model.timestamp;
            req.sign = model.sign;
            IWXAPI api = WXAPIFactory.createWXAPI (context, null);
            api.sendReq (req);
        } catch (Exception e) {
            MessageDisplay.getInstance (context).show ("支付信息异常");
            ((Activity) context).finish ();
        }
    }

    private final boolean isWechatInstalled (Context context) {
        // Checks for the WeChat package name through CommonUtils.
        return CommonUtils.isAppInstalled (context, "com.tencent.mm");
    }

    /** Shows a WebView with a loading indicator that opens the H5 payment page */
    @SuppressWarnings("deprecation")
	private void payH5Webview() {
        try {
            LinearLayout layerTop = new LinearLayout(context);
            // The high byte 0xBB sets the alpha, so the overlay is a partly transparent dark
            // layer.
            layerTop.setBackgroundColor(0xBB000001);
            layerTop.setOrientation(LinearLayout.VERTICAL);
            layerTop.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            WebView webView = new WebView(context);
            // The WebView starts hidden, and the loading row fills the screen on top of it.
            webView.setVisibility(View.GONE);
            layerTop.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout layerLoading = new LinearLayout(context);
            layerLoading.setOrientation(LinearLayout.HORIZONTAL);
            layerLoading.setGravity(Gravity.CENTER);
            layerLoading.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar pb = new ProgressBar(context);
            TextView textView = new TextView(context);
            textView.setText("正在处理订单");
            textView.setTextSize(15f);
            layerLoading.addView(pb, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layerLoading.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layerTop.addView(layerLoading, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layerLoading.setVisibility (View.VISIBLE);

            // Link handling is delegated to PayWebViewClient, which launches the weixin pay link.
            webView.setWebViewClient (new PayWebViewClient (context));

            WebSettings settings = webView.getSettings();
            settings.setSaveFormData(false);
            // JavaScript and DOM storage are turned on, while form data saving and zoom are turned
            // off.
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(false);
            settings.setDomStorageEnabled(true);

            // When token_id holds HTML markup, the markup loaded is model.wxapi, not token_id;
            // otherwise token_id is loaded as a URL.
            if (CommonUtils.isHtml(model.getToken_id()))
                webView.loadDataWithBaseURL(null, model.wxapi, "text/html", "UTF-8", null);
            else
                webView.loadUrl(model.getToken_id());
            ((Activity) context).setContentView (layerTop);
        } catch (Exception e) {
            MessageDisplay.getInstance(context).show("支付信息异常");
            ((Activity) this.context).finish();
        }
    }

    private void payHeepay(Context context, PayDetailModel model){
        // This helper has no try block of its own, so its errors reach the catch in pay.
        HeepayPlugin.pay((Activity)context,model.token_id);
    }

    private void payEvtatra(Context context, PayBack back){
        OrderBean bean = new OrderBean();
        bean.setMchTradeNo(model.orderid);
        bean.setNotifyUrl(model.nofifyUrl);
        bean.setTradeContent(model.goodsName);
        bean.setTradeAttach(model.extraInfo);
        bean.setTradeMoney(model.fee);
        // The callback receives this handler and the caller's PayBack and turns the plugin result
        // code into success or failure.
        EvtaTraPay.getInstance().startPay(context, 0, bean, new PayResultCallback(this, back));
    }

    /** Hands the WeChat pay link to the system once and closes the page on the return URL */
    @SuppressWarnings("deprecation")
	public class PayWebViewClient extends WebViewClient {

        /**
         * Makes sure only the first weixin pay link is launched; later ones fall through to
         * default handling.
         */
        private boolean intercepted = false;

        private Context context;

        public PayWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!this.intercepted && url.startsWith ("weixin://wap/pay?")) {
                    Intent intent = new Intent ("android.intent.action.VIEW");
                    intent.setData (Uri.parse (url));
                    ((Activity) this.context).startActivityForResult (intent, 256);
                    this.intercepted = true;
                    return true;
                }
                else if (url.startsWith("http://www.baidu.com")) {
                	// A URL with this prefix destroys the WebView, and returning true stops it
                	// from loading.
                	view.destroy();
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace ();
            }
            // Any other URL, and any URL after an exception, gets the default WebViewClient
            // handling.
            return super.shouldOverrideUrlLoading (view, url);
        }

    }
}
