/*
 * WebView with the same drag sharing as the list and scroll variants: it holds the gesture while
 * it can still scroll in the drag's direction and lets the parent intercept otherwise. The top
 * test is a zero scroll offset; the bottom test compares the viewport end with the scaled content
 * height.
 */
package com.a15w.android.widget.verticalView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 竖向WebView
 */
public class VerticalWebView extends WebView implements ObservableView {
	/** 点击起始位置坐标 **/
	private float downX;
	private float downY;

	public VerticalWebView(Context context) {
		this(context, null);
	}

	public VerticalWebView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public VerticalWebView(Context context, AttributeSet attrs, int defStyle) {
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

		return super.dispatchTouchEvent(event);
	}

	/**
	 * 判断WebView是否滑动到头部
	 *
	 */
	@Override
	public boolean isTop() {
		// Negative offsets also count as top.
		if (getScrollY() <= 0)
			return true;
		else
			return false;
	}

	/**
	 * 判断WebView是否滑动到底部
	 *
	 */
	@Override
	public boolean isBottom() {
		// Content height is scaled to view pixels: content 1000 at scale 1.5 gives 1500, so height
		// 600 plus scrollY 900 counts as bottom.
		if (getHeight() + getScrollY() < getContentHeight() * getScale())
			return false;
		else
			return true;
	}
}
