/*
 * Passes each change of the scroll offset on to up to two listeners, one of each interface, as
 * only the new vertical offset.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class CustomScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    private OnScrollViewListener onScrollViewListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Same name as the setter above; the argument's type picks which field is set, and setting one
     * listener leaves the other in place.
     */
    public void setScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // t is the new top offset in pixels; the horizontal offset and the old values are
            // dropped.
            scrollViewListener.onScrollChanged(t);
        }
        if (onScrollViewListener != null) {
            onScrollViewListener.onScroll(t);
        }
    }

    /** Gets the new scrollY. */
    public interface ScrollViewListener {
        void onScrollChanged(int scrollY);
    }

    /** Gets the new scrollY. */
    public interface OnScrollViewListener {
        void onScroll(int scrollY);
    }
}
