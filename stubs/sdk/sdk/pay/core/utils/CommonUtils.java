package sdk.pay.core.utils;

import android.text.TextUtils;

/**
 * Stand-in for a class of the Payu pay SDK (not served), which the SDK files of the first commit use: Helpers of the pay SDK.
 */
public class CommonUtils {

    /** true for null or "". */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
