package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud feedback SDK: told when the feedback screen cannot be shown.
 */
public interface FeedbackErrorCallback {
    void onError(Context context, String errorMessage, ErrorCode errorCode);
}
