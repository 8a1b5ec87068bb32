/*
 * Callback that NetworkStateNotifier invokes with the current NetworkType.
 */
package unnamed;

public interface NetworkStateListener {

    public void onNetworkChanged(NetworkType netType);
}
