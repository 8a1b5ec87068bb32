package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.a15w.android.A15wApplication;

/**
 * Short toasts shown with the application context. Each new toast replaces the one showing; the
 * last one is kept in {@link #toast} so that the screens can cancel it when they close.
 */
public class ToastUtil {

    public static Toast toast;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(A15wApplication.getInstance(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void show(int resId) {
        show(A15wApplication.getInstance().getString(resId));
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showMessage(String message) {
        show(message);
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

}
