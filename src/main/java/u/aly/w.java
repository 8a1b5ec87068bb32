/*
 * Provider registered under the token "imei". Its value is TelephonyManager.getDeviceId(), read
 * only when the app holds READ_PHONE_STATE; otherwise, or if the call throws, the value is null.
 */
package u.aly;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.DeviceUtils;
import unnamed.InfoProvider;

public class w extends InfoProvider {

    private static final String a = "imei";

    private Context b;

    public w(Context ctx) {
        super(a);
        b = ctx;
    }

    @Override
    public String getValue() {
        TelephonyManager tm = (TelephonyManager) b.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        try {
            if (DeviceUtils.hasPermission(b, Manifest.permission.READ_PHONE_STATE)) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
        }

        return imei;
    }
}
