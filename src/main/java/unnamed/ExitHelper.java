package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard around closing a screen or switching input: the exit calls hide it, with()
 * .apply() shows it for a field that takes focus.
 */
public class ExitHelper {

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void onExit(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void finishAll(Activity activity) {
        onExit(activity);
    }

    public static void exit(Activity activity) {
        onExit(activity);
    }

    public static void prepare(Activity activity) {
        onExit(activity);
    }

    public static Keyboard with(Context context) {
        return new Keyboard(context);
    }

    public static class Keyboard {
        private final Context context;

        Keyboard(Context context) {
            this.context = context;
        }

        /**
         * Shows the soft keyboard.
         */
        public void apply() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            if (imm != null && focus != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
            } else if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

}
