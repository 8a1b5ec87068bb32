/*
 * Delivers NetworkMonitor.currentType to each registered listener in turn; an exception from one
 * listener ends the loop for the rest and is swallowed.
 */
package unnamed;

final class NetworkStateNotifier implements Runnable {

    @Override
    public void run() {
        try {
            for (NetworkStateListener listener : NetworkMonitor.listeners) {
                System.currentTimeMillis();
                listener.onNetworkChanged(NetworkMonitor.currentType);
            }
        } catch (Exception e) {

        }
    }
}
