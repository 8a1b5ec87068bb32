/*
 * Answers each broadcast by starting a fresh thread running ConnectivityCheckTask, so the refresh
 * happens off the calling thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        new Thread(new ConnectivityCheckTask(this, context)).start();
    }
}
