/*
 * Drives a ViewPager from a main-thread Handler. startAutoScroll sets the flag and queues one
 * delayed message, and each handled message advances a page and queues the next, so at most one
 * message is pending. A touch down while the loop runs stops it and marks it, and the matching up
 * or cancel restarts it. Detaching drops the pending message, and attaching queues a new one if
 * the flag is still set.
 */
package com.a15w.android.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner ViewPager that moves to the next page every interval milliseconds once startAutoScroll
 * has been called (after the last page it goes back to the first). A finger on the pager holds
 * the timer; it starts again when the finger lifts. setPagingEnabled(false) turns off swiping.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;

    private static final int MSG_SCROLL = 0;

    /**
     * Read each time a message is queued, so a change applies from the next queued message.
     */
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    /**
     * Set only when a touch paused a running loop, so lifting a finger never starts a loop the
     * caller had not started.
     */
    private boolean stoppedByTouch;
    private boolean pagingEnabled = true;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The flag is checked so that the loop ends once autoScroll is false.
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage(interval);
    }

    private void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    private void sendScrollMessage(long delay) {
        // Clearing first keeps only one message pending, so repeated starts don't speed up the
        // paging.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to move to, though the timer keeps running.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // Jumps back to the first page without animation instead of sliding back across every
            // page.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while paging is off makes the pager ignore swipes. dispatchTouchEvent
        // still pauses the timer.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer holds this view through the handler; it picks up again on re-attach.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
