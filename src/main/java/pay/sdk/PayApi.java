/*
 * Builds the JSON payloads for the initialization and payment calls and posts them through
 * HttpHelper. Each request body is a single form field, "Info" or "Pay", whose value is a model
 * serialized by JsonUtils. Device fields come from DeviceInfo and the app key from AppConfig. The
 * raw response strings are returned, and parseResult maps them to a ResultModel.
 */
package pay.sdk;

import android.content.Context;

import dxtx.dj.pay.enums.SdkMode;
import dxtx.dj.pay.iter.ServerUrls;
import dxtx.dj.pay.model.InitialModel;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.PayModel;
import dxtx.dj.pay.model.ResultModel;

import pay.sdk.core.util.CommonUtils;
import pay.sdk.core.util.JsonUtils;
import pay.sdk.core.util.KeyEncoder;

import java.util.HashMap;
import java.util.Map;

public class PayApi{
	
    /** which: 1 = initialization info, 2 = payment order */
    private static Map<String, String> buildParams (Context context, int which, OrderModel model) {
        Map<String, String> params = new HashMap<String, String>();
        // Any other value of which gives an empty map, which is posted as an empty form.
        if (which == 1)
            params.put ("Info", buildInitParams (context));
        else if (which == 2)
            params.put ("Pay", buildPayParams (context, model));
        return params;
    }

    /** Device and app info sent on initialization, as JSON */
    private static String buildInitParams (Context context) {
        InitialModel model = new InitialModel ();
        // The key is built from IMEI, IMSI and app key joined in that order; for example "123",
        // "456" and "k" give encode("123456k"). buildPayParams derives its term key the same way,
        // so both requests carry the same value.
        model.setT_key (KeyEncoder.encode (DeviceInfo.getImei (context) + DeviceInfo.getImsi (context) + AppConfig.getAppKey (context)));
        model.setT_appkey (AppConfig.getAppKey (context));
        model.setT_mark (DeviceInfo.getImei (context));
        model.setT_imsi (DeviceInfo.getImsi (context));
        model.setT_brand (DeviceInfo.getBrand ());
        model.setT_system (DeviceInfo.getOsVersion ());
        model.setT_hardware (DeviceInfo.getModel ());
        model.setT_sdkver ("v2.8.0");
        model.setT_screen (DeviceInfo.getScreenSize (context));
        // Sends 1 until a device mark has been stored in AppConfig, and 0 after that.
        model.setT_isnew (DeviceInfo.isNewDevice (context));
        model.setT_network(CommonUtils.getNetworkType(context).str());
        if (!SdkMode.RELEASE.equals (ServerUrls.mode))
            System.out.println ("Init Param : " + model.toString ());
        return JsonUtils.toJson (model);
    }

    /** Order info sent on payment, as JSON */
    private static String buildPayParams (Context context, OrderModel model) {
        PayModel payModel = new PayModel ();
        payModel.setO_bizcode (model.getOrderId ());
        payModel.setO_appkey (AppConfig.getAppKey (context));
        payModel.setO_term_key (KeyEncoder.encode (DeviceInfo.getImei (context) + DeviceInfo.getImsi (context) + AppConfig.getAppKey (context)));
        payModel.setO_address (model.getAddress ());
        // The display address is always sent empty, whatever the order holds.
        payModel.setO_showaddress ("");
        payModel.setO_paymode_id (model.getPaymode_id ().value ());
        payModel.setO_goods_id (model.getGoods_id ());
        payModel.setO_goods_name (model.getGoods_name ());
        payModel.setO_price (model.getPrice ());
        payModel.setO_privateinfo (model.getPrivateinfo ());

        if (!SdkMode.RELEASE.equals (ServerUrls.mode))
            System.out.println ("Pay Param : " + payModel.toString ());

        return JsonUtils.toJson (payModel);
    }

    public static String postInitial(Context context, String url){
        String result = null;
        try {
            if (!SdkMode.RELEASE.equals (ServerUrls.mode))
                System.out.println ("postInitial URL : " + url);
            // An exception thrown while building the parameters leaves result null; a failed
            // request itself gives "" from HttpHelper.
            result = HttpHelper.httpPost (url, buildParams (context, 1, null));
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return result;
    }

    public static String postPay(Context context, String url, OrderModel model){
        String result = null;
        try {
            if (!SdkMode.RELEASE.equals (ServerUrls.mode))
                System.out.println ("postPay URL : " + url);

            result = HttpHelper.httpPost (url,buildParams (context, 2, model)) ;
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return result;
    }

    /** GET request without parameters */
    public static String postRequest(String url){
        String result = null;
        try {
            if (!SdkMode.RELEASE.equals (ServerUrls.mode))
                System.out.println ("postPay URL : " + url);
            // Despite its name, this sends a GET; the null map makes HttpHelper request the bare
            // URL.
            result = HttpHelper.httpGet (url, null);
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return result;
    }

    public static ResultModel parseResult(String result){
        // Deserializes the raw response string into a ResultModel using JsonUtils.
        return JsonUtils.fromJson (result, ResultModel.class);
    }

}
