package unnamed;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, in the order they were created. Activities are held weakly, so one
 * that is destroyed without being removed does not stay in memory.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    protected ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        prune();
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Takes the activity off the stack without finishing it.
     */
    public synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /**
     * Takes the activity off the stack and finishes it.
     */
    public synchronized void finishActivity(Activity activity) {
        removeActivity(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of the class.
     */
    public synchronized void finishActivityOfClass(Class<? extends Activity> type) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(type)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every open activity, which closes the app's screens.
     */
    public synchronized void exitApp(Context context) {
        for (Activity activity : snapshot()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    private List<Activity> snapshot() {
        List<Activity> list = new ArrayList<Activity>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    private void prune() {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

}
