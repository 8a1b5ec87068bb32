package com.alibaba.sdk.android.feedback.util;

/**
 * Stand-in for the Alibaba cloud feedback SDK: why the feedback screen could not be shown.
 */
public enum ErrorCode {
    /** There is no feedback service in this build. */
    NO_SERVICE
}
