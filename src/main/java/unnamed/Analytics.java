package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics calls, handed to the analytics SDK (MobclickAgent). Different parts of the
 * app name the same call differently (onEvent, recordEvent, trackEvent; onPageStart,
 * pageStart, trackPageStart); each name does the same.
 */
public class Analytics {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void pageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void pageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void trackPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void trackPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
