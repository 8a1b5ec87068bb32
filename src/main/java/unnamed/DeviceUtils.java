package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * AppUtils under the name some screens use, with a few view and text helpers of its own.
 */
public class DeviceUtils extends AppUtils {

    /**
     * Opens an article by its content type, as openPage.
     */
    public static void openArticle(Context context, int type, String extra) {
        openPage(context, type, extra);
    }

    /**
     * Hides the middle of a number: "13812345678" gives "138****5678". Text of 7 characters or
     * fewer stays as it is.
     */
    public static String maskPhoneNumber(String number) {
        if (number == null || number.length() <= 7) {
            return number;
        }
        StringBuilder builder = new StringBuilder(number.substring(0, 3));
        for (int i = 3; i < number.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(number.substring(number.length() - 4)).toString();
    }

    /**
     * Gives the view a background filled with one colour and bordered with another; the border
     * width is a dimension resource.
     */
    public static void setStrokeBackground(Context context, View view, int strokeWidthRes,
                                           int fillColorRes, int strokeColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, fillColorRes));
        drawable.setStroke(context.getResources().getDimensionPixelSize(strokeWidthRes),
                ContextCompat.getColor(context, strokeColorRes));
        view.setBackgroundDrawable(drawable);
    }

    public static void setBorderAndFill(Context context, View view, int strokeWidthRes,
                                        int fillColorRes, int strokeColorRes) {
        setStrokeBackground(context, view, strokeWidthRes, fillColorRes, strokeColorRes);
    }

    public static void setBackgroundColorRes(Context context, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The Wi-Fi adapter's MAC address, or null without Wi-Fi. */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
    }

}
