package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

/**
 * Stand-in for the Alibaba cloud feedback SDK (FeedbackAPI): the feedback service, whose screen
 * is a web page of that service, is not rebuilt. Opening it shows nothing; it notes in the log
 * that there is no feedback service and tells the error callback, if one was added, with
 * {@link ErrorCode#NO_SERVICE} (no context: none was given).
 */
public class FeedbackAPI {
    private static FeedbackErrorCallback errorCallback;

    public static void openFeedbackActivity() {
        String message = "no feedback service in this build";
        Log.w("FeedbackAPI", message);
        if (errorCallback != null) {
            errorCallback.onError(null, message, ErrorCode.NO_SERVICE);
        }
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        errorCallback = callback;
    }
}
