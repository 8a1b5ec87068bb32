package com.a15w.android.base;

import unnamed.HeaderPagerHelper;

/**
 * Abstract base. Subclasses supply the HeaderPagerHelper.PageContainer methods and keep
 * BaseFragment's hidden-state handling.
 */
public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderPagerHelper.PageContainer {

}
