package com.a15w.android;

import android.app.Application;

/**
 * Application base holding the switches read across the app.
 */
public class BaseApplication extends Application {

    /**
     * Debug switch: when true, MainActivity does not load the logged-in user's info at start.
     * Nothing sets it, so it stays false.
     */
    public static boolean debugFlag = false;

}
