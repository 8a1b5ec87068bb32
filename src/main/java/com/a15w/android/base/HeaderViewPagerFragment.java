package com.a15w.android.base;

import com.lzy.widget.HeaderScrollHelper;

/**
 * Abstract base. Subclasses supply the HeaderScrollHelper.ScrollableContainer methods and keep
 * BaseFragment's hidden-state handling.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
