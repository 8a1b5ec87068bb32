/*
 * Shows a share layout, turns its content area into a bitmap after the first layout pass, and
 * passes that bitmap to ShareUtil when the share button is tapped. shareBitmap stays null until
 * that layout pass has run, so a tap before then hands null to ShareUtil. The activity adds itself
 * to ActivityCollector in onCreate and removes itself in onDestroy. Two further view-to-bitmap
 * helpers are kept alongside the one in use.
 */
package com.a15w.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.a15w.android.R;

import unnamed.ActivityCollector;
import unnamed.ShareUtil;
import android.support.annotation.Nullable;

public class QuickNewsShareActivity extends Activity {
    RelativeLayout contentLayout;
    /**
     * 分享图片转换后Bitmap
     */
    Bitmap shareBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
        setContentView(R.layout.activity_quick_share);
        contentLayout = (RelativeLayout) findViewById(R.id.quick_content_layout);

        // 真正渲染完布局 才能bitmap转换
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the capture runs only once, even though global
                // layout fires again on later layout changes.
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                shareBitmap = captureViewBitmap(contentLayout);
            }
        });

        // 分享
        findViewById(R.id.share_bt_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareBitmap(QuickNewsShareActivity.this, shareBitmap, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the view takes its content's natural size,
     * then lays it out at the origin. The returned bitmap is the view's own cache, not a copy.
     */
    private Bitmap getCacheBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getDrawingCache();
    }

    /**
     * Builds the drawing cache and makes a separate bitmap from it, so disabling the cache
     * afterwards does not affect the returned bitmap. If the cache is null, for example for a
     * zero-size view, null is returned and the cache stays enabled.
     */
    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true); // 启用当前view的Cache功能
        view.buildDrawingCache(true);
        Bitmap bitmap = view.getDrawingCache();
        if(bitmap != null) {
            bitmap = Bitmap.createBitmap(bitmap);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Draws the view into a new bitmap the size of its current bounds. translucent is true unless the cache background is 0 and the view is not
     * opaque; then RGB_565 without alpha is used, otherwise ARGB_8888.
     */
    public Bitmap renderViewToBitmap2(View view) {
        // The size comes from the current bounds; a view not yet laid out gives 0, and
        // createBitmap throws IllegalArgumentException for a zero width or height.
        int width = view.getRight() - view.getLeft();
        int height = view.getBottom() - view.getTop();

        boolean drawingCacheBackgroundTransparent =
                (view.getDrawingCacheBackgroundColor() == 0 && !view.isOpaque());

        Bitmap.Config quality;
        final boolean translucent = !drawingCacheBackgroundTransparent;
        if (translucent) {
            quality = Bitmap.Config.RGB_565;
        } else {
            view.getDrawingCacheQuality();
            quality = Bitmap.Config.ARGB_8888;
        }

        Bitmap mDrawingCache = Bitmap.createBitmap(getResources().getDisplayMetrics(),width, height, quality);
        // 设置密度
        mDrawingCache.setDensity(getResources().getDisplayMetrics().densityDpi);

        // 设置非透明
        if (translucent) {
            mDrawingCache.setHasAlpha(false);
        }

        // 如果view的对应bitmap没有被背景着色，那么就着色成背景色
        boolean clear = (view.getDrawingCacheBackgroundColor() != 0);

        Canvas mDrawingCacheCanvas = new Canvas(mDrawingCache);
        if (clear) {
            // Fills the bitmap with the cache background colour before drawing, and only when that
            // colour is non-zero.
            mDrawingCache.eraseColor(view.getDrawingCacheBackgroundColor());
        }
        // Scroll state is updated first, then the canvas is shifted by the negative scroll so the
        // visible part of the view lands at (0,0). The save and restore pair undoes that shift.
        view.computeScroll();
        final int restoreCount = mDrawingCacheCanvas.save();

        mDrawingCacheCanvas.translate(-view.getScrollX(), -view.getScrollY());

        // 总算要把view画上画布了
        view.draw(mDrawingCacheCanvas);
        mDrawingCacheCanvas.restoreToCount(restoreCount);

        // Detaches the bitmap from the canvas so only the returned bitmap refers to it.
        mDrawingCacheCanvas.setBitmap(null);
        return mDrawingCache;
    }
}
