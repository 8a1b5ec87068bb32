/*
 * Supplies the API 21 background and elevation handling for a floating action button on top of
 * RotatingFabImpl. setBackgroundDrawable puts a tinted content drawable, optionally layered over a
 * border, inside a RippleDrawable and hands it to the ShadowViewDelegate. onPaddingUpdated later
 * swaps in an inset copy of that ripple when compat padding is on. Elevation comes from a
 * StateListAnimator on the view rather than a drawn shadow, and getPadding sizes the compat
 * padding from the current elevation plus shadowSize.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.design.widget.ShadowViewDelegate;

@TargetApi(21)
public class FloatingActionButtonLollipop extends RotatingFabImpl {
	private InsetDrawable insetDrawable;

	public FloatingActionButtonLollipop(VisibilityAwareImageButton view, ShadowViewDelegate shadowConfig, FabSupport.VisibilityChangeListener listener) {
		super(view, shadowConfig, listener);
	}

	@Override
	void setBackgroundDrawable(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, int rippleColor, int borderWidth) {
		// Tint the original background with the given tint list and mode
		wrappedDrawable = DrawableCompat.wrap(getContentDrawable());
		// Tint goes through DrawableCompat on the wrapped copy. The tint mode is set only when one
		// is given, so a null mode keeps the default.
		DrawableCompat.setTintList(wrappedDrawable, backgroundTint);
		if (backgroundTintMode != null)
			DrawableCompat.setTintMode(wrappedDrawable, backgroundTintMode);

		// Combine the background with a border drawable if the border width is > 0
		Drawable rippleContent;
		if (borderWidth > 0) {
			borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
			// LayerDrawable draws its first layer at the bottom, so the border sits beneath the
			// tinted content.
			rippleContent = new LayerDrawable(new Drawable[]{borderDrawable, wrappedDrawable});
		} else {
			borderDrawable = null;
			rippleContent = wrappedDrawable;
		}

		// With a null mask the ripple is masked against its content. displayDrawable and
		// rippleDrawable then point to the same object.
		rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), rippleContent, null);
		displayDrawable = rippleDrawable;
		shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
	}

	@Override
	void setRippleColor(int rippleColor) {
		// When the background is a RippleDrawable, its colour is changed in place; otherwise the
		// parent class handles it.
		if (rippleDrawable instanceof RippleDrawable) {
			((RippleDrawable) rippleDrawable).setColor(ColorStateList.valueOf(rippleColor));
		} else {
			super.setRippleColor(rippleColor);
		}
	}

	@Override
	void onElevationsChanged(float elevation, float pressedTranslationZ) {
		StateListAnimator stateListAnimator = new StateListAnimator();

		// Animate elevation and translationZ to our values when pressed
		AnimatorSet pressedSet = new AnimatorSet();
		pressedSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L))
				.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, pressedTranslationZ).setDuration(100L));
		pressedSet.setInterpolator(interpolator);
		// StateListAnimator uses the first state spec that matches. Pressed and focused are
		// therefore added before enabled, because a pressed button is also enabled and would
		// otherwise get the enabled animation.
		stateListAnimator.addState(statePressed, pressedSet);

		// Same deal for when we're focused
		AnimatorSet focusedSet = new AnimatorSet();
		focusedSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L))
				.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, pressedTranslationZ).setDuration(100L));
		focusedSet.setInterpolator(interpolator);
		stateListAnimator.addState(stateFocused, focusedSet);

		// Animate elevation to our value when enabled, then translationZ back to 0
		AnimatorSet enabledSet = new AnimatorSet();
		AnimatorSet resetSet = new AnimatorSet();
		// Elevation jumps at once, while translationZ returns to 0 over 100 ms after a 100 ms
		// delay, so leaving the pressed state settles in about 200 ms.
		resetSet.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(100L)).after(100L);
		enabledSet.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L))
				.with(resetSet);
		enabledSet.setInterpolator(interpolator);
		stateListAnimator.addState(stateEnabled, enabledSet);

		// Animate everything to 0 when disabled
		AnimatorSet disabledSet = new AnimatorSet();
		disabledSet.play(ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(0L))
				.with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(0L));
		disabledSet.setInterpolator(interpolator);
		stateListAnimator.addState(stateDisabled, disabledSet);

		view.setStateListAnimator(stateListAnimator);

		// The compat shadow size depends on elevation, so the padding is recalculated whenever
		// compat padding is on.
		if (shadowViewDelegate.isCompatPaddingEnabled()) {
			updatePadding();
		}
	}

	@Override
	public float getElevation() {
		return view.getElevation();
	}

	@Override
	void onCompatShadowChanged() {
		updatePadding();
	}

	@Override
	void onPaddingUpdated(Rect padding) {
		if (shadowViewDelegate.isCompatPaddingEnabled()) {
			// Without compat padding the ripple is set directly, which undoes any earlier inset.
			insetDrawable = new InsetDrawable(rippleDrawable, padding.left, padding.top,
					padding.right, padding.bottom);
			shadowViewDelegate.setBackgroundDrawable(insetDrawable);
		} else {
			shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
		}
	}

	@Override
	void onDrawableStateChanged(int[] state) {
		// no-op
	}

	@Override
	void jumpDrawableToCurrentState() {
		// no-op
	}

	@Override
	boolean requiresShadowPadding() {
		return false;
	}

	@Override
	FabShadowDrawable createShadowDrawable() {
		return new FabShadowDrawableImpl();
	}

	@Override
	void getPadding(Rect rect) {
		if (shadowViewDelegate.isCompatPaddingEnabled()) {
			float radius = shadowViewDelegate.getRadius();
			// Example: elevation 6 and shadowSize 2 give maxShadowSize 8. Each padding is rounded
			// up with Math.ceil, so 3.2 becomes 4, and the same value is used on both opposite
			// sides.
			float maxShadowSize = getElevation() + shadowSize;
			int hPadding = (int) Math.ceil(ShadowDrawable.getHorizontalPadding(maxShadowSize, radius, false));
			int vPadding = (int) Math.ceil(ShadowDrawable.getVerticalPadding(maxShadowSize, radius, false));
			rect.set(hPadding, vPadding, hPadding, vPadding);
		} else {
			rect.set(0, 0, 0, 0);
		}
	}
}
