/*
 * View contract for showing loading state and reporting a selected server.
 */
package unnamed;

import com.a15w.android.bean.GameServer;

public interface ServerListView {
    void showLoading();
    void onServerSelected(GameServer.ListBean.ServerBean server);
}
