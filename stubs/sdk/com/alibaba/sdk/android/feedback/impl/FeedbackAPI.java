package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

/**
 * Stand-in for the Alibaba cloud feedback SDK (FeedbackAPI): the feedback service, whose screen
 * is a web page of that service, is not rebuilt. Opening it only notes in the log that there is
 * no feedback service.
 */
public class FeedbackAPI {
    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "no feedback service in this build");
    }
}
