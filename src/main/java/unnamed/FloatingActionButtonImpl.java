/*
 * Base class for the behaviour of a floating action button. It holds shared state and helpers,
 * while subclasses supply elevation, background, tint, padding and the show and hide animations.
 * setElevation and setPressedTranslationZ store a value and call onElevationsChanged only when it
 * differs. updatePadding asks the subclass for padding, lets it adjust the padding, and hands the
 * result to the ShadowViewDelegate. A pre-draw listener is registered on attach only when
 * shouldAddPreDrawListener returns true, is removed on detach, and forwards each pre-draw to
 * onPreDraw2.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.support.design.widget.ShadowViewDelegate;

public abstract class FloatingActionButtonImpl {
    static final long ANIMATION_DURATION = 100;
    static final long PRESS_ANIMATION_DURATION = 100;
    /**
     * Visibility animation states. Only isOrWillBeShown and isOrWillBeHidden read them here, to
     * answer ahead of the view's real visibility.
     */
    static final int STATE_NONE = 0;
    static final int STATE_SHOWING = 2;
    static final int STATE_HIDING = 1;
    final ShadowViewDelegate shadowViewDelegate;
    final FloatingActionButton.VisibilityChangeListener shadowListener;
    Drawable shadowDrawable;
    Drawable rippleDrawable;
    Drawable contentBackground;
    float elevation;
    float pressedTranslationZ;
    ShadowDrawableWrapper shadowDrawableWrapper;
    /**
     * Starts as STATE_NONE, meaning no show or hide is in progress.
     */
    int visibilityState = STATE_NONE;
    static final int ANIMATION_DURATION_LONG = 200;
    static final Interpolator interpolator = InterpolatorHolder.DEFAULT;
    static final int[] PRESSED_ENABLED_STATE_SET = new int[]{
        android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] FOCUSED_ENABLED_STATE_SET = new int[]{
        android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] ENABLED_STATE_SET = new int[]{
        android.R.attr.state_enabled};
    static final int[] EMPTY_STATE_SET = new int[]{};
    final VisibilityAwareImageButton view;

    FloatingActionButtonImpl(VisibilityAwareImageButton view,
                             ShadowViewDelegate shadowViewDelegate, FloatingActionButton.VisibilityChangeListener listener) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
        this.shadowListener = listener;
    }

    public final void setElevation(float elevation) {
        if (this.elevation != elevation) {
            this.elevation = elevation;
            // The subclass always receives both values: the new elevation and the current pressed
            // translation.
            onElevationsChanged(elevation, pressedTranslationZ);
        }
    }

    public abstract float getElevation();

    public final void setPressedTranslationZ(float translationZ) {
        if (pressedTranslationZ != translationZ) {
            pressedTranslationZ = translationZ;
            // The stored elevation is passed along, mirroring setElevation, so either setter
            // triggers a single callback.
            onElevationsChanged(elevation, translationZ);
        }
    }

    public abstract void setRippleColor(int rippleColor);

    public abstract void setBackgroundTintList(ColorStateList tint);

    public abstract void setupBackground(ColorStateList tint, PorterDuff.Mode tintMode, int rippleColor, int borderWidth);

    public abstract void setBackgroundTintMode(PorterDuff.Mode tintMode);

    public final Drawable getContentBackground() {
        return contentBackground;
    }

    abstract void onElevationsChanged(float elevation, float pressedTranslationZ);

    public abstract void onCompatShadowChanged();

    public final void updatePadding() {
        // A single Rect field is reused on each call instead of allocating one. getPadding fills
        // it, and adjustPadding may modify it before it is passed on.
        Rect rect = tmpRect;
        getPadding(rect);
        adjustPadding(rect);
        shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    abstract void getPadding(Rect rect);

    /**
     * By default the padding from getPadding is used unchanged.
     */
    void adjustPadding(Rect rect) {
        // Noop
    }

    public abstract void jumpDrawableToCurrentState();

    public abstract void hide(@Nullable FloatingActionButtonImpl.VisibilityListener listener, final boolean fromUser);

    public abstract void show(@Nullable FloatingActionButtonImpl.VisibilityListener listener, final boolean fromUser);

    public abstract void onStateChanged(int[] state);

    public void onAttachedToWindow() {
        // The listener instance is created only if none exists, then added to the view's current
        // ViewTreeObserver.
        if (shouldAddPreDrawListener()) {
            addPreDrawListener();
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    public void onDetachedFromWindow() {
        if (preDrawListener != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            // Clearing the field makes the next attach build a fresh listener and marks that
            // nothing is registered.
            preDrawListener = null;
        }
    }

    boolean shouldAddPreDrawListener() {
        return false;
    }

    ShadowDrawableWrapper createRippleDrawable(int color, ColorStateList rippleColor) {
        Context context = view.getContext();
        ShadowDrawableWrapper sdw = createShadowDrawableWrapper();
        // The four stroke colours come from the design library resources, in the order top outer,
        // top inner, end inner, end outer.
        sdw.setStrokeColors(
            ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color),
            ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color),
            ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color),
            ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color));
        sdw.setColor(color);
        sdw.setColorStateList(rippleColor);
        return sdw;
    }

    ShadowDrawableWrapper createShadowDrawableWrapper() {
        return new ShadowDrawableWrapper();
    }

    void onPreDraw2() {
        // no-op
    }

    private void addPreDrawListener() {
        if (preDrawListener == null) {
            preDrawListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        onPreDraw2();
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                };
        }
    }

    GradientDrawable createShapeDrawable() {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        // A white oval. Callers can recolour it, for example through tinting.
        d.setColor(Color.WHITE);
        return d;
    }

    /**
     * Example: a GONE view with STATE_SHOWING returns true, and a VISIBLE view with STATE_HIDING
     * returns false.
     */
    boolean isOrWillBeShown() {
        if (view.getVisibility() != View.VISIBLE) {
            // If we not currently visible, return true if we are animating to be visible
            return visibilityState == STATE_SHOWING;
        } else {
            // Otherwise if we're visible, return true if we're not animating to be hidden
            return visibilityState != STATE_HIDING;
        }
    }

    /**
     * Example: a VISIBLE view with STATE_HIDING returns true, and an INVISIBLE view with
     * STATE_NONE also returns true.
     */
    boolean isOrWillBeHidden() {
        if (view.getVisibility() == View.VISIBLE) {
            // If we currently visible, return true if we are animating to be hidden
            return visibilityState == STATE_HIDING;
        } else {
            // Otherwise if we're not visible, return true if we're not animating to be shown
            return visibilityState != STATE_SHOWING;
        }
    }

    private final Rect tmpRect = new Rect();

    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }
}
