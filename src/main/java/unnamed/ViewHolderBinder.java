/*
 * Callback that binds data into a given RecyclerView view holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderBinder {
    void onBind(RecyclerView.ViewHolder holder);
}
