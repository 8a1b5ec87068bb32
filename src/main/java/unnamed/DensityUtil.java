package unnamed;

import android.app.Activity;

/**
 * ScreenUtil under the name some screens use.
 */
public class DensityUtil extends ScreenUtil {

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * The height of the status bar above the activity's window, as getTopInset.
     */
    public static int init(Activity activity) {
        return getTopInset(activity);
    }

}
