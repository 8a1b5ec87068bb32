package unnamed;

import android.view.View;

/**
 * Holds ViewInitListener, the contract of the list pages under a match or team header
 * (CommonFragment and its subclasses).
 */
public interface ViewInitContract {

    interface ViewInitListener {

        /** Finds the page's views in its inflated root and binds its adapter. */
        void onViewAttached(View view);

        /** The page's list view (the one the header scrolls with). */
        View getListView();
    }
}
