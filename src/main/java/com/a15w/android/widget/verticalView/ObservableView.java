package com.a15w.android.widget.verticalView;

/**
 * 可观察的View
 *
 */
public interface ObservableView {

	/**
	 * 判断View是否已经滑动到头部
	 */
	boolean isTop();

	/**
	 * 判断View是否已经滑动到底部
	 */
	boolean isBottom();
}
