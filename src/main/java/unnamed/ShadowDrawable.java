/*
 * Draws a soft rounded-rectangle shadow around a wrapped drawable, then draws the drawable itself
 * inset inside that shadow. setShadowSizes rounds sizes to even integers and clamps the shadow
 * size to the maximum. Size, radius and bounds changes only mark needsBoundsUpdate; the next draw
 * recomputes the content bounds in updateBounds and rebuilds the corner path and gradients in
 * buildShadowComponents. drawShadow then stamps one quarter-ring path at each corner with a radial
 * gradient and fills the straight sides with a linear gradient, all rotated about the content
 * centre. getPadding, updateBounds and getMinHeight apply the same 1.5 vertical multiplier, so the
 * top and bottom shadow get more room than the sides.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.design.R;
import android.support.v7.graphics.drawable.DrawableWrapper;

class ShadowDrawable extends DrawableWrapper {

    /**
     * setShadowSizes keeps both values even whole numbers and keeps shadowSize no larger than
     * maxShadowSize.
     */
    float maxShadowSize;
    float shadowSize;

    /**
     * Set by size, radius and bounds changes; draw clears it after rebuilding, so the geometry is
     * recomputed only once after a batch of changes.
     */
    private boolean needsBoundsUpdate = true;//需要重绘阴影
    private boolean addPaddingForCorners = true;//添加填充
    private float rotation;//旋转
    private boolean shadowSizeClamped = false;//阴影大小截断

    /**
     * 1.5 times shadowSize, rounded: the radial thickness of the corner rings and side bands.
     */
    float shadowOffset;//阴影偏移量
    float rawMaxShadowSize;
    private final int shadowStartColor;
    private final int shadowMidColor;
    private final int shadowEndColor;
    /**
     * Vertical stretch of the shadow relative to its horizontal width, applied to offsets, padding
     * and minimum height.
     */
    static final float SHADOW_MULTIPLIER = 1.5F;

    final Paint cornerPaint;
    final Paint edgePaint;
    float cornerRadius;
    final RectF bounds;//阴影绘制区域

    Path shadowPath;

    static final double COS_45 = Math.cos(Math.toRadians(45.0D));//cos45
    /**
     * Fractions of shadowSize subtracted in drawShadow: a quarter for the top corners' y scale,
     * half for every corner's x scale, and all of it for the bottom corners' y scale.
     */
    static final float QUARTER_FACTOR = 0.25F;
    static final float HALF_FACTOR = 0.5F;
    static final float FULL_FACTOR = 1.0F;

    /**
     * Colours are the design library's FAB shadow start, mid and end colours. Because the size
     * fields start at 0, setShadowSizes returns early when both sizes round to 0, and shadowOffset
     * then stays 0.
     */
    public ShadowDrawable(Context context, Drawable content, float radius, float shadowSize, float maxShadowSize) {
        super(content);
        //初始化 颜色值
        shadowStartColor = ContextCompat.getColor(context, R.color.design_fab_shadow_start_color);
        shadowMidColor = ContextCompat.getColor(context, R.color.design_fab_shadow_mid_color);
        shadowEndColor = ContextCompat.getColor(context, R.color.design_fab_shadow_end_color);
        //初始化画笔
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerRadius = Math.round(radius);
        bounds = new RectF();
        edgePaint = new Paint(cornerPaint);
        edgePaint.setAntiAlias(false);
        setShadowSizes(shadowSize, maxShadowSize);
    }


    /**
     * Rounds to the nearest int and lowers odd results by one: 5.4 becomes 5 then 4, 6.6 becomes 7
     * then 6, and 8.2 becomes 8. setShadowSizes rejects negatives before calling it.
     */
    private static int evenRound(float size) {
        int round = Math.round(size);
        return round % 2 == 1 ? round - 1 : round;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.needsBoundsUpdate = true;
    }

    /**
     * Example: (9, 6) rounds to (8, 6), 8 is clamped to 6, and shadowOffset becomes round(1.5 × 6)
     * = 9.
     */
    void setShadowSizes(float shadowSize, float maxShadowSize) {
        if ((shadowSize < 0) || (maxShadowSize < 0)) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        shadowSize = evenRound(shadowSize);
        maxShadowSize = evenRound(maxShadowSize);
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
            if (!shadowSizeClamped) {
                shadowSizeClamped = true;
            }
        }
        // Rounded values that are unchanged return without invalidating, so repeated calls with
        // equal sizes cause no redraw.
        if ((this.shadowSize == shadowSize) && (this.maxShadowSize == maxShadowSize)) {
            return;
        }
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        shadowOffset = Math.round(SHADOW_MULTIPLIER * shadowSize);
        this.rawMaxShadowSize = maxShadowSize;
        this.needsBoundsUpdate = true;
        invalidateSelf();
    }

    /**
     * Based on maxShadowSize rather than shadowSize, so padding does not change when only
     * shadowSize changes. With max 6 and radius 8: vertical 9 + 0.293 × 8 ≈ 11.34, rounded up to
     * 12; horizontal 6 + 2.34 ≈ 8.34, rounded up to 9.
     */
    @Override
    public boolean getPadding(Rect padding) {
        int vOffset = (int) Math.ceil(getVerticalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(getHorizontalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    /**
     * The extra term r(1 − cos 45°) is the distance, along each axis, between the arc's 45° point
     * and the square corner it rounds off.
     */
    public static float getVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1.0D - COS_45) * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    public static float getHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1.0D - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching shadow pixels that are only partly opaque.
        return -3;
    }

    /**
     * Rounded to whole pixels before the comparison, so a call with 7.6 followed by one with 8.2
     * gives 8 both times, and the second call does nothing.
     */
    public void setCornerRadius(float radius) {
        radius = Math.round(radius);
        if (cornerRadius == radius) {
            return;
        }
        cornerRadius = radius;
        needsBoundsUpdate = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Geometry is rebuilt lazily from the bounds current at draw time. The shadow is drawn
        // before the wrapped content, so the content covers the shadow's inner part.
        if (needsBoundsUpdate) {
            updateBounds(getBounds());
            needsBoundsUpdate = false;
        }
        //绘制阴影
        drawShadow(canvas);
        super.draw(canvas);
    }

    final void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }



    /**
     * Each corner draws the same quarter-ring path, moved to that corner's arc centre and turned
     * by 0, 180, 270 or 90 degrees. The scales shrink it unevenly: with radius 8 and shadowSize 8,
     * the x scale is 8 / (4 + 8) ≈ 0.67, the top y scale 8 / (6 + 8) ≈ 0.57 and the bottom y scale
     * 8 / (8 + 0) = 1, so the shadow reaches furthest below. Side bands are drawn only where a
     * side is longer than two radii.
     */
    private void drawShadow(Canvas canvas) {
        //保存画布状态
        int rotateSave = canvas.save();
        //canvas 旋转
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        // Outer edge of each side band in the moved frame: one shadowOffset beyond the corner
        // radius, matching the outer arc of the ring.
        float qf = -cornerRadius - shadowOffset;
        float offsetYFlag = cornerRadius;
        boolean horizontalOffset = bounds.width() - 2.0F * offsetYFlag > 0.0F;
        boolean on = bounds.height() - 2.0F * offsetYFlag > 0.0F;
        float topScale = shadowSize - shadowSize * QUARTER_FACTOR;
        float bottomScale = shadowSize - shadowSize * HALF_FACTOR;
        float horziontalScale = shadowSize - shadowSize * FULL_FACTOR;
        float rightScale = offsetYFlag / (bottomScale + offsetYFlag);
        float topScale2x = offsetYFlag / (topScale + offsetYFlag);
        float bottomScale2x = offsetYFlag / (offsetYFlag + horziontalScale);

        int saved = canvas.save();
        //移动到 左上角位置。
        canvas.translate(bounds.left + offsetYFlag, bounds.top + offsetYFlag);

        canvas.scale(rightScale, topScale2x);
        canvas.drawPath(shadowPath, cornerPaint);
        if (horizontalOffset) {
            // Divides out the x scale so the band's length is in real pixels and spans exactly the
            // gap between the two corner centres.
            canvas.scale(1.0F / rightScale, FULL_FACTOR);
            canvas.drawRect(
                    0.0F,
                    qf,
                    bounds.width() - 2.0F * offsetYFlag,
                    -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);
        saved = canvas.save();
        //移动到右下角
        canvas.translate(bounds.right - offsetYFlag, bounds.bottom - offsetYFlag);
        canvas.scale(rightScale, bottomScale2x);
        canvas.rotate(180.0F);
        canvas.drawPath(shadowPath, cornerPaint);
        if (horizontalOffset) {
            canvas.scale(1.0F / rightScale, FULL_FACTOR);
            // The bottom band runs from the outer edge to shadowOffset inside the radius, reaching
            // under the content, while the other three stop at the radius.
            canvas.drawRect(0.0F,
                    qf,
                    bounds.width() - 2.0F * offsetYFlag,
                    -cornerRadius + shadowOffset,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        saved = canvas.save();
        //移动到左下角
        canvas.translate(bounds.left + offsetYFlag, bounds.bottom - offsetYFlag);
        canvas.scale(rightScale, bottomScale2x);
        canvas.rotate(270.0F);
        canvas.drawPath(shadowPath, cornerPaint);
        if (on) {
            // After the turn, the band's length runs along the screen's vertical axis, so the
            // vertical scale set before the rotation is the one divided out.
            canvas.scale(1.0F / bottomScale2x, FULL_FACTOR);
            canvas.drawRect(0.0F,
                    qf,
                    bounds.height() - 2.0F * offsetYFlag,
                    -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);
        //右上角
        saved = canvas.save();
        canvas.translate(bounds.right - offsetYFlag, bounds.top + offsetYFlag);
        canvas.scale(rightScale, topScale2x);
        canvas.rotate(90.0F);
        canvas.drawPath(shadowPath, cornerPaint);
        if (on) {
            canvas.scale(1.0F / topScale2x, FULL_FACTOR);
            canvas.drawRect(0.0F,
                    qf,
                    bounds.height() - 2.0F * offsetYFlag,
                    -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);
        canvas.restoreToCount(rotateSave);
    }

    /**
     * Builds, around the origin, the upper-left quarter ring between radius cornerRadius and
     * cornerRadius + shadowOffset. With radius 8 and offset 9 the radial gradient spans 17:
     * transparent up to 8/17 ≈ 0.47, then the start colour, the mid colour at ≈ 0.74 and the end
     * colour at 1. The edge gradient covers the same band, from y = −cornerRadius out to y =
     * −(cornerRadius + shadowOffset).
     */
    private void buildShadowComponents() {
        float radius2 = -cornerRadius;
        float radius3 = -cornerRadius;
        float radius4 = cornerRadius;
        float radius5 = cornerRadius;
        RectF innerBounds = new RectF(radius2, radius3, radius4, radius5);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowOffset, -shadowOffset);
        if (shadowPath == null) {
            this.shadowPath = new Path();
        } else {
            shadowPath.reset();
        }
        shadowPath.setFillType(Path.FillType.EVEN_ODD);
        shadowPath.moveTo(-cornerRadius, 0.0F);
        shadowPath.rLineTo(-shadowOffset, 0.0F);
        shadowPath.arcTo(outerBounds, 180.0F, 90.0F, false);
        shadowPath.arcTo(innerBounds, 270.0F, -90.0F, false);
        shadowPath.close();
        float shadowRadius = -outerBounds.top;
        // With both radius and offset at 0 there is no ring, and cornerPaint keeps whatever shader
        // it had before.
        if (shadowRadius > 0.0F) {
            float shadowSize = cornerRadius / shadowRadius;
            cornerPaint.setShader(new RadialGradient(0.0F,
                    0.0F,
                    shadowRadius,
                    new int[]{
                            0,
                            shadowStartColor,
                            shadowMidColor,
                            shadowEndColor
                    },
                    new float[]{
                            0.0F,
                            shadowSize,
                            shadowSize + (1.0F - shadowSize) / 2.0F,
                            1.0F},
                    Shader.TileMode.CLAMP));
        }
        float startY = innerBounds.top;
        float endY = outerBounds.top;
        edgePaint.setShader(new LinearGradient(0.0F,
                startY,
                0.0F,
                endY,
                new int[]{
                        shadowStartColor,
                        shadowMidColor,
                        shadowEndColor
                },
                new float[]{
                        0.0F,
                        0.5F,
                        1.0F
                },
                Shader.TileMode.CLAMP));
        edgePaint.setAntiAlias(false);
    }

    private void updateBounds(Rect bounds) {
        // Insets the content by maxShadowSize on the left and right and by 1.5 times that on the
        // top and bottom; the wrapped drawable receives these bounds truncated to ints.
        float vOffset = maxShadowSize * SHADOW_MULTIPLIER;
        this.bounds.set(bounds.left + maxShadowSize,
                bounds.top + vOffset,
                bounds.right - maxShadowSize,
                bounds.bottom - vOffset);
        getWrappedDrawable().setBounds((int) this.bounds.left,
                (int) this.bounds.top,
                (int) this.bounds.right,
                (int) this.bounds.bottom);
        buildShadowComponents();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    //分别设置阴影值
    public void setShadowSize(float size) {
        setShadowSizes(size, maxShadowSize);
    }

    public void setMaxShadowSize(float size) {
        setShadowSizes(shadowSize, size);
    }

    public float getShadowSize() {
        return this.shadowSize;
    }

    public float getMaxShadowSize() {
        return this.maxShadowSize;
    }

    public float getMinWidth() {
        // Room for both corners plus the side shadows: with max 6 and radius 8, 2 × max(6, 8 + 3)
        // + 12 = 34.
        float content = 2.0F * Math.max(maxShadowSize, this.cornerRadius + this.maxShadowSize / 2.0F);
        return content + maxShadowSize * 2.0F;
    }

    public float getMinHeight() {
        // Same rule with the 1.5 vertical multiplier: with max 6 and radius 8, 2 × max(6, 8 + 4.5)
        // + 18 = 43.
        float content = 2.0F * Math.max(maxShadowSize,
                this.cornerRadius + this.maxShadowSize * SHADOW_MULTIPLIER / 2.0F);
        return content + maxShadowSize * SHADOW_MULTIPLIER * 2.0F;
    }
}
