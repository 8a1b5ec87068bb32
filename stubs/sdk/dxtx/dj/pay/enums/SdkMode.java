package dxtx.dj.pay.enums;

/**
 * Stand-in for a class of the dxtx pay SDK (not served), which the SDK files of the first commit use: Build mode of the pay SDK: DEV points ServerUrls at the test server and prints debug output.
 */
public enum SdkMode {
    DEV, RELEASE
}
