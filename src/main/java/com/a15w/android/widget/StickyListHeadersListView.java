/*
 * Extends the StickyListHeaders list so that it reports reaching the end of its rows while still
 * passing scroll events to a caller's own listener. Each constructor installs one internal scroll
 * listener. setOnScrollListener only stores the caller's listener, which the internal one forwards
 * to before it checks for the bottom.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The sticky-header list (se.emilsjolander StickyListHeaders) with a bottom listener: told each
 * time the last row comes into view. A scroll listener set on it is still called.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public interface onScrollBottomListener {
        void scrollBottom();
    }

    private onScrollBottomListener scrollBottomListener;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * True while the last row stays in view after a report. It is cleared once that row leaves, so
     * each arrival is reported once.
     */
    private boolean atBottom;

    public StickyListHeadersListView(Context context) {
        super(context);
        watchBottom();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchBottom();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        watchBottom();
    }

    public void setOnScrollBottomListener(onScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Not handed to the superclass, because that would replace the internal listener and stop
        // the bottom reports.
        this.scrollListener = listener;
    }

    private void watchBottom() {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // An empty list never counts as being at the bottom. For example, rows 15..19
                // visible out of 20 gives 15 + 5 >= 20.
                boolean bottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (bottom && !atBottom && scrollBottomListener != null) {
                    atBottom = true;
                    scrollBottomListener.scrollBottom();
                } else {
                    // Without a bottom listener, atBottom stays false, so a listener set later is
                    // told at the next scroll while the list is at the end.
                    atBottom = bottom && atBottom;
                }
            }
        });
    }
}
