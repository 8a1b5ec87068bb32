package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * ScreenUtil under the name some screens use, with dp conversions that take a Context.
 */
public class DensityUtil extends ScreenUtil {

    public static int dipToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int dip2px(Context context, double dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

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
