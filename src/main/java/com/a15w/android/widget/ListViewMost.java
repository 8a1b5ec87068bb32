/*
 * A ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewMost extends ListView {

	public ListViewMost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewMost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewMost(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size that fits the bits MeasureSpec leaves for
		// size; AT_MOST lets the list grow to its content.
		int expandSpec = View.MeasureSpec
				.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
