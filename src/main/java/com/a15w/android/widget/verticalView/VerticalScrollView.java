/*
 * ScrollView with the same press and move handling as the list variant, letting the parent
 * intercept horizontal drags and vertical drags that push past an edge. Edges come from
 * canScrollVertically on API 14 and later, and from the scroll offset on older systems.
 */
package com.a15w.android.widget.verticalView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 竖向ScrollView
 */
public class VerticalScrollView extends ScrollView implements ObservableView {
	/** 点击起始位置坐标 **/
	private float downX;
	private float downY;

	public VerticalScrollView(Context context) {
		this(context, null);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 按下时记录下按下的位置
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// 按下时通知父控件不要拦截点击事件
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			// 如果横向滑动，或竖向滑动且滑动到头部或底部，则交给父控件处理，否则不允许父控件拦截点击事件
			// 判断左右和上下滑动距离
			float disX = event.getX() - downX;
			float disY = event.getY() - downY;
			// Equal horizontal and vertical distances count as horizontal, handing the gesture to
			// the parent.
			if (Math.abs(disY) > Math.abs(disX)) {
				// 竖向滑动
				if (disY > 0) {
					// 向下拉
					getParent().requestDisallowInterceptTouchEvent(!isTop());
				} else {
					// 向上
					getParent().requestDisallowInterceptTouchEvent(!isBottom());
				}
			} else {
				// 横向滑动
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;

		default:
			break;
		}

		// Always forwarded, so this view still scrolls and clicks; the calls above only steer the
		// parent.
		return super.dispatchTouchEvent(event);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isTop() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canScrollVertically(-1)) {
				return false;
			} else {
				return true;
			}
		} else {
			if (getScrollY() > 0)
				return false;
			else
				return true;
		}

	}

	@Override
	public boolean isBottom() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (canScrollVertically(1)) {
				return false;
			} else {
				return true;
			}
		} else {
			// Example: scrollY 400, height 800, range 1200 gives 1200, not below 1200, so at
			// bottom; at scrollY 399 it is not.
			if (getScrollY() + getHeight() < computeVerticalScrollRange())
				return false;
			else
				return true;
		}
	}

}
