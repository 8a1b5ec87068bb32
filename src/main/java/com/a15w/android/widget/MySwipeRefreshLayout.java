/*
 * A SwipeRefreshLayout that stops intercepting a touch gesture once it turns mainly horizontal.
 * Sideways swipes are left to its children, while vertical pulls still reach the refresh behavior.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
	private float startX ;
	private float startY ;
	private final int mTouchSlop;
	private boolean mIsVpDragger;
	public MySwipeRefreshLayout(Context context,
	 AttributeSet attrs) {
	 super(context, attrs);
	 // Distance in pixels a finger must move before the gesture counts as a drag, scaled for the
	 // device.
	 mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	@Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
	  boolean intercept = false;
	  switch (ev.getAction()) {
	   case MotionEvent .ACTION_DOWN:
	    startY = ev.getY();
	    startX = ev.getX();
	    mIsVpDragger = false;
	    break;
	   case MotionEvent .ACTION_MOVE:
	    if (mIsVpDragger) {
		     return intercept;
	    }
	    final float endY = ev.getY();
	    final float endX = ev.getX();
	    float disX=Math.abs(endX- startX);
	    float disY=Math.abs(endY- startY);
	    // A horizontal drag has moved past the slop and more sideways than vertically, e.g. dx=40,
	    // dy=10 with a slop of 24. The flag then keeps returning false for the rest of the gesture
	    // without asking the parent class.
	    if (disX > mTouchSlop && disX>disY) {
		     mIsVpDragger = true;
		     return intercept;
	    }
	    break;
	   case MotionEvent .ACTION_CANCEL:
	   case MotionEvent .ACTION_UP:
	    // Up and cancel clear the flag and fall through to the parent class so it can finish its
	    // own gesture handling.
	    mIsVpDragger = false;
	 }

	  intercept = super.onInterceptTouchEvent(ev);
	  return intercept;
	 }
	}
