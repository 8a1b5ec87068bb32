/*
 * ListView that shares vertical drags with its parent: on press it stops the parent from
 * intercepting. On each move it lets the parent take over when the drag is mostly horizontal, or
 * when the drag pushes past the list's top or bottom edge, as found from the first and last
 * visible children.
 */
package com.a15w.android.widget.verticalView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 竖向ListView
 */
public class VerticalListView extends ListView implements ObservableView {
	/** 点击起始位置坐标 **/
	private float downX;
	private float downY;

	public VerticalListView(Context context) {
		this(context, null);
	}

	public VerticalListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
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
			// Example: press at (100,100), move to (110,160): disX 10, disY 60, so downward, and
			// the parent may intercept only once isTop holds.
			if (Math.abs(disY) > Math.abs(disX)) {
				if (disY > 0) {
					// 向下拉
					getParent().requestDisallowInterceptTouchEvent(!isTop());
				} else {
					// 向上
					getParent().requestDisallowInterceptTouchEvent(!isBottom());
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * 是否滑动到列表最顶部，如果不是最顶部，如果断定滑动事件发生了，要事件拦截
	 */
	@Override
	public boolean isTop() {
		// With no children the list counts as neither at top nor bottom, so vertical drags stay
		// with it.
		if (getChildCount() > 0) {
			int firstVisibleItemPosition = getFirstVisiblePosition();
			int topOfFirstVisibleItem = getChildAt(0).getTop();
			if (firstVisibleItemPosition == 0 && topOfFirstVisibleItem >= getListPaddingTop()) {
				return true;
			} else
				return false;
		}
		return false;
	}

	/**
	 * 是否滑动到列表最底部，如果不是最底部，如果断定滑动事件发生了，要事件拦截
	 */
	@Override
	public boolean isBottom() {
		int childCount = getChildCount();
		if (childCount > 0) {
			int itemCount = getCount();
			// One past the last visible position: first visible 5 with 4 children gives 9, which
			// with 9 items means the last item is shown.
			int lastVisibleItemPosition = getFirstVisiblePosition() + childCount;
			int bottomOfLastVisibleItem = getChildAt(childCount - 1).getBottom();
			if (lastVisibleItemPosition >= itemCount &&
					bottomOfLastVisibleItem <= getHeight() - getListPaddingBottom()) {
				return true;
			} else
				return false;
		}
		return false;
	}
}
