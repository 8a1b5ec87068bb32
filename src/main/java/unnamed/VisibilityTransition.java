package unnamed;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

@SuppressWarnings({"unused", "RestrictedApi"})
public class VisibilityTransition extends BaseTransition {
    public static final int MODE_IN = 0;
    public static final int MODE_OUT = 1;

    /**
     * Picks the delegate implementation that matches the running platform version.
     */
    public VisibilityTransition() {
        super(true);
        if (Build.VERSION.SDK_INT < 19) {
            impl = new LegacyVisibilityDelegate(this);
        } else {
            impl = new KitKatVisibilityDelegate(this);
        }
    }

    /**
     * Returns the current mode of this transition.
     *
     * @return the mode reported by the delegate.
     * @see #setMode(int)
     */
    public int getMode() {
        return ((VisibilityDelegate) impl).getMode();
    }

    /**
     * Changes the transition mode.
     *
     * @param mode the new mode.
     * @return This transition.
     * @see #getMode()
     */
    public @NonNull
    VisibilityTransition setMode(int mode) {
        ((VisibilityDelegate) impl).setMode(mode);
        return this;
    }

    /**
     * Include the target transition in this transition.
     *
     * @param target
     * @return This transition.
     */
    public @NonNull
    VisibilityTransition includeTransition(@NonNull BaseTransition target) {
        ((VisibilityDelegate) impl).include(target.impl);
        return this;
    }

    /**
     * Exclude the target transition from this transition.
     *
     * @param target
     * @return This transition.
     */
    public @NonNull
    VisibilityTransition excludeTransition(@NonNull BaseTransition target) {
        ((VisibilityDelegate) impl).exclude(target.impl);
        return this;
    }

    @Override
    public void captureStartValues(@NonNull CapturedValues transitionValues) {
        impl.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(@NonNull CapturedValues transitionValues) {
        impl.captureEndValues(transitionValues);
    }

    @Override
    public
    @Nullable
    Animator createAnimator(@NonNull ViewGroup sceneRoot,
                                   @NonNull CapturedValues startValues,
                                   @NonNull CapturedValues endValues) {
        return impl.createAnimator(sceneRoot, startValues, endValues);
    }

}
