package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

final class NetworkStateNotifier implements Runnable {

    @Override
    public void run() {
        try {
            for (NetworkStateListener listener : (CopyOnWriteArraySet<NetworkStateListener>) NetworkMonitor.listeners) {
                System.currentTimeMillis();
                listener.onNetworkChanged(NetworkMonitor.currentType);
            }
        } catch (Exception e) {

        }
    }
}
