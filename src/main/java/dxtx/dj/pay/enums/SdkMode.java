package dxtx.dj.pay.enums;

/**
 * Build mode of the pay SDK: DEV points ServerUrls at the test server and prints debug output.
 */
public enum SdkMode {
    DEV, RELEASE
}
