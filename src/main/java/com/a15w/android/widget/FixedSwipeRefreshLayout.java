package com.a15w.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout whose pull only starts when the list given with setViewGroup is scrolled to
 * its top, even when that list is not the layout's direct child (e.g. it sits next to an empty
 * or loading view).
 */
public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {

    private ViewGroup viewGroup;

    public FixedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (viewGroup != null && viewGroup.getVisibility() == VISIBLE) {
            return viewGroup.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
