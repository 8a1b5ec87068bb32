package sdk.pay.core.utils;

import android.text.TextUtils;

/**
 * Helpers of the pay SDK.
 */
public class CommonUtils {

    /** true for null or "". */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
