/*
 * Provider registered under the token "mac". Its value comes from DeviceUtils.getMacAddress, and
 * any exception from that call yields null.
 */
package u.aly;

import android.content.Context;

import unnamed.DeviceUtils;
import unnamed.InfoProvider;

public class y extends InfoProvider {
    private static final String a = "mac";
    private Context b;

    public y(Context ctx) {
        super(a);
        this.b = ctx;
    }

    @Override
    public String getValue() {
        String mac = null;
        try {
            mac = DeviceUtils.getMacAddress(b);
        } catch (Exception e) {
        }
        return mac;
    }
}
