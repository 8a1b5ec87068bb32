/*
 * Lays its children side by side, each sized to the whole layout, and shows one at a time by
 * scrolling horizontally. A touch is intercepted once a horizontal move passes the touch slop.
 * onTouchEvent then drags the content between the first and last page, and on release picks a page
 * from the fling speed or from the nearest position. snapToPage animates with the Scroller, which
 * computeScroll steps frame by frame, and it reports page changes to the listener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager for the guide pages: each child fills the layout, a drag or fling moves to the
 * neighbouring page and the PageListener hears the new page index.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second. Above it, a release moves one page however far the content
     * was dragged.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Index of the page last snapped to. onLayout scrolls back to it after each layout.
     */
    private int currentPage;
    private float lastX;
    private float downX;
    private boolean dragging;
    private PageListener pageListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is given exactly the layout's size, whatever its own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
        // Keeps the shown page in place when the size changes, since page offsets are multiples of
        // the width.
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for another frame, so computeScroll runs again until the Scroller finishes.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // A touch that lands during a running snap is taken at once, so the moving page
                // can be caught.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - event.getX());
                lastX = event.getX();
                // This is the last page's offset. With 3 pages of width 1080, the content can
                // scroll from 0 to 2160.
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(maxX, getScrollX() + dx));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, so the previous page comes in.
                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    snapToPage(currentPage - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    snapToPage(currentPage + 1);
                } else {
                    // Otherwise the nearest page is chosen. With width 1080 and scrollX 1700,
                    // (1700 + 540) / 1080 = 2.
                    snapToPage(getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int delta = page * getWidth() - getScrollX();
        // Two milliseconds per pixel, capped at 600. A 460 px move would take 920 ms, so it runs
        // for 600 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        invalidate();
        // The listener hears only real page changes, not a snap back to the same page.
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.page(page);
            }
        }
    }

    public interface PageListener {
        void page(int page);
    }
}
