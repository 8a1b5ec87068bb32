package unnamed;

import android.app.Activity;

/**
 * ActivityStack under the name some screens use; both names share one stack.
 */
public class ActivityCollector extends ActivityStack {

    private static final ActivityCollector instance = new ActivityCollector();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        pushActivity(activity);
    }

    public void add(Activity activity) {
        pushActivity(activity);
    }

    public void remove(Activity activity) {
        removeActivity(activity);
    }

}
