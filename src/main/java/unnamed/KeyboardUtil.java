package unnamed;

import android.app.Activity;

/**
 * ExitHelper under the name some screens use.
 */
public class KeyboardUtil extends ExitHelper {

    public static void hide(Activity activity) {
        onExit(activity);
    }

}
