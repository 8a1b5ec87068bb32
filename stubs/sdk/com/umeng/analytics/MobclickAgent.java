package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK (MobclickAgent): nothing is sent anywhere; each call is
 * written as one line to an in-memory log, e.g.
 * "event share_weixin", "event splash_click 12", "pageStart TabFragment3", "resume MainActivity".
 */
public class MobclickAgent {
    private static final List<String> log = new ArrayList<String>();

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    private static void record(String line) {
        synchronized (log) {
            log.add(line);
        }
    }
}
