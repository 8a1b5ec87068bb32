package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an order to a payment channel and reports the outcome to the screen that asked.
 * Billing is not rebuilt in this build: no channel here can take a payment, so every order ends
 * unpaid, and the answers say so (never success).
 * <ul>
 * <li>WeChat ({@link #payWechat}): the order goes to the WeChat SDK, which takes only a complete
 * request signed by the payment server; the server here signs none, so WeChat is never
 * opened and the user is told the order is unpaid.</li>
 * <li>Bank card ({@link #pay2}): the bank-card plugin is not part of this build; it answers the
 * order as cancelled, in the plugin's JSON form the card screens read.</li>
 * <li>The older screens' channels ({@link #setResultListener}): answered as cancelled.</li>
 * </ul>
 * Answers come on the main thread after the call returns.
 */
public class PaymentHelper {

    /** The result code of an order that was not paid because the payment was cancelled. */
    public static final int RESULT_CANCELLED = -2;

    public interface ResultListener {
        void onResult(int code, String message);
    }

    public interface PayecoListener {
        void onPayecoResult(String requestCode, String resultCode, String errorCode);
    }

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays order {@code orderCode} of {@code amountFen} cents through channel {@code type}; the
     * listener hears {@link #RESULT_CANCELLED}.
     */
    public void setResultListener(int type, String amountFen, String subject, String body,
                                  String orderCode, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(RESULT_CANCELLED, "支付已取消");
            }
        });
    }

    /**
     * Gives the signed bank-card order ({@code payParams}, JSON) to the bank-card plugin. Its
     * answer comes as JSON in the first argument with no result or error code; here it is always
     * {"respCode":"CANCEL","respDesc":"支付已取消", "MerchOrderId": the order's id}.
     */
    public void pay2(String payParams, final PayecoListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("respCode", "CANCEL");
            answer.put("respDesc", "支付已取消");
            if (payParams != null) {
                try {
                    answer.put("MerchOrderId", new JSONObject(payParams).optString("MerchOrderId"));
                } catch (JSONException badOrder) {
                    answer.put("respDesc", "订单数据有误");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayecoResult(answer.toString(), null, null);
            }
        });
    }

    /**
     * Gives order {@code orderNo} of {@code money} yuan to the WeChat SDK. The SDK takes a request
     * only with the payment server's signed fields (partner, prepay id, nonce, time stamp,
     * signature); with none of them it refuses the request, and the user is told the order is
     * unpaid.
     */
    public void payWechat(String orderNo, double money) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        PayReq req = new PayReq();
        req.extData = orderNo;
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "微信支付未完成，订单未支付", Toast.LENGTH_SHORT).show();
        }
    }
}
