/*
 * Draws a horizontal rounded bar made of a background track inset 2 px and a fill inset 3 px whose
 * right edge scales with currentCount divided by maxCount. Colors are kept as color resource ids,
 * which come from styled attributes in the two-argument constructor or from the setters and are
 * resolved on each draw. onMeasure records the size in mWidth and mHeight, and onDraw uses those
 * fields, so drawing relies on a prior measure pass. setCurrentCount clamps to the maximum set
 * earlier and requests a redraw.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.a15w.android.R;

public class SpringProgressView extends View {
    private Paint mPaint;
    private float maxCount;
    private float currentCount;
    private int mWidth;
    private int mHeight;
    /**
     * Holds a color resource id, not a color value; the setters also expect resource ids, since
     * onDraw passes these to getColor.
     */
    private int colorpro = R.color.red_df3031;
    private int bg_color = R.color.gray_e0e0e0;

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the styleable entries at indices 0 and 1 as resource ids for the fill and the
        // track, falling back to the red and gray defaults.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SpringProgressView);
        colorpro = attributes.getResourceId(0, R.color.red_df3031);
        bg_color = attributes.getResourceId(1, R.color.gray_e0e0e0);
        // Returns the TypedArray for reuse, so it must not be read afterward.
        attributes.recycle();
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }

    private void initView(Context context) {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Example: the default 15 dp height on a density-2 screen is 30 px, which gives a corner
        // radius of 10.
        int radius = mHeight / 3;
        System.out.println("max=" + maxCount + "  current=" + currentCount);
        mPaint.setColor((Color.TRANSPARENT));
        RectF outerRect = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(outerRect, radius, radius, mPaint);
        mPaint.setColor(getResources().getColor(bg_color));
        RectF trackRect = new RectF(2, 2, mWidth - 2, mHeight - 2);
        canvas.drawRoundRect(trackRect, radius, radius, mPaint);
        // Example: a current value of 37.5 out of 100 on a 200 px width gives 0.375, so the fill's
        // right edge is at (200 - 3) * 0.375 = 73.875 px.
        float value = currentCount / maxCount;
        RectF fillRect = new RectF(3, 3, (mWidth - 3) * value, mHeight - 3);

        // A zero ratio paints the fill transparent, so an empty bar shows only the track.
        if (value != 0)
            mPaint.setColor(getResources().getColor(colorpro));
        else mPaint.setColor((Color.TRANSPARENT));
        canvas.drawRoundRect(fillRect, radius, radius, mPaint);
    }

    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, and -15 dp
        // gives -23 px.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public void setColorPro(int color) {
        colorpro = color;
    }
    public void setBgColorPro(int bgColor){
        bg_color = bgColor;
    }

    public void setMaxCount(float max) {
        maxCount = max;
    }

    public void setCurrentCount(float current) {
        // Clamps only from above, so negative values pass through. setMaxCount must come first,
        // because the clamp uses the maximum's current value.
        currentCount = current > maxCount ? maxCount : current;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize;
        int heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeCache = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeCache = MeasureSpec.getSize(heightMeasureSpec);


        // EXACTLY and AT_MOST both take the offered width, so wrap_content fills the available
        // width; UNSPECIFIED gives a width of 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            widthSize = widthSizeCache;

        } else {
            widthSize = 0;
        }

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {//wrap_content

            // 15 dp converted to pixels for the current screen density.
            heightSize = dipToPx(15);
        } else {//fill_parent 或者精确值
            heightSize = heightSizeCache;
        }

        // Saved for onDraw, which reads these fields instead of getWidth and getHeight.
        mWidth = widthSize;
        mHeight = heightSize;

        setMeasuredDimension(widthSize, heightSize);

    }
}
