/*
 * Floating action button behaviour that animates show and hide by scaling and fading the view over
 * 200 ms, and counter-rotates its drawables when the view rotates. visibilityState records the
 * transition in flight: 1 while hiding, 2 while showing, and back to 0 when an animation ends. The
 * isOrWillBeHidden and isOrWillBeShown checks at the top of hide and show let repeated calls
 * return early. Both methods cancel any running animation first, so a show can interrupt a hide
 * and the reverse.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.animation.AnimationUtils;
import android.support.design.widget.VisibilityAwareImageButton;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.support.design.widget.ShadowViewDelegate;

public class RotatingFabImpl extends FabImpl {
    /**
     * Rotation seen at the last update; onRotationChanged compares against it, so the drawables
     * and the layer type are only touched when the angle really changed.
     */
    private float lastRotation = view.getRotation();

    public RotatingFabImpl(
            VisibilityAwareImageButton view,
            ShadowViewDelegate shadowConfig,
            ag.d visibilityChangeListener) {
        super(view, shadowConfig, visibilityChangeListener);
    }

    @Override
    boolean supportsRotation() {
        return true;
    }

    @Override
    void onRotationChanged() {
        float currentRotation = view.getRotation();
        if (lastRotation != currentRotation) {
            lastRotation = currentRotation;
            updateRotation();
        }
    }

    @Override
    void hide(@Nullable final FloatingActionButtonImpl.VisibilityListener listener,
              final boolean fromUser) {
        if (isOrWillBeHidden()) {
            // We either are or will soon be hidden, skip the call

            return;
        }

        // Cancelling first lets the hide start from whatever scale and alpha a running show had
        // reached.
        view.animate().cancel();

        if (shouldAnimate()) {
            visibilityState = 1;
            view.animate()
                    .scaleX(0F)
                    .scaleY(0F)
                    .alpha(0F)
                    .setDuration(200)
                    .setInterpolator(AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        // Set when a later call cancels this animation, so the end callback leaves
                        // the view visible and skips onHidden.
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Keeps the view visible while it shrinks and fades.
                            view.internalSetVisibility(View.VISIBLE, fromUser);
                            cancelled = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The state is cleared on every end, cancelled or not.
                            visibilityState = 0;
                            if (!cancelled) {
                                view.internalSetVisibility(View.GONE, fromUser);
                                if (listener != null) {
                                    listener.onHidden();
                                }
                            }
                        }
                    });
        } else {
            // If the view isn't laid out, or we're in the editor, don't run the animation
            view.internalSetVisibility(View.GONE, fromUser);
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    @Override
    void show(@Nullable final FloatingActionButtonImpl.VisibilityListener listener, final boolean fromUser) {
        if (isOrWillBeShown()) {
            // We either are or will soon be visible, skip the call
            return;
        }

        view.animate().cancel();

        if (shouldAnimate()) {
            visibilityState = 2;

            // A button that is not visible starts from zero scale and alpha so it grows in; a
            // button still visible, e.g. midway through a cancelled hide, grows from its current
            // size.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setScaleY(0f);
                view.setScaleX(0f);
            }

            view.animate()
                    .scaleX(1F)
                    .scaleY(1F)
                    .alpha(1F)
                    .setDuration(200)
                    .setInterpolator(AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.internalSetVisibility(View.VISIBLE, fromUser);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            visibilityState = 0;
                            if (listener != null) {
                                listener.onShown();
                            }
                        }
                    });
        } else {
            // If the view isn't laid out, or we're in the editor, don't run the animation
            view.internalSetVisibility(View.VISIBLE, fromUser);
            // Without animation, scale and alpha are set to 1 directly, since an earlier animated
            // hide leaves them at 0.
            view.setAlpha(1f);
            view.setScaleY(1f);
            view.setScaleX(1f);
            if (listener != null) {
                listener.onShown();
            }
        }
    }

    private boolean shouldAnimate() {
        return ViewCompat.Z(view) && !view.isInEditMode();
    }

    private void updateRotation() {
        // Only on API 19 (KitKat) does the layer type follow the angle: a rotation that is not a
        // multiple of 90, e.g. 45, switches to a software layer, while 0, 90 or 180 clears the
        // layer. Each switch happens only if the type differs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if (lastRotation % 90 != 0) {
                if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } else {
                if (view.getLayerType() != View.LAYER_TYPE_NONE) {
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        }

        // Drawables are rotated by the negative angle, e.g. a view at 30 gives -30, so their
        // rotation cancels the view's own.
        if (rotationDrawable != null) {
            rotationDrawable.setRotation(-lastRotation);
        }
        if (shadowDrawableWrapper != null) {
            shadowDrawableWrapper.setRotation(-lastRotation);
        }
    }
}
