package com.lzy.widget;

import android.view.View;

/**
 * Stand-in for lzy's HeaderViewPager library: what a page inside a {@link HeaderViewPager} offers,
 * so the header scrolls back in only when the page's own list is at its top.
 */
public class HeaderScrollHelper {
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
