/*
 * Runnable that ConnectivityReceiver starts on a new thread; run passes the broadcast's Context to
 * NetworkMonitor.refresh.
 */
package unnamed;

import android.content.Context;

class ConnectivityCheckTask implements Runnable {
    final ConnectivityReceiver receiver;
    final Context context;

    ConnectivityCheckTask(ConnectivityReceiver receiver,Context context){
        this.receiver = receiver;
        this.context = context;
    }
    @Override
    public void run() {
        NetworkMonitor.refresh(this.context);
    }
}
