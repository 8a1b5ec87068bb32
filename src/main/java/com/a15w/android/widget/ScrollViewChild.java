/*
 * A ScrollView that never scrolls by itself to bring a focused child or a requested child
 * rectangle onto the screen, while touch scrolling keeps the normal ScrollView behavior.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewChild extends ScrollView {

    public ScrollViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewChild(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }


    // 返回0，阻止为显示获得焦点的子View而自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
