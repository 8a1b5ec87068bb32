/*
 * Callback pair for a view being attached to a parent and detached.
 */
package unnamed;

import android.view.View;

public interface ViewLifecycleListener {

    void onViewAttached(View parent);

    void onViewDetached();

}
