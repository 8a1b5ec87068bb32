/*
 * A ViewPager whose touch interception can be skipped once: setting isTouchSeekBar makes the next
 * intercept check decline the event.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SeekBarViewPager extends ViewPager {
    public boolean isTouchSeekBar = false;

    public SeekBarViewPager(Context context) {
        super(context);
    }

    public SeekBarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is one-shot and is cleared here, so later events of the same gesture get the
        // normal ViewPager check unless a caller sets it again.
        if (isTouchSeekBar) {
            isTouchSeekBar = false;
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
