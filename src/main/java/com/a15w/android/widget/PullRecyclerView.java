package com.a15w.android.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * RecyclerView that a caller can force to intercept touches with setIntercept. The flag lasts only
 * until the current gesture ends.
 */
public class PullRecyclerView extends RecyclerView {
    private boolean mIntercerpt = false;
    /**
     * 利用ViewConfiguration获得一些系统配置参数
     */
    ViewConfiguration mViewConfiguration;
    public static LayoutManager mLayoutManager;

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewConfiguration = ViewConfiguration.get(getContext());
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewConfiguration = ViewConfiguration.get(getContext());
    }

    public PullRecyclerView(Context context) {
        super(context);
        mViewConfiguration = ViewConfiguration.get(getContext());
    }

    /**
     * 判断RecyclerView是否滑动到顶部
     */
    public boolean isPullDownAble() {
        LayoutManager layoutManager = getLayoutManager();
        mLayoutManager = layoutManager;
        // Only a vertical LinearLayoutManager can report a pull. Any other
        // layout manager, or none, gives false.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
            if (layoutManager.getChildCount() > 0) {
                View top = layoutManager.getChildAt(0);
                int position = getChildPosition(top);
                // Counts as being at the top when the first child is adapter position 0 and getDecoratedTop(top)
                // is above minus the touch slop. For example, a slop of 8 accepts -7 but not -8.
                return layoutManager.getDecoratedTop(top) > -mViewConfiguration.getScaledTouchSlop() && position == 0;
            } else {
                // When getChildCount() is not positive there is no first child to check, so pulling is
                // allowed.
                return true;
            }
        }
        return false;
    }

    public void setIntercept(boolean intercept) {
        mIntercerpt = intercept;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayoutManager == getLayoutManager()) {
            mLayoutManager = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // DOWN, UP and CANCEL all clear the flag, so setIntercept(true) never carries over into
        // the next gesture.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIntercerpt = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercerpt = false;
                break;
        }
        // A set flag takes the event from the children whatever the default decision would be.
        return mIntercerpt || super.onInterceptTouchEvent(e);
    }
}
