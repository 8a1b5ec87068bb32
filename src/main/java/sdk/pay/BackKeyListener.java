/*
 * Dialog key listener that consumes the Back key, returning true so it counts as handled. This
 * keeps PayuPlugin's order progress dialog open while an order is pending.
 */
package sdk.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

//屏蔽返回键
class BackKeyListener implements DialogInterface.OnKeyListener {

    final PayuPlugin plugin;

    BackKeyListener(PayuPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
