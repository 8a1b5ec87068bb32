package unnamed;

import android.content.Context;
import android.os.Build;

import com.a15w.android.A15wApplication;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Facts about the app and the device as the request headers and the update check use them;
 * AppUtils under another name, with these of its own.
 */
public class AppInfo extends AppUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static int getAppVersionCode() {
        return getVersionCode();
    }

    /**
     * The version name sent with requests.
     */
    public static String getVersion() {
        return getVersionName();
    }

    /**
     * The distribution channel: the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannel() {
        return getMetaData(A15wApplication.getInstance(), "UMENG_CHANNEL");
    }

    /**
     * The device model.
     */
    public static String getDevice() {
        return Build.MODEL;
    }

    /**
     * Whether an update may be downloaded without asking: only on Wi-Fi.
     */
    public static boolean shouldAutoDownload() {
        return isWifiConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * The per-request key of the encrypted requests: the MD5 (32 hex characters) of the time
     * stamp and 128 random bits, so the key cannot be worked out from the time of the request. Its
     * first 16 characters are the AES key, and CryptoUtils.computeSignature makes the
     * 16-character IV from it.
     */
    public static String createSignKey(String stamp) {
        return Md5Utils.md5(stamp + new BigInteger(128, RANDOM).toString(16));
    }

}
