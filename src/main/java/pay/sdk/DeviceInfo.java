/*
 * Collects device identifiers and build and display facts for request payloads. IMEI and IMSI are
 * read from AppConfig first and are only queried from TelephonyManager when the stored value is
 * empty; the result is then written back, so later calls reuse it. Each accessor falls back to the
 * string "404" when its value is empty, and the two telephony readers also return it when anything
 * throws.
 */
package pay.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceInfo {

    public static String getImei(Context context){
        try{
            String imei = AppConfig.getImei(context);
            if(TextUtils.isEmpty(imei)){
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = manager.getDeviceId();
                // An empty id is replaced by "404" before it is stored, so the stored value is
                // never empty and telephony is not queried again on later calls.
                if (TextUtils.isEmpty(imei)) imei = String.valueOf(404);
                AppConfig.setImei(context, imei);
            }
            // The trim applies to stored and freshly read values alike.
            return imei.trim();
        } catch (Exception e){
            return String.valueOf(404);
        }
    }

    public static String getImsi(Context context){
        try{
            String imsi = AppConfig.getImsi(context);
            if(TextUtils.isEmpty(imsi)){
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = manager.getSubscriberId();
                if (TextUtils.isEmpty(imsi)) imsi = String.valueOf("404");
                AppConfig.setImsi(context, imsi);
            }
            return imsi.trim();
        } catch (Exception e){
            return String.valueOf(404);
        }
    }

    public static String getScreenSize(Context con){
        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        // For example, a width of 1080 and a height of 1920 give "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getBrand(){
        return TextUtils.isEmpty(Build.BRAND)?"404":Build.BRAND.trim();
    }

    public static String getOsVersion(){
        return TextUtils.isEmpty(Build.VERSION.RELEASE)?"404":Build.VERSION .RELEASE.trim();
    }

    public static String getModel(){
        return TextUtils.isEmpty(Build.MODEL)?"404":Build.MODEL.trim();
    }

    /** 1 when no device mark has been stored yet, else 0 */
    public static int isNewDevice(Context context){
        return TextUtils.isEmpty(AppConfig.getStoredDeviceMark(context))?1:0;
    }

}
