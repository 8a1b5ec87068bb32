package pay.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for a class of the pay SDK (not served), which the SDK files of the first commit use:
 * the device values the SDK stores (IMEI, IMSI, device mark), kept in the app's preferences.
 */
public class AppConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_sdk_config", Context.MODE_PRIVATE);
    }

    public static String getImei(Context context) {
        return prefs(context).getString("imei", null);
    }

    public static void setImei(Context context, String imei) {
        prefs(context).edit().putString("imei", imei).apply();
    }

    public static String getImsi(Context context) {
        return prefs(context).getString("imsi", null);
    }

    public static void setImsi(Context context, String imsi) {
        prefs(context).edit().putString("imsi", imsi).apply();
    }

    public static String getStoredDeviceMark(Context context) {
        return prefs(context).getString("device_mark", null);
    }
}
