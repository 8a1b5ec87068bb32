package unnamed;

import android.view.View;

import com.lzy.widget.HeaderScrollHelper;

/**
 * Base of the pages shown under a collapsing header (CommonFragment): the header scrolls with the
 * view that getScrollableView returns. Pages that name that view getListView override it instead.
 */
public abstract class BaseFragment2 extends CommonFragment implements HeaderScrollHelper.ScrollableContainer {

    public View getScrollableView() {
        return getListView();
    }

    public View getListView() {
        return null;
    }

}
