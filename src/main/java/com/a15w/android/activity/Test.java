/*
 * Wraps the standard swipe-refresh layout so that a drag moving at least as far sideways as
 * vertically is never intercepted, leaving it to child views until the gesture ends.
 */
package com.a15w.android.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Test extends SwipeRefreshLayout {

	private float downY;
	private float downX;
	private boolean horizontalMove;

	public Test(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downX = ev.getX();
			horizontalMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// horizontal drags are left to the child views
			if (!horizontalMove) {
				float curY = ev.getY();
				// For example, dx 30 and dy 10 marks the gesture horizontal; every later move then
				// returns false until up or cancel.
				if (Math.abs(ev.getX() - downX) >= Math.abs(curY - downY)) {
					horizontalMove = true;
					return intercept;
				}
				break;
			}
			return intercept;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			horizontalMove = false;
			break;
		default:
			break;
		}
		// Down, up, cancel and mostly vertical moves fall through to the normal refresh
		// interception.
		intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}
}
