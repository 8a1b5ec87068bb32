package unnamed;

import android.content.Context;

/**
 * ActivityStack under the name some screens use; both names share one stack.
 */
public class AppManager extends ActivityStack {

    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Finishes every open activity, as exitApp.
     */
    public void exit(Context context) {
        exitApp(context);
    }

}
